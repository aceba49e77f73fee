package util.delay;

/**
 * Represents a value associated with a flag.
 */
public class FlaggedValue {

    /**
     * The stored value (can be any type).
     */
    public Object value;

    /**
     * A boolean flag (default = false).
     */
    public boolean flag = false;

    /**
     * Both fields are public, and the accessors only read and write them, so direct field access
     * and the getters and setters see the same state.
     */
    public FlaggedValue() {}

    /**
     * Returns the stored value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Returns the current flag state.
     */
    public boolean isFlag() {
        return flag;
    }

    /**
     * Updates the flag.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Updates the stored value.
     */
    public void setValue(Object value) {
        this.value = value;
    }
}
