/*
 * Unchecked EngineException subtype with no state. Besides the message and cause forms, it exposes
 * the four-argument constructor that controls suppression and stack-trace capture.
 */
package app.exception2;

public class ScriptException
extends EngineException {
    public ScriptException() {
    }

    public ScriptException(String message) {
        super(message);
    }

    public ScriptException(String message, Throwable cause) {
        super(message, cause);
    }

    public ScriptException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ScriptException(Throwable cause) {
        super(cause);
    }
}
