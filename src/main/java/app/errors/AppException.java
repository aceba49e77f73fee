/*
 * Defines an unchecked exception whose four constructors hand message and cause straight to
 * RuntimeException, so callers declare nothing.
 */
package app.errors;

/**
 * Unchecked exception used by the application.
 */
public class AppException extends RuntimeException {
    public AppException() { super(); }
    public AppException(String message) { super(message); }
    public AppException(String message, Throwable cause) { super(message, cause); }
    public AppException(Throwable cause) { super(cause); }
}
