package app.exception2;

/**
 * Unchecked engine error for rendering; callers need not declare it.
 */
public class RenderException
extends EngineException {
    public RenderException() {
    }

    public RenderException(String string) {
        super(string);
    }

    public RenderException(String string, Throwable throwable) {
        super(string, throwable);
    }

    public RenderException(Throwable throwable) {
        super(throwable);
    }
}
