/*
 * Adds a target spacing to the 3D curve and sizes the sample count from the length of the control
 * polygon. getSamples resamples on every call and stores the result and the spacing used in
 * fields. copySamplesInto runs it and then copies the list into the caller's list.
 */
package curves;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.List;

public class SampledPath3D extends NurbsCurve3D {

    public float spacing = 0.5f;
    public List<Vector3> cachedSamples3 = null;
    public float cachedSpacing = 0.0f;

    public SampledPath3D() {
    }

    // ---------- Read samples ----------
    public List<Vector3> getSamples() {
        cachedSpacing = spacing;
        // The length runs along straight lines between control points, not along the curve. A
        // length of 10 with spacing 0.5 gives 20 samples. The cast truncates, and any length below
        // the spacing gives 0 samples and an empty list.
        int resolution = (int) (totalLength() / spacing);
        cachedSamples3 = super.sample(resolution);
        return cachedSamples3;
    }

    /**
     * Fills the provided list with freshly sampled points and returns the internal sample list.
     */
    public List<Vector3> copySamplesInto(List<Vector3> out) {
        getSamples();  // resample the curve
        out.clear();
        // Only references are copied, so the caller's list and cachedSamples3 share the same
        // vector objects.
        out.addAll(cachedSamples3); // fast copy of references
        return cachedSamples3;
    }

    public float getSpacing() {
        return spacing;
    }

    public final float totalLength() {
        float len = 0f;
        // With zero or one control point the loop does not run and the length is 0.
        for (int i = 0; i < pointCount() - 1; i++)
            len += getPoint(i).distanceToVector(getPoint(i + 1));
        return len;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public SampledPath3D(float spacing) {
        this.spacing = spacing;
    }

    public SampledPath3D(List<Vector3> points, float spacing) {
        super(points);
        this.spacing = spacing;
    }

    public SampledPath3D(List<Vector3> points, boolean closed, float spacing) {
        super(points, closed);
        this.spacing = spacing;
    }

    public SampledPath3D(boolean closed, float spacing) {
        super(closed);
        this.spacing = spacing;
    }

}
