package app.exception2;

/**
 * Unchecked engine error for initialisation; callers need not declare it.
 */
public class InitException
extends EngineException {
    public InitException() {
    }

    public InitException(String string) {
        super(string);
    }

    public InitException(String string, Throwable throwable) {
        super(string, throwable);
    }

    public InitException(Throwable throwable) {
        super(throwable);
    }
}
