package com.valrerix.engine.Engines.Engine.Vertex;

import com.valrerix.engine.Engines.Engine.ObjController.ObjController;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Native.Adapters.Vector2Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mesh data: per-vertex positions, normals and tangents (three floats each), uvs (two floats),
 * colors (four floats), joints and weights (three floats each), and triangles as three vertex
 * indices each. A part that was never set is null. apply marks the data changed, so renderers
 * that compare getVersion upload it again.
 */
public class Vertex {

    public enum RayMode {ClosestPoint, FirstHit}

    /**
     * The engine's own meshes, read from the app's assets.
     */
    public enum Primitive {
        SQUARE("square.obj"),
        SQUARE90("square90.obj"),
        SPHERE_LOWPOLY("sphere_lowpoly.obj"),
        PANORAMA("panorama.obj");

        public static final String FOLDER = "Engine/Primitives/Models/";
        public final String file;

        Primitive(String file) {
            this.file = file;
        }

        public String getPath() {
            return FOLDER + file;
        }
    }

    /**
     * The primitive's mesh, loaded once through ObjController and shared; null when it cannot be read.
     */
    public static Vertex loadPrimitive(Primitive primitive) {
        return ObjController.importObj(primitive.getPath(), true);
    }

    private NativeFloatBuffer vertices;
    private NativeFloatBuffer normals;
    private NativeFloatBuffer uvs;
    private NativeFloatBuffer tangents;
    private NativeFloatBuffer bitangents;
    private NativeFloatBuffer colors;
    private NativeFloatBuffer joints;
    private NativeFloatBuffer weights;
    private NativeIntBuffer triangles;
    private float[] bindShapeMatrix;

    private int version;
    private int maxTriangles = -1;
    public boolean pendingRegenTBN;
    public boolean pendingRecalculateBoundingBox;
    /**
     * While set, renderers skip this vertex (its buffers are being replaced).
     */
    public final AtomicBoolean blockRender = new AtomicBoolean(false);
    private transient JAVARuntime.Vertex run;

    public Vertex() {
    }

    public Vertex(NativeFloatBuffer vertices, NativeFloatBuffer normals, NativeFloatBuffer uvs, NativeIntBuffer triangles) {
        this.vertices = vertices;
        this.normals = normals;
        this.uvs = uvs;
        this.triangles = triangles;
    }

    // ---- buffers ----
    public NativeFloatBuffer getVertices() {
        return vertices;
    }

    public void setVertices(NativeFloatBuffer vertices) {
        this.vertices = vertices;
    }

    /**
     * Takes the buffer under the view, not a copy.
     */
    public void setVertices(Vector3Buffer vertices) {
        setVertices(vertices.getBuffer());
    }

    public NativeFloatBuffer getNormals() {
        return normals;
    }

    public void setNormals(NativeFloatBuffer normals) {
        this.normals = normals;
    }

    /**
     * Takes the buffer under the view, not a copy.
     */
    public void setNormals(Vector3Buffer normals) {
        setNormals(normals.getBuffer());
    }

    public NativeFloatBuffer getUVs() {
        return uvs;
    }

    public void setUVs(NativeFloatBuffer uvs) {
        this.uvs = uvs;
    }

    /**
     * Takes the buffer under the view, not a copy.
     */
    public void setUVs(Vector2Buffer uvs) {
        setUVs(uvs.getBuffer());
    }

    public NativeFloatBuffer getTangents() {
        return tangents;
    }

    public void setTangents(NativeFloatBuffer tangents) {
        this.tangents = tangents;
    }

    public NativeFloatBuffer getBiTangents() {
        return bitangents;
    }

    public void setBiTangents(NativeFloatBuffer bitangents) {
        this.bitangents = bitangents;
    }

    public NativeFloatBuffer getColors() {
        return colors;
    }

    public void setColors(NativeFloatBuffer colors) {
        this.colors = colors;
    }

    /**
     * Takes the buffer under the view, not a copy.
     */
    public void setColors(Vector3Buffer colors) {
        setColors(colors.getBuffer());
    }

    public NativeFloatBuffer getJoints() {
        return joints;
    }

    public void setJoints(NativeFloatBuffer joints) {
        this.joints = joints;
    }

    /**
     * Takes the buffer under the view, not a copy.
     */
    public void setJoints(Vector3Buffer joints) {
        setJoints(joints.getBuffer());
    }

    public NativeFloatBuffer getWeights() {
        return weights;
    }

    public void setWeights(NativeFloatBuffer weights) {
        this.weights = weights;
    }

    /**
     * Takes the buffer under the view, not a copy.
     */
    public void setWeights(Vector3Buffer weights) {
        setWeights(weights.getBuffer());
    }

    public NativeIntBuffer getTriangles() {
        return triangles;
    }

    public void setTriangles(NativeIntBuffer triangles) {
        this.triangles = triangles;
    }

    /**
     * The bind shape matrix of a skinned mesh (column-major float[16]); null when there is none.
     */
    public float[] getBindShapeMatrix() {
        return bindShapeMatrix;
    }

    public void setBindShapeMatrix(float[] bindShapeMatrix) {
        this.bindShapeMatrix = bindShapeMatrix;
    }

    public Vector3Buffer getVerticesVector3Buffer() {
        return vertices == null ? null : new Vector3Buffer(vertices);
    }

    /**
     * The triangles viewed as index triples; writes go to the mesh's own buffer.
     */
    public com.valrerix.engine.Engines.Native.Adapters.Point3Buffer getTrianglesPoint3Buffer() {
        return triangles == null ? null : new com.valrerix.engine.Engines.Native.Adapters.Point3Buffer(triangles);
    }

    // ---- appending (new buffers holding the old data followed by the added data) ----
    private static NativeFloatBuffer append(NativeFloatBuffer old, NativeFloatBuffer added) {
        NativeFloatBuffer result = new NativeFloatBuffer((old == null ? 0 : old.capacity()) + added.capacity());
        if (old != null) result.put(old);
        result.put(added);
        result.position(0);
        return result;
    }

    public void appendVertices(Vector3Buffer added) {
        vertices = append(vertices, added.getBuffer());
    }

    public void appendNormals(Vector3Buffer added) {
        normals = append(normals, added.getBuffer());
    }

    public void appendTriangles(NativeIntBuffer added) {
        NativeIntBuffer result = new NativeIntBuffer((triangles == null ? 0 : triangles.capacity()) + added.capacity());
        if (triangles != null) result.putIncremented(triangles, 0);
        result.putIncremented(added, 0);
        result.position(0);
        triangles = result;
    }

    public void appendTriangles(com.valrerix.engine.Engines.Native.Adapters.Point3Buffer added) {
        appendTriangles(added.buffer);
    }

    // ---- counts ----
    private static int count(com.valrerix.engine.Engines.Native.Base.NativeBuffer b, int per) {
        return b == null ? 0 : b.capacity() / per;
    }

    public int getVerticesCount() {
        return count(vertices, 3);
    }

    public int getNormalsCount() {
        return count(normals, 3);
    }

    public int getUVsCount() {
        return count(uvs, 2);
    }

    public int getTrianglesCount() {
        return count(triangles, 3);
    }

    /**
     * The triangle limit set by limitTriangles, or the triangle count when there is none.
     */
    public int getMaxTriangles() {
        return maxTriangles >= 0 ? Math.min(maxTriangles, getTrianglesCount()) : getTrianglesCount();
    }

    public void limitTriangles(int maxTriangles) {
        this.maxTriangles = maxTriangles;
    }

    public boolean isTrianglesLimited() {
        return maxTriangles >= 0 && maxTriangles < getTrianglesCount();
    }

    // ---- the same buffers and counts under the names the mesh builders use ----
    public NativeFloatBuffer getPositions() {
        return getVertices();
    }

    public void setPositions(NativeFloatBuffer positions) {
        setVertices(positions);
    }

    public NativeFloatBuffer getUvs() {
        return getUVs();
    }

    public void setUvs(NativeFloatBuffer uvs) {
        setUVs(uvs);
    }

    public NativeFloatBuffer getBitangents() {
        return getBiTangents();
    }

    public void setBitangents(NativeFloatBuffer bitangents) {
        setBiTangents(bitangents);
    }

    public NativeIntBuffer getIndices() {
        return getTriangles();
    }

    public void setIndices(NativeIntBuffer indices) {
        setTriangles(indices);
    }

    public int getVertexCount() {
        return getVerticesCount();
    }

    public int getTriangleCount() {
        return getTrianglesCount();
    }

    public Vector3 getPosition(int index, Vector3 out) {
        return getVerticeAt(index, out);
    }

    // ---- elements ----
    public Vector3 getVerticeAt(int index, Vector3 out) {
        out.set(vertices.get(index * 3), vertices.get(index * 3 + 1), vertices.get(index * 3 + 2));
        return out;
    }

    public void setVerticeAt(int index, float x, float y, float z) {
        vertices.set(index * 3, x, y, z);
    }

    public void setVerticeAt(int index, Vector3 value) {
        setVerticeAt(index, value.x, value.y, value.z);
    }

    public Vector3 getNormalAt(int index, Vector3 out) {
        out.set(normals.get(index * 3), normals.get(index * 3 + 1), normals.get(index * 3 + 2));
        return out;
    }

    public Vector2 getUVAt(int index, Vector2 out) {
        out.set(uvs.get(index * 2), uvs.get(index * 2 + 1));
        return out;
    }

    public void setUVAt(int index, float u, float v) {
        uvs.set(index * 2, u, v);
    }

    public Vector3 getJointsAt(int index, Vector3 out) {
        out.set(joints.get(index * 3), joints.get(index * 3 + 1), joints.get(index * 3 + 2));
        return out;
    }

    public void setJointsAt(int index, Vector3 value) {
        joints.set(index * 3, value.x, value.y, value.z);
    }

    public Vector3 getWeightsAt(int index, Vector3 out) {
        out.set(weights.get(index * 3), weights.get(index * 3 + 1), weights.get(index * 3 + 2));
        return out;
    }

    public void setWeightsAt(int index, Vector3 value) {
        weights.set(index * 3, value.x, value.y, value.z);
    }

    public int getTriangleV0IAt(int triangle) {
        return triangles.get(triangle * 3);
    }

    public int getTriangleV1IAt(int triangle) {
        return triangles.get(triangle * 3 + 1);
    }

    public int getTriangleV2IAt(int triangle) {
        return triangles.get(triangle * 3 + 2);
    }

    /**
     * The three vertex indices of the triangle.
     */
    public JAVARuntime.Point3 getTriangleAt(int triangle, JAVARuntime.Point3 out) {
        out.set(getTriangleV0IAt(triangle), getTriangleV1IAt(triangle), getTriangleV2IAt(triangle));
        return out;
    }

    /**
     * The first, second and third joint index of the vertex (stored as floats).
     */
    public float getJoints1At(int index) {
        return joints.get(index * 3);
    }

    public float getJoints2At(int index) {
        return joints.get(index * 3 + 1);
    }

    public float getJoints3At(int index) {
        return joints.get(index * 3 + 2);
    }

    public Vector3 getTriangleV0At(int triangle, Vector3 out) {
        return getVerticeAt(getTriangleV0IAt(triangle), out);
    }

    public Vector3 getTriangleV1At(int triangle, Vector3 out) {
        return getVerticeAt(getTriangleV1IAt(triangle), out);
    }

    public Vector3 getTriangleV2At(int triangle, Vector3 out) {
        return getVerticeAt(getTriangleV2IAt(triangle), out);
    }

    /**
     * Gives a mesh without uvs box-mapped ones: each vertex is projected on the axis plane its
     * normal faces most, e.g. a normal along y gives uv (x, z). Needs positions and normals.
     */
    public void calculateUVs() {
        if (vertices == null || normals == null) return;
        final int count = getVerticesCount();
        final NativeFloatBuffer out = new NativeFloatBuffer(count * 2);
        for (int i = 0; i < count && i * 3 + 2 < normals.capacity(); i++) {
            final float ax = Math.abs(normals.get(i * 3)), ay = Math.abs(normals.get(i * 3 + 1)), az = Math.abs(normals.get(i * 3 + 2));
            final float x = vertices.get(i * 3), y = vertices.get(i * 3 + 1), z = vertices.get(i * 3 + 2);
            if (ax >= ay && ax >= az) {
                out.set(i * 2, z, y);
            } else if (ay >= az) {
                out.set(i * 2, x, z);
            } else {
                out.set(i * 2, x, y);
            }
        }
        uvs = out;
        apply();
    }

    /**
     * Smooth normals from the positions and triangles: each vertex gets the normalized sum of the
     * normals of the triangles that use it.
     */
    public void recalculateNormals() {
        if (vertices == null || triangles == null) return;
        final NativeFloatBuffer sums = new NativeFloatBuffer(vertices.capacity());
        final Vector3 a = new Vector3(), b = new Vector3(), c = new Vector3(), face = new Vector3();
        for (int t = 0; t < getTrianglesCount(); t++) {
            Vector3.triangleNormal(getTriangleV0At(t, a), getTriangleV1At(t, b), getTriangleV2At(t, c), face);
            for (int corner = 0; corner < 3; corner++) {
                final int i = triangles.get(t * 3 + corner) * 3;
                sums.set(i, sums.get(i) + face.x, sums.get(i + 1) + face.y, sums.get(i + 2) + face.z);
            }
        }
        for (int i = 0; i + 2 < sums.capacity(); i += 3) {
            face.set(sums.get(i), sums.get(i + 1), sums.get(i + 2));
            face.normalizeLocal();
            sums.set(i, face.x, face.y, face.z);
        }
        normals = sums;
        apply();
    }

    // ---- changes ----
    /**
     * Marks the data changed: tangents and bounds are due again and the version moves on.
     */
    public void apply() {
        version++;
        pendingRegenTBN = true;
        pendingRecalculateBoundingBox = true;
    }

    public int getVersion() {
        return version;
    }

    /**
     * With deep false the copy shares this mesh's buffers, so edits to either show in both; with
     * deep true every buffer is copied.
     */
    public Vertex copy(boolean deep) {
        Vertex v = new Vertex();
        v.vertices = copyOf(vertices, deep);
        v.normals = copyOf(normals, deep);
        v.uvs = copyOf(uvs, deep);
        v.tangents = copyOf(tangents, deep);
        v.bitangents = copyOf(bitangents, deep);
        v.colors = copyOf(colors, deep);
        v.joints = copyOf(joints, deep);
        v.weights = copyOf(weights, deep);
        v.triangles = triangles == null ? null : (deep ? triangles.clone() : triangles);
        v.bindShapeMatrix = bindShapeMatrix == null ? null : (deep ? bindShapeMatrix.clone() : bindShapeMatrix);
        v.maxTriangles = maxTriangles;
        return v;
    }

    /**
     * The mesh as JSON in the mesh-file form of the VOS generation (positions, uvs, normals and
     * triangles as arrays).
     */
    public String toJson() {
        return com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex.fromEngineVertex(this).toJson();
    }

    /**
     * The script-facing wrapper, made once and reused.
     */
    public JAVARuntime.Vertex toJAVARuntime() {
        if (run == null) run = new JAVARuntime.Vertex(this);
        return run;
    }

    public Vertex deepCopy() {
        return copy(true);
    }

    // ---- bounds, lifetime and batching flags, kept as the VOS mesh keeps them ----
    private transient com.valrerix.engine.Engines.Engine.Vector.AABB boundingBox;
    private transient float boundingSize;
    private transient boolean boundingSizeCalculated;
    private transient boolean volatileVertex;
    private transient boolean disableShortVIO;
    private transient boolean garbage;

    /**
     * Computed once from the positions; the box starts at +-999999 and keeps those bounds when
     * there are no positions. recalculateBoundingBox drops it.
     */
    public com.valrerix.engine.Engines.Engine.Vector.AABB getBoundingBox() {
        if (boundingBox == null) {
            boundingBox = new com.valrerix.engine.Engines.Engine.Vector.AABB(-999999, -999999, -999999, 999999, 999999, 999999, 0, 0, 0);
            if (vertices != null) {
                com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Utils.VertexUtils.calculateBoundingBox(vertices.getFloatBuffer(), boundingBox);
            }
        }
        return boundingBox;
    }

    public float getBoundingSize() {
        if (!boundingSizeCalculated) {
            getBoundingBox();
            boundingSize = Math.max(boundingBox.getMaxMagnitude(), boundingBox.getMinMagnitude());
            boundingSizeCalculated = true;
        }
        return boundingSize;
    }

    public void recalculateBoundingBox() {
        boundingBox = null;
        boundingSizeCalculated = false;
        pendingRecalculateBoundingBox = false;
    }

    /**
     * A volatile mesh is built at run time (a bake or a batch) and never taken into another bake.
     */
    public boolean isVolatile() {
        return volatileVertex;
    }

    public void turnVolatile() {
        volatileVertex = true;
    }

    /**
     * Set by batchers whose index count can pass the 16-bit range, so the indices stay 32-bit.
     */
    public void setDisableShortVIO(boolean disableShortVIO) {
        this.disableShortVIO = disableShortVIO;
    }

    public boolean isDisableShortVIO() {
        return disableShortVIO;
    }

    public boolean isGarbage() {
        return garbage;
    }

    /**
     * Releases every buffer and marks the mesh as garbage; renderers skip it from then on.
     */
    public void destroy() {
        if (garbage) return;
        garbage = true;
        NativeFloatBuffer[] buffers = {vertices, normals, uvs, tangents, bitangents, colors, joints, weights};
        for (NativeFloatBuffer b : buffers) {
            if (b != null) b.destroy();
        }
        if (triangles != null) triangles.destroy();
    }

    /**
     * Traces ray against the triangles placed by transform's global matrix. ClosestPoint gives
     * the nearest hit along the ray, FirstHit the first triangle hit in index order; null when
     * nothing is hit (or beyond ray.distance when that is above 0).
     */
    public com.valrerix.engine.Engines.Engine.Laser.LaserHit traceRay(com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform transform,
                                                                       com.valrerix.engine.Engines.Engine.Laser.Ray ray, JAVARuntime.Vertex.RayMode mode) {
        if (vertices == null || triangles == null) return null;
        final com.valrerix.engine.Engines.Engine.Vector.Matrix4 matrix = transform.getGlobalMatrix(new com.valrerix.engine.Engines.Engine.Vector.Matrix4());
        final Vector3 v0 = new Vector3(), v1 = new Vector3(), v2 = new Vector3();
        float best = Float.POSITIVE_INFINITY;
        for (int i = 0; i < getTrianglesCount(); i++) {
            matrix.mult(getTriangleV0At(i, v0), v0);
            matrix.mult(getTriangleV1At(i, v1), v1);
            matrix.mult(getTriangleV2At(i, v2), v2);
            final float t = com.valrerix.engine.Engines.Engine.VOS.Laser.VOS.PerfTest.rayTriangleIntersect(ray, v0.toVec3(), v1.toVec3(), v2.toVec3());
            if (t < 0 || (ray.distance > 0 && t > ray.distance) || t >= best) continue;
            best = t;
            if (mode == JAVARuntime.Vertex.RayMode.FirstHit) break;
        }
        if (best == Float.POSITIVE_INFINITY) return null;
        final Vector3 point = ray.rayDirection.dir.multiply(best);
        point.selfAdd(ray.rayDirection.origin);
        return new com.valrerix.engine.Engines.Engine.Laser.LaserHit(point, transform.gameObject, best);
    }

    private static NativeFloatBuffer copyOf(NativeFloatBuffer b, boolean deep) {
        return b == null ? null : (deep ? b.clone() : b);
    }
}
