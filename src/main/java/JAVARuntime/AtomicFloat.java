/*
 * Stores a float as its raw int bits in an AtomicInteger, so reads and writes are atomic without
 * needing a float atomic type.
 */
package JAVARuntime;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A float read and written atomically (kept as its int bits).
 */
@ClassCategory(cat = "Platform")
public class AtomicFloat {
    private final AtomicInteger bits;

    /**
     * Starts at 0f, which is stored as the int bits 0.
     */
    public AtomicFloat() {
        this(0f);
    }

    @MethodArgs("value")
    public AtomicFloat(float value) {
        // The float round-trips through floatToIntBits and intBitsToFloat; for example, 1.5f is
        // stored as 0x3FC00000.
        bits = new AtomicInteger(Float.floatToIntBits(value));
    }

    public float get() {
        return Float.intBitsToFloat(bits.get());
    }

    @MethodArgs("value")
    public void set(float value) {
        bits.set(Float.floatToIntBits(value));
    }

    @Override
    public String toString() {
        return Float.toString(get());
    }
}
