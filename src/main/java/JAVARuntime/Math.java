package JAVARuntime;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

/**
 * Math for scripts, over the engine's Mathf. Angles are in degrees.
 */
@ClassCategory(cat = "Math")
public final class Math {

    private Math() {
    }

    @MethodArgs({"min", "value", "max"})
    public static float clamp(float min, float value, float max) {
        return Mathf.clamp(min, value, max);
    }

    @MethodArgs({"min", "value", "max"})
    public static int clamp(int min, int value, int max) {
        return Mathf.clamp(min, value, max);
    }

    @MethodArgs({"min", "value", "max"})
    public static double clamp(double min, double value, double max) {
        return Mathf.clamp(min, value, max);
    }

    /**
     * a + (b - a) * t, with t kept in [0, 1], so the result stays between a and b.
     */
    @MethodArgs({"a", "b", "t"})
    public static float lerp(float a, float b, float t) {
        return Mathf.lerp(a, b, Mathf.clamp01(t));
    }

    @MethodArgs("value")
    public static float floor(float value) {
        return Mathf.floor(value);
    }

    @MethodArgs("degrees")
    public static float sin(float degrees) {
        return Mathf.sin(Mathf.toRadians(degrees));
    }

    @MethodArgs("degrees")
    public static float cos(float degrees) {
        return Mathf.cos(Mathf.toRadians(degrees));
    }
}
