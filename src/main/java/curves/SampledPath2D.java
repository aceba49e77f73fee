package curves;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import java.util.List;

/**
 * A curve resampled into points spaced roughly evenly along its length.
 * The samples are cached until the spacing changes or they are invalidated.
 */
public class SampledPath2D extends NurbsCurve2D {

    public float spacing = 0.5f;
    /**
     * Separate from the inherited cachedSamples, which holds control points; this holds resampled
     * curve points.
     */
    public List<Vector2> cachedSamples2 = null;
    public float cachedSpacing = 0.0f;

    public SampledPath2D() {
    }


    // ---------- Read samples ----------
    public List<Vector2> getSamples() {
        // fast-path: already built
        if (cachedSpacing == spacing && cachedSamples2 != null) return cachedSamples2;

        // The cache key is spacing only: point edits are missed until invalidateSamples is called.
        cachedSpacing = spacing;
        // Count comes from control polygon length: 10 at spacing 0.5 gives 20 points. A length
        // below spacing gives no samples.
        int resolution = (int) (totalLength() / spacing);
        cachedSamples2 = super.sample(resolution);
        return cachedSamples2;
    }

    /**
     * Fills the provided list with the sampled points and returns the internal sample list.
     * Uses the internal cache if the spacing hasn't changed.
     */
    public List<Vector2> copySamplesInto(List<Vector2> out) {
        getSamples();  // ensure cache is built
        out.clear();
        out.addAll(cachedSamples2); // fast copy of references
        // Returns the cache itself; out holds the same vector objects, not copies.
        return cachedSamples2;
    }

    // ---------- Getters / Setters ----------
    public float getSpacing() {
        return spacing;
    }

    public void invalidateSamples() {
        cachedSamples2 = null;
    }

    /**
     * Sums straight distances between control points, not the curve's arc length; closed adds no
     * closing edge.
     */
    public final float totalLength() {
        float len = 0f;
        for (int i = 0; i < pointCount() - 1; i++)
            len += getPoint(i).distance(getPoint(i + 1));
        return len;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public SampledPath2D(float spacing) {
        this.spacing = spacing;
    }

    public SampledPath2D(List<Vector2> points, float spacing) {
        super(points);
        this.spacing = spacing;
    }

    public SampledPath2D(List<Vector2> points, boolean closed, float spacing) {
        super(points, closed);
        this.spacing = spacing;
    }

    public SampledPath2D(boolean closed, float spacing) {
        super(closed);
        this.spacing = spacing;
    }
}
