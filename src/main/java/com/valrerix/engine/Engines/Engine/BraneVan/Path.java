/*
 * Ordered list of 3D points, as filled by NavData.findPath, with a pass that merges points lying
 * closer than a threshold into averaged positions.
 */
package com.valrerix.engine.Engines.Engine.BraneVan;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

public class Path {
    private final List<Vector3> points = new ArrayList<>();
    /**
     * Scratch list reused between passes and emptied after each removal.
     */
    private final List<Vector3> removePoints = new ArrayList<>();

    public int pointCount() {
        return points.size();
    }

    public Vector3 pointAt(int i) {
        return points.get(i);
    }

    public Path appendPoint(Vector3 v) {
        points.add(v);
        return this;
    }

    public void mergeClosePoints(float minDist) {
        // minDist is squared before it is compared with sqrtDistance; for example, 0.5 becomes
        // 0.25.
        minDist *= minDist;

        boolean running = true;
        int cStart = 0;

        while (running) {
            running = false;
            for (int a = cStart; a < points.size(); a++) {
                Vector3 pA = points.get(a);

                for (int b = 0; b < points.size(); b++) {
                    if (b == a) continue;

                    Vector3 pB = points.get(b);

                    if (pB == pA) continue;

                    // pA moves halfway toward each close pB in turn and changes that shared
                    // Vector3 in place, so later comparisons use the shifted pA. Example: pA at x
                    // 0 and pB at x 1 leave pA at x 0.5.
                    if (pA.sqrtDistance(pB) < minDist) {
                        removePoints.add(pB);
                        pA.addLocal(pB);
                        pA.divLocal(2f);
                    }
                }

                // Restart the scan from the current point after a merge
                if (!removePoints.isEmpty()) {
                    points.removeAll(removePoints);
                    removePoints.clear();
                    cStart = a;
                    running = true;
                    break;
                }
            }
        }
    }
}
