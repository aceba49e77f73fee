/*
 * Turns an editable list of 2D control points into curve positions through a CurveEvaluator. Every
 * evaluation first copies the points into a reused NurbsPoint2D array and passes it to the
 * evaluator with the degree and closed flag. The result is written into the shared evalPoint and
 * then copied to the caller's vector. The sampling methods repeat this at evenly spaced parameters
 * from 0 to 1, producing either engine or runtime vectors. A NurbsPath2D wrapper is built on first
 * request and then kept.
 */
package curves;

import JAVARuntime.NurbsPath2D;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import java.util.LinkedList;
import java.util.List;

import nurbs.CurveEvaluator;
import nurbs.NurbsPoint2D;

public class NurbsCurve2D {

    /**
     * Null until getNurbsPath creates it; after that the same instance is returned.
     */
    public NurbsPath2D nurbsPath;

    /**
     * The constructors that take a list store the caller's list itself, so the caller's later
     * edits show up at the next evaluation.
     */
    public List<Vector2> points = new LinkedList<>();
    public boolean closed = false;

    /**
     * Holds one NurbsPoint2D per control point and is kept between evaluations so the point
     * objects can be refilled instead of reallocated.
     */
    public NurbsPoint2D[] cachedSamples = null;
    /**
     * The evaluator writes each result here before it is copied out, so its contents last only
     * until the next evaluation.
     */
    public final NurbsPoint2D evalPoint = new NurbsPoint2D();
    public final NurbsPoint2D scratch = new NurbsPoint2D();

    public final CurveEvaluator sampler = new CurveEvaluator<>();

    public int degree = 3; // default cubic

    public NurbsCurve2D() {
    }

    public NurbsCurve2D(boolean closed) {
        this.closed = closed;
    }

    public NurbsCurve2D(List<Vector2> points) {
        this.points = points;
    }

    public NurbsCurve2D(List<Vector2> points, boolean closed) {
        this.points = points;
        this.closed = closed;
    }

    public void addPoints(List<Vector2> points) {
        this.points.addAll(points);
    }

    public void addPoint(Vector2 point) {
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
            // The array is rebuilt when its size no longer matches the point count: going from 4
            // to 5 points allocates five fresh NurbsPoint2D objects.
            cachedSamples = new NurbsPoint2D[points.size()];
            for (int i = 0; i < points.size(); i++) {
                Vector2 vector = points.get(i);
                cachedSamples[i] = new NurbsPoint2D(vector.x, vector.y);
            }
            sampler.setControlPoints(cachedSamples, degree, closed);

        } else {
            // reuse existing points
            for (int i = 0; i < points.size(); i++) {
                Vector2 vector = points.get(i);
                // When the count is unchanged, the existing point objects are overwritten in place
                // and the evaluator receives the same array with new coordinates.
                cachedSamples[i].set(vector.x, vector.y);
            }
            // Both branches call setControlPoints, so the evaluator always gets the current degree
            // and closed flag along with the refreshed coordinates.
            sampler.setControlPoints(cachedSamples, degree, closed);
        }
    }

    /**
     * Evaluate a point on the curve and return a new Vector2 (allocates).
     */
    public Vector2 evaluate(float t) {
        Vector2 out = new Vector2();
        return evaluateInto(t, out);
    }

    /**
     * Evaluate into a provided Vector2 (no allocation).
     */
    public Vector2 evaluateInto(float t, Vector2 out) {
        // Rebuilding on every call picks up point edits without an explicit refresh. The cost is
        // copying every control point once per evaluation.
        rebuildControlPoints();
        sampler.evaluate(evalPoint, t);
        // The values are copied out because evalPoint is overwritten by the next evaluation.
        out.set(evalPoint.x, evalPoint.y);
        return out;
    }

    public List<Vector2> sample(int segments) {
        return sampleInto(segments, new LinkedList<>());
    }

    public List<Vector2> sampleInto(int segments, List<Vector2> out) {
        // segments is the number of samples, not spans: 5 gives lastIndex 4 and t = 0, 0.25, 0.5,
        // 0.75, 1. With 0, lastIndex is -1 and the result is empty.
        int lastIndex = segments - 1;
        out.clear();
        for (int i = 0; i <= lastIndex; i++) {
            float t = i / (float) lastIndex;
            // A new vector is made for each sample because the list keeps references to them.
            Vector2 v = new Vector2();
            evaluateInto(t, v);
            out.add(v);
        }

        return out;
    }

    public List<JAVARuntime.Vector2> sampleRuntime(int segments) {
        return sampleRuntimeInto(segments, new LinkedList<>());
    }

    public List<JAVARuntime.Vector2> sampleRuntimeInto(int segments, List<JAVARuntime.Vector2> out) {
        int lastIndex = segments - 1;
        // One temporary vector is reused here, because copySet copies its values into a fresh
        // runtime vector on every pass.
        Vector2 tempVector = new Vector2();
        out.clear();
        for (int i = 0; i <= lastIndex; i++) {
            float t = i / (float) lastIndex;
            evaluateInto(t, tempVector);

            JAVARuntime.Vector2 v = new JAVARuntime.Vector2();
            v.instance.copySet(tempVector);
            out.add(v);
        }

        return out;
    }

    // ---- Getters / Setters ----
    public Vector2 getPoint(int index) {
        return points.get(index);
    }

    public boolean isClosed() {
        return closed;
    }

    public int pointCount() {
        return points.size();
    }

    public void removePointAt(int index) {
        // Removes by position, while removePoint removes the first element equal to the argument.
        this.points.remove(index);
    }

    public void removePoint(Vector2 point) {
        this.points.remove(point);
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
        // The evaluator is refreshed at once only if its flag differs and points have already been
        // built. Otherwise the next rebuild passes the new flag.
        if (sampler.closed != closed) {
            sampler.closed = closed;
            if (cachedSamples != null) sampler.setControlPoints(cachedSamples, degree, closed);
        }
    }

    public NurbsPath2D getNurbsPath() {
        if (nurbsPath == null) nurbsPath = new NurbsPath2D(this);
        return nurbsPath;
    }
}
