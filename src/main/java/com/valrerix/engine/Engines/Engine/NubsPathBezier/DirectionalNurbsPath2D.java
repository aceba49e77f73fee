/*
 * Turns the inherited 2D world path into oriented samples. evaluateDirectionalPath samples the
 * curve and gives each sample its position, a direction from remove and normalize against the next
 * sample, and a perpendicular from Vector3.triangleNormal with a fixed +Y up axis. The last sample
 * copies the final segment's direction. The returned list is a field refilled on every call.
 */
package com.valrerix.engine.Engines.Engine.NubsPathBezier;

import com.valrerix.engine.Engines.Engine.NubsPathBezier.Objects.NurbsPoint2D;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

public class DirectionalNurbsPath2D extends WorldNurbsPath2D {

    private final Vector3 upAxis = new Vector3(0.0f, 1.0f, 0.0f);
    /**
     * Scratch output for triangleNormal; only its X and Z are copied into each point's new
     * Vector2.
     */
    private final Vector3 triangleNormalOut = new Vector3();
    private final List<NurbsPoint2D> nurbsPointList = new ArrayList<>();

    public DirectionalNurbsPath2D() {
    }

    public DirectionalNurbsPath2D(List<Vector2> points, boolean continuous, float time) {
        super(points, continuous, time);
    }

    public DirectionalNurbsPath2D(List<Vector2> points, float time) {
        super(points, time);
    }

    public DirectionalNurbsPath2D(float time) {
        super(time);
    }

    public DirectionalNurbsPath2D(boolean continuous, float time) {
        super(continuous, time);
    }

    //Gera NurbsPoint, Requer mais processamento por uso de L2 Norm Len.
    public List<NurbsPoint2D> evaluateDirectionalPath() {
        List<Vector2> path = super.evaluatePath();
        nurbsPointList.clear();
        // Covers every sample but the last; fewer than two samples leave the list empty.
        for (int i = 0; i < path.size() - 1; i++) {
            Vector2 a = path.get(i);
            Vector2 b = path.get(i + 1);
            NurbsPoint2D nurbsPoint2D = new NurbsPoint2D();
            nurbsPoint2D.position = a;
            nurbsPoint2D.direction = b.remove(a).normalize();

            // The 2D direction becomes (x, 0, y), so the path lies in the XZ plane and the
            // perpendicular is read back from X and Z.
            Vector3 rotDirection = new Vector3(nurbsPoint2D.direction.x, 0f, nurbsPoint2D.direction.y);
            Vector3 rotUp = upAxis;
            Vector3 perp = Vector3.triangleNormal(triangleNormalOut, rotDirection, rotUp);
            nurbsPoint2D.perpDirection = new Vector2(perp.getX(), perp.getZ());
            nurbsPointList.add(nurbsPoint2D);
        }
        // The last sample has no successor, so it reuses the last segment's direction.
        if (path.size() >= 2) {
            Vector2 a = path.get(path.size() - 2);
            Vector2 b = path.get(path.size() - 1);
            NurbsPoint2D nurbsPoint2D = new NurbsPoint2D();
            nurbsPoint2D.position = b;
            nurbsPoint2D.direction = b.remove(a).normalize();

            Vector3 rotDirection = new Vector3(nurbsPoint2D.direction.x, 0f, nurbsPoint2D.direction.y);
            Vector3 rotUp = upAxis;
            Vector3 perp = Vector3.triangleNormal(triangleNormalOut, rotDirection, rotUp);
            nurbsPoint2D.perpDirection = new Vector2(perp.getX(), perp.getZ());
            nurbsPointList.add(nurbsPoint2D);
        }
        return nurbsPointList;
    }
}
