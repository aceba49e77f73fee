/*
 * Turns a Vertex into a flat list of triangles and casts rays against them. build reads each
 * triangle's corners, optionally moved by a 4x4 matrix given as a float array. It stores corner
 * positions, corner UVs, the face normal, the centroid and the longest squared edge, so a raycast
 * needs no access to the source mesh. raycast tests every stored triangle, skipping ones out of
 * reach of a limited ray and, by default, ones facing away, then keeps the nearest hit and turns
 * it into a RaycastHit. The scratch vectors and matrix are per-thread statics shared by build and
 * raycast, so they are not allocated per call.
 */
package app.mesh;

import JAVARuntime.Vertex.RayMode;

import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import app.physics.RayQuery;
import app.physics.RaycastHit;
import app.physics.TriangleMath;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import java.util.ArrayList;
import java.util.List;

import memory.MemoryChecker;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class MeshCollider {

    /**
     * Holds the matrix that build copies its float array into; there is one per thread, reused
     * across calls.
     */
    public static final ThreadLocal<Matrix4> tmpMatrix = new ThreadLocal<Matrix4>() {
        @Override
        public Matrix4 initialValue() {
            return new Matrix4();
        }
    };
    /**
     * tmpVecA is the corner and normal scratch in build and the normal scratch in raycast, so both
     * uses overwrite the same object on a thread.
     */
    public static final ThreadLocal<Vector3> tmpVecA = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };
    public static final ThreadLocal<Vector2> tmpUv = new ThreadLocal<Vector2>() {
        @Override
        public Vector2 initialValue() {
            return new Vector2();
        }
    };
    public static final ThreadLocal<Vector3> tmpVecB = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };
    public static final ThreadLocal<Vector3> tmpVecC = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };
    public static final ThreadLocal<Vector3> tmpVecD = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };
    public static final ThreadLocal<Vector3> tmpVecE = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };
    public static final ThreadLocal<Vector3> tmpVecF = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };
    public static final ThreadLocal<Vector3> tmpVecG = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };
    public static final ThreadLocal<Vector3> tmpVecH = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    /**
     * One precomputed triangle with corners already in the space build produced, after the
     * optional matrix; boundRadiusSq is the largest squared edge length, used as a squared radius
     * around the centroid.
     */
    public static class TriangleData {
        public int indexA, indexB, indexC;
        public float ax, ay, az;
        public float bx, by, bz;
        public float cx, cy, cz;
        public float uvAu, uvAv;
        public float uvBu, uvBv;
        public float uvCu, uvCv;
        public float nx, ny, nz;
        public float centroidX, centroidY, centroidZ;
        public float boundRadiusSq;
    }

    public final List<TriangleData> triangles;

    public MeshCollider(List<TriangleData> triangles) {
        this.triangles = triangles;
    }


    /**
     * Passing no matrix keeps the mesh's own coordinates.
     */
    public static MeshCollider fromVertex(Vertex vertex) {
        return build(vertex, null);
    }


    /**
     * Returns null instead of throwing when memory runs short, including the check after each
     * triangle, so callers must handle a null collider.
     */
    public static MeshCollider build(Vertex  vertex, float[] matrix) {
        try {
            final List<MeshCollider.TriangleData> collisions_aux = new ArrayList<>();
            final Vector3 vec = tmpVecA.get();;
            final Vector2 uvec = tmpUv.get();

            Matrix4 mat = null;

            // With a null array mat stays null and every transformPoint below is skipped.
            if (matrix != null) {
                mat = tmpMatrix.get();
                mat.set(matrix);
            }

            for (int i = 0; i < vertex.getTrianglesCount(); i++) {
                final TriangleData data = new TriangleData();
                vertex.getTriangleVertexA(i, vec);
                // Transforms in place, reusing the one scratch vector for all three corners.
                if (mat != null) mat.transformPoint(vec, vec);


                data.ax = vec.getX();
                data.ay = vec.getY();
                data.az = vec.getZ();
                data.centroidX += vec.getX();
                data.centroidY += vec.getY();
                data.centroidZ += vec.getZ();

                vertex.getTriangleVertexB(i, vec);
                if (mat != null) mat.transformPoint(vec, vec);

                data.bx = vec.getX();
                data.by = vec.getY();
                data.bz = vec.getZ();
                data.centroidX += vec.getX();
                data.centroidY += vec.getY();
                data.centroidZ += vec.getZ();

                vertex.getTriangleVertexC(i, vec);
                if (mat != null) mat.transformPoint(vec, vec);

                data.cx = vec.getX();
                data.cy = vec.getY();
                data.cz = vec.getZ();
                data.centroidX += vec.getX();
                data.centroidY += vec.getY();
                data.centroidZ += vec.getZ();

                // For corners (0,0,0), (3,0,0) and (0,3,0) the sums are (3,3,0), giving centroid
                // (1,1,0).
                data.centroidX /= 3.0f;
                data.centroidY /= 3.0f;
                data.centroidZ /= 3.0f;

                final float ab = Vector3.squaredDistance(data.ax, data.ay, data.az, data.bx, data.by, data.bz);
                final float ac = Vector3.squaredDistance(data.ax, data.ay, data.az, data.cx, data.cy, data.cz);
                final float bc = Vector3.squaredDistance(data.bx, data.by, data.bz, data.cx, data.cy, data.cz);
                // In the same example the squared edges are 9, 9 and 18, so boundRadiusSq is 18;
                // the longest edge is at least the distance from the centroid to any corner, so
                // this radius covers the whole triangle.
                data.boundRadiusSq = Mathf.max(ab, Mathf.max(ac, bc));

                int a = vertex.getTriangleIndexA(i);
                int b = vertex.getTriangleIndexB(i);
                int c = vertex.getTriangleIndexC(i);

                data.indexA = a;
                data.indexB = b;
                data.indexC = c;

                // A failing UV lookup gives this corner (0,0); without the reset it would take the
                // previous corner's UV still held in the shared scratch vector.
                try {
                    vertex.getUV(a, uvec);
                } catch (Exception ignored) {
                    uvec.setAll(0.0f);
                }

                data.uvAu = uvec.x;
                data.uvAv = uvec.y;


                try {
                    vertex.getUV(b, uvec);
                } catch (Exception ignored) {
                    uvec.setAll(0.0f);
                }
                data.uvBu = uvec.x;
                data.uvBv = uvec.y;


                try {
                    vertex.getUV(c, uvec);
                } catch (Exception ignored) {
                    uvec.setAll(0.0f);
                }

                data.uvCu = uvec.x;
                data.uvCv = uvec.y;

                // The normal is stored as returned, and raycast normalizes it before use.
                Vector3.triangleNormalInto(data.ax, data.ay, data.az, data.bx, data.by, data.bz, data.cx, data.cy, data.cz, vec);
                data.nx = vec.getX();
                data.ny = vec.getY();
                data.nz = vec.getZ();

                collisions_aux.add(data);

                // Checked after every triangle; the thrown error is caught below, so a large mesh
                // yields null instead of a partial collider.
                if (!MemoryChecker.hasFreeMemory(5.0f)) {
                    throw new OutOfMemoryError();
                }
            }

            return new MeshCollider(collisions_aux);
        } catch (OutOfMemoryError oomer) {
            oomer.printStackTrace();
        }
        return null;
    }


    /**
     * Backface culling is on by default.
     */
    public RaycastHit raycast(RayQuery rq, RayMode RayMode) {
        return raycast(rq, RayMode, true);
    }


    public RaycastHit raycast(RayQuery rq, RayMode RayMode, boolean considerFaceCulling) {
        final Vector3 tA = tmpVecF.get();
        final Vector3 tB = tmpVecG.get();
        final Vector3 tC = tmpVecH.get();
        final Vector3 nF = tmpVecA.get();

        // The per-thread scratch vectors are handed down, so the loop allocates none for the
        // intersection math.
        return raycastInternal(rq, RayMode, considerFaceCulling, tA, tB, tC, nF, tmpVecB.get(), tmpVecC.get(), tmpVecD.get(), tmpVecE.get());
    }


    /**
     * data holds the nearest hit so far, with weight as the ray parameter t and point3 as the unit
     * face normal.
     */
    public RaycastHit raycastInternal(RayQuery rq, RayMode RayMode, boolean considerFaceCulling, Vector3 tA, Vector3 tB, Vector3 tC, Vector3 nF, Vector3 bary, Vector3 cross1, Vector3 cross, Vector3 reflected) {
        FaceData data = null;
        float length = rq.length;
        // A length of zero or less means an unlimited ray; it leaves length2 at 0, which turns off
        // the reach test.
        float length2 = length > 0.0f ? length * length : 0.0f;

        for (int i = 0; i < triangles.size(); i++) {
            final TriangleData collision = triangles.get(i);

            // Skip triangles too far from the ray origin for a limited ray
            if (length2 > 0.0f) {
                // With a bound of 18 and a length of 2, a centroid at a squared distance above
                // (sqrt(18) + 2)^2, about 39, is skipped.
                float distanceSq = Vector3.squaredDistance(collision.centroidX, collision.centroidY, collision.centroidZ, rq.getOrigin().getX(), rq.getOrigin().getY(), rq.getOrigin().getZ());
                float reach = (float) Math.sqrt(collision.boundRadiusSq) + length;
                if (distanceSq > reach * reach) {
                    continue;
                }
            }

            // Normalized for each test because the stored normal may not be unit length.
            nF.set(collision.nx, collision.ny, collision.nz);
            nF.normalizeSelf();

            // A positive dot product means the ray runs along the normal and meets the back of the
            // face, so the triangle is skipped when culling.
            if (considerFaceCulling && rq.data.direction.dotProduct(nF) > 0) continue;

            tA.set(collision.ax, collision.ay, collision.az);
            tB.set(collision.bx, collision.by, collision.bz);
            tC.set(collision.cx, collision.cy, collision.cz);

            float t = TriangleMath.intersectTriangle(rq, tA, tB, tC, bary, cross1, cross, reflected);
            // Negative results are treated as no hit.
            if (t < 0.0f) continue;


            if (data == null) {
                data = new FaceData();
                data.point0.copySet(tA);
                data.point1.copySet(tB);
                data.point2.copySet(tC);

                data.uv0.set(collision.uvAu, collision.uvAv);
                data.uv1.set(collision.uvBu, collision.uvBv);
                data.uv2.set(collision.uvCu, collision.uvCv);

                data.point3.copySet(nF);
                data.point3.normalizeSelf();
                data.weight = t;
            } else {
                // Using <= lets a later triangle at an equal distance replace an earlier one.
                if (t <= data.weight) {
                    data.point0.copySet(tA);
                    data.point1.copySet(tB);
                    data.point2.copySet(tC);

                    data.uv0.set(collision.uvAu, collision.uvAv);
                    data.uv1.set(collision.uvBu, collision.uvBv);
                    data.uv2.set(collision.uvCu, collision.uvCv);

                    data.point3.copySet(nF);
                    data.point3.normalizeSelf();
                    data.weight = t;
                }
            }


            // In FirstHit mode the loop returns at the first triangle whose nearest hit so far
            // lies within the ray length, rather than scanning every triangle.
            if (RayMode == RayMode.FirstHit) {
                float maxLength = rq.length;
                if (maxLength > 0)
                    if (data.weight >= maxLength) {
                        continue;
                    }

                // The hit point is the origin plus the unit direction scaled by t, and distance is
                // measured from that point again.
                Vector3 point = rq.data.direction.normalized().scale(data.weight);
                point.addSelf(rq.data.origin);
                RaycastHit RaycastHit = new RaycastHit();
                RaycastHit.point = point;
                RaycastHit.normal = data.point3.clone();
                // reflection shares the object held in data, while normal is a copy.
                RaycastHit.reflection = data.point3;
                RaycastHit.distance = RaycastHit.point.distanceToVector(rq.data.origin);
                // uv is interpolated at the hit point from the three corner UVs, which are also
                // returned unchanged as uv1 to uv3.
                RaycastHit.uv = TriangleMath.interpolateUv(data.point0, data.point1, data.point2, RaycastHit.point, data.uv0, data.uv1, data.uv2);
                RaycastHit.uv1 = data.uv0.clone();
                RaycastHit.uv2 = data.uv1.clone();
                RaycastHit.uv3 = data.uv2.clone();
                return RaycastHit;
            }
        }

        // After the full scan this returns null when nothing was hit or the nearest hit lies past
        // the ray length; unlike FirstHit, a hit exactly at the length is kept.
        if (data != null) {
            float maxLength = rq.length;
            if (maxLength > 0)
                if (data.weight > maxLength) {
                    return null;
                }

            Vector3 point = rq.data.direction.normalized().scale(data.weight);
            point.addSelf(rq.data.origin);
            RaycastHit RaycastHit = new RaycastHit();
            RaycastHit.point = point;
            RaycastHit.normal = data.point3.clone();
            RaycastHit.reflection = data.point3;
            RaycastHit.distance = RaycastHit.point.distanceToVector(rq.data.origin);
            RaycastHit.uv = TriangleMath.interpolateUv(data.point0, data.point1, data.point2, RaycastHit.point, data.uv0, data.uv1, data.uv2);
            RaycastHit.uv1 = data.uv0.clone();
            RaycastHit.uv2 = data.uv1.clone();
            RaycastHit.uv3 = data.uv2.clone();
            return RaycastHit;
        }
        return null;
    }


}
