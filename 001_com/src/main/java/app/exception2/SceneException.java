package app.exception2;

/**
 * Unchecked engine error for scenes; callers need not declare it.
 */
public class SceneException
extends EngineException {
    public SceneException() {
    }

    public SceneException(String string) {
        super(string);
    }

    public SceneException(String string, Throwable throwable) {
        super(string, throwable);
    }

    public SceneException(Throwable throwable) {
        super(throwable);
    }
}
