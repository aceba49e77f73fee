/*
 * Holds one mesh as flat arrays: xyz positions, uv pairs, xyz normals, and index triples with one
 * triple per triangle. From those arrays it builds other forms on demand and caches each one:
 * direct FloatBuffers, ByteBuffers for collision, Vector lists, triangle lists, a bounding box,
 * and GPU buffer objects made through the controllers passed in. A cached form stays until
 * invalidateAll or a narrower invalidate method drops it, and the next getter then rebuilds it
 * from the arrays; translate and scale replace the position array and call invalidateAll
 * themselves, but the plain setters do not. After turnVolatile, building a buffer or VBO discards
 * its source array, so any later array-based method sees null. A static node-script table exposes
 * setVertices, setTriangles, setNormals, setUVs, apply, toJson and a no-argument constructor, and
 * two methods convert to and from the engine's other Vertex type.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import JAVARuntime.AtomicBoolean;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Utils.MeshCache;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Utils.VertexUtils;
import com.valrerix.engine.Engines.Engine.VOS.Garbageable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.VOS.Quaternion.QuaternionUtils;
import com.valrerix.engine.Engines.Engine.Vector.AABB;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.engine.Engines.Graphics.VAOS.VBO;
import com.valrerix.engine.Engines.Graphics.VAOS.VIO;
import com.valrerix.engine.Engines.Graphics.VOS.VBIDController;
import com.valrerix.engine.Engines.Graphics.VOS.VBOController;
import com.valrerix.engine.Engines.Graphics.VOS.VIOController;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.FileGUID;
import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements Serializable, so Java serialization skips every transient field below (buffers, VBOs,
 * lists, caches, renderer links); destroy uses the Garbageable flag through setGarbageValue.
 */
public class Vertex extends Garbageable implements Serializable {
    private static final int USE_VBOS_MIN_PARTS_QUANTITY = 2;

    public Vertex() {
    }

    /**
     * Stores the four arrays by reference and derives the counts by integer division: 9 position
     * floats give 3 vertices, 6 indices give 2 triangles, 6 normal floats give 2 normals, 8 uv
     * floats give 4 uvs. Every argument must be non-null because each one's length is read, and
     * the index array is split into parts at once for the GPU index objects.
     */
    public Vertex(float[] vertices, float[] texCoords, float[] normals, int[] indicesArray) {
        VERTICES_ARRAY = vertices;
        TEX_COORD_ARRAY = texCoords;
        NORMALS_ARRAY = normals;
        INDICES_ARRAY = indicesArray;
        VERTICES_COUNT = vertices.length / COORDS_PER_VERTEX;
        TRIANGLE_COUNT = indicesArray.length / 3;
        NORMALS_COUNT = normals.length / COORDS_PER_VERTEX;
        UVS_COUNT = texCoords.length / 2;
        indices = new Indices();
        indices.splitArray(indicesArray);
    }

    /**
     * Used as the divisor for every vertex and normal count, so arrays are expected to hold a
     * multiple of three floats; a leftover float or two is dropped by the division.
     */
    static final int COORDS_PER_VERTEX = 3;   // Each vertex has 3 components (x,y,z)
    /**
     * Three floats of four bytes each, which is 12 bytes for one position.
     */
    static final int vertexStride = 12;                       //BYTES PER VERTEX

    public static int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    public static int getVertexStride() {
        return vertexStride;
    }

    public boolean useVBOs(){
        return true;
    }


    @Expose
    public FileGUID fg;

    transient public String debugName = "";

    /**
     * Once true, getVERTICES, getNORMALS, getTEX_COORD and the three VBO getters throw away the
     * source array after they build from it; only turnVolatile sets it, and no shown code sets it
     * back.
     */
    transient private boolean volatileVertex = false;

    /**
     * True while a background rebuild started by update or invalidateOGLBuffersAsync is running;
     * update will not start a second rebuild while it is set.
     */
    public AtomicBoolean blockRender = new AtomicBoolean(false);
    /**
     * A request flag set by invalidateAndGenerateAsync and consumed by the next update call.
     */
    public AtomicBoolean scheduleAsynGenerate = new AtomicBoolean(false);

    /**
     * Clears the request flag first, then starts a worker thread only if no rebuild is running, so
     * a request that arrives while blockRender is set is dropped rather than delayed. The worker
     * invalidates everything, rebuilds the position, normal and uv buffers from the arrays, clears
     * the bounding box so it is computed again, and only then releases blockRender.
     */
    public void update() {
        if (scheduleAsynGenerate.get()) {
            scheduleAsynGenerate.set(false);
            if (!blockRender.get()) {
                blockRender.set(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // invalidateAll also destroys every VBO and resets both triangle caches,
                        // so the getters that follow refill the CPU buffers from which the VBO
                        // getters build new GPU objects.
                        invalidateAll();
                        getVERTICES();
                        getNORMALS();
                        getTEX_COORD();
                        recalculateBoundingBox();
                        blockRender.set(false);
                    }
                }).start();
            }
        }
    }


    /**
     * Drops only the CPU-side forms: position, uv and normal FloatBuffers, both collision
     * ByteBuffers, the skinning buffers, and the index parts' buffers. VBOs, index objects, lists,
     * triangle caches and the bounding box are kept. Buffer.clear only resets position and limit;
     * it is the null assignment that lets each buffer be collected.
     */
    public void invalidateBuffers() {
        if (VERTICES != null) ((Buffer) VERTICES).clear();
        VERTICES = null;

        if (indices != null) {
            indices.invalidateBuffers();
        }

        if (TEX_COORD != null) ((Buffer) TEX_COORD).clear();
        TEX_COORD = null;

        if (NORMALS != null) ((Buffer) NORMALS).clear();
        NORMALS = null;

        if (VERTICES_BB != null) ((Buffer) VERTICES_BB).clear();
        VERTICES_BB = null;

        if (INDICES_BB != null) ((Buffer) INDICES_BB).clear();
        INDICES_BB = null;

        if (jointsBuffer != null) ((Buffer) jointsBuffer).clear();
        jointsBuffer = null;

        if (weightsBuffer != null) ((Buffer) weightsBuffer).clear();
        weightsBuffer = null;
    }

    /**
     * Only the position FloatBuffer goes; the next getVERTICES rebuilds it from VERTICES_ARRAY,
     * unless turnVolatile has already dropped that array.
     */
    public void invalidaVerticesBuffer() {

        if (VERTICES != null) ((Buffer) VERTICES).clear();
        VERTICES = null;

    }

    /**
     * Destroys the GPU position buffer and forgets it, so the next getVertextVBO call uploads
     * again from getVERTICES.
     */
    public void invalidateOGLVerticeVBO() {
        if (vertex_vbo != null) {
            this.vertex_vbo.destroy();
        }
        this.vertex_vbo = null;
    }

    public void invalidaNormalsBuffer() {

        if (NORMALS != null) ((Buffer) NORMALS).clear();
        NORMALS = null;

    }

    /**
     * Same as for positions, for the GPU normal buffer; the next getVertexNormal_vbo call
     * re-uploads from getNORMALS.
     */
    public void invalidateOGLNormalVBO() {

        if (vertexNormal_vbo != null) {
            vertexNormal_vbo.destroy();
        }
        vertexNormal_vbo = null;

    }

    /**
     * Does no work itself; the rebuild happens on the next update call, and a second request
     * before then changes nothing.
     */
    public void invalidateAndGenerateAsync() {
        if (!scheduleAsynGenerate.get()) {
            scheduleAsynGenerate.set(true);

        }
    }

    /**
     * The full reset: CPU buffers, every GPU object, the bounding box, all four Vector lists and
     * both triangle caches. Source arrays, counts and renderer links are left alone, so each
     * derived form is rebuilt lazily from the arrays on its next getter call.
     */
    public void invalidateAll() {
        if (VERTICES != null) ((Buffer) VERTICES).clear();
        VERTICES = null;

        if (indices != null) {
            indices.invalidateBuffers();
        }

        if (TEX_COORD != null) ((Buffer) TEX_COORD).clear();
        TEX_COORD = null;

        if (NORMALS != null) ((Buffer) NORMALS).clear();
        NORMALS = null;

        if (VERTICES_BB != null) ((Buffer) VERTICES_BB).clear();
        VERTICES_BB = null;

        if (INDICES_BB != null) ((Buffer) INDICES_BB).clear();
        INDICES_BB = null;

        if (jointsBuffer != null) ((Buffer) jointsBuffer).clear();
        jointsBuffer = null;

        if (weightsBuffer != null) ((Buffer) weightsBuffer).clear();
        weightsBuffer = null;

        //clear ogl vbos array
        if (vioArray != null) {
            for (VIO vio : vioArray) {
                if (vio != null) {
                    vio.destroy();
                }
            }
        }
        // Nulled after the loop so getVioArray creates fresh index objects instead of handing back
        // destroyed ones.
        vioArray = null;

        //clear vertex vbo
        if (vertex_vbo != null) {
            vertex_vbo.destroy();
        }
        vertex_vbo = null;

        //clear normal vbo
        if (vertexNormal_vbo != null) {
            vertexNormal_vbo.destroy();
        }
        vertexNormal_vbo = null;

        //clear uvs vbo
        if (textcoord_vbo != null) {
            textcoord_vbo.destroy();
        }
        textcoord_vbo = null;

        //clear vbo jonits
        if (jointsVBO != null) {
            jointsVBO.destroy();
        }
        jointsVBO = null;

        //clear vbo weights
        if (weightsVBO != null) {
            weightsVBO.destroy();
        }
        weightsVBO = null;


        //clears garbage caches
        recalculateBoundingBox();
        // The list caches are dropped here and nowhere else, so code that changes an array without
        // this call still gets the old lists.
        VERTICES_LIST = null;
        INDICES_LIST = null;
        NORMALS_LIST = null;
        TEXCOORD_LIST = null;
        // Replaced with empty MeshCache objects rather than set to null, because getTriangleList
        // and getScalledTriangleList read the cache fields without checking the cache itself.
        triangleListCache = new MeshCache();
        meshCache = new MeshCache();

    }


    /**
     * Sets blockRender before starting the worker, and the worker clears it after dropping the CPU
     * buffers. The GPU objects are destroyed on the calling thread right after the start. Unlike
     * update, this does not first check whether a rebuild is already running, and it leaves the
     * bounding box, lists and triangle caches as they are.
     */
    public void invalidateOGLBuffersAsync() {
        blockRender.set(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (VERTICES != null) ((Buffer) VERTICES).clear();
                VERTICES = null;

                if (indices != null) {
                    indices.invalidateBuffers();
                }

                if (TEX_COORD != null) ((Buffer) TEX_COORD).clear();
                TEX_COORD = null;

                if (NORMALS != null) ((Buffer) NORMALS).clear();
                NORMALS = null;

                if (VERTICES_BB != null) ((Buffer) VERTICES_BB).clear();
                VERTICES_BB = null;

                if (INDICES_BB != null) ((Buffer) INDICES_BB).clear();
                INDICES_BB = null;

                if (jointsBuffer != null) ((Buffer) jointsBuffer).clear();
                jointsBuffer = null;

                if (weightsBuffer != null) ((Buffer) weightsBuffer).clear();
                weightsBuffer = null;

                blockRender.set(false);
            }
        }).start();

        //clear ogl vbos array
        if (vioArray != null) {
            for (VIO vio : vioArray) {
                if (vio != null) {
                    vio.destroy();
                }
            }
        }
        vioArray = null;

        //clear vertex vbo
        if (vertex_vbo != null) {
            vertex_vbo.destroy();
        }
        vertex_vbo = null;

        //clear normal vbo
        if (vertexNormal_vbo != null) {
            vertexNormal_vbo.destroy();
        }
        vertexNormal_vbo = null;

        //clear uvs vbo
        if (textcoord_vbo != null) {
            textcoord_vbo.destroy();
        }
        textcoord_vbo = null;

        //clear vbo jonits
        if (jointsVBO != null) {
            jointsVBO.destroy();
        }
        jointsVBO = null;

        //clear vbo weights
        if (weightsVBO != null) {
            weightsVBO.destroy();
        }
        weightsVBO = null;



    }
    /**
     * The same teardown as invalidateAll for CPU buffers and GPU objects, run on the calling
     * thread, but it keeps the bounding box, the Vector lists and both triangle caches.
     */
    public void invalidateOGLBuffers() {

        if (VERTICES != null) ((Buffer) VERTICES).clear();
        VERTICES = null;

        if (indices != null) {
            indices.invalidateBuffers();
        }

        if (TEX_COORD != null) ((Buffer) TEX_COORD).clear();
        TEX_COORD = null;

        if (NORMALS != null) ((Buffer) NORMALS).clear();
        NORMALS = null;

        if (VERTICES_BB != null) ((Buffer) VERTICES_BB).clear();
        VERTICES_BB = null;

        if (INDICES_BB != null) ((Buffer) INDICES_BB).clear();
        INDICES_BB = null;

        if (jointsBuffer != null) ((Buffer) jointsBuffer).clear();
        jointsBuffer = null;

        if (weightsBuffer != null) ((Buffer) weightsBuffer).clear();
        weightsBuffer = null;

        //clear ogl vbos array
        if (vioArray != null) {
            for (VIO vio : vioArray) {
                if (vio != null) {
                    vio.destroy();
                }
            }
        }
        vioArray = null;

        //clear vertex vbo
        if (vertex_vbo != null) {
            vertex_vbo.destroy();
        }
        vertex_vbo = null;

        //clear normal vbo
        if (vertexNormal_vbo != null) {
            vertexNormal_vbo.destroy();
        }
        vertexNormal_vbo = null;

        //clear uvs vbo
        if (textcoord_vbo != null) {
            textcoord_vbo.destroy();
        }
        textcoord_vbo = null;

        //clear vbo jonits
        if (jointsVBO != null) {
            jointsVBO.destroy();
        }
        jointsVBO = null;

        //clear vbo weights
        if (weightsVBO != null) {
            weightsVBO.destroy();
        }
        weightsVBO = null;


    }

    //the main arrays informations, packed as x1 y1 z1 x2 y2 z2 ...
    @Expose
    private float[] VERTICES_ARRAY;
    /**
     * uv pairs packed as u1 v1 u2 v2 ..., two floats per vertex.
     */
    @Expose
    private float[] TEX_COORD_ARRAY;
    /**
     * Normals packed as x y z triples, like the positions.
     */
    @Expose
    private float[] NORMALS_ARRAY;
    /**
     * Three vertex indices per triangle; the value at each slot is an index into the position
     * triples, not into the float array.
     */
    @Expose
    private int[] INDICES_ARRAY;

    /**
     * Stores the array and refreshes VERTICES_COUNT, but does not invalidate anything, so buffers,
     * VBOs, lists and triangle caches keep the old data until invalidateAll runs (apply() does
     * this for scripts). A null argument throws on the length read.
     */
    public void setVERTICES_ARRAY(float[] VERTICES_ARRAY) {
        this.VERTICES_ARRAY = VERTICES_ARRAY;
        VERTICES_COUNT = VERTICES_ARRAY.length / COORDS_PER_VERTEX;
    }

    /**
     * For example, a 10-float array gives UVS_COUNT 5. Like the other array setters, it leaves
     * already built buffers in place.
     */
    public void setTEX_COORD_ARRAY(float[] TEX_COORD_ARRAY) {
        this.TEX_COORD_ARRAY = TEX_COORD_ARRAY;
        UVS_COUNT = this.TEX_COORD_ARRAY.length / 2;
    }

    /**
     * Both branches end with the array stored and NORMALS_COUNT set to length / 3, so 12 floats
     * give 4 normals; any buffers already built are left in place.
     */
    public void setNORMALS_ARRAY(float[] normalsArray) {
        if (NORMALS_ARRAY == null) {
            NORMALS_COUNT = normalsArray.length / COORDS_PER_VERTEX;
            NORMALS_ARRAY = normalsArray;
        } else {
            NORMALS_ARRAY = normalsArray;
            NORMALS_COUNT = normalsArray.length / COORDS_PER_VERTEX;
        }
    }

    /**
     * Builds a new Indices and splits the array into its parts, then sets TRIANGLE_COUNT, so 9
     * indices give 3. GPU index objects made earlier stay in vioArray until an invalidate method
     * clears it.
     */
    public void setIndices(int[] vertexIndexArray) {
        this.INDICES_ARRAY = vertexIndexArray;
        this.indices = new Indices();
        indices.splitArray(vertexIndexArray);
        TRIANGLE_COUNT = this.INDICES_ARRAY.length / 3;
    }

    /**
     * Takes an Indices that is already split and does not split it or update TRIANGLE_COUNT; the
     * caller must pass parts that match the array. getTRIANGLE_COUNT recomputes the count from the
     * array anyway.
     */
    public void setIndices(Indices indices, int[] vertexIndexArray) {
        this.indices = indices;
        this.INDICES_ARRAY = vertexIndexArray;
    }

    /**
     * Replaces only the array; indices keeps its old parts, so GPU index objects pick up the new
     * data only after something splits the array again, as reSplitTriangles does when getVioArray
     * finds an invalid chunk size.
     */
    public void setIndicesPending(int[] vertexIndexArray) {
        this.INDICES_ARRAY = vertexIndexArray;
    }

    /**
     * Counts from the buffer's capacity, so a capacity of 30 floats gives 10 vertices.
     * VERTICES_ARRAY is not touched, so every array-based method still sees the old positions.
     */
    public void setVERTICES(FloatBuffer VERTICES) {
        this.VERTICES = VERTICES;
        VERTICES_COUNT = this.VERTICES.capacity() / COORDS_PER_VERTEX;
    }

    public void setTEX_COORD(FloatBuffer TEX_COORD) {
        this.TEX_COORD = TEX_COORD;
        UVS_COUNT = this.TEX_COORD.capacity() / 2;
    }

    public void setNORMALS(FloatBuffer NORMALS) {
        this.NORMALS = NORMALS;
        NORMALS_COUNT = this.NORMALS.capacity() / COORDS_PER_VERTEX;
    }


    /**
     * Unlike setVERTICES, this leaves VERTICES_COUNT as it was.
     */
    public void setVerticesBuffer(FloatBuffer indexBuffer) {
        this.VERTICES = indexBuffer;
    }

    public void setTexCoordBuffer(FloatBuffer indexBuffer) {
        this.TEX_COORD = indexBuffer;
    }

    public void setNormalsBuffer(FloatBuffer indexBuffer) {
        this.NORMALS = indexBuffer;
    }

    /**
     * The state counter cycles 0, 1, 2 to add x, y and z to matching slots: (1, 2, 3) moved by
     * (10, 0, -1) becomes (11, 2, 2). A new array replaces the old one, so arrays handed out
     * earlier keep the old values. VERTICES_ARRAY must be present, which is no longer true after
     * turnVolatile has dropped it.
     */
    public void translate(Vector3 translation) {
        int varX_Y_Z_state = 0;
        float[] newVertexArray = new float[VERTICES_ARRAY.length];
        for (int i = 0; i < VERTICES_ARRAY.length; i++) {
            if (varX_Y_Z_state == 0) {
                newVertexArray[i] = VERTICES_ARRAY[i] + translation.x;
            } else if (varX_Y_Z_state == 1) {
                newVertexArray[i] = VERTICES_ARRAY[i] + translation.y;
            } else if (varX_Y_Z_state == 2) {
                newVertexArray[i] = VERTICES_ARRAY[i] + translation.z;
            }

            varX_Y_Z_state++;
            if (varX_Y_Z_state > 2) {
                varX_Y_Z_state = 0;
            }
        }
        this.VERTICES_ARRAY = newVertexArray;
        // Required so that buffers, VBOs, the bounding box and triangle caches are built again
        // from the moved positions.
        invalidateAll();
    }

    /**
     * Multiplies every component by the same factor, so (1, -2, 3) scaled by 2 becomes (2, -4, 6),
     * and scaling happens about the origin, not about the mesh centre.
     */
    public void scale(float scale) {
        float[] newVertexArray = new float[VERTICES_ARRAY.length];

        for (int i = 0; i < VERTICES_ARRAY.length; i++) {
            newVertexArray[i] = VERTICES_ARRAY[i] * scale;
        }

        this.VERTICES_ARRAY = newVertexArray;
        invalidateAll();
    }

    /**
     * Per-axis version, cycling x, y, z as in translate: (1, 2, 3) scaled by (2, 1, 0) becomes (2,
     * 2, 0).
     */
    public void scale(Vector3 scale) {
        int varX_Y_Z_state = 0;
        float[] newVertexArray = new float[VERTICES_ARRAY.length];

        for (int i = 0; i < VERTICES_ARRAY.length; i++) {

            if (varX_Y_Z_state == 0) {
                newVertexArray[i] = VERTICES_ARRAY[i] * scale.x;
            } else if (varX_Y_Z_state == 1) {
                newVertexArray[i] = VERTICES_ARRAY[i] * scale.y;
            } else if (varX_Y_Z_state == 2) {
                newVertexArray[i] = VERTICES_ARRAY[i] * scale.z;
            }

            varX_Y_Z_state++;
            if (varX_Y_Z_state > 2) {
                varX_Y_Z_state = 0;
            }
        }
        this.VERTICES_ARRAY = newVertexArray;
        invalidateAll();
    }

    /**
     * Byte form of the positions, built on first use and kept until an invalidate method drops it.
     */
    private transient ByteBuffer VERTICES_BB;

    public ByteBuffer getVERTICES_BB() {
        if (VERTICES_BB == null) VERTICES_BB = Mathf.convertFloatArrayToByteBuffer(VERTICES_ARRAY);
        return VERTICES_BB;
    }

    /**
     * Each pass through the loop handles one vertex, because the two i++ inside it plus the loop's
     * own step move i by three. The array length must be a multiple of three, or the read at i + 2
     * runs past the end. A new buffer is returned on every call and nothing is cached, since the
     * result depends on the transform.
     */
    public ByteBuffer getCollisionVerticesBB(Transform transform) {
        float[] newVertices = new float[VERTICES_ARRAY.length];
        // Copies the transform's hierarchy matrix, and every position is multiplied by this copy,
        // so the buffer holds positions in that transform's space.
        Matrix4f matrix4f = new Matrix4f(transform.getMatrixPack().getHierarchyMatrix());
        Vector3f vec = new Vector3f();
        for (int i = 0; i < VERTICES_ARRAY.length; i++) {
            vec.x = VERTICES_ARRAY[i];
            vec.y = VERTICES_ARRAY[i + 1];
            vec.z = VERTICES_ARRAY[i + 2];
            vec = matrix4f.mult(vec);
            newVertices[i] = vec.x;
            i++;
            newVertices[i] = vec.y;
            i++;
            newVertices[i] = vec.z;
        }
        return Mathf.convertFloatArrayToByteBuffer(newVertices);
    }

    /**
     * Same per-vertex walk as the Transform overload, with the matrix built directly from the
     * float array given.
     */
    public ByteBuffer getCollisionVerticesBB(float[] transform) {
        float[] newVertices = new float[VERTICES_ARRAY.length];
        Matrix4f matrix4f = new Matrix4f(transform);
        Vector3f vec = new Vector3f();
        for (int i = 0; i < VERTICES_ARRAY.length; i++) {
            vec.x = VERTICES_ARRAY[i];
            vec.y = VERTICES_ARRAY[i + 1];
            vec.z = VERTICES_ARRAY[i + 2];
            vec = matrix4f.mult(vec);
            newVertices[i] = vec.x;
            i++;
            newVertices[i] = vec.y;
            i++;
            newVertices[i] = vec.z;
        }
        return Mathf.convertFloatArrayToByteBuffer(newVertices);
    }

    /**
     * Byte form of INDICES_ARRAY, built by getCollisionIndicesBB on first use and kept until an
     * invalidate method drops it.
     */
    private transient ByteBuffer INDICES_BB;

    public ByteBuffer getCollisionIndicesBB() {
        if (INDICES_BB == null) INDICES_BB = Mathf.convertIntArrayToByteBuffer(INDICES_ARRAY);
        return INDICES_BB;
    }

    private transient FloatBuffer VERTICES;

    /**
     * Built once from the array and cached. If the vertex is volatile, VERTICES_COUNT is read
     * while the array still exists, so the count stays right after the array is dropped. The
     * position is reset to 0 on every call so each reader starts at the first float. The result is
     * null when both the buffer and the array are gone.
     */
    public FloatBuffer getVERTICES() {
        if (VERTICES == null && VERTICES_ARRAY != null) {
            VERTICES = Mathf.convertFloatArrayToBuffer(VERTICES_ARRAY);
            if (volatileVertex && VERTICES_ARRAY != null) {
                getVERTICES_COUNT();
                VERTICES_ARRAY = null;
            }
        }
        if (VERTICES != null) ((Buffer) VERTICES).position(0);
        return VERTICES;
    }

    private transient FloatBuffer TEX_COORD;

    /**
     * An empty uv array counts as no uvs: no buffer is built, the getter returns null, and
     * getTextcoordVBO then creates no GPU buffer. When volatile, the array is dropped here without
     * UVS_COUNT being refreshed.
     */
    public FloatBuffer getTEX_COORD() {
        if (TEX_COORD == null && TEX_COORD_ARRAY != null && TEX_COORD_ARRAY.length > 0) {
            TEX_COORD = Mathf.convertFloatArrayToBuffer(TEX_COORD_ARRAY);
            if (volatileVertex && TEX_COORD_ARRAY != null) TEX_COORD_ARRAY = null;
        }
        if (TEX_COORD != null) ((Buffer) TEX_COORD).position(0);
        return TEX_COORD;
    }

    private transient FloatBuffer NORMALS;

    /**
     * Unlike the uv getter, this has no length check, so an empty normal array gives a
     * zero-capacity buffer rather than null.
     */
    public FloatBuffer getNORMALS() {
        if (NORMALS == null && NORMALS_ARRAY != null) {
            NORMALS = Mathf.convertFloatArrayToBuffer(NORMALS_ARRAY);
            if (volatileVertex && NORMALS_ARRAY != null) NORMALS_ARRAY = null;
        }
        if (NORMALS != null) ((Buffer) NORMALS).position(0);
        return NORMALS;
    }

    /**
     * The index data split into parts; getVioArray turns each part into one GPU index object.
     */
    @Expose
    private Indices indices;


    public Indices getIndices() {
        return indices;
    }

    public float[] getVERTICES_ARRAY() {
        return VERTICES_ARRAY;
    }

    public float[] getTEX_COORD_ARRAY() {
        return TEX_COORD_ARRAY;
    }

    public float[] getNORMALS_ARRAY() {
        return NORMALS_ARRAY;
    }

    public int[] getINDICES_ARRAY() {
        return INDICES_ARRAY;
    }

    /**
     * A copy of this mesh as the engine's Vertex (positions, normals, uvs and triangles), for the
     * renderers and colliders that take that type. A part whose array is missing stays null.
     */
    public com.valrerix.engine.Engines.Engine.Vertex.Vertex toEngineVertex() {
        com.valrerix.engine.Engines.Engine.Vertex.Vertex out = new com.valrerix.engine.Engines.Engine.Vertex.Vertex(
                VERTICES_ARRAY != null ? new NativeFloatBuffer(VERTICES_ARRAY) : null,
                NORMALS_ARRAY != null ? new NativeFloatBuffer(NORMALS_ARRAY) : null,
                TEX_COORD_ARRAY != null ? new NativeFloatBuffer(TEX_COORD_ARRAY) : null,
                INDICES_ARRAY != null ? new NativeIntBuffer(INDICES_ARRAY) : null);
        // The skinning data goes along, joint indices as floats like the engine mesh keeps them.
        if (weightsArray != null) out.setWeights(new NativeFloatBuffer(weightsArray));
        if (jointsArray != null) {
            float[] joints = new float[jointsArray.length];
            // Element-wise widening: joints {0, 3, 7} become {0f, 3f, 7f}; a float holds every
            // integer exactly up to 2^24.
            for (int i = 0; i < joints.length; i++) joints[i] = jointsArray[i];
            out.setJoints(new NativeFloatBuffer(joints));
        }
        out.setBindShapeMatrix(bindShapeMatrix);
        return out;
    }


    /**
     * Public and serialized with the arrays. The setters, the constructor and the count getters
     * keep them up to date, but direct writes from outside are not checked against the arrays.
     */
    @Expose
    public int VERTICES_COUNT;
    @Expose
    public int TRIANGLE_COUNT;
    @Expose
    public int NORMALS_COUNT;
    @Expose
    public int UVS_COUNT;

    /**
     * Prefers the array, then falls back to the buffer's capacity for a volatile vertex whose
     * array is gone. If both are missing, the last stored value is returned unchanged.
     */
    public int getVERTICES_COUNT() {
        if (VERTICES_ARRAY != null) {
            VERTICES_COUNT = VERTICES_ARRAY.length / COORDS_PER_VERTEX;
        } else if (getVERTICES() != null) {
            VERTICES_COUNT = getVERTICES().capacity() / COORDS_PER_VERTEX;
        }
        return VERTICES_COUNT;
    }

    /**
     * Refreshed only while INDICES_ARRAY exists; otherwise the stored value is returned.
     */
    public int getTRIANGLE_COUNT() {
        if (INDICES_ARRAY != null) {
            TRIANGLE_COUNT = INDICES_ARRAY.length / 3;
        }
        return TRIANGLE_COUNT;
    }

    private transient ArrayList<Vector3> VERTICES_LIST;

    /**
     * Built once from the array and cached until invalidateAll; getTriangleList and
     * getTriangleArrayList read their corners from this list.
     */
    public ArrayList<Vector3> getVERTICES_LIST() {
        if (VERTICES_LIST == null) {
            VERTICES_LIST = Mathf.ConvertToVector3Array(VERTICES_ARRAY);
        }
        return VERTICES_LIST;
    }


    private transient ArrayList<Vector3> INDICES_LIST;

    /**
     * Runs the index array through the same Vector3 conversion and caches the result until
     * invalidateAll.
     */
    public ArrayList<Vector3> getINDICES_LIST() {
        if (INDICES_LIST == null) {
            INDICES_LIST = Mathf.ConvertToVector3Array(INDICES_ARRAY);
        }
        return INDICES_LIST;
    }

    private transient ArrayList<Vector3> NORMALS_LIST;

    public ArrayList<Vector3> getNORMALS_LIST() {
        if (NORMALS_LIST == null) {
            NORMALS_LIST = Mathf.ConvertToVector3Array(NORMALS_ARRAY);
        }
        return NORMALS_LIST;
    }

    private transient ArrayList<Vector2> TEXCOORD_LIST;

    public ArrayList<Vector2> getTEXCOORD_LIST() {
        if (TEXCOORD_LIST == null) {
            TEXCOORD_LIST = Mathf.ConvertToVector2Array(TEX_COORD_ARRAY);
        }
        return TEXCOORD_LIST;
    }


    /**
     * Holds the triangle lists from getTriangleList and getTriangleArrayList. Only invalidateAll
     * replaces it, so a setter call alone leaves the old triangles cached.
     */
    transient private MeshCache triangleListCache = new MeshCache();

    /**
     * Returns the cached list when it is non-empty, and it returns the cached object itself, so a
     * caller that changes it changes the cache. An empty result is never reused, so a mesh with no
     * triangles is walked again on every call.
     */
    public List<Triangle> getTriangleList() {
        if (triangleListCache.SCALLED_TRIANGLE_LIST != null && triangleListCache.SCALLED_TRIANGLE_LIST != null && triangleListCache.SCALLED_TRIANGLE_LIST.size() > 0) {
            return triangleListCache.SCALLED_TRIANGLE_LIST;
        }
        LinkedList<Triangle> triangles = new LinkedList<>();
        int[] indexArray = INDICES_ARRAY;
        List<Vector3> vertexArray = getVERTICES_LIST();
        // Converted fresh on each build rather than taken from the cached NORMALS_LIST.
        List<Vector3> normalArray = Mathf.ConvertToVector3Array(NORMALS_ARRAY);
        if (indexArray != null && vertexArray != null) {
            Vector3 v0;
            Vector3 v1;
            Vector3 v2;
            Vector3 referenceNormal;
            int indexUV = 0;
            for (int i = 0; i < indexArray.length; i += 3) {
                // Only the first corner index is checked against the vertex count, so the index
                // array is expected to hold whole triples with all three indices in range.
                if (indexArray.length > i && vertexArray.size() > indexArray[i]) {
                    referenceNormal = null;
                    // The normal is chosen by the triangle's order, not by a vertex index: the
                    // third triangle added takes normal 2. When the normals run out, the fallback
                    // below applies.
                    if (normalArray != null && normalArray.size() > indexUV) {
                        referenceNormal = normalArray.get(indexUV);
                    }
                    // Clones, so changing a triangle's corners does not change the cached
                    // VERTICES_LIST.
                    v0 = vertexArray.get(indexArray[i]).clone();
                    v1 = vertexArray.get(indexArray[i + 1]).clone();
                    v2 = vertexArray.get(indexArray[i + 2]).clone();

                    // Without a normal, a copy of the first corner's position is used; the fixed
                    // up vector is taken only when that corner is null.
                    if (referenceNormal == null) {
                        if (v0 != null)
                            referenceNormal = v0.clone();
                        else referenceNormal = new Vector3(0, 1, 0);
                    }

                    triangles.add(new Triangle(v0, v1, v2, referenceNormal));
                    indexUV++;
                }
            }
            triangleListCache.SCALLED_TRIANGLE_LIST = triangles;
        } else {
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");
        }
        return triangles;
    }

    /**
     * Not cached: every call builds one Vector3 per index triple, holding the three index values
     * as floats, so the indices (0, 1, 2) become (0.0, 1.0, 2.0). The array length must be a
     * multiple of three.
     */
    public ArrayList<JAVARuntime.Vector3> getTriangleJavaList() {
        ArrayList<JAVARuntime.Vector3> triangles = new ArrayList<>();
        int[] indexArray = INDICES_ARRAY;
        if (indexArray != null) {
            JAVARuntime.Vector3 v3;
            for (int i = 0; i < indexArray.length; i += 3) {
                v3 = new JAVARuntime.Vector3(indexArray[i], indexArray[i + 1], indexArray[i + 2]);
                triangles.add(v3);
            }

        } else {
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");
        }
        return triangles;
    }

    /**
     * One Vector3 per xyz triple of NORMALS_ARRAY, built anew on each call; the log text is the
     * same one the triangle methods use.
     */
    public ArrayList<JAVARuntime.Vector3> getNormalsJavaList() {
        ArrayList<JAVARuntime.Vector3> triangles = new ArrayList<>();
        float[] indexArray = NORMALS_ARRAY;
        if (indexArray != null) {
            JAVARuntime.Vector3 v3;
            for (int i = 0; i < indexArray.length; i += 3) {
                v3 = new JAVARuntime.Vector3(indexArray[i], indexArray[i + 1], indexArray[i + 2]);
                triangles.add(v3);
            }

        } else {
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");
        }
        return triangles;
    }

    /**
     * One Vector2 per uv pair, built anew on each call; an odd-length array would run past its end
     * at i + 1.
     */
    public ArrayList<JAVARuntime.Vector2> getUvsJavaList() {
        ArrayList<JAVARuntime.Vector2> triangles = new ArrayList<>();
        float[] indexArray = TEX_COORD_ARRAY;
        if (indexArray != null) {
            JAVARuntime.Vector2 v2;
            for (int i = 0; i < indexArray.length; i += 2) {
                v2 = new JAVARuntime.Vector2(indexArray[i], indexArray[i + 1]);
                triangles.add(v2);
            }

        } else {
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");
        }
        return triangles;
    }

    /**
     * Unlike getTriangleList, this needs normals and uses no fallback: a triangle is added only
     * while a normal is left for it. Since indexUV grows only on each add, 4 triangles with 2
     * normals give 2 triangles, and the rest are skipped.
     */
    public ArrayList<Triangle> getTriangleArrayList() {
        if (triangleListCache.SCALLED_TRIANGLE_ARRAYLIST != null && triangleListCache.SCALLED_TRIANGLE_ARRAYLIST != null && triangleListCache.SCALLED_TRIANGLE_ARRAYLIST.size() > 0) {
            return triangleListCache.SCALLED_TRIANGLE_ARRAYLIST;
        }
        ArrayList<Triangle> triangles = new ArrayList<>();
        int[] indexArray = INDICES_ARRAY;
        List<Vector3> vertexArray = getVERTICES_LIST();
        List<Vector3> normalArray = Mathf.ConvertToVector3Array(NORMALS_ARRAY);
        if (indexArray != null && vertexArray != null && normalArray != null) {
            Vector3 v0;
            Vector3 v1;
            Vector3 v2;
            int indexUV = 0;
            for (int i = 0; i < indexArray.length; i += 3) {
                if (indexArray.length > i && vertexArray.size() > indexArray[i] && normalArray.size() > indexUV) {

                    v0 = vertexArray.get(indexArray[i]).clone();
                    v1 = vertexArray.get(indexArray[i + 1]).clone();
                    v2 = vertexArray.get(indexArray[i + 2]).clone();

                    triangles.add(new Triangle(v0, v1, v2, normalArray.get(indexUV)));
                    indexUV++;
                }
            }
            triangleListCache.SCALLED_TRIANGLE_ARRAYLIST = triangles;
        } else {
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");
        }
        return triangles;
    }

    /**
     * Serialized, so a loaded mesh can come with its box already set; recalculateBoundingBox
     * clears it so getBoundingBox computes it again.
     */
    @Expose
    private AABB boundingBox;

    /**
     * Starts from a wide placeholder box and lets VertexUtils fit it to the positions, reading the
     * array first and the buffer when turnVolatile has dropped the array. With neither present,
     * the placeholder itself is cached and returned.
     */
    public AABB getBoundingBox() {
        if (boundingBox == null) {
            boundingBox = new AABB(-999999, -999999, -999999, 999999, 999999, 999999, 0, 0, 0);
            if (getVERTICES_ARRAY() != null) {
                VertexUtils.calculateBoundingBox(getVERTICES_ARRAY(), boundingBox);
            } else if (VERTICES != null) {
                VertexUtils.calculateBoundingBox(VERTICES, boundingBox);
            }
        }
        return boundingBox;
    }

    /**
     * Kept with boundingSizeCalculated so the size is computed once per bounding box.
     */
    @Expose
    private float boundingSize;
    @Expose
    private boolean boundingSizeCalculated;

    /**
     * getBoundingBox runs first so boundingBox is never null here; the size is the larger of the
     * box's max and min magnitudes.
     */
    public float getBoundingSize() {
        if (!boundingSizeCalculated) {
            getBoundingBox();
            boundingSize = Mathf.maxFromTwo(boundingBox.getMaxMagnitude(), boundingBox.getMinMagnitude());
            boundingSizeCalculated = true;
        }
        return boundingSize;
    }

    /**
     * Clears both the box and the size so each is computed again on its next read; no geometry is
     * read here.
     */
    public void recalculateBoundingBox() {
        boundingBox = null;
        boundingSizeCalculated = false;
    }

    /**
     * Caches the transformed triangles together with the position, rotation and scale they were
     * made for.
     */
    transient private MeshCache meshCache = new MeshCache();

    /**
     * Uses a zero position, a new Quaternion and a scale of 1 on every axis, so with the default
     * rotation the triangles come out as in getTriangleList, with normals normalized.
     */
    public List<Triangle> getScalledTriangleList() {
        return getScalledTriangleList(new Vector3(), new Quaternion(), new Vector3(1));
    }

    /**
     * The cache is reused only when position, rotation and scale all equal the stored ones and the
     * list is non-empty. Otherwise every base triangle is copied and transformed: a corner at (1,
     * 0, 0) with scale 2, the default rotation and position (0, 5, 0) ends at (2, 5, 0).
     */
    public List<Triangle> getScalledTriangleList(Vector3 GLOBAL_POSITION, Quaternion GLOBAL_ROTATION, Vector3 GLOBAL_SCALE) {
        if (meshCache.SCALLED_TRIANGLE_LIST != null && VectorUtils.equals(GLOBAL_POSITION, meshCache.GLOBAL_POSITION) && QuaternionUtils.equals(GLOBAL_ROTATION, meshCache.GLOBAL_ROTATION) && VectorUtils.equals(GLOBAL_SCALE, meshCache.GLOBAL_SCALE) && meshCache.SCALLED_TRIANGLE_LIST != null && meshCache.SCALLED_TRIANGLE_LIST.size() > 0) {
            return meshCache.SCALLED_TRIANGLE_LIST;
        }
        LinkedList<Triangle> scallledTriangles = new LinkedList<>();
        List<Triangle> base = getTriangleList();
        for (Triangle triangle : base) {
            Vector3 v0 = triangle.v0.clone();
            Vector3 v1 = triangle.v1.clone();
            Vector3 v2 = triangle.v2.clone();
            // The normal goes through the same scale and rotation as the corners, without the
            // translation, and is normalized again afterwards.
            Vector3 pivot = triangle.normal.clone();
            //VERT 0
            rotateVector3(GLOBAL_POSITION, GLOBAL_ROTATION, GLOBAL_SCALE, v0);
            //VERT 1
            rotateVector3(GLOBAL_POSITION, GLOBAL_ROTATION, GLOBAL_SCALE, v1);
            //VERT 2
            rotateVector3(GLOBAL_POSITION, GLOBAL_ROTATION, GLOBAL_SCALE, v2);
            //PIVOT
            rotateVector3(new Vector3(), GLOBAL_ROTATION, GLOBAL_SCALE, pivot);
            pivot.selfNormalize();
            scallledTriangles.add(new Triangle(v0, v1, v2, pivot));
        }
        // Clones of the three inputs are stored, so a caller that later changes its own vectors
        // cannot make a stale list look current. An empty result is logged and not cached.
        if (scallledTriangles.size() > 0) {
            meshCache.SCALLED_TRIANGLE_LIST = scallledTriangles;
            meshCache.GLOBAL_POSITION = GLOBAL_POSITION.clone();
            meshCache.GLOBAL_ROTATION = GLOBAL_ROTATION.clone();
            meshCache.GLOBAL_SCALE = GLOBAL_SCALE.clone();
        } else {
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");
        }
        return scallledTriangles;
    }


    /**
     * Works in place, in the order scale, then rotate, then translate. Reversing the order would
     * scale and rotate the offset as well, moving the mesh away from GLOBAL_POSITION.
     */
    private void rotateVector3(Vector3 GLOBAL_POSITION, Quaternion GLOBAL_ROTATION, Vector3 GLOBAL_SCALE, Vector3 referenceVector3) {
        referenceVector3.selfmultiply(GLOBAL_SCALE);
        GLOBAL_ROTATION.rot(referenceVector3, referenceVector3, true);
        referenceVector3.selfAdd(GLOBAL_POSITION);
    }


    //OPENGL Renderable VARIBLES
    private transient VBO vertex_vbo;

    /**
     * Uploads once, then drops the CPU buffer because the GPU copy now holds the data; a volatile
     * vertex loses its array as well. Returns null when there is no position data, and keeps
     * returning the same VBO until an invalidate method destroys it.
     */
    public VBO getVertextVBO(VBIDController vbidController, VBOController vboController) {
        if (vertex_vbo == null && getVERTICES() != null) {
            vertex_vbo = vboController.createVBO(vbidController, getVERTICES());
            if (VERTICES != null) {
                ((Buffer) VERTICES).clear();
                VERTICES = null;
            }
            if (volatileVertex) {
                VERTICES_ARRAY = null;
            }
        }
        return vertex_vbo;
    }

    private transient VBO vertexNormal_vbo;

    /**
     * Same pattern for normals. Because getNORMALS returns a zero-capacity buffer for an empty
     * array, an empty normal array still produces a VBO here.
     */
    public VBO getVertexNormal_vbo(VBIDController vbidController, VBOController vboController) {
        if (vertexNormal_vbo == null && getNORMALS() != null) {
            vertexNormal_vbo = vboController.createVBO(vbidController, getNORMALS());
            if (NORMALS != null) {
                ((Buffer) NORMALS).clear();
                NORMALS = null;
            }
            if (volatileVertex) {
                NORMALS_ARRAY = null;
            }
        }

        return vertexNormal_vbo;
    }

    private transient VBO textcoord_vbo;

    /**
     * Creates no VBO for an empty uv array, since getTEX_COORD returns null in that case;
     * renderers must allow a null texture-coordinate buffer.
     */
    public VBO getTextcoordVBO(VBIDController vbidController, VBOController vboController) {
        if (textcoord_vbo == null && getTEX_COORD() != null) {
            textcoord_vbo = vboController.createVBO(vbidController, getTEX_COORD());
            if (TEX_COORD != null) {
                ((Buffer) TEX_COORD).clear();
                TEX_COORD = null;
            }
            if (volatileVertex) {
                TEX_COORD_ARRAY = null;
            }
        }
        return textcoord_vbo;
    }

    //OPENGL INDICES VBO
    private transient VIO[] vioArray;

    /**
     * One GPU index object per Indices part, each given that part's buffer and triangle count.
     * When the parts fail the chunk-size check, the array is split again first. The result is
     * cached until an invalidate method destroys it, and it is null when there are no indices.
     */
    public VIO[] getVioArray(VBIDController vbidController, VIOController vioController) {
        if (vioArray == null && getIndices() != null) {
            //checks the indices chunk size before give it to open gl
            if (!getIndices().isValideCHunkSize()) {
                reSplitTriangles();
            }

            vioArray = new VIO[getIndices().getParts().size()];
            for (int i = 0; i < vioArray.length; i++) {
                vioArray[i] = vioController.createVIO(vbidController, getIndices().getParts().get(i).getIntBuffer(), getIndices().getParts().get(i).triangleCount);
            }
        }
        return vioArray;
    }

    /**
     * Drops the old parts' buffers and splits INDICES_ARRAY again, which also brings in an array
     * set earlier by setIndicesPending.
     */
    private void reSplitTriangles() {
        indices.invalidateBuffers();
        indices.splitArray(getINDICES_ARRAY());
    }

    /**
     * Resizes normals and uvs to match the vertex count, padding with zeros or cutting off the
     * excess. Nine position floats with six normal floats give nine normal floats ending in 0, 0,
     * 0. No buffers are invalidated.
     */
    public void normalize() {
        if (VERTICES_ARRAY != null) {
            int vertexSize = VERTICES_ARRAY.length;
            if (NORMALS_ARRAY != null && vertexSize - NORMALS_ARRAY.length != 0) {
                float[] normalCopy = new float[vertexSize];
                for (int i = 0; i < normalCopy.length; i++) {
                    if (NORMALS_ARRAY.length > i) {
                        normalCopy[i] = NORMALS_ARRAY[i];
                    }
                }
                setNORMALS_ARRAY(normalCopy);
            }

            if (TEX_COORD_ARRAY != null) {
                int UV_size = TEX_COORD_ARRAY.length;
                // This is the vertex count: 9 position floats give 3 vertices, and 4 uv floats
                // give 2 uv pairs, which differ, so a 6-float uv array is built with its last pair
                // (0, 0).
                int normalized_vertex_uv_size = vertexSize / 3;
                if (normalized_vertex_uv_size - UV_size / 2 != 0) {
                    normalized_vertex_uv_size = normalized_vertex_uv_size * 2;
                    float[] uvCopy = new float[normalized_vertex_uv_size];
                    for (int i = 0; i < uvCopy.length; i++) {
                        if (TEX_COORD_ARRAY.length > i) {
                            uvCopy[i] = TEX_COORD_ARRAY[i];
                        }
                    }
                    setTEX_COORD_ARRAY(uvCopy);

                }
            }
        }
    }

    /**
     * Each renderer is mapped to itself so the map works as a set of the renderers linked to this
     * mesh. The map itself matches keys with equals and hashCode.
     */
    private transient HashMap<ModelRenderer, ModelRenderer> modelRenderesLink = new HashMap<>();

    /**
     * The scan compares by reference, so a renderer already linked returns early; the scan runs
     * over every entry on each call.
     */
    public void addLink(ModelRenderer modelRenderer) {
        for (Map.Entry<ModelRenderer, ModelRenderer> entry : modelRenderesLink.entrySet()) {

            if (entry.getValue() == modelRenderer) {
                return;
            }

        }

        modelRenderesLink.put(modelRenderer, modelRenderer);
    }

    public void removeLink(ModelRenderer modelRenderer) {
        modelRenderesLink.remove(modelRenderer);
    }

    /**
     * Same self-mapped set as for model renderers, kept separately for skinned renderers.
     */
    private transient HashMap<SkinnedModelRenderer, SkinnedModelRenderer> skinnedmodelRenderesLink = new HashMap<>();

    public void addLink(SkinnedModelRenderer skinnedModelRenderer) {
        for (Map.Entry<SkinnedModelRenderer, SkinnedModelRenderer> entry : skinnedmodelRenderesLink.entrySet()) {

            if (entry.getValue() == skinnedModelRenderer) {
                return;
            }

        }

        skinnedmodelRenderesLink.put(skinnedModelRenderer, skinnedModelRenderer);
    }

    public void removeLink(SkinnedModelRenderer skinnedModelRenderer) {
        skinnedmodelRenderesLink.remove(skinnedModelRenderer);
    }

    public HashMap<ModelRenderer, ModelRenderer> getModelRenderesLink() {
        return modelRenderesLink;
    }

    public HashMap<SkinnedModelRenderer, SkinnedModelRenderer> getSkinnedmodelRenderesLink() {
        return skinnedmodelRenderesLink;
    }

    /**
     * A null list gives an empty position array and a count of 0. Each vector adds its x, y and z
     * from the wrapped vector3 field, so two vectors give six floats. Buffers are not invalidated
     * here.
     */
    public void setVerticesFromJavaList(ArrayList<JAVARuntime.Vector3> vertices) {
        if (vertices == null) {
            VERTICES_COUNT = 0;
            setVERTICES_ARRAY(new float[0]);
            return;
        }
        float[] vertexArray = new float[vertices.size() * 3];

        int indexVert = 0;
        for (JAVARuntime.Vector3 v3 : vertices) {
            vertexArray[indexVert] = v3.vector3.x;
            indexVert++;
            vertexArray[indexVert] = v3.vector3.y;
            indexVert++;
            vertexArray[indexVert] = v3.vector3.z;
            indexVert++;
        }

        // setVERTICES_ARRAY sets the same value again from the array length.
        VERTICES_COUNT = vertices.size();
        setVERTICES_ARRAY(vertexArray);
    }

    /**
     * Each component is cast to int, which truncates, so (0.9, 2.5, 3) becomes (0, 2, 3).
     * setIndices then splits the new array into parts.
     */
    public void setTrianglesFromJavaList(ArrayList<JAVARuntime.Vector3> triangles) {
        if (triangles == null) {
            TRIANGLE_COUNT = 0;
            setIndices(new int[0]);
            return;
        }

        int[] triangleArray = new int[triangles.size() * 3];
        int indexVert = 0;
        for (JAVARuntime.Vector3 v3 : triangles) {
            triangleArray[indexVert] = (int) v3.vector3.x;
            indexVert++;
            triangleArray[indexVert] = (int) v3.vector3.y;
            indexVert++;
            triangleArray[indexVert] = (int) v3.vector3.z;
            indexVert++;
        }

        TRIANGLE_COUNT = triangles.size();
        setIndices(triangleArray);
    }

    /**
     * Null gives an empty normal array; otherwise three floats per vector, with no invalidation.
     */
    public void setNormalsFromJavaList(ArrayList<JAVARuntime.Vector3> normals) {
        if (normals == null) {
            setNORMALS_ARRAY(new float[0]);
            return;
        }
        float[] normalsArray = new float[normals.size() * 3];

        int indexVert = 0;
        for (JAVARuntime.Vector3 v3 : normals) {
            normalsArray[indexVert] = v3.vector3.x;
            indexVert++;
            normalsArray[indexVert] = v3.vector3.y;
            indexVert++;
            normalsArray[indexVert] = v3.vector3.z;
            indexVert++;
        }

        setNORMALS_ARRAY(normalsArray);
    }

    /**
     * Reads two floats per vector with getX and getY, so three uvs give six floats; null gives an
     * empty array.
     */
    public void setUVsFromJavaList(ArrayList<JAVARuntime.Vector2> uvs) {
        if (uvs == null) {
            setTEX_COORD_ARRAY(new float[0]);
            return;
        }
        float[] uvsArray = new float[uvs.size() * 2];

        int indexVert = 0;
        for (JAVARuntime.Vector2 v2 : uvs) {
            uvsArray[indexVert] = v2.getX();
            indexVert++;
            uvsArray[indexVert] = v2.getY();
            indexVert++;
        }
        setTEX_COORD_ARRAY(uvsArray);
    }

    /**
     * Uses the exporter's builder, and the script toJson() method uses the same path.
     */
    public String toJson() {
        return Core.classExporter.getBuilder().toJson(this);
    }

    /**
     * Frees every derived form and GPU object before setting the garbage flag; the arrays
     * themselves are kept.
     */
    public void destroy() {
        invalidateAll();
        setGarbageValue(true);
    }

    /**
     * For positions, normals and uvs in turn: with no VBO yet, the CPU buffer is built first so
     * the data survives in it, and then the array is dropped. With a VBO, the GPU copy holds the
     * data, so both buffer and array are dropped. After this, the array-based methods (translate,
     * scale, triangle lists, collision buffers) have no data to read.
     */
    public void turnVolatile() {
        if (vertex_vbo == null) {
            if (VERTICES == null && VERTICES_ARRAY != null) {
                getVERTICES();
                VERTICES_ARRAY = null;
            }
        } else {
            if (VERTICES != null) {
                ((Buffer) VERTICES).clear();
                VERTICES = null;
            }
            VERTICES_ARRAY = null;
        }

        if (vertexNormal_vbo == null) {
            if (NORMALS == null && NORMALS_ARRAY != null) {
                getNORMALS();
                NORMALS_ARRAY = null;
            }
        } else {
            if (NORMALS != null) {
                ((Buffer) NORMALS).clear();
                NORMALS = null;
            }

            NORMALS_ARRAY = null;
        }

        if (textcoord_vbo == null) {
            if (TEX_COORD == null && TEX_COORD_ARRAY != null) {
                getTEX_COORD();
                TEX_COORD_ARRAY = null;
            }
        } else {
            if (TEX_COORD != null) {
                ((Buffer) TEX_COORD).clear();
                TEX_COORD = null;
            }

            TEX_COORD_ARRAY = null;
        }


        // Set after the loop-free steps above, so those getter calls build their buffers without
        // dropping arrays themselves; from here on, every later getter drops the arrays on its
        // own.
        volatileVertex = true;
    }

    public boolean isVolatile() {
        return volatileVertex;
    }

    /*GPU SKINNING INFOS*/
    @Expose
    private float[] bindShapeMatrix;
    /**
     * Joint indices for skinning, uploaded as floats through getJointsBuffer.
     */
    @Expose
    private int[] jointsArray;
    /**
     * Skin weights, uploaded as given through getWeightsBuffer.
     */
    @Expose
    private float[] weightsArray;
    /**
     * Unlike the position, normal and uv buffers, the skinning buffers stay referenced after their
     * VBOs are made, and only the invalidate methods drop them.
     */
    private transient FloatBuffer weightsBuffer;
    private transient FloatBuffer jointsBuffer;
    private transient VBO weightsVBO;
    private transient VBO jointsVBO;

    public float[] getBindShapeMatrix() {
        return bindShapeMatrix;
    }

    public void setBindShapeMatrix(float[] bindShapeMatrix) {
        this.bindShapeMatrix = bindShapeMatrix;
    }

    public int[] getJointsArray() {
        return jointsArray;
    }

    public void setJointsArray(int[] jointsArray) {
        this.jointsArray = jointsArray;
    }

    public float[] getWeightsArray() {
        return weightsArray;
    }

    public void setWeightsArray(float[] weightsArray) {
        this.weightsArray = weightsArray;
    }

    /**
     * Built once from weightsArray; null while there are no weights.
     */
    public FloatBuffer getWeightsBuffer() {
        if (weightsBuffer == null && weightsArray != null) {
            weightsBuffer = Mathf.convertFloatArrayToBuffer(weightsArray);
        }
        return weightsBuffer;
    }

    /**
     * Uploads from the cached weights buffer the first time and returns the same VBO afterwards.
     */
    public VBO getWeightsVBO(VBIDController vbidController, VBOController vboController) {
        if (weightsVBO == null && getWeightsBuffer() != null) {
            weightsVBO = vboController.createVBO(vbidController, weightsBuffer);
        }
        return weightsVBO;
    }

    /**
     * Joint indices are converted from int to float, for example 4 becomes 4.0f, because the
     * buffer is a FloatBuffer.
     */
    public FloatBuffer getJointsBuffer() {
        if (jointsBuffer == null && jointsArray != null) {
            jointsBuffer = Mathf.convertIntArrayToFloatBuffer(jointsArray);
        }
        return jointsBuffer;
    }

    /**
     * Uploads the float form of the joints once and keeps it until an invalidate method destroys
     * it.
     */
    public VBO getJointsVBO(VBIDController vbidController, VBOController vboController) {
        if (jointsVBO == null && getJointsBuffer() != null) {
            jointsVBO = vboController.createVBO(vbidController, jointsBuffer);
        }
        return jointsVBO;
    }

    //================================JAVA RUN TIME=====================================================================
    JAVARuntime.Vertex run;

    /**
     * Built once from toEngineVertex and reused on every later call; invalidateAll does not reset
     * it, so it does not follow later changes to the arrays.
     */
    public JAVARuntime.Vertex toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Vertex(toEngineVertex());
        }
        return run;
    }

    //================================ENGINE MESH=======================================================================

    /**
     * A mesh of this class over copies of an engine mesh's positions, uvs, normals and triangles,
     * for the tools written against this class (triangle lists, collision buffers). A part the
     * engine mesh lacks comes out empty.
     */
    public static Vertex fromEngineVertex(com.valrerix.engine.Engines.Engine.Vertex.Vertex vertex) {
        float[] vertices = vertex.getVertices() == null ? new float[0] : vertex.getVertices().array();
        float[] uvs = vertex.getUVs() == null ? new float[0] : vertex.getUVs().array();
        float[] normals = vertex.getNormals() == null ? new float[0] : vertex.getNormals().array();
        int[] triangles = vertex.getTriangles() == null ? new int[0] : vertex.getTriangles().array();
        // The constructor computes the counts and splits the indices; of the skinning data only
        // the bind-shape matrix is carried across, and joints and weights stay null.
        Vertex out = new Vertex(vertices, uvs, normals, triangles);
        out.setBindShapeMatrix(vertex.getBindShapeMatrix());
        return out;
    }


    //================================NODE SCRIPT=======================================================================
    public static CD[] dictionary;

    /**
     * Builds the script method table, then fills the constructor list, so scripts get both from
     * one call. The number after each callback matches how many arguments it reads: one for the
     * setters, none for apply and toJson.
     */
    public static void initInterpreteList() {
        List<CD> cds = new ArrayList<CD>();

        //Methods
        cds.add(new CD(new Caller("setVertices()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                // Each method first checks that it was called on a variable holding a Vertex and
                // typed Vertex; otherwise it logs and returns a false Boolean.
                if (params.getParent() != null) {
                    if (params.getParent().vertex != null && params.getParent().type == Variable.Type.Vertex) {
                        if (params.getVariables().get(0) != null && params.getVariables().get(0).type == Variable.Type.List) {
                            // Sized from the full list, null entries included; skipped entries
                            // leave zeros at the end, so [a, null, b] gives 9 floats with the last
                            // three 0.
                            float[] vertexArray = new float[params.getVariables().get(0).getList_value().size() * 3];
                            int indexVert = 0;
                            for (Variable variable : params.getVariables().get(0).getList_value()) {
                                if (variable != null && variable.vector3_value != null) {
                                    vertexArray[indexVert] = variable.vector3_value.x;
                                    indexVert++;
                                    vertexArray[indexVert] = variable.vector3_value.y;
                                    indexVert++;
                                    vertexArray[indexVert] = variable.vector3_value.z;
                                    indexVert++;
                                }
                            }
                            // Counts every list entry, skipped ones too; setVERTICES_ARRAY then
                            // sets the same number from the array length.
                            params.getParent().vertex.VERTICES_COUNT = params.getVariables().get(0).getList_value().size();
                            params.getParent().vertex.setVERTICES_ARRAY(vertexArray);
                        } else {

                            // An argument that is missing or not a list empties the positions, and
                            // the call still reports true.
                            params.getParent().vertex.setVERTICES_ARRAY(new float[0]);
                        }
                        // The setters rebuild nothing; a script must call apply() before the new
                        // data reaches buffers and the GPU.
                        return new Variable("", true);
                    } else {
                        Core.console.LogError("NS Error: Calling setVertices() on a null Vertex");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling setVertices() on a null Vertex");
                }
                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        cds.add(new CD(new Caller("setTriangles()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getParent() != null) {
                    if (params.getParent().vertex != null && params.getParent().type == Variable.Type.Vertex) {
                        if (params.getVariables().get(0) != null && params.getVariables().get(0).type == Variable.Type.List) {
                            // Skipped entries leave zeros at the end here too, so each one becomes
                            // a triangle made of vertex 0 three times.
                            int[] indicesArray = new int[params.getVariables().get(0).getList_value().size() * 3];
                            int indexVert = 0;
                            for (Variable variable : params.getVariables().get(0).getList_value()) {
                                if (variable != null && variable.vector3_value != null) {
                                    // The cast truncates toward zero, so an index of 2.7 becomes
                                    // 2.
                                    indicesArray[indexVert] = (int) variable.vector3_value.x;
                                    indexVert++;
                                    indicesArray[indexVert] = (int) variable.vector3_value.y;
                                    indexVert++;
                                    indicesArray[indexVert] = (int) variable.vector3_value.z;
                                    indexVert++;
                                }
                            }
                            params.getParent().vertex.TRIANGLE_COUNT = params.getVariables().get(0).getList_value().size();
                            params.getParent().vertex.setIndices(indicesArray);
                        } else {

                            params.getParent().vertex.setIndices(new int[0]);
                        }
                        return new Variable("", true);
                    } else {
                        Core.console.LogError("NS Error: Calling setTriangles() on a null Vertex");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling setTriangles() on a null Vertex");
                }
                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        cds.add(new CD(new Caller("setNormals()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getParent() != null) {
                    if (params.getParent().vertex != null && params.getParent().type == Variable.Type.Vertex) {
                        if (params.getVariables().get(0) != null && params.getVariables().get(0).type == Variable.Type.List) {
                            // Three floats per vector; null entries leave zero normals at the end.
                            float[] normalArray = new float[params.getVariables().get(0).getList_value().size() * 3];
                            int indexVert = 0;
                            for (Variable variable : params.getVariables().get(0).getList_value()) {
                                if (variable != null && variable.vector3_value != null) {
                                    normalArray[indexVert] = variable.vector3_value.x;
                                    indexVert++;
                                    normalArray[indexVert] = variable.vector3_value.y;
                                    indexVert++;
                                    normalArray[indexVert] = variable.vector3_value.z;
                                    indexVert++;
                                }
                            }
                            params.getParent().vertex.setNORMALS_ARRAY(normalArray);
                        } else {
                            params.getParent().vertex.setNORMALS_ARRAY(new float[0]);
                        }
                        return new Variable("", true);
                    } else {
                        Core.console.LogError("NS Error: Calling setNormals() on a null Vertex");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling setNormals() on a null Vertex");
                }
                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        cds.add(new CD(new Caller("setUVs()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getParent() != null) {
                    if (params.getParent().vertex != null && params.getParent().type == Variable.Type.Vertex) {
                        if (params.getVariables().get(0) != null && params.getVariables().get(0).type == Variable.Type.List) {
                            // Two floats per entry from vector2_value; other entries leave zero
                            // pairs at the end.
                            float[] uvArray = new float[params.getVariables().get(0).getList_value().size() * 2];
                            int indexUV = 0;
                            for (Variable variable : params.getVariables().get(0).getList_value()) {
                                if (variable != null && variable.vector2_value != null) {
                                    uvArray[indexUV] = variable.vector2_value.x;
                                    indexUV++;
                                    uvArray[indexUV] = variable.vector2_value.y;
                                    indexUV++;
                                }
                            }
                            params.getParent().vertex.setTEX_COORD_ARRAY(uvArray);
                        } else {
                            params.getParent().vertex.setTEX_COORD_ARRAY(new float[0]);
                        }
                        return new Variable("", true);
                    } else {
                        Core.console.LogError("NS Error: Calling setUVs() on a null Vertex");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling setUVs() on a null Vertex");
                }
                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        // Runs invalidateAll, so the arrays set by the calls above replace every cached buffer,
        // VBO, list and bounding box the next time each is read.
        cds.add(new CD(new Caller("apply()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getParent() != null) {
                    if (params.getParent().vertex != null && params.getParent().type == Variable.Type.Vertex) {
                        params.getParent().vertex.invalidateAll();
                        return new Variable("", true);
                    } else {
                        Core.console.LogError("NS Error: Calling apply() on a null Vertex");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling apply() on a null Vertex");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        // On success the result holds the JSON string even though the entry is declared Boolean;
        // on failure it returns a false Boolean like the other methods.
        cds.add(new CD(new Caller("toJson()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getParent() != null) {
                    if (params.getParent().vertex != null && params.getParent().type == Variable.Type.Vertex) {
                        String json = Core.classExporter.getBuilder().toJson(params.getParent().vertex);
                        return new Variable("", json);
                    } else {
                        Core.console.LogError("NS Error: Calling toJson() on a null Vertex");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling toJson() on a null Vertex");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        // Sized from the list first, and toArray then fills this array since it is exactly big
        // enough.
        dictionary = new CD[cds.size()];
        dictionary = cds.toArray(dictionary);
        getConstructors();
    }

    public static List<CD> constructors;

    /**
     * Rebuilds the list on each call. "Vertex()" makes an empty mesh only when the parent variable
     * is typed New; in any other case it returns null instead of a Variable.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Vertex()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getParent() != null && params.getParent().type == Variable.Type.New) {
                    return new Variable("", new Vertex());
                }
                return null;
            }
        }, 0, Variable.Type.Vertex)));
    }
    //================================NODE SCRIPT=======================================================================
}
