/*
 * Abstract supplier of a Throwable, which subclasses return from getError.
 */
package error;

public abstract class ErrorSource {

    public abstract Throwable getError();

}
