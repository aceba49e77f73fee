/*
 * Unchecked EngineException subtype with no state. Its four-argument constructor lets a caller
 * turn off suppressed exceptions or stack-trace capture, and passes both switches unchanged to
 * RuntimeException.
 */
package app.exception2;

public class PhysicsException
extends EngineException {
    public PhysicsException() {
    }

    public PhysicsException(String message) {
        super(message);
    }

    public PhysicsException(String message, Throwable cause) {
        super(message, cause);
    }

    public PhysicsException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public PhysicsException(Throwable cause) {
        super(cause);
    }
}
