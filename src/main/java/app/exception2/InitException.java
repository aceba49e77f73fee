/*
 * Unchecked EngineException subtype with no state; its constructors only forward the message and
 * cause to the parent.
 */
package app.exception2;

public class InitException
extends EngineException {
    public InitException() {
    }

    public InitException(String message) {
        super(message);
    }

    public InitException(String message, Throwable cause) {
        super(message, cause);
    }

    public InitException(Throwable cause) {
        super(cause);
    }
}
