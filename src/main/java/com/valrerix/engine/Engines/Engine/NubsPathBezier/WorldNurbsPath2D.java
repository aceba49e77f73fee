/*
 * Samples a NURBS path into points spaced about pointSize apart in world units, and caches the
 * result. evaluatePath sums the distances between consecutive control points, divides by pointSize
 * to get a segment count, and passes that count to the parent's evaluatePath(int). The cached list
 * is reused until pointSize changes or invalidatePath clears it. The list-filling overload copies
 * the cached points into the caller's list.
 */
package com.valrerix.engine.Engines.Engine.NubsPathBezier;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import java.util.List;

public class WorldNurbsPath2D extends NurbsPath2D {

    private float pointSize = 0.5f;
    private List<Vector2> lastPath = null;
    private float lastPointSize = 0;

    public WorldNurbsPath2D() {
    }

    public WorldNurbsPath2D(float pointSize) {
        this.pointSize = pointSize;
    }

    public WorldNurbsPath2D(final List<Vector2> points, float pointSize) {
        super(points);
        this.pointSize = pointSize;
    }

    public WorldNurbsPath2D(final List<Vector2> points, final boolean closed, float pointSize) {
        super(points, closed);
        this.pointSize = pointSize;
    }

    public WorldNurbsPath2D(boolean closed, float pointSize) {
        super(closed);

        this.pointSize = pointSize;
    }

    public List<Vector2> evaluatePath() {
        // Re-evaluate only when the point size changed or the cache was invalidated
        if (lastPointSize != pointSize || lastPath == null) {
            lastPointSize = pointSize;
            // The cast truncates. For example, a control length of 10.3 with pointSize 0.5 gives
            // 20.6, so 20 segments.
            int segments = (int) (measurePathLength() / pointSize);
            lastPath = super.evaluatePath(segments);
        }
        return lastPath;
    }

    /**
     * Call this after editing the control points, because the cache check above looks only at
     * pointSize and null.
     */
    public void invalidatePath() {
        lastPath = null;
    }

    public List<Vector2> evaluatePath(List<Vector2> path) {
        evaluatePath();
        path.clear();
        // Returns the cached list itself, not the caller's list.
        path.addAll(lastPath);

        return lastPath;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    private float measurePathLength() {
        float length = 0;

        // Measures the control polygon, not the curve. With fewer than two points the loop never
        // runs and the length is 0.
        for (int i = 0; i < pointsCount() - 1; i++) {
            length += getPoint(i).distance(getPoint(i + 1));
        }

        return length;
    }
}
