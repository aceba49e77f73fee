package math;

/**
 * Guards for float values computed from input and frame time before they reach a transform.
 */
public class FloatUtils {

    /**
     * The value itself, or 0 when it is NaN or infinite.
     */
    public static float sanitize(float value) {
        return Float.isNaN(value) || Float.isInfinite(value) ? 0f : value;
    }
}
