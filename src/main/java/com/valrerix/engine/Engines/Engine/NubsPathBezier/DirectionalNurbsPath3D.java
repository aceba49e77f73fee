/*
 * Samples the inherited 3D world path into oriented points. Each point gets its position, a
 * normalized direction toward the next sample, the normalized up axis, and a side vector from the
 * cross product of direction and up. The last sample reuses the final segment's direction. Up
 * defaults to +Y, and each parameterized constructor replaces it with the caller's vector. The
 * returned list is a field refilled on each call.
 */
package com.valrerix.engine.Engines.Engine.NubsPathBezier;

import com.valrerix.engine.Engines.Engine.NubsPathBezier.Objects.NurbsPoint3D;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

public class DirectionalNurbsPath3D extends WorldNurbsPath3D {

    /**
     * When a constructor supplies a vector, the field holds that vector itself, not a copy.
     */
    private Vector3 upAxis = new Vector3(0.0f, 1.0f, 0.0f);
    private final List<NurbsPoint3D> m_nurbsPointList = new ArrayList<>();

    public DirectionalNurbsPath3D() {
    }

    public DirectionalNurbsPath3D(List<Vector3> points, boolean continuous, float time,Vector3 up) {
        super(points, continuous, time);
        upAxis=up;
    }

    public DirectionalNurbsPath3D(List<Vector3> points, float time,Vector3 up) {
        super(points, time);
        upAxis=up;
    }

    public DirectionalNurbsPath3D(float time,Vector3 up) {
        super(time);
        upAxis=up;
    }

    public DirectionalNurbsPath3D(boolean continuous, float time,Vector3 up) {
        super(continuous, time);
        upAxis=up;
    }

    //Gera NurbsPoint, Requer mais processamento por uso de L2 Norm Len.
    public List<NurbsPoint3D> evaluateDirectionalPath() {
        List<Vector3> path = super.evaluatePath();
        m_nurbsPointList.clear();
        for (int i = 0; i < path.size() - 1; i++) {
            Vector3 a = path.get(i);
            Vector3 b = path.get(i + 1);
            NurbsPoint3D nurbsPoint3D = new NurbsPoint3D();
            nurbsPoint3D.position=a;
            nurbsPoint3D.direction=b.sub(a).normalize();
            nurbsPoint3D.upDirection=upAxis.normalize();
            nurbsPoint3D.perpDirection=Vector3.cross(nurbsPoint3D.direction, nurbsPoint3D.upDirection);
            // Renormalized because direction and up need not be perpendicular: at 60 degrees apart
            // the cross product has length sin 60°, about 0.87.
            nurbsPoint3D.perpDirection.normalizeLocal();
            m_nurbsPointList.add(nurbsPoint3D);
        }
        // With fewer than two samples nothing is added here or in the loop.
        if(path.size() >= 2){
            Vector3 a = path.get(path.size() - 2);
            Vector3 b = path.get(path.size() - 1);
            NurbsPoint3D nurbsPoint3D = new NurbsPoint3D();
            nurbsPoint3D.position=b;
            nurbsPoint3D.direction=b.sub(a).normalize();
            nurbsPoint3D.upDirection=upAxis.normalize();
            nurbsPoint3D.perpDirection=Vector3.cross(nurbsPoint3D.direction, nurbsPoint3D.upDirection);
            nurbsPoint3D.perpDirection.normalizeLocal();
            m_nurbsPointList.add(nurbsPoint3D);
        }
        return m_nurbsPointList;
    }
}
