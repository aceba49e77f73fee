/*
 * Unchecked base exception for the app; each constructor passes its arguments straight to the
 * matching RuntimeException constructor, so message, cause and suppression behave as there.
 */
package app.exception;

public class AppException extends RuntimeException{
    public AppException(){}

    public AppException(String message)
    {
        super(message);
    }

    public AppException(String message, Throwable cause)
    {
        super(message,cause);
    }

    public AppException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
    {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public AppException(Throwable cause)
    {
        super(cause);
    }
}
