/*
 * Unchecked subtype of BatcherException, named for a reached limit. Each constructor forwards
 * unchanged to the matching BatcherException constructor, so a catch for BatcherException also
 * catches this one.
 */
package com.valrerix.engine.Engines.Engine.Batching.Exceptions;

public class LimitReachedBatcherException extends BatcherException {
    public LimitReachedBatcherException() {
    }

    public LimitReachedBatcherException(String message) {
        super(message);
    }

    public LimitReachedBatcherException(String message, Throwable cause) {
        super(message, cause);
    }

    public LimitReachedBatcherException(Throwable cause) {
        super(cause);
    }

    public LimitReachedBatcherException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
