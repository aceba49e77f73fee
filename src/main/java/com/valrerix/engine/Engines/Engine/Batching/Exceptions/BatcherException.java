/*
 * Base unchecked exception for the batching package; each constructor passes its message, cause
 * and flags straight to RuntimeException.
 */
package com.valrerix.engine.Engines.Engine.Batching.Exceptions;

public class BatcherException extends RuntimeException
{
    public BatcherException() {
    }

    public BatcherException(String message)
    {
        super(message);
    }

    public BatcherException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public BatcherException(Throwable cause)
    {
        super(cause);
    }

    /**
     * With enableSuppression false, addSuppressed has no effect, and with writableStackTrace false
     * no stack trace is filled in.
     */
    public BatcherException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
    {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
