/*
 * Intersects a ray with a triangle using the Möller–Trumbore method, returning the ray parameter t
 * of the hit, measured in lengths of the direction vector, or negative infinity on a miss.
 */
package com.valrerix.engine.Engines.Engine.VOS.Laser.VOS;

import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.VOS.PrimitiveVec3;

public class PerfTest {

    public static float rayTriangleIntersect(Ray ray, PrimitiveVec3 v0, PrimitiveVec3 v1, PrimitiveVec3 v2) {

        PrimitiveVec3 edge1 = v1.sub(v0);
        PrimitiveVec3 edge2 = v2.sub(v0);
        PrimitiveVec3 h = ray.rayDirection.dir.toVec3().cross(edge2);
        double a = edge1.dot(h);
        // Negative a is rejected as well, so triangles facing away from the ray miss.
        if (a < 0.000001) return Float.NEGATIVE_INFINITY;
        float f = (float) (1.0 / a);
        PrimitiveVec3 s = ray.rayDirection.origin.toVec3().sub(v0);
        float u = f * s.dot(h);
        if (u < 0.0f || u > 1.0f) return Float.NEGATIVE_INFINITY; // -INF
        PrimitiveVec3 q = s.cross(edge1);
        float v = f * ray.rayDirection.dir.toVec3().dot(q);
        if (v < 0.0f || u + v > 1.0f) return Float.NEGATIVE_INFINITY; // -INF
        // t may be negative for a hit behind the origin.
        return f * edge2.dot(q);
    }

}
