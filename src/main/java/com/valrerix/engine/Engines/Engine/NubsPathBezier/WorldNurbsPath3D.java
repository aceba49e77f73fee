/*
 * A 3D world-spaced sampler. evaluatePath sums the distances between consecutive control points,
 * divides by pointSize to get a segment count, and asks the parent NurbsPath3D for that many
 * segments. Every call re-evaluates the path. lastPath only keeps the latest result so the
 * list-filling overload can copy it into the caller's list.
 */
package com.valrerix.engine.Engines.Engine.NubsPathBezier;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.List;

public class WorldNurbsPath3D extends NurbsPath3D {

    private float pointSize = 0.5f;
    private List<Vector3> lastPath = null;
    private float lastPointSize = 0;

    public WorldNurbsPath3D() {
    }

    public WorldNurbsPath3D(float pointSize) {
        this.pointSize = pointSize;
    }

    public WorldNurbsPath3D(final List<Vector3> points, float pointSize) {
        super(points);
        this.pointSize = pointSize;
    }

    public WorldNurbsPath3D(final List<Vector3> points, final boolean closed, float pointSize) {
        super(points, closed);
        this.pointSize = pointSize;
    }

    public WorldNurbsPath3D(boolean closed, float pointSize) {
        super(closed);
        this.pointSize = pointSize;
    }

    public List<Vector3> evaluatePath() {
        // The cast truncates. For example, a length of 3.9 with pointSize 0.5 gives 7.8, so 7
        // segments.
        int segments = (int) (measurePathLength() / pointSize);
        lastPointSize = pointSize;

        lastPath = super.evaluatePath(segments);
        return lastPath;
    }

    public List<Vector3> evaluatePath(List<Vector3> path) {
        evaluatePath();
        path.clear();
        path.addAll(lastPath);

        return lastPath;
    }

    /**
     * Adds straight-line gaps between neighbouring control points and returns 0 when there are
     * fewer than two points.
     */
    private float measurePathLength() {
        float length = 0;

        for (int i = 0; i < pointsCount() - 1; i++) {
            length += getPoint(i).distance(getPoint(i + 1));
        }

        return length;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }
}
