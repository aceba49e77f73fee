/*
 * Builds a flat per-triangle copy of a Vertex's triangles and casts rays against it. tryAlloc
 * reads each triangle's corner positions (optionally transformed by a column-major matrix), corner
 * UVs, face normal, centroid and an extent value once, then hands the list to the constructor.
 * traceRay walks that list and culls triangles by distance and facing. It tests the remaining
 * triangles with PerfTest.rayTriangleIntersect and builds a LaserHit for the nearest hit, or in
 * FirstHit mode for the first one in range. Scratch vectors and the matrix come from ThreadLocal
 * holders, so threads never share them, but repeated calls on one thread reuse the same objects.
 */
package com.valrerix.engine.Engines.Engine.Vertex.Utils;

import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.PerfTest;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.MemoryHelper.MemoryHelper;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.List;

public class FastVertexRaycaster {
    /**
     * Copied as plain floats in tryAlloc; traceRay only reads them, so later changes to the Vertex
     * are not seen.
     */
    private final List<Triangle> triangles;

    /**
     * Per-thread matrix that tryAlloc refills from the caller's float array on each call that
     * passes one.
     */
    private static final ThreadLocal<Matrix4> matrix4fTL = new ThreadLocal<Matrix4>() {
        @Override
        protected Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    /**
     * Per-thread scratch: tryAlloc reads every corner position and the face normal into it, and
     * the two-argument traceRay passes it as normalVec.
     */
    private static final ThreadLocal<Vector3> verticeTL = new ThreadLocal<Vector3>() {
        @Override
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };

    /**
     * Per-thread scratch for UV reads in tryAlloc.
     */
    private static final ThreadLocal<Vector2> uvTL = new ThreadLocal<Vector2>() {
        @Override
        protected Vector2 initialValue() {
            return new Vector2();
        }
    };

    /**
     * These four per-thread vectors are passed by traceRay to PerfTest.rayTriangleIntersect as
     * working storage.
     */
    private static final ThreadLocal<Vector3> perfTest1TL = new ThreadLocal<Vector3>() {
        @Override
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };
    private static final ThreadLocal<Vector3> perfTest2TL = new ThreadLocal<Vector3>() {
        @Override
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };
    private static final ThreadLocal<Vector3> perfTest3TL = new ThreadLocal<Vector3>() {
        @Override
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };
    private static final ThreadLocal<Vector3> perfTest4TL = new ThreadLocal<Vector3>() {
        @Override
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };

    /**
     * Per-thread holders for a triangle's corners, refilled just before each intersection test.
     */
    private static final ThreadLocal<Vector3> vertice1TL = new ThreadLocal<Vector3>() {
        @Override
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };

    private static final ThreadLocal<Vector3> vertice2TL = new ThreadLocal<Vector3>() {
        @Override
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };

    private static final ThreadLocal<Vector3> vertice3TL = new ThreadLocal<Vector3>() {
        @Override
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };

    /**
     * One triangle's data: corners, centroid (c), largest corner-pair distance value, corner UVs,
     * face normal from Vector3.triangleNormal (normalized only when copied into a hit) and the
     * corners' vertex indices.
     */
    private static class Triangle {
        float v0x, v0y, v0z;
        float v1x, v1y, v1z;
        float v2x, v2y, v2z;
        float cx, cy, cz;
        float sqrLength;
        float uv0x, uv0y;
        float uv1x, uv1y;
        float uv2x, uv2y;
        float nx, ny, nz;
        int v0i, v1i, v2i;
    }


    /**
     * Same as the matrix overload with no transform, so positions stay untransformed.
     */
    public static FastVertexRaycaster tryAlloc(Vertex vertex) {
        return tryAlloc(vertex, null);
    }

    /**
     * Returns null instead of throwing when memory runs short, whether from a real
     * OutOfMemoryError or from MemoryHelper.requireHeap(5.0F) failing. The matrix applies to
     * positions only; UVs and indices are copied unchanged, and the normal comes from the
     * transformed corners.
     */
    public static FastVertexRaycaster tryAlloc(Vertex vertex, float[] matrix) {
        try {
            List<Triangle> triangleList = new ArrayList<>();
            Vector3 vec3f = verticeTL.get();
            Vector2 vec2f = uvTL.get();

            Matrix4 m = null;

            if (matrix != null) {
                m = matrix4fTL.get();
                m.setCollumMajorQuick(matrix);
            }


            // Each corner is read into the same scratch vector, transformed in place, copied out
            // and summed into the centroid before the next corner overwrites it.
            for (int i = 0; i < vertex.getTrianglesCount(); i++) {
                Triangle tri = new Triangle();
                vertex.getTriangleV0At(i, vec3f);
                if (m != null) m.multQuick(vec3f, vec3f);
                tri.v0x = vec3f.getX();
                tri.v0y = vec3f.getY();
                tri.v0z = vec3f.getZ();
                tri.cx += vec3f.getX();
                tri.cy += vec3f.getY();
                tri.cz += vec3f.getZ();

                vertex.getTriangleV1At(i, vec3f);
                if (m != null) m.multQuick(vec3f, vec3f);
                tri.v1x = vec3f.getX();
                tri.v1y = vec3f.getY();
                tri.v1z = vec3f.getZ();
                tri.cx += vec3f.getX();
                tri.cy += vec3f.getY();
                tri.cz += vec3f.getZ();


                vertex.getTriangleV2At(i, vec3f);
                if (m != null) m.multQuick(vec3f, vec3f);
                tri.v2x = vec3f.getX();
                tri.v2y = vec3f.getY();
                tri.v2z = vec3f.getZ();
                tri.cx += vec3f.getX();
                tri.cy += vec3f.getY();
                tri.cz += vec3f.getZ();

                // The centroid is the mean of the corners, e.g. (0,0,0), (3,0,0), (0,3,0) gives
                // (1,1,0).
                tri.cx /= 3f;
                tri.cy /= 3f;
                tri.cz /= 3f;

                // Largest Vector3.sqrtDistance among the three corner pairs; traceRay takes its
                // square root and adds the ray length to get the culling radius.
                tri.sqrLength = Mathf.max(
                        Vector3.sqrtDistance(tri.v0x, tri.v0y, tri.v0z, tri.v1x, tri.v1y, tri.v1z),
                        Mathf.max(
                                Vector3.sqrtDistance(tri.v0x, tri.v0y, tri.v0z, tri.v2x, tri.v2y, tri.v2z),
                                Vector3.sqrtDistance(tri.v1x, tri.v1y, tri.v1z, tri.v2x, tri.v2y, tri.v2z)
                        )
                );


                int v0i = vertex.getTriangleV0IAt(i);
                int v1i = vertex.getTriangleV1IAt(i);
                int v2i = vertex.getTriangleV2IAt(i);
                tri.v0i = v0i;
                tri.v1i = v1i;
                tri.v2i = v2i;


                // UVs are looked up by each corner's vertex index, not by the triangle's position
                // in the list.
                vertex.getUVAt(v0i, vec2f);
                tri.uv0x = vec2f.x;
                tri.uv0y = vec2f.y;
                vertex.getUVAt(v1i, vec2f);
                tri.uv1x = vec2f.x;
                tri.uv1y = vec2f.y;
                vertex.getUVAt(v2i, vec2f);
                tri.uv2x = vec2f.x;
                tri.uv2y = vec2f.y;


                Vector3.triangleNormal(tri.v0x, tri.v0y, tri.v0z, tri.v1x, tri.v1y, tri.v1z, tri.v2x, tri.v2y, tri.v2z, vec3f);
                tri.nx = vec3f.getX();
                tri.ny = vec3f.getY();
                tri.nz = vec3f.getZ();

                triangleList.add(tri);

                // The check runs after every triangle, so a large Vertex can fail partway; the
                // partial list is then dropped and null returned.
                if (!MemoryHelper.requireHeap(5.0F)) {
                    throw new OutOfMemoryError();
                }
            }
            return new FastVertexRaycaster(triangleList);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the caller's list as is, so later changes to it change what traceRay tests.
     */
    public FastVertexRaycaster(List<Triangle> t) {
        triangles = t;
    }

    /**
     * Traces with back-facing triangles skipped.
     */
    public LaserHit traceRay(Ray ray, JAVARuntime.Vertex.RayMode rayMode) {
        return traceRay(ray, rayMode, true);
    }

    /**
     * Supplies this thread's scratch vectors; normalVec is the same vector tryAlloc uses for
     * positions.
     */
    public LaserHit traceRay(Ray ray, JAVARuntime.Vertex.RayMode rayMode, boolean facingChek) {
        return traceRay(ray, rayMode, facingChek,
                vertice1TL.get(),
                vertice2TL.get(),
                vertice3TL.get(),

                verticeTL.get(),
                perfTest1TL.get(),
                perfTest2TL.get(),
                perfTest3TL.get(),
                perfTest4TL.get()
        );
    }

    /**
     * Keeps the nearest hit over all triangles. A non-positive ray.distance means unlimited
     * length, while a positive one rejects hits beyond it. The scratch vectors are overwritten for
     * every triangle and mean nothing after return.
     */
    public LaserHit traceRay(
            Ray ray,
            JAVARuntime.Vertex.RayMode rayMode,
            boolean facingChek,

            Vector3 vertice1, Vector3 vertice2, Vector3 vertice3,
            Vector3 normalVec,
            Vector3 perfTest1, Vector3 perfTest2, Vector3 perfTest3, Vector3 perfTest4
    ) {
        // Positive only for a non-zero ray.distance, which is what turns distance culling on.
        float sqrDist = ray.distance * ray.distance;
        VertexLaserTriangle hit = null;

        for (int i = 0; i < triangles.size(); i++) {
            Triangle tri = triangles.get(i);

            // skip triangles too far from the ray origin to be reached
            if (sqrDist > 0) {
                // Cull when the centroid-to-origin sqrtDistance exceeds the square of the summed
                // extent and ray length. No culling when ray.distance is zero.
                float reach = (float) Math.sqrt(tri.sqrLength) + Math.abs(ray.distance);
                // Example: sqrLength 4 gives extent 2, and with ray.distance 3 the reach is 5, so
                // a centroid whose Vector3.sqrtDistance to the origin is above 25 is skipped.
                if (Vector3.sqrtDistance(tri.cx, tri.cy, tri.cz, ray.getOrigin().getX(), ray.getOrigin().getY(), ray.getOrigin().getZ()) > reach * reach) {
                    continue;
                }
            }

            // The cached normal is loaded before the facing test and kept for the hit.
            normalVec.set(tri.nx, tri.ny, tri.nz);

            if (facingChek) {
                // A positive dot product means the ray travels the way the normal points, so it
                // would meet the triangle's back side.
                if (ray.rayDirection.dir.dot(normalVec) > 0) {
                    continue;
                }
            }

            vertice1.set(tri.v0x, tri.v0y, tri.v0z);
            vertice2.set(tri.v1x, tri.v1y, tri.v1z);
            vertice3.set(tri.v2x, tri.v2y, tri.v2z);


            float distance = PerfTest.rayTriangleIntersect(
                    ray, vertice1, vertice2, vertice3,
                    perfTest1, perfTest2, perfTest3, perfTest4);

            // A negative result means no intersection; zero counts as a hit.
            if (distance >= 0) {
                if (hit == null) {
                    hit = new VertexLaserTriangle();
                    hit.v0.set(vertice1);
                    hit.v1.set(vertice2);
                    hit.v2.set(vertice3);

                    hit.uv0.set(tri.uv0x, tri.uv0y);
                    hit.uv1.set(tri.uv1x, tri.uv1y);
                    hit.uv2.set(tri.uv2x, tri.uv2y);

                    hit.normal.set(normalVec);
                    hit.normal.normalizeLocal();
                    hit.distance = distance;
                } else {
                    // Using <= lets a later triangle at an equal distance replace the stored one.
                    if (distance <= hit.distance) {
                        hit.v0.set(vertice1);
                        hit.v1.set(vertice2);
                        hit.v2.set(vertice3);

                        hit.uv0.set(tri.uv0x, tri.uv0y);
                        hit.uv1.set(tri.uv1x, tri.uv1y);
                        hit.uv2.set(tri.uv2x, tri.uv2y);

                        hit.normal.set(normalVec);
                        hit.normal.normalizeLocal();
                        hit.distance = distance;
                    }
                }

                // Returns the first hit in range without looking for a nearer one. A hit beyond a
                // positive ray.distance does not return here; it stays as the candidate, and only
                // a nearer later hit replaces it.
                if (rayMode == JAVARuntime.Vertex.RayMode.FirstHit && (ray.distance > 0 ? hit.distance < ray.distance : true)) {
                    //create hit on raycast first
                    Vector3 position = ray.rayDirection.dir.normalize().mul(hit.distance);
                    // The hit point is the normalized direction scaled by the hit distance, then
                    // offset by the origin.
                    position.addLocal(ray.rayDirection.origin);

                    LaserHit value = new LaserHit(position, ray.rayDirection.dir.clone(), hit.normal, null, null, hit.distance, hit.distance);
                    // calculateUV derives the UV at the hit point from the stored corners and
                    // their UVs.
                    value.uvCoord = PerfTest.calculateUV(hit.v0, hit.v1, hit.v2, position, hit.uv0, hit.uv1, hit.uv2);
                    value.uv0 = hit.uv0.clone();
                    value.uv1 = hit.uv1.clone();
                    value.uv2 = hit.uv2.clone();
                    return value;
                }
            }
        }

        if (hit != null) {
            // Applies the range limit to the nearest hit, e.g. nearest at 12 with ray.distance 10
            // gives null.
            if (ray.distance > 0 && hit.distance > ray.distance) {
                return null;
            }

            // Built the same way as in the FirstHit branch.
            Vector3 position = ray.rayDirection.dir.normalize().mul(hit.distance);
            position.addLocal(ray.rayDirection.origin);

            LaserHit value = new LaserHit(position, ray.rayDirection.dir.clone(), hit.normal, null, null, hit.distance, hit.distance);
            value.uvCoord = PerfTest.calculateUV(hit.v0, hit.v1, hit.v2, position, hit.uv0, hit.uv1, hit.uv2);
            value.uv0 = hit.uv0.clone();
            value.uv1 = hit.uv1.clone();
            value.uv2 = hit.uv2.clone();
            return value;
        }

        // No triangle survived culling and intersection.
        return null;
    }
}
