/*
 * Unchecked exception the part builder throws when a pass over the remaining triangles places
 * none, so the caller drops that empty part and stops adding parts.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.Splitter;

public class InvalidPartException extends RuntimeException {
    public InvalidPartException() {
    }

    public InvalidPartException(String message) {
        super(message);
    }

    public InvalidPartException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidPartException(Throwable cause) {
        super(cause);
    }

    public InvalidPartException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
