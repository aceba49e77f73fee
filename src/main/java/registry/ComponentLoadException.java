package registry;

/**
 * A component could not be built from its saved data; the cause says why.
 */
public class ComponentLoadException extends RuntimeException {

    public ComponentLoadException(Throwable cause) {
        super(cause);
    }
}
