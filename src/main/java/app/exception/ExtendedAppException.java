/*
 * Another AppException subtype with the same five forwarding constructors, so callers can catch it
 * apart from DerivedAppException while a catch for AppException still takes both.
 */
package app.exception;

public class ExtendedAppException extends AppException{
    public ExtendedAppException()
    {

    }

    public ExtendedAppException(String message)
    {
        super(message);
    }

    public ExtendedAppException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ExtendedAppException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
    {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ExtendedAppException(Throwable cause)
    {
        super(cause);
    }
}
