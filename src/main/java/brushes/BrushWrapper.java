package brushes;

import brush.BrushFalloff;

/**
 * A script brush used as the terrain's falloff: evaluate(u, v) is the brush's intensity at (u, v).
 */
public class BrushWrapper implements BrushFalloff {

    private final JAVARuntime.Brush brush;

    public BrushWrapper(JAVARuntime.Brush brush) {
        this.brush = brush;
    }

    @Override
    public float evaluate(float u, float v) {
        return brush.getIntensity(u, v);
    }
}
