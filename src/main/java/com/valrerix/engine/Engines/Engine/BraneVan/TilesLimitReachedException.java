/*
 * Unchecked exception that NavData.regenerate passes on to its caller instead of printing; every
 * constructor hands its arguments straight to RuntimeException.
 */
package com.valrerix.engine.Engines.Engine.BraneVan;

public class TilesLimitReachedException extends RuntimeException {
    public TilesLimitReachedException() {
        super();
    }

    public TilesLimitReachedException(String message) {
        super(message);
    }

    public TilesLimitReachedException(String message, Throwable cause) {
        super(message, cause);
    }

    public TilesLimitReachedException(Throwable cause) {
        super(cause);
    }

    public TilesLimitReachedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
