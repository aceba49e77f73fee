package JAVARuntime;

/**
 * A terrain brush written in a script: its intensity at a point of the brush area, with x and y
 * from 0 to 1 across the area.
 */
@ClassCategory(cat = "Brush")
public interface Brush {
    @MethodArgs({"x", "y"})
    float getIntensity(float x, float y);
}
