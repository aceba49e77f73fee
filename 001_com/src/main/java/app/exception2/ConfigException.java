package app.exception2;

/**
 * Unchecked engine error for configuration; callers need not declare it.
 */
public class ConfigException
extends EngineException {
    public ConfigException() {
    }

    public ConfigException(String string) {
        super(string);
    }

    public ConfigException(String string, Throwable throwable) {
        super(string, throwable);
    }

    public ConfigException(Throwable throwable) {
        super(throwable);
    }
}
