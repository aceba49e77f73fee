/*
 * Subtype of BatcherException rather than java.lang.NullPointerException, so a catch for
 * NullPointerException does not see it. Every constructor forwards its arguments unchanged to the
 * matching superclass constructor.
 */
package com.valrerix.engine.Engines.Engine.Batching.Exceptions;

public class NullPointerBatcherException extends BatcherException
{
    public NullPointerBatcherException()
    {
    }

    public NullPointerBatcherException(String message)
    {
        super(message);
    }

    public NullPointerBatcherException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public NullPointerBatcherException(Throwable cause)
    {
        super(cause);
    }

    public NullPointerBatcherException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
    {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
