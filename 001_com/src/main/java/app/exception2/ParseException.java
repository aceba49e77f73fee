package app.exception2;

/**
 * Unchecked engine error for parsing; callers need not declare it.
 */
public class ParseException
extends EngineException {
    public ParseException() {
    }

    public ParseException(String string) {
        super(string);
    }

    public ParseException(String string, Throwable throwable) {
        super(string, throwable);
    }

    /**
     * The two flags are Throwable's enableSuppression and writableStackTrace, passed through
     * unchanged.
     */
    public ParseException(String string, Throwable throwable, boolean bl, boolean bl2) {
        super(string, throwable, bl, bl2);
    }

    public ParseException(Throwable throwable) {
        super(throwable);
    }
}
