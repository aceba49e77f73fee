package app.exception2;

/**
 * Unchecked engine error for physics; callers need not declare it.
 */
public class PhysicsException
extends EngineException {
    public PhysicsException() {
    }

    public PhysicsException(String string) {
        super(string);
    }

    public PhysicsException(String string, Throwable throwable) {
        super(string, throwable);
    }

    /**
     * The two flags are Throwable's enableSuppression and writableStackTrace, passed through
     * unchanged.
     */
    public PhysicsException(String string, Throwable throwable, boolean bl, boolean bl2) {
        super(string, throwable, bl, bl2);
    }

    public PhysicsException(Throwable throwable) {
        super(throwable);
    }
}
