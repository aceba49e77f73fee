/*
 * Unchecked exception thrown when a part is asked for a bone whose source joint ID it does not
 * hold; its constructors only pass their arguments on to RuntimeException.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.Splitter;

public class BoneNotFoundException extends RuntimeException {
    public BoneNotFoundException() {
    }

    public BoneNotFoundException(String message) {
        super(message);
    }

    public BoneNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public BoneNotFoundException(Throwable cause) {
        super(cause);
    }

    public BoneNotFoundException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
