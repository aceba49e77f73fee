/*
 * Evaluates a cubic curve defined by a list of 3D control points through a CurveEvaluator of
 * NurbsPoint3D. Each evaluation copies the points into a reused NurbsPoint3D array and hands it to
 * the evaluator with the degree and closed flag. The result lands in the shared evalPoint and is
 * then copied to the caller's Vector3. The sampling methods call evaluation at evenly spaced
 * parameters from 0 to 1 and collect engine or runtime vectors. A NurbsPath3D wrapper is created
 * on first request.
 */
package curves;

import JAVARuntime.NurbsPath3D;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

import nurbs.CurveEvaluator;
import nurbs.NurbsPoint3D;

public class NurbsCurve3D {

    public NurbsPath3D nurbsPath;
    /**
     * The list reference is final, but its contents are edited in place by the add, remove and
     * clear methods. A list passed to a constructor is stored as is and shared with the caller.
     */
    public final List<Vector3> points;
    public boolean closed = false;

    /**
     * One NurbsPoint3D per control point, kept so later evaluations can refill the same objects.
     */
    public NurbsPoint3D[] cachedSamples = null;
    public final NurbsPoint3D evalPoint = new NurbsPoint3D();
    public final NurbsPoint3D scratch = new NurbsPoint3D();

    public final CurveEvaluator<NurbsPoint3D> sampler = new CurveEvaluator<>();

    /**
     * Because the degree is final, every setControlPoints call passes 3.
     */
    public final int degree = 3; // default cubic

    public NurbsCurve3D() {
        points = new ArrayList<>();
    }

    public NurbsCurve3D(boolean closed) {
        points = new ArrayList<>();
        this.closed = closed;
    }

    public NurbsCurve3D(List<Vector3> points) {
        this.points = points;
    }

    public NurbsCurve3D(List<Vector3> points, boolean closed) {
        this.points = points;
        this.closed = closed;
    }

    public void addPoints(List<Vector3> points) {
        this.points.addAll(points);
    }

    public void addPoint(Vector3 point) {
        this.points.add(point);
    }

    public void clearPoints() {
        this.points.clear();
    }

    /**
     * Rebuild control points
     * Reuses cachedSamples to avoid allocations
     */
    public final void rebuildControlPoints() {
        // allocate when missing or when the point count changed
        if (cachedSamples == null || cachedSamples.length != points.size()) {
            // A size mismatch, or a first call, allocates a new array: removing one of six points
            // leads to five new point objects.
            cachedSamples = new NurbsPoint3D[points.size()];
            for (int i = 0; i < points.size(); i++) {
                Vector3 vector = points.get(i);
                cachedSamples[i] = new NurbsPoint3D(vector.getX(), vector.getY(), vector.getZ());
            }
            sampler.setControlPoints(cachedSamples, degree, closed);

        } else {
            // reuse existing points
            for (int i = 0; i < points.size(); i++) {
                Vector3 vector = points.get(i);
                // With an unchanged count, only the coordinates are rewritten, keeping the same
                // objects and array.
                cachedSamples[i].set(vector.getX(), vector.getY(), vector.getZ());
            }
            // The array is passed again so the evaluator sees the new coordinates along with the
            // current closed flag.
            sampler.setControlPoints(cachedSamples, degree, closed);
        }
    }

    /**
     * Evaluate a point on the curve and return a new Vector3 (allocates).
     */
    public Vector3 evaluate(float t) {
        Vector3 out = new Vector3();
        return evaluateInto(t, out);
    }

    /**
     * Evaluate into a provided Vector3 (no allocation).
     */
    public Vector3 evaluateInto(float t, Vector3 out) {
        // The rebuild runs first, so control point changes made since the last call take effect
        // here.
        rebuildControlPoints();
        sampler.evaluate(evalPoint, t);
        // evalPoint is overwritten by the next call, so its values are copied into the caller's
        // vector.
        out.set(evalPoint.x, evalPoint.y, evalPoint.z);
        return out;
    }

    public List<Vector3> sample(int segments) {
        return sampleInto(segments, new ArrayList<>());
    }

    public List<Vector3> sampleInto(int segments, List<Vector3> out) {
        int lastIndex = segments - 1;
        out.clear();
        for (int i = 0; i <= lastIndex; i++) {
            // The parameter runs inclusively from 0 to 1: segments 3 gives t = 0, 0.5, 1. With 0
            // segments the loop is skipped.
            float t = (float) i / (float) lastIndex;
            // A fresh vector per sample, since the output list stores references.
            Vector3 v = new Vector3();
            evaluateInto(t, v);
            out.add(v);
        }

        return out;
    }

    public List<JAVARuntime.Vector3> sampleRuntime(int segments) {
        return sampleRuntimeInto(segments, new ArrayList<JAVARuntime.Vector3>());
    }

    public List<JAVARuntime.Vector3> sampleRuntimeInto(int segments, List<JAVARuntime.Vector3> out) {
        int lastIndex = segments - 1;
        // Reused for every step; copySet moves its values into a new runtime vector before the
        // next pass overwrites it.
        Vector3 tempVector = new Vector3();
        out.clear();
        for (int i = 0; i <= lastIndex; i++) {
            float t = (float) i / (float) lastIndex;
            evaluateInto(t, tempVector);

            JAVARuntime.Vector3 v = new JAVARuntime.Vector3();
            v.instance.copySet(tempVector);
            out.add(v);
        }

        return out;
    }

    public Vector3 getPoint(int index) {
        // Returns the stored vector itself; changing it alters the curve at the next evaluation.
        return points.get(index);
    }

    public boolean isClosed() {
        return closed;
    }

    public int pointCount() {
        return points.size();
    }

    public void removePointAt(int index) {
        // The int argument selects the by-index remove overload, unlike removePoint which removes
        // the first equal element.
        this.points.remove(index);

    }

    public void removePoint(Vector3 point) {
        this.points.remove(point);
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
        // The evaluator is updated right away only if its flag differs and the sample array
        // exists; otherwise the next rebuild applies it.
        if (sampler.closed != closed) {
            sampler.closed = closed;
            if (cachedSamples != null) {
                sampler.setControlPoints(cachedSamples, degree, closed);
            }
        }
    }

    public NurbsPath3D getNurbsPath() {
        if (nurbsPath == null) nurbsPath = new NurbsPath3D(this);
        return nurbsPath;
    }
}
