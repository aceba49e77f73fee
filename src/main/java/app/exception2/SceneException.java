/*
 * Unchecked EngineException subtype with no state; its constructors only forward the message and
 * cause upward.
 */
package app.exception2;

public class SceneException
extends EngineException {
    public SceneException() {
    }

    public SceneException(String message) {
        super(message);
    }

    public SceneException(String message, Throwable cause) {
        super(message, cause);
    }

    public SceneException(Throwable cause) {
        super(cause);
    }
}
