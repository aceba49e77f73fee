/*
 * Deforms a mesh's positions and normals on the CPU by blending up to three joint transforms per
 * vertex. A caller queues a mesh with setVertex, then calls doSkinning with the joint matrices.
 * That call sizes scratch arrays, combines the bind shape matrix with each joint matrix, and
 * copies the source attributes into Java arrays once per mesh. It then runs the per-vertex loop
 * through a SkinnerCallback and copies the results into Vector3Buffers, which are read through
 * getVertices and getNormals. Scratch vectors come from ThreadLocals so the same per-vertex
 * routine can run serially or from parallel workers. clear drops the arrays and temporaries; the
 * next doSkinning rebuilds them.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.Utils.JointMatrix;
import com.valrerix.engine.Engines.Engine.Profiller.Extends.Memory;
import com.valrerix.engine.Engines.Engine.Texture.ScratchTexture;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.BufferUtils;

import java.util.stream.IntStream;

//Software skinner for skinning purpose (using CPU)
public class CPUSkinner {
    /**
     * Strategy that runs the per-vertex loop. The constructor selects the serial implementation.
     */
    private final SkinnerCallback skinnerCallback;
    /**
     * vertex is the mesh being skinned. newVertex is a pending replacement that is only picked up
     * at the start of the next doSkinning.
     */
    private Vertex vertex, newVertex;
    /**
     * Output buffers. They are set to null when the mesh changes, which forces checkBuffers to
     * allocate them at the new size.
     */
    private Vector3Buffer skinnedVertices = null;
    private Vector3Buffer skinnedNormals = null;

    /**
     * Java copies of the source attributes, stored as flat x,y,z triples per vertex.
     */
    private float[] verticesArray = null;
    private float[] normalsArray = null;

    private float[] skinnedVerticesArray = null;
    private float[] skinnedNormalsArray = null;

    /**
     * Joint indices and weights also hold three floats per vertex, so they are read with the same
     * offset as positions.
     */
    private float[] jointsArray = null;
    private float[] weightsArray = null;

    /**
     * Indexed by jointIndex rather than by the order of the incoming array.
     */
    private JointMatrixInternal[] orderedMatrices;

    /**
     * Holds the mesh's bind shape matrix, or identity when the mesh has none.
     */
    private Matrix4 matrix4fBind = null;
    private ThreadLocal<Matrix4> matrix4fTL = null;
    private ThreadLocal<Vector3> gpTL = null;
    private ThreadLocal<Vector3> verTL = null;
    private ThreadLocal<Vector3> normalTL = null;
    private ThreadLocal<Vector3> jointsTL = null;
    private ThreadLocal<Vector3> weightsTL = null;
    private ThreadLocal<Vector3> verSkinnedTL = null;
    private ThreadLocal<Vector3> normalSkinnedTL = null;


    /**
     * The mesh whose source data is already in the arrays, compared by reference. It lets later
     * passes skip the copy.
     */
    private Vertex loadedVertex;

    /**
     * initialized guards the one-time creation of the ThreadLocals. skinned reports the outcome of
     * the last doSkinning call.
     */
    private boolean initialized = false;
    private boolean skinned = false;

    public CPUSkinner() {
        new Memory().update(Main.getContext());
        skinnerCallback = new SingleThreadSkinner();

    }

    /**
     * Only queues the mesh. The swap happens at the start of the next doSkinning call.
     */
    public void setVertex(Vertex vertex) {
        this.newVertex = vertex;
    }

    public void doSkinning(ScratchTexture scratchTexture, JointMatrix[] matrices) {
        // Picking up a queued mesh nulls the output buffers so checkBuffers reallocates them at
        // the new vertex count.
        if (newVertex != null) {
            vertex = newVertex;
            skinnedVertices = null;
            skinnedNormals = null;
            newVertex = null;
        }

        // setVertex must have been called before the first doSkinning, since vertex is
        // dereferenced here. A mesh without weights or joints is not skinned, and the output
        // buffers keep their previous contents.
        if (vertex.getWeights() == null || vertex.getJoints() == null) {
            skinned = false;
            return;
        }

        checkBuffers();
        // initialize must run before matrix4fBind is used, because it creates that matrix on the
        // first call and again after clear.
        initialize();
        if (vertex.getBindShapeMatrix() != null) {
            matrix4fBind.set(vertex.getBindShapeMatrix(), false);
        } else {
            matrix4fBind.loadIdentity();
        }

        // orderedMatrices has exactly matrices.length slots, so every non-negative jointIndex must
        // be below that length or the store below throws.
        if (orderedMatrices == null || orderedMatrices.length != matrices.length) {
            orderedMatrices = new JointMatrixInternal[matrices.length];
        }

        for (int index = 0; index < matrices.length; index++) {
            JointMatrix jointMatrix = matrices[index];
            // Null entries and negative indices are skipped, and those slots keep whatever an
            // earlier call left there. Example: four matrices with jointIndex 3, 0, 2, 1 fill
            // slots 3, 0, 2 and 1.
            if (jointMatrix != null && jointMatrix.jointIndex >= 0) {
                // An existing slot is reused so its bindedMatrix is not reallocated every frame.
                JointMatrixInternal joint = orderedMatrices[jointMatrix.jointIndex];
                if (joint == null) {
                    joint = new JointMatrixInternal(jointMatrix);
                    orderedMatrices[jointMatrix.jointIndex] = joint;
                } else {
                    joint.setJointMatrix(jointMatrix);
                }
                matrix4fBind.multCollumMajorMatrix(jointMatrix.matrix, joint.bindedMatrix);
            }
        }

        boolean hasNormals = false;
        if (vertex.getNormals() != null) {
            // Normals are skinned only when there are at least as many normals as vertices.
            // Example: 100 vertices with 50 normals gives positions only.
            hasNormals = vertex.getNormalsCount() >= vertex.getVerticesCount();
        }

        // Source attributes are copied only when the mesh differs from the one last loaded, or
        // after clear has reset loadedVertex.
        if (loadedVertex != vertex) {
            vertex.getVertices().get(verticesArray);
            if (hasNormals) vertex.getNormals().get(normalsArray);
            vertex.getJoints().get(jointsArray);
            vertex.getWeights().get(weightsArray);
        }

        // Fills skinnedVerticesArray and, when hasNormals is set, skinnedNormalsArray. The results
        // are then copied into the native buffers.
        skinnerCallback.execute(hasNormals);

        skinnedVertices.getBuffer().set(skinnedVerticesArray);

        if (hasNormals) skinnedNormals.getBuffer().set(skinnedNormalsArray);


        skinned = true;
        // Recorded only after a complete pass, so an early return leaves the cached source data
        // marked as unloaded.
        loadedVertex = vertex;
    }

    /**
     * Computes one vertex as a weighted sum of up to three joint transforms. It writes only that
     * vertex's three slots and reads the shared orderedMatrices. Because of this, calls for
     * different indices never write the same array element, which lets the parallel skinner run
     * them concurrently.
     */
    private void doSkiningForVertice(boolean hasNormals, int vertexIndex, Vector3 tmp, Vector3 pos, Vector3 norm, Vector3 joints, Vector3 weights, Vector3 posAccum, Vector3 normAccum,
                                     float[] verticesArray, float[] normalsArray, float[] skinnedVerticesArray, float[] skinnedNormalsArray, float[] jointsArray, float[] weightsArray) {
        // Example: vertex 5 reads and writes elements 15, 16 and 17 in every array.
        int offset = vertexIndex * 3;
        int x = offset + 0;
        int y = offset + 1;
        int z = offset + 2;

        //Unpacking
        pos.setX(verticesArray[x]);
        pos.setY(verticesArray[y]);
        pos.setZ(verticesArray[z]);

        if (hasNormals) {
            norm.setX(normalsArray[x]);
            norm.setY(normalsArray[y]);
            norm.setZ(normalsArray[z]);
        }

        joints.setX(jointsArray[x]);
        joints.setY(jointsArray[y]);
        joints.setZ(jointsArray[z]);

        weights.setX(weightsArray[x]);
        weights.setY(weightsArray[y]);
        weights.setZ(weightsArray[z]);

        //Getting joints matrixes
        JointMatrixInternal j1 = null, j2 = null, j3 = null;
        // Joint indices are stored as floats. They are range-checked, then truncated by the cast,
        // so 2.0 selects slot 2. An out-of-range index, or a slot never filled, yields null and
        // that influence is dropped.
        if (joints.getX() >= 0 && joints.getX() < orderedMatrices.length)
            j1 = orderedMatrices[(int) joints.getX()];

        if (joints.getY() >= 0 && joints.getY() < orderedMatrices.length)
            j2 = orderedMatrices[(int) joints.getY()];

        if (joints.getZ() >= 0 && joints.getZ() < orderedMatrices.length)
            j3 = orderedMatrices[(int) joints.getZ()];


        //Calculations
        posAccum.set(0);
        // Both accumulators are reset here because the scratch vectors keep the previous vertex's
        // values.
        normAccum.set(0);

        // With no usable influence, the vertex is copied through unchanged instead of collapsing
        // to the zero vector. Example: joints (7,0,0) and weights (1,0,0) with only four slots
        // gives j1 null, and the other weights are 0.
        if ((j1 == null || weights.getX() <= 0) && (j2 == null || weights.getY() <= 0) && (j3 == null || weights.getZ() <= 0)) {
            skinnedVerticesArray[x] = pos.getX();
            skinnedVerticesArray[y] = pos.getY();
            skinnedVerticesArray[z] = pos.getZ();

            if (hasNormals) {
                skinnedNormalsArray[x] = norm.getX();
                skinnedNormalsArray[y] = norm.getY();
                skinnedNormalsArray[z] = norm.getZ();
            }

            return;
        }

        // Each influence transforms the bind-space position by its joint's matrix and adds the
        // result scaled by its weight. Weights are used as given: weights 0.6 and 0.4 give 0.6·A +
        // 0.4·B.
        if (j1 != null && weights.getX() > 0) {
            Matrix4 matrix4f = j1.bindedMatrix;
            float w = weights.getX();

            matrix4f.multQuick(pos, tmp);
            posAccum.addLocal(tmp, w);

            if (hasNormals) {
                matrix4f.multNormalQuick(norm, tmp);
                normAccum.addLocal(tmp, w);
            }
        }

        if (j2 != null && weights.getY() > 0) {
            Matrix4 matrix4f = j2.bindedMatrix;
            float w = weights.getY();

            matrix4f.multQuick(pos, tmp);
            posAccum.addLocal(tmp, w);

            if (hasNormals) {
                matrix4f.multNormalQuick(norm, tmp);
                normAccum.addLocal(tmp, w);
            }
        }

        if (j3 != null && weights.getZ() > 0) {
            Matrix4 matrix4f = j3.bindedMatrix;
            float w = weights.getZ();

            matrix4f.multQuick(pos, tmp);
            posAccum.addLocal(tmp, w);

            if (hasNormals) {
                matrix4f.multNormalQuick(norm, tmp);
                normAccum.addLocal(tmp, w);
            }
        }

        skinnedVerticesArray[x] = posAccum.getX();
        skinnedVerticesArray[y] = posAccum.getY();
        skinnedVerticesArray[z] = posAccum.getZ();
        if (hasNormals) {
            // The normal is normalized after blending because a weighted sum of unit vectors is
            // generally not unit length. The position is written as summed.
            normAccum.normalizeLocal();
            skinnedNormalsArray[x] = normAccum.getX();
            skinnedNormalsArray[y] = normAccum.getY();
            skinnedNormalsArray[z] = normAccum.getZ();
        }
    }

    /**
     * Sizes all storage for the current mesh. The output buffers are sized by vertex or normal
     * count, while the float arrays use the source buffers' capacity in floats.
     */
    private void checkBuffers() {
        if (skinnedVertices == null || skinnedVertices.capacity() != vertex.getVerticesCount()) {
            skinnedVertices = BufferUtils.createVector3Buffer(vertex.getVerticesCount());
            skinnedVertices.setVboEnabled(false);
            skinnedVerticesArray = new float[vertex.getVertices().capacity()];
        }
        // Covers the case where the output buffer survived but clear nulled its backing array.
        if (skinnedVerticesArray == null) skinnedVerticesArray = new float[vertex.getVertices().capacity()];

        // Normal outputs are created only for meshes that have normals. For a mesh without
        // normals, buffers left over from an earlier mesh are kept.
        if (vertex.getNormals() != null && (skinnedNormals == null || skinnedNormals.capacity() != vertex.getNormalsCount())) {
            skinnedNormals = BufferUtils.createVector3Buffer(vertex.getNormalsCount());
            skinnedNormals.setVboEnabled(false);
            skinnedNormalsArray = new float[vertex.getNormals().capacity()];
        }
        if (vertex.getNormals() != null && skinnedNormalsArray == null) skinnedNormalsArray = new float[vertex.getNormals().capacity()];

        // Source arrays are reallocated whenever their length no longer matches the mesh's buffer
        // capacity.
        if (verticesArray == null || verticesArray.length != vertex.getVertices().capacity()) {
            verticesArray = new float[vertex.getVertices().capacity()];
        }

        if (vertex.getNormals() != null && (normalsArray == null || normalsArray.length != vertex.getNormals().capacity())) {
            normalsArray = new float[vertex.getNormals().capacity()];
        }

        if (jointsArray == null || jointsArray.length != vertex.getJoints().capacity()) {
            jointsArray = new float[vertex.getJoints().capacity()];
        }

        if (weightsArray == null || weightsArray.length != vertex.getWeights().capacity()) {
            weightsArray = new float[vertex.getWeights().capacity()];
        }
    }


    /**
     * Creates the per-thread scratch vectors and the bind matrix once, until clear resets the
     * flag. Each worker thread gets its own Vector3 instances, so parallel vertices never share
     * temporaries.
     */
    private void initialize() {
        if (!initialized) {
            if (matrix4fTL == null) {
                matrix4fTL = new ThreadLocal<Matrix4>() {
                    @Override
                    protected Matrix4 initialValue() {
                        return new Matrix4();
                    }
                };
            }
            if (gpTL == null) {
                gpTL = new ThreadLocal<Vector3>() {
                    @Override
                    protected Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            }
            if (verTL == null) {
                verTL = new ThreadLocal<Vector3>() {
                    @Override
                    protected Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            }
            if (normalTL == null) {
                normalTL = new ThreadLocal<Vector3>() {
                    @Override
                    protected Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            }
            if (jointsTL == null) {
                jointsTL = new ThreadLocal<Vector3>() {
                    @Override
                    protected Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            }
            if (weightsTL == null) {
                weightsTL = new ThreadLocal<Vector3>() {
                    @Override
                    protected Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            }
            if (verSkinnedTL == null) {
                verSkinnedTL = new ThreadLocal<Vector3>() {
                    @Override
                    protected Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            }
            if (normalSkinnedTL == null) {
                normalSkinnedTL = new ThreadLocal<Vector3>() {
                    @Override
                    protected Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            }
            if (matrix4fBind == null) {
                matrix4fBind = new Matrix4();
            }
            initialized = true;
        }
    }

    /**
     * Releases the arrays and temporaries but keeps the output buffers, orderedMatrices and the
     * skinned flag, so getVertices still returns the last result. Since loadedVertex is reset, the
     * next doSkinning copies the source data again.
     */
    public void clear() {
        if (initialized) {
            matrix4fTL = null;
            gpTL = null;
            verTL = null;
            normalTL = null;
            jointsTL = null;
            weightsTL = null;
            verSkinnedTL = null;
            normalSkinnedTL = null;
            matrix4fBind = null;

            verticesArray = null;
            normalsArray = null;
            skinnedVerticesArray = null;
            skinnedNormalsArray = null;
            jointsArray = null;
            weightsArray = null;

            loadedVertex = null;
            initialized = false;
        }
    }

    /**
     * True once a doSkinning call has completed a pass. False if the latest call hit a mesh
     * without joints or weights.
     */
    public boolean isSkinned() {
        return skinned;
    }

    public NativeFloatBuffer getVertices() {
        // skinnedVertices is null until a pass has run on the current mesh, so check isSkinned
        // before calling this.
        return skinnedVertices.getBuffer();
    }

    public NativeFloatBuffer getNormals() {
        // skinnedNormals exists only if a skinned mesh had normals.
        return skinnedNormals.getBuffer();
    }

    private interface SkinnerCallback {
        void execute(boolean hasNormals);
    }

    /**
     * Fetches the calling thread's scratch vectors once and reuses them for every vertex.
     */
    private class SingleThreadSkinner implements SkinnerCallback {
        public void execute(boolean hasNormals) {
            Vector3 tmp = gpTL.get();
            Vector3 pos = verTL.get();
            Vector3 norm = normalTL.get();
            Vector3 joints = jointsTL.get();
            Vector3 weights = weightsTL.get();
            Vector3 posAccum = verSkinnedTL.get();
            Vector3 normAccum = normalSkinnedTL.get();
            for (int vertexIndex = 0; vertexIndex < vertex.getVerticesCount(); vertexIndex++) {
                doSkiningForVertice(hasNormals, vertexIndex, tmp, pos, norm, joints, weights, posAccum, normAccum, verticesArray, normalsArray, skinnedVerticesArray, skinnedNormalsArray, jointsArray, weightsArray);
            }
        }
    }

    /**
     * Splits the vertex range across a parallel stream. The scratch vectors are fetched per index
     * because successive indices may run on different worker threads.
     */
    private class MultiThreadSkinner implements SkinnerCallback {
        public void execute(boolean hasNormals) {
            IntStream.range(0, vertex.getVerticesCount()).parallel().forEach(vertexIndex -> {
                Vector3 tmp = gpTL.get();
                Vector3 pos = verTL.get();
                Vector3 norm = normalTL.get();
                Vector3 joints = jointsTL.get();
                Vector3 weights = weightsTL.get();
                Vector3 posAccum = verSkinnedTL.get();
                Vector3 normAccum = normalSkinnedTL.get();
                doSkiningForVertice(hasNormals, vertexIndex, tmp, pos, norm, joints, weights, posAccum, normAccum, verticesArray, normalsArray, skinnedVerticesArray, skinnedNormalsArray, jointsArray, weightsArray);

            });
        }
    }

    /**
     * Keeps the latest JointMatrix for a slot and a reusable bindedMatrix that holds the product
     * computed in doSkinning.
     */
    public static class JointMatrixInternal {
        JointMatrix jointMatrix;
        final Matrix4 bindedMatrix = new Matrix4();

        JointMatrixInternal(JointMatrix jointMatrix) {
            this.jointMatrix = jointMatrix;
        }

        void setJointMatrix(JointMatrix jointMatrix) {
            this.jointMatrix = jointMatrix;
        }
    }
}
