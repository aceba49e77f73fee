/*
 * Brush giving full intensity 1.0 at every point, with no falloff.
 */
package JAVARuntime;

@ClassCategory(cat = "Brush")
public class SquareBrush implements Brush{
    @Override
    @MethodArgs({"x", "y"})
    public float getIntensity(float x, float y) {
        return 1.0F;
    }
}
