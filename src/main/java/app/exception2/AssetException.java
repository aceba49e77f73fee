/*
 * Unchecked EngineException subtype with no state of its own; each constructor hands its message
 * and cause straight to the parent.
 */
package app.exception2;

public class AssetException
extends EngineException {
    public AssetException() {
    }

    public AssetException(String message) {
        super(message);
    }

    public AssetException(String message, Throwable cause) {
        super(message, cause);
    }

    public AssetException(Throwable cause) {
        super(cause);
    }
}
