/*
 * Root unchecked exception of this package: it extends RuntimeException, so methods may throw it
 * or its subtypes without declaring them, and every constructor forwards to the matching parent
 * constructor.
 */
package app.exception2;

public class EngineException
extends RuntimeException {
    public EngineException() {
    }

    public EngineException(String message) {
        super(message);
    }

    public EngineException(String message, Throwable cause) {
        super(message, cause);
    }

    public EngineException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public EngineException(Throwable cause) {
        super(cause);
    }
}
