/*
 * Wraps an engine int buffer for scripts; capacity, get and set all forward to instance, and the
 * capacity constructor builds a new engine buffer for the wrapping constructor.
 */
package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing int buffer over the engine's NativeIntBuffer; scripts reach the engine buffer
 * through instance.
 */
@ClassCategory(cat = "Native")
public class NativeIntBuffer {

    @Exposed
    public transient com.valrerix.engine.Engines.Native.Base.NativeIntBuffer instance;

    @Exposed
    public NativeIntBuffer(com.valrerix.engine.Engines.Native.Base.NativeIntBuffer instance) {
        this.instance = instance;
    }

    @MethodArgs("capacity")
    public NativeIntBuffer(int capacity) {
        // Goes through the wrapping constructor, so instance is assigned in one place.
        this(new com.valrerix.engine.Engines.Native.Base.NativeIntBuffer(capacity));
    }

    /**
     * OGLES draw calls use this value as the index count.
     */
    public int capacity() {
        return instance.capacity();
    }

    @MethodArgs("index")
    public int get(int index) {
        return instance.get(index);
    }

    @MethodArgs({"index", "value"})
    public void set(int index, int value) {
        instance.set(index, value);
    }
}
