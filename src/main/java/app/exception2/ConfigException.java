/*
 * Unchecked EngineException subtype with no added fields; callers can catch it alone or together
 * with its siblings through EngineException.
 */
package app.exception2;

public class ConfigException
extends EngineException {
    public ConfigException() {
    }

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigException(Throwable cause) {
        super(cause);
    }
}
