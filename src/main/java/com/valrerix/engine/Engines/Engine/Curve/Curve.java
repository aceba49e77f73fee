package com.valrerix.engine.Engines.Engine.Curve;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A curve over 0..1 given by points (x, y), both in 0..1, joined by straight lines; evaluate reads
 * y at an x. A new curve is the straight line from (0, 0) to (1, 1). After points are added,
 * apply puts them in order of x.
 */
public class Curve {
    private final List<Vector2> points = new ArrayList<>();

    public Curve() {
        addPoint(0, 0);
        addPoint(1, 1);
    }

    public int pointsCount() {
        return points.size();
    }

    public Vector2 pointAt(int index) {
        return points.get(index);
    }

    public void clear() {
        points.clear();
    }

    public void addPoint(float x, float y) {
        points.add(new Vector2(x, y));
    }

    /**
     * Orders the points by x; call it once after the points are set.
     */
    public void apply() {
        Collections.sort(points, (a, b) -> Float.compare(a.x, b.x));
    }

    /**
     * The curve's y at x: the first point's y before it, the last point's y after it, the line
     * between the two points around x elsewhere; 0 for a curve without points.
     */
    public float evaluate(float x) {
        if (points.isEmpty()) return 0;
        Vector2 first = points.get(0);
        if (x <= first.x) return first.y;
        for (int i = 1; i < points.size(); i++) {
            Vector2 a = points.get(i - 1);
            Vector2 b = points.get(i);
            if (x <= b.x) {
                return b.x > a.x ? Mathf.lerp(a.y, b.y, (x - a.x) / (b.x - a.x)) : b.y;
            }
        }
        return points.get(points.size() - 1).y;
    }
}
