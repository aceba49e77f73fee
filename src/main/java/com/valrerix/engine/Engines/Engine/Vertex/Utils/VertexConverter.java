/*
 * Converts mesh data held in a Vertex between its native buffers and plain arrays, engine vector
 * lists, JAVARuntime wrapper lists and Variable lists. Getters read a buffer from the Vertex and
 * either return its array or walk it in strides of two or three to build vectors. Setters build a
 * new native buffer that packs each vector's components back to back and pass it to the matching
 * Vertex setter; a null input installs an empty zero-capacity buffer instead.
 * getCollisionVerticesFB transforms every vertex by a world matrix using per-thread scratch
 * objects. generateNormals rebuilds smooth normals for a different Vertex type by summing face
 * normals per vertex and then normalizing them.
 */
package com.valrerix.engine.Engines.Engine.Vertex.Utils;

import JAVARuntime.Point3;

import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Native.BufferUtils;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * Methods to help convert data between arrays, list, buffers, etc
 */
public class VertexConverter {

    /**
     * Per-thread scratch matrix for getCollisionVerticesFB, so calls on separate threads never
     * overwrite each other's matrix and no matrix is allocated per call.
     */
    private static final ThreadLocal<Matrix4> matrix4TL = new ThreadLocal<Matrix4>() {
        protected Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    /**
     * Per-thread scratch vector, reused for every vertex that getCollisionVerticesFB reads and
     * transforms; the returned buffer holds only the copied floats, not this object.
     */
    private static final ThreadLocal<Vector3> vector3TL = new ThreadLocal<Vector3>() {
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };

    /**
     * Each of the array getters returns whatever array() of the matching native buffer gives, with
     * no reshaping into vectors.
     */
    public static float[] getVerticesArray(Vertex vertex) {
        return vertex.getVertices().array();
    }

    public static int[] getIndicesArray(Vertex vertex) {
        return vertex.getTriangles().array();
    }

    public static float[] getNormalsArray(Vertex vertex) {
        return vertex.getNormals().array();
    }

    public static float[] getUVsArray(Vertex vertex) {
        return vertex.getUVs().array();
    }

    public static float[] getJointsArray(Vertex vertex) {
        return vertex.getJoints().array();
    }

    public static float[] getWeightsArray(Vertex vertex) {
        return vertex.getWeights().array();
    }

    /**
     * Grouping the flat floats into Vector3 entries is left entirely to
     * Mathf.ConvertToVector3Array.
     */
    public static ArrayList<Vector3> getVERTICES_LIST(Vertex vertex) {
        return Mathf.ConvertToVector3Array(vertex.getVertices());
    }

    /**
     * Hands the integer triangle buffer to the same Vector3 conversion, so each result vector
     * carries one triangle's three indices.
     */
    public static ArrayList<Vector3> getINDICES_LIST(Vertex vertex) {
        return Mathf.ConvertToVector3Array(vertex.getTriangles());
    }

    public static ArrayList<Vector3> getNORMALS_LIST(Vertex vertex) {
        return Mathf.ConvertToVector3Array(vertex.getNormals());
    }

    /**
     * UVs are two floats per vertex, so they go through the Vector2 conversion rather than the
     * Vector3 one.
     */
    public static ArrayList<Vector2> getTEXCOORD_LIST(Vertex vertex) {
        return Mathf.ConvertToVector2Array(vertex.getUVs());
    }

    /**
     * Get a float buffer for the collision mesh
     * @param vertex the vertex to extract data
     * @param matrix4values world transforms of the mesh (collum major)
     */
    public static NativeFloatBuffer getCollisionVerticesFB(Vertex vertex, float[] matrix4values) {
        // Sized to the source vertex buffer's capacity, so the output holds exactly as many floats
        // as the untransformed data.
        NativeFloatBuffer fb = new NativeFloatBuffer(vertex.getVertices().capacity());
        fb.position(0);

        // The matrix is loaded from the column-major array before the loop, because every vertex
        // uses the same transform.
        Matrix4 matrix4 = matrix4TL.get();
        matrix4.setCollumMajorQuick(matrix4values);
        Vector3 sharedVector = vector3TL.get();

        // Each vertex is read into the shared vector, transformed in place (source and destination
        // are the same object), and its three components are then put into fb.
        for (int i = 0; i < vertex.getVerticesCount(); i++) {
            vertex.getVerticeAt(i, sharedVector);
            matrix4.multQuick(sharedVector, sharedVector);
            fb.put(sharedVector);
        }

        return fb;
    }

    /**
     * Return a java list of all vertices
     */
    public static List<JAVARuntime.Vector3> getVerticesJavaList(Vertex vertex) {
        List<JAVARuntime.Vector3> vertices = new ArrayList<>();
        JAVARuntime.Vector3 vector3;
        NativeFloatBuffer nfb = vertex.getVertices();


        // Strides through the full buffer capacity three floats at a time; for example, capacity 9
        // yields three Vector3 entries built from floats 0-2, 3-5 and 6-8.
        for (int i = 0; i < nfb.capacity(); i += 3) {
            vector3 = new JAVARuntime.Vector3(
                    nfb.get(i + 0),
                    nfb.get(i + 1),
                    nfb.get(i + 2));
            vertices.add(vector3);
        }

        return vertices;
    }

    /**
     * Same stride-of-three walk as getVerticesJavaList, but it reads the integer index buffer and
     * stores each triangle's three indices as the components of a Vector3.
     */
    public static List<JAVARuntime.Vector3> getTriangleJavaList(Vertex vertex) {
        List<JAVARuntime.Vector3> triangles = new ArrayList<>();
        JAVARuntime.Vector3 vector3;
        NativeIntBuffer nib = vertex.getTriangles();


        for (int i = 0; i < nib.capacity(); i += 3) {
            vector3 = new JAVARuntime.Vector3(
                    nib.get(i + 0),
                    nib.get(i + 1),
                    nib.get(i + 2));
            triangles.add(vector3);
        }

        return triangles;
    }

    public static List<JAVARuntime.Vector3> getNormalsJavaList(Vertex vertex) {
        List<JAVARuntime.Vector3> normals = new ArrayList<>();
        JAVARuntime.Vector3 vector3;
        NativeFloatBuffer nfb = vertex.getNormals();


        for (int i = 0; i < nfb.capacity(); i += 3) {
            vector3 = new JAVARuntime.Vector3(
                    nfb.get(i + 0),
                    nfb.get(i + 1),
                    nfb.get(i + 2));
            normals.add(vector3);
        }

        return normals;
    }

    public static List<JAVARuntime.Vector2> getUvsJavaList(Vertex vertex) {
        List<JAVARuntime.Vector2> uvs = new ArrayList<>();
        JAVARuntime.Vector2 vector2;
        NativeFloatBuffer nfb = vertex.getUVs();


        // UVs are read two floats at a time, so capacity 6 gives three Vector2 entries.
        for (int i = 0; i < nfb.capacity(); i += 2) {
            vector2 = new JAVARuntime.Vector2(
                    nfb.get(i + 0),
                    nfb.get(i + 1));
            uvs.add(vector2);
        }

        return uvs;
    }

    /**
     * Joints and weights below use the same stride-of-three walk as the vertex list, each reading
     * its own buffer.
     */
    public static List<JAVARuntime.Vector3> getJointsJavaList(Vertex vertex) {
        List<JAVARuntime.Vector3> joints = new ArrayList<>();
        JAVARuntime.Vector3 vector3;
        NativeFloatBuffer nfb = vertex.getJoints();


        for (int i = 0; i < nfb.capacity(); i += 3) {
            vector3 = new JAVARuntime.Vector3(
                    nfb.get(i + 0),
                    nfb.get(i + 1),
                    nfb.get(i + 2));
            joints.add(vector3);
        }

        return joints;
    }

    public static List<JAVARuntime.Vector3> getWeightsJavaList(Vertex vertex) {
        List<JAVARuntime.Vector3> weights = new ArrayList<>();
        JAVARuntime.Vector3 vector3;
        NativeFloatBuffer nfb = vertex.getWeights();


        for (int i = 0; i < nfb.capacity(); i += 3) {
            vector3 = new JAVARuntime.Vector3(
                    nfb.get(i + 0),
                    nfb.get(i + 1),
                    nfb.get(i + 2));
            weights.add(vector3);
        }

        return weights;
    }

    /**
     * sets the vertices field from the given list
     *
     * @param vertex_list a Vector3List
     * @param vertex      the vertex
     */
    public static void setVerticesFromList(List<Vector3> vertex_list, Vertex vertex) {
        // A null list does not leave the old data in place; the Vertex gets an empty zero-capacity
        // buffer.
        if (vertex_list == null) {
            vertex.setVertices(new NativeFloatBuffer(0));
            return;
        }

        // Three floats per list entry; for example, [(1,2,3),(4,5,6)] becomes the six floats
        // 1,2,3,4,5,6.
        NativeFloatBuffer nfl = new NativeFloatBuffer(vertex_list.size() * 3);

        // count advances once for each component written, and j advances once at the end of each
        // pass.
        for (int j = 0, count = 0; j < vertex_list.size(); ) {
            Vector3 vec = vertex_list.get(j);
            nfl.set(count++, vec.getX());
            nfl.set(count++, vec.getY());
            nfl.set(count++, vec.getZ());
            j++;
        }

        vertex.setVertices(nfl);
    }

    public static void setVerticesFromJavaList(List<JAVARuntime.Vector3> vertex_list, Vertex vertex) {
        if (vertex_list == null) {
            vertex.setVertices(new NativeFloatBuffer(0));
            return;
        }

        NativeFloatBuffer nfl = new NativeFloatBuffer(vertex_list.size() * 3);

        for (int j = 0, count = 0; j < vertex_list.size(); ) {
            JAVARuntime.Vector3 vec = vertex_list.get(j);
            // JAVARuntime.Vector3 wraps an engine vector, and its components are read through the
            // instance field.
            nfl.set(count++, vec.instance.getX());
            nfl.set(count++, vec.instance.getY());
            nfl.set(count++, vec.instance.getZ());
            j++;
        }

        vertex.setVertices(nfl);
    }

    /**
     * Variable lists from node scripts: only entries whose vector3_value is set are written,
     * packed from the front, while the buffer still reserves three floats for every entry.
     */
    public static void setVerticesFromListNS2(List<Variable> vertex_list, Vertex vertex) {
        if (vertex_list == null) {
            vertex.setVertices(new NativeFloatBuffer(0));
            return;
        }

        NativeFloatBuffer nfl = new NativeFloatBuffer(vertex_list.size() * 3);
        int count = 0;

        for (Variable v : vertex_list) {
            if (v.vector3_value != null) {
                Vector3 vec = v.vector3_value;
                nfl.set(count++, vec.getX());
                nfl.set(count++, vec.getY());
                nfl.set(count++, vec.getZ());
            }
        }

        vertex.setVertices(nfl);
    }

    public static void setVerticesFromArray(float[] vertex_array, Vertex vertex) {
        if (vertex_array == null) {
            vertex.setVertices(new NativeFloatBuffer(0));
            return;
        }

        // Passes the float array to BufferUtils whole; there is no check that its length is a
        // multiple of three.
        vertex.setVertices(BufferUtils.createNativeFloatBuffer(vertex_array));
    }

    public static void setTrianglesFromPoint3List(List<Point3> triangles_list, Vertex vertex) {
        if (triangles_list == null) {
            vertex.setTriangles(new NativeIntBuffer(0));
            return;
        }

        // Point3 components go straight in as integers, three indices per triangle, with no float
        // conversion.
        NativeIntBuffer nil = new NativeIntBuffer(triangles_list.size() * 3);

        for (int j = 0, count = 0; j < triangles_list.size(); ) {
            Point3 p3v = triangles_list.get(j);
            nil.set(count++, p3v.getX());
            nil.set(count++, p3v.getY());
            nil.set(count++, p3v.getZ());
            j++;
        }

        vertex.setTriangles(nil);
    }

    /**
     * sets the triangles indices from the given list
     *
     * @param triangles_list the list
     * @param vertex         the vertex
     */
    public static void setTrianglesFromList(List<Vector3> triangles_list, Vertex vertex) {
        // A null list replaces the triangles with an empty int buffer, just as the vertex setters
        // do.
        if (triangles_list == null) {
            vertex.setTriangles(new NativeIntBuffer(0));
            return;
        }
        NativeIntBuffer nil = new NativeIntBuffer(triangles_list.size() * 3);

        for (int j = 0, count = 0; j < triangles_list.size(); ) {
            Vector3 vec = triangles_list.get(j);
            // Float components become indices through an int cast that truncates toward zero, so
            // 2.9 becomes 2 and -0.5 becomes 0.
            nil.set(count++, (int) vec.getX());
            nil.set(count++, (int) vec.getY());
            nil.set(count++, (int) vec.getZ());
            j++;
        }

        vertex.setTriangles(nil);
    }

    public static void setTrianglesFromJavaList(List<JAVARuntime.Vector3> triangles_list, Vertex vertex) {
        if (triangles_list == null) {
            vertex.setTriangles(new NativeIntBuffer(0));
            return;
        }
        NativeIntBuffer nil = new NativeIntBuffer(triangles_list.size() * 3);

        for (int j = 0, count = 0; j < triangles_list.size(); ) {
            JAVARuntime.Vector3 vec = triangles_list.get(j);
            nil.set(count++, (int) vec.instance.getX());
            nil.set(count++, (int) vec.instance.getY());
            nil.set(count++, (int) vec.instance.getZ());
            j++;
        }

        vertex.setTriangles(nil);
    }

    /**
     * Triangles from node-script Variables: entries with no vector3_value are skipped, and later
     * triangles shift forward to fill the gap.
     */
    public static void setTrianglesFromListNS2(List<Variable> triangles_list, Vertex vertex) {
        if (triangles_list == null) {
            vertex.setTriangles(new NativeIntBuffer(0));
            return;
        }

        NativeIntBuffer nil = new NativeIntBuffer(triangles_list.size() * 3);
        int count = 0;

        for (Variable v : triangles_list) {
            if (v.vector3_value != null) {
                Vector3 vec = v.vector3_value;
                nil.set(count++, (int) vec.getX());
                nil.set(count++, (int) vec.getY());
                nil.set(count++, (int) vec.getZ());
            }
        }

        vertex.setTriangles(nil);
    }

    public static void setTrianglesFromArray(int[] triangles_array, Vertex vertex) {
        if (triangles_array == null) {
            vertex.setTriangles(new NativeIntBuffer(0));
            return;
        }

        vertex.setTriangles(BufferUtils.createNativeIntBuffer(triangles_array));
    }

    public static void setNormalsFromJavaList(List<JAVARuntime.Vector3> normals_list, Vertex vertex) {
        if (normals_list == null) {
            vertex.setNormals(new NativeFloatBuffer(0));
            return;
        }

        NativeFloatBuffer nfl = new NativeFloatBuffer(normals_list.size() * 3);

        for (int j = 0, count = 0; j < normals_list.size(); j++) {
            // Elements are tested as plain Objects, so a list that actually holds engine Vector3
            // values is accepted as well as one holding the wrapper type.
            Object o = normals_list.get(j);

            if (o instanceof JAVARuntime.Vector3) {
                JAVARuntime.Vector3 vec = (JAVARuntime.Vector3) o;
                nfl.set(count++, vec.instance.getX());
                nfl.set(count++, vec.instance.getY());
                nfl.set(count++, vec.instance.getZ());
            } else if (o instanceof Vector3) {
                Vector3 vec = (Vector3) o;
                nfl.set(count++, vec.getX());
                nfl.set(count++, vec.getY());
                nfl.set(count++, vec.getZ());
            } else {
                // Null entries and unknown types fail both instanceof tests and are skipped; the
                // counter does not move, so later normals pack forward.
                continue;
            }
        }

        vertex.setNormals(nfl);
    }

    public static void setNormalsFromListNS2(List<Variable> normals_list, Vertex vertex) {
        if (normals_list == null) {
            vertex.setNormals(new NativeFloatBuffer(0));
            return;
        }

        NativeFloatBuffer nfl = new NativeFloatBuffer(normals_list.size() * 3);
        int count = 0;

        for (Variable v : normals_list) {
            if (v.vector3_value != null) {
                Vector3 vec = v.vector3_value;
                nfl.set(count++, vec.getX());
                nfl.set(count++, vec.getY());
                nfl.set(count++, vec.getZ());
            }
        }

        vertex.setNormals(nfl);
    }

    public static void setNormalsFromArray(float[] normals_array, Vertex vertex) {
        if (normals_array == null) {
            vertex.setNormals(new NativeFloatBuffer(0));
            return;
        }

        vertex.setNormals(BufferUtils.createNativeFloatBuffer(normals_array));
    }

    /**
     * Packs two floats per entry and accepts 2D or 3D vectors of either kind; for 3D input only x
     * and y are kept, so (0.5,0.25,9) gives 0.5,0.25.
     */
    public static void setUVsFromJavaList(List<JAVARuntime.Vector2> uvs_list, Vertex vertex) {
        if (uvs_list == null) {
            vertex.setUVs(new NativeFloatBuffer(0));
            return;
        }

        NativeFloatBuffer nfl = new NativeFloatBuffer(uvs_list.size() * 2);

        for (int j = 0, count = 0; j < uvs_list.size(); j++) {
            Object o = uvs_list.get(j);

            if (o instanceof JAVARuntime.Vector2) {
                JAVARuntime.Vector2 vec = (JAVARuntime.Vector2) o;
                // JAVARuntime.Vector2 is read through its own getters here, while the 3D wrapper
                // below is read through instance.
                nfl.set(count++, vec.getX());
                nfl.set(count++, vec.getY());
            } else if (o instanceof Vector2) {
                Vector2 vec = (Vector2) o;
                nfl.set(count++, vec.getX());
                nfl.set(count++, vec.getY());
            } else if (o instanceof JAVARuntime.Vector3) {
                JAVARuntime.Vector3 vec = (JAVARuntime.Vector3) o;
                nfl.set(count++, vec.instance.getX());
                nfl.set(count++, vec.instance.getY());
            } else if (o instanceof Vector3) {
                Vector3 vec = (Vector3) o;
                nfl.set(count++, vec.getX());
                nfl.set(count++, vec.getY());
            } else {
                continue;
            }
        }

        vertex.setUVs(nfl);
    }

    /**
     * Takes u and v from each Variable's vector3_value and drops z; Variables without that value
     * are skipped.
     */
    public static void setUVsFromListNS2(List<Variable> uvs_list, Vertex vertex) {
        if (uvs_list == null) {
            vertex.setUVs(new NativeFloatBuffer(0));
            return;
        }

        NativeFloatBuffer nfl = new NativeFloatBuffer(uvs_list.size() * 2);
        int count = 0;

        for (Variable v : uvs_list) {
            if (v.vector3_value != null) {
                Vector3 vec = v.vector3_value;
                nfl.set(count++, vec.getX());
                nfl.set(count++, vec.getY());
            }
        }

        vertex.setUVs(nfl);
    }

    public static void setUVsFromArray(float[] uvs_array, Vertex vertex) {
        if (uvs_array == null) {
            vertex.setUVs(new NativeFloatBuffer(0));
            return;
        }

        vertex.setUVs(BufferUtils.createNativeFloatBuffer(uvs_array));
    }

    /**
     * Same type dispatch as setNormalsFromJavaList, but the buffer goes to setJoints.
     */
    public static void setJointsFromList(List<JAVARuntime.Vector3> joints_list, Vertex vertex) {
        if (joints_list == null) {
            vertex.setJoints(new NativeFloatBuffer(0));
            return;
        }

        NativeFloatBuffer nfl = new NativeFloatBuffer(joints_list.size() * 3);

        for (int j = 0, count = 0; j < joints_list.size(); j++) {
            Object o = joints_list.get(j);

            if (o instanceof JAVARuntime.Vector3) {
                JAVARuntime.Vector3 vec = (JAVARuntime.Vector3) o;
                nfl.set(count++, vec.instance.getX());
                nfl.set(count++, vec.instance.getY());
                nfl.set(count++, vec.instance.getZ());
            } else if (o instanceof Vector3) {
                Vector3 vec = (Vector3) o;
                nfl.set(count++, vec.getX());
                nfl.set(count++, vec.getY());
                nfl.set(count++, vec.getZ());
            } else {
                continue;
            }
        }

        vertex.setJoints(nfl);
    }

    public static void setJointsFromArray(float[] joints_array, Vertex vertex) {
        if (joints_array == null) {
            vertex.setJoints(new NativeFloatBuffer(0));
            return;
        }

        vertex.setJoints(BufferUtils.createNativeFloatBuffer(joints_array));
    }

    /**
     * Same type dispatch as setNormalsFromJavaList, writing three floats per accepted entry into
     * the weights buffer.
     */
    public static void setWeightsFromList(List<JAVARuntime.Vector3> weights_list, Vertex vertex) {
        if (weights_list == null) {
            vertex.setWeights(new NativeFloatBuffer(0));
            return;
        }

        NativeFloatBuffer nfl = new NativeFloatBuffer(weights_list.size() * 3);

        for (int j = 0, count = 0; j < weights_list.size(); j++) {
            Object o = weights_list.get(j);

            if (o instanceof JAVARuntime.Vector3) {
                JAVARuntime.Vector3 vec = (JAVARuntime.Vector3) o;
                nfl.set(count++, vec.instance.getX());
                nfl.set(count++, vec.instance.getY());
                nfl.set(count++, vec.instance.getZ());
            } else if (o instanceof Vector3) {
                Vector3 vec = (Vector3) o;
                nfl.set(count++, vec.getX());
                nfl.set(count++, vec.getY());
                nfl.set(count++, vec.getZ());
            } else {
                continue;
            }
        }

        vertex.setWeights(nfl);
    }

    public static void setWeightsFromArray(float[] weights_array, Vertex vertex) {
        if (weights_array == null) {
            vertex.setWeights(new NativeFloatBuffer(0));
            return;
        }

        vertex.setWeights(BufferUtils.createNativeFloatBuffer(weights_array));
    }

    /**
     * Generate or recalculate the normals of a given vertex
     */
    public static void generateNormals(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex vertexData) {
        // Works on the ComponentsV2 Primitives Vertex through plain arrays, not on the
        // native-buffer Vertex used by the rest of this class.
        float[] VERTICES_ARRAY = vertexData.getVERTICES_ARRAY();
        int[] INDICES_ARRAY = vertexData.getINDICES_ARRAY();

        // Arrays that are null or shorter than two elements leave the existing normals untouched.
        if (VERTICES_ARRAY == null || VERTICES_ARRAY.length < 2)
            return;
        if (INDICES_ARRAY == null || INDICES_ARRAY.length < 2)
            return;

        // Matches the vertex array length, giving one normal per vertex at the same offset; Java
        // starts it zeroed, which the += in appendNormal depends on.
        float[] NORMALS_ARRAY = new float[VERTICES_ARRAY.length];
        Vector3 p0 = new Vector3(),
                p1 = new Vector3(),
                p2 = new Vector3(),
                normal = new Vector3();

        // A bad index stops the accumulation, but the normals gathered so far are still kept
        try {
            // Reads three indices per pass; i is advanced inside the body, so the loop header has
            // no update step.
            for (int i = 0; i < INDICES_ARRAY.length; ) {
                int index1 = INDICES_ARRAY[i++];
                int index2 = INDICES_ARRAY[i++];
                int index3 = INDICES_ARRAY[i++];

                findVertice(VERTICES_ARRAY, index1, p0);
                findVertice(VERTICES_ARRAY, index2, p1);
                findVertice(VERTICES_ARRAY, index3, p2);

                // One face normal per triangle, reused for all three of its corners.
                Vector3.triangleNormal(p0, p1, p2, normal);

                // Adding the same face normal to each corner makes a shared vertex collect the sum
                // of all its faces; for example, faces giving (0,0,1) and (0,1,0) sum to (0,1,1).
                appendNormal(NORMALS_ARRAY, index1, normal);
                appendNormal(NORMALS_ARRAY, index2, normal);
                appendNormal(NORMALS_ARRAY, index3, normal);
            }
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }

        try {
            // Normalizes every complete three-float slot, so (0,1,1) becomes about
            // (0,0.707,0.707); vertices that no triangle referenced still hold their zero sums
            // when normalized.
            for (int i = 0; i < NORMALS_ARRAY.length / 3; i++) {
                normalize(NORMALS_ARRAY, i, normal);
            }
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }

        // The whole normal array is replaced, even when an exception above stopped accumulation
        // part way through.
        vertexData.setNORMALS_ARRAY(NORMALS_ARRAY);
    }

    /**
     * Vertex n starts at float 3n; for example, index 4 reads floats 12, 13 and 14. An
     * out-of-range index throws ArrayIndexOutOfBoundsException, which generateNormals catches.
     */
    private static void findVertice(float[] array, int index, Vector3 current) {
        int index$3 = index * 3;
        current.setX(array[index$3 + 0]);
        current.setY(array[index$3 + 1]);
        current.setZ(array[index$3 + 2]);
    }

    /**
     * Adds to the running sum instead of assigning, so each triangle that uses a vertex adds its
     * face normal.
     */
    private static void appendNormal(float[] normals, int index, Vector3 appendage) {
        int index$3 = index * 3;
        normals[index$3 + 0] += appendage.getX();
        normals[index$3 + 1] += appendage.getY();
        normals[index$3 + 2] += appendage.getZ();
    }

    /**
     * normalVector is only scratch space: the slot is copied in, normalized by normalizeLocal, and
     * copied back into the same three floats.
     */
    private static void normalize(float[] normals, int index, Vector3 normalVector) {
        int index$3 = index * 3;
        normalVector.setX(normals[index$3 + 0]);
        normalVector.setY(normals[index$3 + 1]);
        normalVector.setZ(normals[index$3 + 2]);
        normalVector.normalizeLocal();
        normals[index$3 + 0] = normalVector.getX();
        normals[index$3 + 1] = normalVector.getY();
        normals[index$3 + 2] = normalVector.getZ();
    }

}
