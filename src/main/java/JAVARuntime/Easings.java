/*
 * Maps a progress value x, normally from 0 to 1, to an eased float using polynomial, sine,
 * circular, exponential, back, elastic and bounce curves. All methods are static and share only
 * the constants declared at the top. The In-Out variants split at 0.5 and scale each half, and the
 * bounce family is built on easeOutBounce.
 */
package JAVARuntime;

@ClassCategory(cat = "Math")
public final class Easings{

    private Easings(){}

    /**
     * Shared coefficients: c1 and c3 are used by the back curves, c2 by the in-out back curve, c4
     * and c5 by the elastic curves, and n1 and d1 by the bounce segments.
     */
    private static final float c1 = 1.70158f, c2 = 2.5949094f, c3 = 2.70158f, c4 = 2.0943952f;
    private static final float c5 = 1.3962634f, n1 = 7.5625f, d1 = 2.75f;

    @MethodArgs("x")
    public static float easeInBack(final float x){
        // Dips below zero before rising: x = 0.5 gives 2.70158 * 0.125 - 1.70158 * 0.25 ≈ -0.0877,
        // and x = 1 gives c3 - c1 = 1.
        return c3 * x * x * x - c1 * x * x;
    }

    @MethodArgs("x")
    public static float easeInBounce(final float x){
        // Mirrors easeOutBounce on both axes: x = 0.5 gives 1 - 0.765625 = 0.234375.
        return 1 - easeOutBounce(1 - x);
    }

    @MethodArgs("x")
    public static float easeInCirc(final float x){
        // For |x| greater than 1 the square root argument is negative, so Math.sqrt returns NaN.
        return (float) (1.0 - java.lang.Math.sqrt(1.0 - java.lang.Math.pow(x, 2.0)));
    }

    @MethodArgs("x")
    public static float easeInCubic(final float x) {
        return x * x * x;
    }

    @MethodArgs("x")
    public static float easeInElastic(final float x) {
        // Exact 0 and 1 are returned at the ends; at x = 0 the formula alone would give a small
        // nonzero value of magnitude up to 2^-10.
        return x == 0
                ? 0
                : x == 1
                ? 1
                : (float) (-java.lang.Math.pow(2.0, 10.0f * x - 10.0f) * java.lang.Math.sin((x * 10.0f - 10.75) * c4));
    }

    @MethodArgs("x")
    public static float easeInExpo(final float x) {
        // Without the guard, x = 0 would return 2^-10 = 0.0009765625 instead of 0.
        return x == 0f
                ? 0f
                : (float) java.lang.Math.pow(2.0, 10.0f * x - 10.0f);
    }

    @MethodArgs("x")
    public static float easeInOutBack(final float x) {
        return (float) (x < 0.5f
                ? (java.lang.Math.pow(2f * x, 2f) * (((c2 + 1f) * 2f * x) - c2)) / 2f
                : (java.lang.Math.pow(2f * x - 2f, 2f) * ((c2 + 1f) * (x * 2f - 2f) + c2) + 2f) / 2f);
    }

    @MethodArgs("x")
    public static float easeInOutBounce(final float x){
        // Each half runs easeOutBounce on an input stretched to 0..1 and halves the output; at x =
        // 0.5 the second branch gives (1 + 0) / 2 = 0.5.
        return (float) (x < 0.5f
                ? (1f - easeOutBounce(1f - (2f * x))) / 2f
                : (1f + easeOutBounce((2f * x) - 1f)) / 2f);
    }

    @MethodArgs("x")
    public static float easeInOutCirc(final float x){
        return (float) (x < 0.5f
                ? (1f - java.lang.Math.sqrt(1f - java.lang.Math.pow((2f * x), 2.0))) / 2f
                : (java.lang.Math.sqrt(1f - java.lang.Math.pow((-2f * x) + 2f, 2.0f)) + 1f) / 2f);
    }

    @MethodArgs("x")
    public static float easeInOutCubic(final float x){
        return x < 0.5f ? 4.0f * x * x * x : (float) (1.0 - java.lang.Math.pow(-2f * x + 2.0f, 3.0) / 2.0);
    }

    @MethodArgs("x")
    public static float easeInOutElastic(final float x){
        // Ends are returned exactly; the two halves share the sine term, and the sign of the
        // exponent makes the left half's amplitude grow toward the middle and the right half's
        // shrink toward the end.
        return (float) (x == 0f
                ? 0f
                : x == 1f
                ? 1f
                : x < 0.5f
                ? -(java.lang.Math.pow(2f, 20f * x - 10f) * java.lang.Math.sin(((20f * x) - 11.125) * c5)) / 2f
                : (java.lang.Math.pow(2f, -20f * x + 10f) * java.lang.Math.sin(((20f * x) - 11.125) * c5)) / 2f + 1f);
    }

    @MethodArgs("x")
    public static float easeInOutExpo(final float x){
        return (float) (x == 0f
                ? 0f :
                x == 1f
                ? 1f :
                x < 0.5
                ? java.lang.Math.pow(2f, 20f * x - 10f) / 2.0
                : (2f - java.lang.Math.pow(2f, -20f * x + 10f)) / 2f);
    }

    @MethodArgs("x")
    public static float easeInOutQuad(final float x){
        return x < 0.5 ? 2f * x * x : (float) (1.0 - java.lang.Math.pow(-2.0f * x + 2.0f, 2.0) / 2.0);
    }

    @MethodArgs("x")
    public static float easeInOutQuart(final float x){
        return x < 0.5f ? 8.0f * x * x * x * x : (float) (1.0 - java.lang.Math.pow(-2.0f * x + 2.0f, 4.0) / 2.0);
    }

    @MethodArgs("x")
    public static float easeInOutQuint(final float x){
        return x < 0.5f ? 16f * x * x * x * x * x : (float) (1.0 - java.lang.Math.pow(-2f * x + 2.0f, 5.0) / 2.0);
    }

    @MethodArgs("x")
    public static float easeInOutSine(final float x){
        return (float) (-(java.lang.Math.cos(java.lang.Math.PI * x) - 1f) / 2f);
    }

    @MethodArgs("x")
    public static float easeInQuad(final float x){
        return x * x;
    }

    @MethodArgs("x")
    public static float easeInQuart(final float x){
        return x * x * x * x;
    }

    @MethodArgs("x")
    public static float easeInQuint(final float x){
        return x * x * x * x * x;
    }

    @MethodArgs("x")
    public static float easeInSine(final float x){
        return (float) (1f - java.lang.Math.cos((x * java.lang.Math.PI) / 2.0));
    }

    @MethodArgs("x")
    public static float easeOutBack(final float x){
        return (float) (1.0 + c3 * java.lang.Math.pow(x - 1f, 3.0) + c1 * java.lang.Math.pow(x - 1f, 2.0));
    }

    @MethodArgs("x")
    public static float easeOutBounce(float x){
        // In each later branch the assignment inside the parentheses runs before the right-hand x
        // is read, so the shifted x is squared. Example: x = 0.5 falls in the second segment
        // (0.364 ≤ x < 0.727), shifts to 0.5 - 0.54545 ≈ -0.04545, and gives 7.5625 * 0.0020661 +
        // 0.75 = 0.765625.
        return x < 1f / d1
                ? n1 * x * x
                : x < 2f / d1
                ? (float) (n1 * (x = (float) (x - 1.5 / d1)) * x + 0.75)
                : x < 2.5 / d1
                ? (float) (n1 * (x = (float) (x - 2.25 / d1)) * x + 0.9375)
                : (float) (n1 * (x = (float) (x - 2.625 / d1)) * x + 0.984375);
    }

    @MethodArgs("x")
    public static float easeOutCirc(final float x){
        return (float) java.lang.Math.sqrt(1.0 - java.lang.Math.pow(x - 1f, 2.0));
    }

    @MethodArgs("x")
    public static float easeOutCubic(final float x){
        return (float) (1.0 - java.lang.Math.pow(1.0f - x, 3.0));
    }

    @MethodArgs("x")
    public static float easeOutElastic(final float x){
        return (float) (x == 0f
                ? 0f
                : x == 1f
                ? 1f
                : java.lang.Math.pow(2f, -10f * x) * java.lang.Math.sin((x * 10 - 0.75) * c4) + 1.0f);
    }

    @MethodArgs("x")
    public static float easeOutExpo(final float x){
        // Only the x = 1 end needs a guard: at x = 0 the formula already gives 1 - 1 = 0, but at x
        // = 1 it would give 1 - 2^-10 ≈ 0.99902.
        return x == 1f ? 1f : (float) (1.0 - java.lang.Math.pow(2.0, -10.0f * x));
    }

    @MethodArgs("x")
    public static float easeOutQuad(final float x){
        return 1f - (1f - x) * (1f - x);
    }

    @MethodArgs("x")
    public static float easeOutQuart(final float x){
        return (float) (1.0 - java.lang.Math.pow(1.0f - x, 4.0));
    }

    @MethodArgs("x")
    public static float easeOutQuint(final float x){
        return (float) (1.0 - java.lang.Math.pow(1.0f - x, 5.0));
    }

    @MethodArgs("x")
    public static float easeOutSine(final float x){
        return (float) java.lang.Math.sin((x * java.lang.Math.PI) / 2.0);
    }

}
