package app.exception2;

/**
 * Root of the engine's exceptions; extends RuntimeException, so none must be declared.
 */
public class EngineException
extends RuntimeException {
    public EngineException() {
    }

    public EngineException(String string) {
        super(string);
    }

    public EngineException(String string, Throwable throwable) {
        super(string, throwable);
    }

    /**
     * The flags are Throwable's enableSuppression and writableStackTrace, passed on as given.
     */
    public EngineException(String string, Throwable throwable, boolean bl, boolean bl2) {
        super(string, throwable, bl, bl2);
    }

    public EngineException(Throwable throwable) {
        super(throwable);
    }
}
