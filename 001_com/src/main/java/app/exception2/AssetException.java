package app.exception2;

/**
 * Unchecked engine error for assets; callers need not declare it.
 */
public class AssetException
extends EngineException {
    public AssetException() {
    }

    public AssetException(String string) {
        super(string);
    }

    public AssetException(String string, Throwable throwable) {
        super(string, throwable);
    }

    public AssetException(Throwable throwable) {
        super(throwable);
    }
}
