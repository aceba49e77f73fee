/*
 * Converts mesh attribute data between caller-side forms (raw arrays, runtime vector lists, engine
 * vectors, script variables and points) and the native int and float buffers held by a Vertex,
 * flattening each vector into consecutive components. Setters build a flat buffer and hand it to
 * the matching Vertex setter, and getters read a Vertex buffer back and regroup it into triples or
 * pairs. transformVertexBuffer and transformToBuffer multiply each position by a matrix using
 * per-thread scratch objects. recomputeNormals rebuilds smooth normals for an indexed triangle
 * mesh from its position and index arrays.
 */
package app.mesh;

import JAVARuntime.Point3;
import JAVARuntime.Vector2;

import buffers.UvBuffer2;

import com.valrerix.engine.Engines.Engine.Vector.Matrix4;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import scene.buffer.BufferFactory;

import java.util.ArrayList;
import java.util.List;

public class VertexBuffers {

    /**
     * Per-thread scratch matrix reused by both transform methods, so they allocate no matrix per
     * call; each call overwrites it with the given transform, so its contents are only valid
     * during that call.
     */
    public static final ThreadLocal<Matrix4> threadMatrix = new ThreadLocal<Matrix4>(){
        @Override
        public Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    /**
     * Per-thread scratch vector that receives each position and its transformed result in the
     * transform loops; separate threads get separate instances, but nested use on one thread would
     * share it.
     */
    public static final ThreadLocal<Vector3> threadVector = new ThreadLocal<Vector3>(){
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    /**
     * Null input installs a zero-size index buffer instead of leaving null; every setter in this
     * class follows the same rule for its attribute.
     */
    public static void setIndexArray(int[] array, Vertex vertex){
        if(array == null){
            vertex.setIndices(new NativeIntBuffer(0));
        }else{
            vertex.setIndices(BufferFactory.nativeIntsFromArray(array));
        }
    }

    /**
     * Each list element is one triangle whose x, y and z hold its three vertex indices; components
     * are cast to int, which truncates toward zero, so 2.9 becomes index 2.
     */
    public static void setIndexVector3List(List<JAVARuntime.Vector3>vector3s, Vertex vertex){
        if(vector3s == null){
            vertex.setIndices(new NativeIntBuffer(0));
        }else{
            // Three ints per element: a list of 4 triangles gives a buffer of 12 indices written
            // at offsets 0 to 11.
            NativeIntBuffer index = new NativeIntBuffer(vector3s.size() * 3);
            int linearAxis = 0;

            for(int i=0; i<vector3s.size(); i++){
                JAVARuntime.Vector3 vector3 = vector3s.get(i);
                index.set(linearAxis, (int) vector3.instance.getX());
                index.set(linearAxis + 1, (int) vector3.instance.getY());
                index.set(linearAxis + 2, (int) vector3.instance.getZ());
                linearAxis += 3;
            }

            vertex.setIndices(index);
        }
    }

    /**
     * Same layout as setIndexVector3List, but reads an engine Vector3 directly rather than through
     * the runtime wrapper's instance field.
     */
    public static void setIndexVector3s(List<com.valrerix.engine.Engines.Engine.Vector.Vector3>vector3s, Vertex vertex){
        if(vector3s == null){
            vertex.setIndices(new NativeIntBuffer(0));
        }else{
            NativeIntBuffer index = new NativeIntBuffer(vector3s.size() * 3);
            int linearAxis = 0;

            for(int i=0; i<vector3s.size(); i++){
                com.valrerix.engine.Engines.Engine.Vector.Vector3 vector3 = vector3s.get(i);
                index.set(linearAxis, (int) vector3.getX());
                index.set(linearAxis + 1, (int) vector3.getY());
                index.set(linearAxis + 2, (int) vector3.getZ());
                linearAxis += 3;
            }

            vertex.setIndices(index);
        }
    }

    /**
     * Entries whose vector3_value is null are skipped without advancing the write position, so
     * with 5 variables of which 1 is null only the first 12 of the 15 allocated slots are written.
     */
    public static void setIndexVariableVectors(List<Variable>vector3s, Vertex vertex) {
        if(vector3s == null) {
            vertex.setIndices(new NativeIntBuffer(0));
        } else {
            NativeIntBuffer index = new NativeIntBuffer(vector3s.size() * 3);
            int linearAxis = 0;

            for(Variable var : vector3s){
                Vector3 vector3 = var.vector3_value;
                if(vector3 != null){
                    index.set(linearAxis, (int) vector3.getX());
                    index.set(linearAxis + 1, (int) vector3.getY());
                    index.set(linearAxis + 2, (int) vector3.getZ());
                    linearAxis += 3;
                }
            }

            vertex.setIndices(index);
        }
    }

    /**
     * Reads the public x, y and z fields of each Point3 and truncates them to ints, one triangle
     * per point.
     */
    public static void setIndexPoints(List<Point3>vector3s, Vertex vertex){
        if(vector3s == null){
            vertex.setIndices(new NativeIntBuffer(0));
        }else{
            NativeIntBuffer index = new NativeIntBuffer(vector3s.size() * 3);
            int linearAxis = 0;

            for(int i=0; i<vector3s.size(); i++){
                Point3 vector3 = vector3s.get(i);
                index.set(linearAxis, (int) vector3.x);
                index.set(linearAxis + 1, (int) vector3.y);
                index.set(linearAxis + 2, (int) vector3.z);
                linearAxis += 3;
            }

            vertex.setIndices(index);
        }
    }

    /**
     * Passes the flat array straight to BufferFactory; it is expected to hold u, v pairs, two
     * floats per vertex.
     */
    public static void setUvArray(float[] array, Vertex vertex){
        if(array == null){
            vertex.setUvs(new NativeFloatBuffer(0));
        }else{
            vertex.setUvs(BufferFactory.nativeFloatsFromArray(array));
        }
    }

    /**
     * Writes two floats per element, u then v, at offsets 2i and 2i+1 as long as no earlier
     * element was skipped.
     */
    public static void setUvVector2s(List<Vector2>vector2s, Vertex vertex){
        if(vector2s == null){
            vertex.setUvs(new NativeFloatBuffer(0));
        }else{
            NativeFloatBuffer uv = new NativeFloatBuffer(vector2s.size() * 2);
            int linearAxis = 0;

            for(int i=0; i<vector2s.size(); i++){
                // Generic types are erased at run time, so the list may actually hold engine
                // Vector2 objects as well as runtime wrappers; each element is checked and
                // unwrapped to the engine type.
                Object object = vector2s.get(i);
                com.valrerix.engine.Engines.Engine.Vector.Vector2 vector2 = null;

                if(object instanceof Vector2){
                    vector2 = ((Vector2) object).instance;
                }else if(object instanceof com.valrerix.engine.Engines.Engine.Vector.Vector2){
                    vector2 = (com.valrerix.engine.Engines.Engine.Vector.Vector2) object;
                }else{
                    // Any other element, null included since instanceof is false for null, is
                    // dropped without moving the write position, leaving the buffer's final pairs
                    // unwritten.
                    continue;
                }

                uv.set(linearAxis, vector2.getX());
                uv.set(linearAxis + 1, vector2.getY());
                linearAxis += 2;
            }

            vertex.setUvs(uv);
        }
    }

    /**
     * Skips variables whose vector2_value is null; the buffer is still sized for every variable,
     * so skipped entries leave unwritten pairs at its end.
     */
    public static void setUvVariableVectors(List<Variable>vector2s, Vertex vertex){
        if(vector2s == null){
            vertex.setUvs(new NativeFloatBuffer(0));
        }else{
            NativeFloatBuffer uv = new NativeFloatBuffer(vector2s.size() * 2);
            int linearAxis = 0;

            for(Variable var : vector2s){
                com.valrerix.engine.Engines.Engine.Vector.Vector2 vector2 = var.vector2_value;

                if(vector2 != null) {
                    uv.set(linearAxis, vector2.getX());
                    uv.set(linearAxis + 1, vector2.getY());
                    linearAxis += 2;
                }
            }

            vertex.setUvs(uv);
        }
    }

    /**
     * Positions are stored flat as x, y, z per vertex; the array is passed on without checking
     * that its length is a multiple of three.
     */
    public static void setPositionArray(float[] array, Vertex vertex){
        if(array == null){
            vertex.setPositions(new NativeFloatBuffer(0));
        }else{
            vertex.setPositions(BufferFactory.nativeFloatsFromArray(array));
        }
    }

    /**
     * Unlike the index setters, components stay floats with no truncation; each runtime Vector3 is
     * read through its instance field, so a null element throws NullPointerException.
     */
    public static void setPositionVector3List(List<JAVARuntime.Vector3>vector3s, Vertex vertex){
        if(vector3s == null){
            vertex.setPositions(new NativeFloatBuffer(0));
        }else{
            NativeFloatBuffer pos = new NativeFloatBuffer(vector3s.size() * 3);
            int linearAxis = 0;

            for(int i=0; i<vector3s.size(); i++){
                JAVARuntime.Vector3 vector3 = vector3s.get(i);
                pos.set(linearAxis, vector3.instance.getX());
                pos.set(linearAxis + 1, vector3.instance.getY());
                pos.set(linearAxis + 2, vector3.instance.getZ());
                linearAxis += 3;
            }

            vertex.setPositions(pos);
        }
    }

    public static void setPositionVector3s(List<com.valrerix.engine.Engines.Engine.Vector.Vector3>vector3s, Vertex vertex){
        if(vector3s == null){
            vertex.setPositions(new NativeFloatBuffer(0));
        }else{
            NativeFloatBuffer pos = new NativeFloatBuffer(vector3s.size() * 3);
            int linearAxis = 0;

            for(int i=0; i<vector3s.size(); i++){
                com.valrerix.engine.Engines.Engine.Vector.Vector3 vector3 = vector3s.get(i);
                pos.set(linearAxis, vector3.getX());
                pos.set(linearAxis + 1, vector3.getY());
                pos.set(linearAxis + 2, vector3.getZ());
                linearAxis += 3;
            }

            vertex.setPositions(pos);
        }
    }

    /**
     * Skips variables without a vector3_value, so vertex i in the result is the i-th non-null
     * variable rather than the i-th variable.
     */
    public static void setPositionVariableVectors(List<Variable>vector3s, Vertex vertex) {
        if(vector3s == null){
            vertex.setPositions(new NativeFloatBuffer(0));
        }else {
            NativeFloatBuffer pos = new NativeFloatBuffer(vector3s.size() * 3);
            int linearAxis = 0;

            for (Variable var : vector3s) {
                Vector3 vector3 = var.vector3_value;
                if(vector3 != null){
                    pos.set(linearAxis, vector3.getX());
                    pos.set(linearAxis + 1, vector3.getY());
                    pos.set(linearAxis + 2, vector3.getZ());
                    linearAxis += 3;
                }
            }

            vertex.setPositions(pos);
        }
    }

    public static void setNormalArray(float[] array, Vertex vertex){
        if(array == null){
            vertex.setNormals(new NativeFloatBuffer(0));
        }else{
            vertex.setNormals(BufferFactory.nativeFloatsFromArray(array));
        }
    }

    /**
     * Accepts runtime or engine Vector3 elements in the same list, for the same erasure reason as
     * setUvVector2s, and drops any other element or null.
     */
    public static void setNormalVector3List(List<JAVARuntime.Vector3>vector3s, Vertex vertex){
        if(vector3s == null){
            vertex.setNormals(new NativeFloatBuffer(0));
        }else{
            NativeFloatBuffer pos = new NativeFloatBuffer(vector3s.size() * 3);
            int linearAxis = 0;

            for(int i=0; i<vector3s.size(); i++){
                Object object = vector3s.get(i);
                Vector3 vector3 = null;

                if(object instanceof JAVARuntime.Vector3){
                    vector3 = ((JAVARuntime.Vector3) object).instance;
                }else if(object instanceof Vector3){
                    vector3 = (Vector3) object;
                }else{
                    continue;
                }

                pos.set(linearAxis, vector3.getX());
                pos.set(linearAxis + 1, vector3.getY());
                pos.set(linearAxis + 2, vector3.getZ());
                linearAxis += 3;
            }

            vertex.setNormals(pos);
        }
    }

    /**
     * Writes input's positions, each multiplied by the transform matrix, into dst or a new buffer
     * and returns whichever buffer was written.
     */
    public static NativeFloatBuffer transformVertexBuffer(Vertex input, NativeFloatBuffer dst, float []transform){
        NativeFloatBuffer out = dst;

        // dst is reused only when its size already equals the positions buffer size: with 9
        // position floats, a 9-float dst is overwritten and returned, while a null dst or a
        // 6-float one is ignored and a new 9-float buffer is returned instead.
        if(out == null || out.size() != input.getPositions().size()){
            out = new NativeFloatBuffer(input.getPositions().size());
        }

        Matrix4 matrix = threadMatrix.get();
        matrix.set(transform, false);

        Vector3 vector3 = threadVector.get();
        new UvBuffer2(out);

        // Rewind so the relative puts below start writing at index 0 even when a reused dst was
        // left at another position.
        out.position(0);

        for(int i=0; i<input.getVertexCount(); i++){
            // getPosition fills the scratch vector, and mult writes the product back into the same
            // vector before its three components are appended.
            input.getPosition(i, vector3);
            matrix.mult(vector3, vector3);
            out.put(vector3.getX(), vector3.getY(), vector3.getZ());
        }

        // Rewind again so callers reading the returned buffer start at the first transformed
        // component.
        out.position(0);
        return out;
    }

    /**
     * Adds a vector into the triple for vertex at; at 4 updates floats 12, 13 and 14. Used to sum
     * face normals per vertex.
     */
    public static void addVectorAt(float[]buffer, int at, Vector3 vector3){
        int linearAxis = at * 3;
        buffer[linearAxis] += vector3.getX();
        buffer[linearAxis + 1] += vector3.getY();
        buffer[linearAxis + 2] += vector3.getZ();
    }

    /**
     * Copies the triple for vertex fromAt into to; an index past the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void loadVectorAt(float[]from, int fromAt, Vector3 to){
        int linearAxis = fromAt * 3;
        to.setX(from[linearAxis]);
        to.setY(from[linearAxis + 1]);
        to.setZ(from[linearAxis + 2]);
    }

    /**
     * Normalizes the triple for vertex index in place, using tempVector as scratch so no vector is
     * allocated per vertex.
     */
    public static void normalizeVectorAt(float[]buffer, int index, Vector3 tempVector){
        int linearAxis = index * 3;
        tempVector.setX(buffer[linearAxis]);
        tempVector.setY(buffer[linearAxis + 1]);
        tempVector.setZ(buffer[linearAxis + 2]);
        tempVector.normalizeSelf();

        buffer[linearAxis] = tempVector.getX();
        buffer[linearAxis + 1] = tempVector.getY();
        buffer[linearAxis + 2] = tempVector.getZ();
    }

    /**
     * Builds per-vertex normals by summing the normal of each triangle that uses a vertex and then
     * normalizing each sum, so shared vertices get a blended direction; the result replaces the
     * vertex data's normal array.
     */
    public static void recomputeNormals(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex vertexData){
        float[] positions = vertexData.getVERTICES_ARRAY();
        int[] index = vertexData.getINDICES_ARRAY();

        // Returns without touching the existing normals when positions or indices are missing or
        // have fewer than two entries.
        if(positions == null || positions.length < 2 || index == null || index.length < 2){
            return;
        }

        // One normal triple per position triple, starting at zero so the sums below begin from
        // nothing.
        float[] normals = new float[positions.length];

        Vector3 point0 = new Vector3();
        Vector3 point1 = new Vector3();
        Vector3 point2 = new Vector3();
        Vector3 tmp2 = new Vector3();

        // Accumulate each face normal on its three corners
        try{
            // Each group of three indices is one triangle; with indices 0,1,2 and 2,1,3, vertices
            // 1 and 2 collect both face normals while 0 and 3 get one each.
            for(int i=0; i<index.length; i+=3){
                int a = index[i];
                int b = index[i + 1];
                int c = index[i + 2];

                loadVectorAt(positions, a, point0);
                loadVectorAt(positions, b, point1);
                loadVectorAt(positions, c, point2);

                Vector3.triangleNormalInto(point0, point1, point2, tmp2);

                addVectorAt(normals, a, tmp2);
                addVectorAt(normals, b, tmp2);
                addVectorAt(normals, c, tmp2);
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

        try{
            // Integer division drops trailing floats: a positions array of 10 floats gives 3
            // normals to normalize.
            for(int i=0; i<normals.length / 3; i++){
                normalizeVectorAt(normals, i, tmp2);
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

        vertexData.setNORMALS_ARRAY(normals);
    }

    /**
     * Same matrix product as transformVertexBuffer, but always into a fresh buffer sized like the
     * positions, returned rewound to position 0.
     */
    public static NativeFloatBuffer transformToBuffer(Vertex vertex, float []transform){
        NativeFloatBuffer nativeFloatBuffer = new NativeFloatBuffer(vertex.getPositions().size());
        nativeFloatBuffer.position(0);
        Matrix4 temp = threadMatrix.get();
        temp.set(transform, false);
        Vector3 vector3 = threadVector.get();

        for(int i=0; i<vertex.getVertexCount(); i++){
            vertex.getPosition(i, vector3);
            temp.mult(vector3, vector3);
            nativeFloatBuffer.put(vector3.getX(), vector3.getY(), vector3.getZ());
        }

        nativeFloatBuffer.position(0);
        return nativeFloatBuffer;
    }

    public static ArrayList<com.valrerix.engine.Engines.Engine.Vector.Vector3>getIndexVector3s(Vertex vertex){
        return Mathf.ConvertToVector3Array(vertex.getIndices());
    }

    public static int[] getIndexArray(Vertex vertex){
        return vertex.getIndices().array();
    }

    public static float[] getTangentArray(Vertex vertex){
        return vertex.getTangents().array();
    }

    /**
     * Reads the tangent buffer three floats at a time into new runtime vectors; it assumes the
     * size is a multiple of three, as the setters write it.
     */
    public static List<JAVARuntime.Vector3>getTangentVector3List(Vertex vertex){
        List<JAVARuntime.Vector3>vector3s = new ArrayList<>();
        NativeFloatBuffer buffer = vertex.getTangents();

        for(int i=0; i<buffer.size(); i+=3){
            vector3s.add(new JAVARuntime.Vector3(buffer.get(i), buffer.get(i + 1), buffer.get(i + 2)));
        }

        return vector3s;
    }

    public static ArrayList<com.valrerix.engine.Engines.Engine.Vector.Vector3>getNormalVector3s(Vertex vertex){
        return Mathf.ConvertToVector3Array(vertex.getNormals());
    }

    public static float[] getNormalArray(Vertex vertex){
        return vertex.getNormals().array();
    }

    public static List<JAVARuntime.Vector3>getNormalVector3List(Vertex vertex){
        List<JAVARuntime.Vector3>vector3s = new ArrayList<>();
        NativeFloatBuffer buffer = vertex.getNormals();

        for(int i=0; i<buffer.size(); i+=3){
            vector3s.add(new JAVARuntime.Vector3(buffer.get(i), buffer.get(i + 1), buffer.get(i + 2)));
        }

        return vector3s;
    }

    public static ArrayList<com.valrerix.engine.Engines.Engine.Vector.Vector2>getUvVector2s(Vertex vertex){
        return Mathf.ConvertToVector2Array(vertex.getUvs());
    }

    /**
     * Inverse of setIndexVector3List: each three consecutive indices become one runtime Vector3,
     * so 6 indices give 2 vectors.
     */
    public static List<JAVARuntime.Vector3>getIndexVector3List(Vertex vertex){
        List<JAVARuntime.Vector3>vector3s = new ArrayList<>();
        NativeIntBuffer buffer = vertex.getIndices();

        for(int i=0; i<buffer.size(); i+=3){
            vector3s.add(new JAVARuntime.Vector3(buffer.get(i), buffer.get(i + 1), buffer.get(i + 2)));
        }

        return vector3s;
    }

    public static float[] getUvArray(Vertex vertex){
        return vertex.getUvs().array();
    }

    /**
     * Reads u, v pairs back into runtime Vector2 wrappers, so 8 floats give 4 vectors.
     */
    public static List<Vector2>getUvVector2List(Vertex vertex){
        List<Vector2>vector2s = new ArrayList<>();
        NativeFloatBuffer buffer = vertex.getUvs();

        for(int i=0; i<buffer.size(); i+=2){
            vector2s.add(new Vector2(buffer.get(i), buffer.get(i + 1)));
        }

        return vector2s;
    }

    public static ArrayList<Vector3>getPositionVector3s(Vertex vertex){
        return Mathf.ConvertToVector3Array(vertex.getPositions());
    }

    public static float[] getPositionArray(Vertex vertex){
        return vertex.getPositions().array();
    }

    /**
     * Rebuilds one runtime Vector3 per position from consecutive x, y, z floats, so a 9-float
     * buffer yields 3 vectors.
     */
    public static List<JAVARuntime.Vector3>getPositionVector3List(Vertex vertex){
        List<JAVARuntime.Vector3>vector3s = new ArrayList<>();
        NativeFloatBuffer buffer = vertex.getPositions();

        for(int i=0; i<buffer.size(); i+=3){
            vector3s.add(new JAVARuntime.Vector3(buffer.get(i), buffer.get(i + 1), buffer.get(i + 2)));
        }

        return vector3s;
    }

    public static float[] getBitangentArray(Vertex vertex){
        return vertex.getBitangents().array();
    }

    /**
     * Same triple regrouping for bitangents, producing new wrapper objects on each call.
     */
    public static List<JAVARuntime.Vector3>getBitangentVector3List(Vertex vertex){
        List<JAVARuntime.Vector3>vector3s = new ArrayList<>();
        NativeFloatBuffer buffer = vertex.getBitangents();

        for(int i=0; i<buffer.size(); i+=3){
            vector3s.add(new JAVARuntime.Vector3(buffer.get(i), buffer.get(i + 1), buffer.get(i + 2)));
        }

        return vector3s;
    }

    public static void setTangentArray(float[] array, Vertex vertex){
        if(array == null){
            vertex.setTangents(new NativeFloatBuffer(0));
        }else{
            vertex.setTangents(BufferFactory.nativeFloatsFromArray(array));
        }
    }

    /**
     * Mixed-type handling matches setNormalVector3List: runtime wrappers are unwrapped, engine
     * vectors are used directly and other elements are skipped.
     */
    public static void setTangentVector3List(List<JAVARuntime.Vector3>vector3s, Vertex vertex){
        if(vector3s == null){
            vertex.setTangents(new NativeFloatBuffer(0));
        }else{
            NativeFloatBuffer pos = new NativeFloatBuffer(vector3s.size() * 3);
            int linearAxis = 0;

            for(int i=0; i<vector3s.size(); i++){
                Object object = vector3s.get(i);
                Vector3 vector3 = null;

                if(object instanceof JAVARuntime.Vector3){
                    vector3 = ((JAVARuntime.Vector3) object).instance;
                }else if(object instanceof Vector3){
                    vector3 = (Vector3) object;
                }else{
                    continue;
                }

                pos.set(linearAxis, vector3.getX());
                pos.set(linearAxis + 1, vector3.getY());
                pos.set(linearAxis + 2, vector3.getZ());
                linearAxis += 3;
            }

            vertex.setTangents(pos);
        }
    }

    public static void setBitangentArray(float[] array, Vertex vertex){
        if(array == null){
            vertex.setBitangents(new NativeFloatBuffer(0));
        }else{
            vertex.setBitangents(BufferFactory.nativeFloatsFromArray(array));
        }
    }

    /**
     * Same flattening as setTangentVector3List, stored as the bitangent buffer.
     */
    public static void setBitangentVector3List(List<JAVARuntime.Vector3>vector3s, Vertex vertex){
        if(vector3s == null){
            vertex.setBitangents(new NativeFloatBuffer(0));
        }else{
            NativeFloatBuffer pos = new NativeFloatBuffer(vector3s.size() * 3);
            int linearAxis = 0;

            for(int i=0; i<vector3s.size(); i++){
                Object object = vector3s.get(i);
                Vector3 vector3 = null;

                if(object instanceof JAVARuntime.Vector3){
                    vector3 = ((JAVARuntime.Vector3) object).instance;
                }else if(object instanceof Vector3){
                    vector3 = (Vector3) object;
                }else{
                    continue;
                }

                pos.set(linearAxis, vector3.getX());
                pos.set(linearAxis + 1, vector3.getY());
                pos.set(linearAxis + 2, vector3.getZ());
                linearAxis += 3;
            }

            vertex.setBitangents(pos);
        }
    }

    /**
     * Null vector3_value entries are skipped, so bitangent i lines up with the i-th non-null
     * variable and the buffer's trailing triples stay unwritten.
     */
    public static void setBitangentVariableVectors(List<Variable>vector3s, Vertex vertex){
        if(vector3s == null){
            vertex.setBitangents(new NativeFloatBuffer(0));
        }else{
            NativeFloatBuffer pos = new NativeFloatBuffer(vector3s.size() * 3);
            int linearAxis = 0;

            for(Variable var : vector3s){
                Vector3 vector3 = var.vector3_value;
                if(vector3 != null) {
                    pos.set(linearAxis, vector3.getX());
                    pos.set(linearAxis + 1, vector3.getY());
                    pos.set(linearAxis + 2, vector3.getZ());
                    linearAxis += 3;
                }
            }

            vertex.setBitangents(pos);
        }
    }
}
