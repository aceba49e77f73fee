/*
 * Script-facing boolean flag whose get, set and toString all delegate to one
 * java.util.concurrent.atomic.AtomicBoolean created in the constructor.
 */
package JAVARuntime;

/**
 * A boolean read and written atomically, for flags shared between threads.
 */
@ClassCategory(cat = "Platform")
public class AtomicBoolean {
    /**
     * Fully qualified because this class has the same simple name AtomicBoolean.
     */
    private final java.util.concurrent.atomic.AtomicBoolean value;

    @MethodArgs("value")
    public AtomicBoolean(boolean value) {
        this.value = new java.util.concurrent.atomic.AtomicBoolean(value);
    }

    public boolean get() {
        return value.get();
    }

    @MethodArgs("value")
    public void set(boolean value) {
        this.value.set(value);
    }

    @Override
    public String toString() {
        return Boolean.toString(get());
    }
}
