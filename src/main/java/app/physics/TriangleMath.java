/*
 * Provides barycentric interpolation of per-vertex UVs and vectors at a point on a triangle, and
 * ray–triangle intersection tests that return the hit distance. The interpolation methods share
 * per-thread scratch vectors; the intersection tests follow the Möller–Trumbore steps and differ
 * in whether they allocate their edge vectors or take them from the caller. Misses are reported as
 * Float.NEGATIVE_INFINITY.
 */
package app.physics;

import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**
 * Utility class for triangle-related mathematical operations used in raycasting.
 */
public class TriangleMath {
    /**
     * Minimum determinant for a hit; values below it, including every negative one, count as a
     * miss.
     */
    public static final float EPSILON = 1e-5f;

    // Thread-local storage for temporary vectors during barycentric calculations
    public static final ThreadLocal<Vector3> tempVector1 = new ThreadLocal<Vector3>() {
        // Each thread gets its own vector on first get(), so raycasts on separate threads don't
        // overwrite each other's scratch values.
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    /**
     * tempVector1 to tempVector8 are used by both interpolation methods; a value left in one is
     * overwritten by the next interpolation call on the same thread.
     */
    public static final ThreadLocal<Vector3> tempVector2 = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    public static final ThreadLocal<Vector3> tempVector3 = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    public static final ThreadLocal<Vector3> tempVector4 = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    public static final ThreadLocal<Vector3> tempVector5 = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    public static final ThreadLocal<Vector3> tempVector6 = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    public static final ThreadLocal<Vector3> tempVector7 = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    public static final ThreadLocal<Vector3> tempVector8 = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    // Thread-local storage for UV calculations
    public static final ThreadLocal<Vector2> tempUv1 = new ThreadLocal<Vector2>() {
        @Override
        public Vector2 initialValue() {
            return new Vector2();
        }
    };

    /**
     * tempUv1 to tempUv5 hold the three scaled UVs and two partial sums of interpolateUvInto.
     */
    public static final ThreadLocal<Vector2> tempUv2 = new ThreadLocal<Vector2>() {
        @Override
        public Vector2 initialValue() {
            return new Vector2();
        }
    };

    public static final ThreadLocal<Vector2> tempUv3 = new ThreadLocal<Vector2>() {
        @Override
        public Vector2 initialValue() {
            return new Vector2();
        }
    };

    public static final ThreadLocal<Vector2> tempUv4 = new ThreadLocal<Vector2>() {
        @Override
        public Vector2 initialValue() {
            return new Vector2();
        }
    };

    public static final ThreadLocal<Vector2> tempUv5 = new ThreadLocal<Vector2>() {
        @Override
        public Vector2 initialValue() {
            return new Vector2();
        }
    };

    // Thread-local storage for vector interpolation
    public static final ThreadLocal<Vector3> tempVector9 = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    /**
     * tempVector9 to tempVector13 hold the scaled vectors and partial sums of
     * interpolateVectorInto only.
     */
    public static final ThreadLocal<Vector3> tempVector10 = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    public static final ThreadLocal<Vector3> tempVector11 = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    public static final ThreadLocal<Vector3> tempVector12 = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    public static final ThreadLocal<Vector3> tempVector13 = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    // Cria um novo Vector2 para o resultado
    public static Vector2 interpolateUv(Vector3 p0, Vector3 p1, Vector3 p2, Vector3 point,
                                        Vector2 uv0, Vector2 uv1, Vector2 uv2) {
        // Allocates a new Vector2 for every call, where interpolateUvInto can write into a reused
        // one.
        return interpolateUvInto(p0, p1, p2, point, uv0, uv1, uv2, new Vector2());
    }

    // Escreve a UV interpolada (por coordenadas baricêntricas) em result
    public static Vector2 interpolateUvInto(Vector3 p0, Vector3 p1, Vector3 p2, Vector3 point,
                                            Vector2 uv0, Vector2 uv1, Vector2 uv2, Vector2 result) {
        // pa, pb and pc run between point and each vertex; only the lengths of their cross
        // products are used, so their sign does not matter.
        Vector3 pa = p0.subtractIntoVector(point, tempVector1.get());
        Vector3 pb = p1.subtractIntoVector(point, tempVector2.get());
        Vector3 pc = p2.subtractIntoVector(point, tempVector3.get());

        // Cross-product length of two edges, which is twice the area; the sub-areas below are
        // doubled too, so the ratios are unaffected. A degenerate triangle makes it zero, and the
        // weights become NaN or infinite.
        float totalTriangleArea = Vector3.cross(p0.subtractIntoVector(p1, tempVector4.get()),
                p0.subtractIntoVector(p2, tempVector5.get())).getLengthFloat();

        // Each weight is the sub-triangle opposite a vertex over the whole. With p0=(0,0,0),
        // p1=(1,0,0), p2=(0,1,0) and point=(0.25,0.25,0), the total is 1 and u, v, w come out 0.5,
        // 0.25, 0.25. Lengths are unsigned, so for a point outside the triangle the weights sum to
        // more than 1.
        float u = Vector3.crossInto(pb, pc, tempVector6.get()).getLengthFloat() / totalTriangleArea;
        float v = Vector3.crossInto(pc, pa, tempVector7.get()).getLengthFloat() / totalTriangleArea;
        float w = Vector3.crossInto(pa, pb, tempVector8.get()).getLengthFloat() / totalTriangleArea;

        // result = uv0*u + uv1*v + uv2*w; with the weights above and uv0=(0,0), uv1=(1,0),
        // uv2=(0,1) this gives (0.25, 0.25). The final sum sits in tempUv5 and is handed to
        // result.set.
        result.set(
                uv0.scaledInto(u, tempUv1.get())
                        .plusInto(uv1.scaledInto(v, tempUv2.get()), tempUv3.get())
                        .plusInto(uv2.scaledInto(w, tempUv4.get()), tempUv5.get())
        );

        return result;
    }

    // Cria um novo Vector3 para o resultado
    public static Vector3 interpolateVector(Vector3 p0, Vector3 p1, Vector3 p2, Vector3 point,
                                            Vector3 v0, Vector3 v1, Vector3 v2) {
        // Allocates a new Vector3 for every call, where interpolateVectorInto can write into a
        // reused one.
        return interpolateVectorInto(p0, p1, p2, point, v0, v1, v2, new Vector3());
    }

    // Escreve o vetor interpolado (por coordenadas baricêntricas) em result
    public static Vector3 interpolateVectorInto(Vector3 p0, Vector3 p1, Vector3 p2, Vector3 point,
                                                Vector3 v0, Vector3 v1, Vector3 v2, Vector3 result) {
        // Weights are found exactly as in interpolateUvInto, reusing the same scratch vectors.
        Vector3 pa = p0.subtractIntoVector(point, tempVector1.get());
        Vector3 pb = p1.subtractIntoVector(point, tempVector2.get());
        Vector3 pc = p2.subtractIntoVector(point, tempVector3.get());

        float totalTriangleArea = Vector3.cross(p0.subtractIntoVector(p1, tempVector4.get()),
                p0.subtractIntoVector(p2, tempVector5.get())).getLengthFloat();

        float u = Vector3.crossInto(pb, pc, tempVector6.get()).getLengthFloat() / totalTriangleArea;
        float v = Vector3.crossInto(pc, pa, tempVector7.get()).getLengthFloat() / totalTriangleArea;
        float w = Vector3.crossInto(pa, pb, tempVector8.get()).getLengthFloat() / totalTriangleArea;

        // Blends v0, v1 and v2 by u, v and w; the sum built in tempVector12 is passed to
        // result.copySet.
        result.copySet(
                v0.scaleInto(u, tempVector13.get())
                        .addInto2(v1.scaleInto(v, tempVector9.get()), tempVector11.get())
                        .addInto2(v2.scaleInto(w, tempVector10.get()), tempVector12.get())
        );

        return result;
    }

    /**
     * Returns the distance along the ray to the triangle, or Float.NEGATIVE_INFINITY
     * when the ray misses it or the determinant is below EPSILON. Allocates temporary vectors.
     */
    public static float intersectTriangleDistance(Ray ray, Vector3 v0, Vector3 v1, Vector3 v2) {
        // Allocates edge1, edge2, h, s and q on every call; the Transformed variant writes most of
        // these into caller-supplied vectors.
        Vector3 edge1 = v1.subtract(v0);
        Vector3 edge2 = v2.subtract(v0);
        Vector3 h = ray.rayDirection.dir.crossWithVector(edge2);
        float a = edge1.dotProduct(h);

        // a is the determinant edge1·(dir×edge2). Because negatives fail too, only one winding
        // side is hit: for v0=(0,0,0), v1=(1,0,0), v2=(0,1,0), direction (0,0,-1) gives a=1 and
        // passes, while (0,0,1) gives a=-1 and misses.
        if (a < EPSILON) return Float.NEGATIVE_INFINITY;

        // Reciprocal computed in double and narrowed to float, so u, v and t are found by
        // multiplication.
        float f = (float)(1.0 / a);
        Vector3 s = ray.rayDirection.origin.subtract(v0);
        float u = f * s.dotProduct(h);

        // u and v are the barycentric weights of v1 and v2; the point is inside only when both are
        // non-negative and their sum is at most 1.
        if (u < 0.0f || u > 1.0f) return Float.NEGATIVE_INFINITY;

        Vector3 q = s.crossWithVector(edge1);
        float v = f * ray.rayDirection.dir.dotProduct(q);

        if (v < 0.0f || u + v > 1.0f) return Float.NEGATIVE_INFINITY;

        // t is not checked for sign, so a triangle behind the origin gives a negative distance.
        // With origin (0.25,0.25,1) and direction (0,0,-1) on the triangle above, u=0.25, v=0.25
        // and t=1.
        return f * edge2.dotProduct(q);
    }

    /**
     * This method is for when you have the vectors cache pre-instantiated;
     * edge1, edge2, h and s are overwritten.
     */
    public static float intersectTriangleDistanceTransformed(Ray ray,
                                             Vector3 vertex0,
                                             Vector3 vertex1,
                                             Vector3 vertex2,
                                             Vector3 edge1,
                                             Vector3 edge2,
                                             Vector3 h,
                                             Vector3 s) {
        // edge1 and edge2 are overwritten here and h and s below, so callers must not pass vectors
        // they still need, or one vector for two of these roles.
        vertex1.subtractIntoVector(vertex0, edge1);
        vertex2.subtractIntoVector(vertex0, edge2);

        ray.rayDirection.dir.crossInto2(edge2, h);
        float a = edge1.dotProduct(h);

        if (a < EPSILON) {
            return Float.NEGATIVE_INFINITY;
        }

        float f = (float)(1.0 / a);
        ray.rayDirection.origin.subtractIntoVector(vertex0, s);

        float u = f * s.dotProduct(h);
        if (u < 0.0f || u > 1.0f) {
            return Float.NEGATIVE_INFINITY;
        }

        // q is still allocated by crossWithVector on each call that passes the u test.
        Vector3 q = s.crossWithVector(edge1);
        float v = f * ray.rayDirection.dir.dotProduct(q);

        if (v < 0.0f || u + v > 1.0f) {
            return Float.NEGATIVE_INFINITY;
        }

        // Same distance as intersectTriangleDistance, with the same miss and sign rules.
        return f * edge2.dotProduct(q);
    }

    /**
     * If you have the vectors cache pre-instantiated; also writes (t, u, v) into result on a hit.
     */
    public static float intersectTriangleBarycentric(final Ray rayQuery,
                                                     final Vector3 v0,
                                                     final Vector3 v1,
                                                     final Vector3 v2,
                                                     final Vector3 edge1,
                                                     final Vector3 edge2,
                                                     final Vector3 h,
                                                     final Vector3 s,
                                                     final Vector3 result) {
        // Steps match intersectTriangleDistanceTransformed and overwrite the same four caller
        // vectors.
        v1.subtractIntoVector(v0, edge1);
        v2.subtractIntoVector(v0, edge2);

        rayQuery.rayDirection.dir.crossInto2(edge2, h);
        float a = edge1.dotProduct(h);

        if (a < EPSILON) {
            return Float.NEGATIVE_INFINITY;
        }

        float f = (float)(1.0 / a);
        rayQuery.rayDirection.origin.subtractIntoVector(v0, s);

        float u = f * s.dotProduct(h);
        if (u < 0.0f || u > 1.0f) {
            return Float.NEGATIVE_INFINITY;
        }

        Vector3 q = s.crossWithVector(edge1);
        float v = f * rayQuery.rayDirection.dir.dotProduct(q);
        if (v < 0.0f || u + v > 1.0f) {
            return Float.NEGATIVE_INFINITY;
        }

        // On a hit result receives (t, u, v); on any miss it is left unchanged, so callers must
        // check for Float.NEGATIVE_INFINITY before reading it.
        float t = f * edge2.dotProduct(q);
        result.set(t, u, v);
        return t;
    }
}
