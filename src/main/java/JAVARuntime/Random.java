package JAVARuntime;

/**
 * Random numbers for scripts.
 */
@ClassCategory(cat = "Math")
public final class Random {

    private static final java.util.Random RANDOM = new java.util.Random();

    private Random() {
    }

    /**
     * A float from min (included) to max (excluded).
     */
    @MethodArgs({"min", "max"})
    public static float range(float min, float max) {
        return min + RANDOM.nextFloat() * (max - min);
    }
}
