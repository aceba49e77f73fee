/*
 * AppException subtype whose constructors forward to the matching AppException constructors; being
 * unchecked, it need not be declared, and a catch for AppException also catches it.
 */
package app.exception;

public class DerivedAppException extends AppException{
    public DerivedAppException()
    {

    }

    public DerivedAppException(String message)
    {
        super(message);
    }

    public DerivedAppException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public DerivedAppException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
    {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public DerivedAppException(Throwable cause)
    {
        super(cause);
    }
}
