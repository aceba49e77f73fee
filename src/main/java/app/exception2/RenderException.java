/*
 * Unchecked EngineException subtype with no added fields; every constructor simply forwards its
 * message and cause to the parent.
 */
package app.exception2;

public class RenderException
extends EngineException {
    public RenderException() {
    }

    public RenderException(String message) {
        super(message);
    }

    public RenderException(String message, Throwable cause) {
        super(message, cause);
    }

    public RenderException(Throwable cause) {
        super(cause);
    }
}
