/*
 * Wraps an engine float buffer so scripts can size, read and write it; every method forwards to
 * instance, and the capacity constructor builds a new engine buffer and passes it to the wrapping
 * constructor.
 */
package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing float buffer over the engine's NativeFloatBuffer; scripts reach the engine buffer
 * through instance.
 */
@ClassCategory(cat = "Native")
public class NativeFloatBuffer {

    @Exposed
    public transient com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer instance;

    @Exposed
    public NativeFloatBuffer(com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer instance) {
        this.instance = instance;
    }

    @MethodArgs("capacity")
    public NativeFloatBuffer(int capacity) {
        // Goes through the wrapping constructor so instance is assigned in one place only.
        this(new com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer(capacity));
    }

    public int capacity() {
        return instance.capacity();
    }

    @MethodArgs("index")
    public float get(int index) {
        return instance.get(index);
    }

    @MethodArgs({"index", "value"})
    public void set(int index, float value) {
        instance.set(index, value);
    }
}
