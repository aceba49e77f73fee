package app.exception2;

/**
 * Unchecked engine error for scripts; callers need not declare it.
 */
public class ScriptException
extends EngineException {
    public ScriptException() {
    }

    public ScriptException(String string) {
        super(string);
    }

    public ScriptException(String string, Throwable throwable) {
        super(string, throwable);
    }

    /**
     * The two flags are Throwable's enableSuppression and writableStackTrace, passed through
     * unchanged.
     */
    public ScriptException(String string, Throwable throwable, boolean bl, boolean bl2) {
        super(string, throwable, bl, bl2);
    }

    public ScriptException(Throwable throwable) {
        super(throwable);
    }
}
