/*
 * Deforms a mesh's vertex positions and normals on the CPU, blending each vertex by up to three
 * weighted joint matrices whose 16 values per joint are read from a ColorMap. A new vertex is
 * queued and then swapped in at the start of update(), which resizes the working arrays and
 * GPU-side buffers, builds the joint matrices, copies source data when the vertex changed, runs
 * the Worker over every vertex and uploads the results. The Worker reaches the shared arrays and
 * per-thread scratch vectors through static accessors and calls blendVertex once per vertex index.
 * release() drops the arrays and scratch objects, and the next update() recreates them.
 */
package app.skin;

import scene.buffer.BufferFactory;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import app.mesh.UvBuffer2;
import app.render.FloatSpan;
import app.texture.ColorMap;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import com.valrerix.engine.Engines.Engine.Profiller.Extends.Memory;

import java.util.Arrays;
import java.util.stream.IntStream;

public class SkinDeformer extends Deformer {

    /**
     * Called once per update() after the inputs are copied and the joint matrices built;
     * hasNormals tells blendVertex whether to read and write the normal arrays.
     */
    public interface Worker {
        void run(boolean hasNormals);
    }

    public Vertex vertex;
    public Vertex lastVertex;

    /**
     * Set by queueVertex and only read at the start of update(), so the vertex in use never
     * changes while the worker is running.
     */
    public Vertex pendingVertex;

    public UvBuffer2 positionBuffer = null, normalBuffer = null;
    /**
     * Source and result arrays of three floats per vertex. The outputs are copied into
     * positionBuffer and normalBuffer after the worker runs.
     */
    public float[] inputPositions = null, inputNormals = null, outputPositions = null, outputNormals = null;
    /**
     * inputTangents is filled from getJointIndices and inputColors from getJointWeights;
     * blendVertex reads three entries per vertex from each.
     */
    public float[] inputTangents = null, inputColors = null;
    /**
     * One entry per span passed to update(), rebuilt on every update so each joint's matrix
     * reflects the current ColorMap values.
     */
    public JointData[] joints;
    public Matrix4 scratchMatrix = null;

    /**
     * Per-thread scratch objects, so threads running blendVertex in parallel never share a
     * temporary vector.
     */
    public ThreadLocal<Matrix4> matrixLocal = null;
    public ThreadLocal<Vector3> localVecA = null, localVecB = null, localVecC = null, localVecD = null, localVecE = null, localVecF = null, localVecG = null;

    /**
     * initialized guards initLocals and release; ready is true only after an update() has filled
     * and uploaded the output buffers.
     */
    public boolean initialized = false, ready = false;
    public final SkinDeformer.Worker worker;

    public SkinDeformer() {
        new Memory().update(Core.getContext());
        // The worker field is final and set only here, so update() always runs the
        // SequentialWorker.
        this.worker = new SequentialWorker();
    }

    /**
     * Each array is reallocated only when it is null or its length no longer matches the source
     * list. This avoids per-frame allocation and still recovers after release() nulls the arrays.
     */
    public final void updateBuffers() {
        // Output buffers are recreated when the vertex or normal count changes
        if (positionBuffer == null || positionBuffer.getCount() != vertex.getVertexCount()) {
            positionBuffer = BufferFactory.vertexBuffer3D(vertex.getVertexCount());
            positionBuffer.setStatic(false);
            // Output arrays are sized from the source lists and are rebuilt when the buffer is
            // rebuilt or after release() has cleared them.
            outputPositions = new float[vertex.getPositions().size()];
        }

        if (normalBuffer == null || normalBuffer.getCount() != vertex.getNormalCount()) {
            normalBuffer = BufferFactory.vertexBuffer3D(vertex.getNormalCount());
            normalBuffer.setStatic(false);
            outputNormals = new float[vertex.getNormals() == null ? 0 : vertex.getNormals().size()];
        }

        // The input arrays are sized to the raw list sizes, so copyTo in update() fills them
        // exactly.
        if (inputPositions == null || inputPositions.length != vertex.getPositions().size()) {
            inputPositions = new float[vertex.getPositions().size()];
        }
        if (vertex.getNormals() != null && (inputNormals == null || inputNormals.length != vertex.getNormals().size())) {
            inputNormals = new float[vertex.getNormals().size()];
        }
        if (outputPositions == null) {
            outputPositions = new float[vertex.getPositions().size()];
        }
        if (outputNormals == null) {
            outputNormals = new float[vertex.getNormals() == null ? 0 : vertex.getNormals().size()];
        }
        // Sized from the joint index and weight lists themselves, not from the vertex count,
        // because those lists are copied into these arrays whole.
        if (inputTangents == null || inputTangents.length != vertex.getJointIndices().size()) {
            inputTangents = new float[vertex.getJointIndices().size()];
        }
        if (inputColors == null || inputColors.length != vertex.getJointWeights().size()) {
            inputColors = new float[vertex.getJointWeights().size()];
        }
    }

    @Override
    public void release() {
        if (initialized) {
            matrixLocal = null;
            localVecA = null;
            localVecB = null;
            localVecC = null;
            localVecD = null;
            localVecE = null;
            localVecF = null;
            localVecG = null;
            scratchMatrix = null;
            inputPositions = null;
            inputNormals = null;
            outputPositions = null;
            outputNormals = null;
            inputTangents = null;
            inputColors = null;
            lastVertex = null;
            initialized = false;
        }
    }

    /**
     * Reads vertex i's position, normal, three joint indices and three weights at offset i*3. It
     * sums weight * jointMatrix * value for each joint that is in range and has a positive weight,
     * then writes the sum to the output arrays. All Vector3 parameters are scratch objects that
     * are overwritten here.
     */
    public final void blendVertex(boolean hasNormals, int i, Vector3 temp, Vector3 localPos, Vector3 localNormal, Vector3 ji, Vector3 jw, Vector3 outTemp, Vector3 outNorm, float[] inputPositions, float[] inputNormals, float[] outputPositions, float[] outputNormals, float[] jointIndices, float[] jointWeights) {
        // For example, vertex 4 reads and writes indices 12, 13 and 14 of every array.
        final int base = i * 3;

        localPos.setX(inputPositions[base]);
        localPos.setY(inputPositions[base + 1]);
        localPos.setZ(inputPositions[base + 2]);

        if (hasNormals) {
            localNormal.setX(inputNormals[base]);
            localNormal.setY(inputNormals[base + 1]);
            localNormal.setZ(inputNormals[base + 2]);
        }

        ji.setX(jointIndices[base]);
        ji.setY(jointIndices[base + 1]);
        ji.setZ(jointIndices[base + 2]);

        jw.setX(jointWeights[base]);
        jw.setY(jointWeights[base + 1]);
        jw.setZ(jointWeights[base + 2]);

        // Out-of-range joint indices count as no influence
        final JointData j0 = (ji.getX() >= 0 && ji.getX() < joints.length) ? joints[(int) ji.getX()] : null;
        final JointData j1 = (ji.getY() >= 0 && ji.getY() < joints.length) ? joints[(int) ji.getY()] : null;
        final JointData j2 = (ji.getZ() >= 0 && ji.getZ() < joints.length) ? joints[(int) ji.getZ()] : null;

        // The accumulators are reused for every vertex, so they must be cleared before summing or
        // the previous vertex's result would leak in.
        outTemp.setAll(0F);
        outNorm.setAll(0F);

        // Without any weighted joint the vertex is copied unchanged
        if ((j0 == null || jw.getX() <= 0F) && (j1 == null || jw.getY() <= 0F) && (j2 == null || jw.getZ() <= 0F)) {
            outputPositions[base] = localPos.getX();
            outputPositions[base + 1] = localPos.getY();
            outputPositions[base + 2] = localPos.getZ();
            if (hasNormals) {
                outputNormals[base] = localNormal.getX();
                outputNormals[base + 1] = localNormal.getY();
                outputNormals[base + 2] = localNormal.getZ();
            }
            return;
        }

        // Example: indices (0, 1, 7) with three joints and weights (0.5, 0.5, 0.2) give j2 = null.
        // The result is 0.5*M0*p + 0.5*M1*p, and the 0.2 weight is dropped.
        if (j0 != null && jw.getX() > 0F) {
            final Matrix4 matrix = j0.matrix;
            final float w = jw.getX();
            matrix.transformPoint(localPos, temp);
            outTemp.addScaledSelfVector(temp, w);
            if (hasNormals) {
                matrix.transformDirection(localNormal, temp);
                outNorm.addScaledSelfVector(temp, w);
            }
        }

        if (j1 != null && jw.getY() > 0F) {
            final Matrix4 matrix = j1.matrix;
            final float w = jw.getY();
            matrix.transformPoint(localPos, temp);
            outTemp.addScaledSelfVector(temp, w);
            if (hasNormals) {
                matrix.transformDirection(localNormal, temp);
                outNorm.addScaledSelfVector(temp, w);
            }
        }

        if (j2 != null && jw.getZ() > 0F) {
            final Matrix4 matrix = j2.matrix;
            final float w = jw.getZ();
            matrix.transformPoint(localPos, temp);
            outTemp.addScaledSelfVector(temp, w);
            if (hasNormals) {
                matrix.transformDirection(localNormal, temp);
                outNorm.addScaledSelfVector(temp, w);
            }
        }

        // The summed position is not divided by the weight total, so weights of 0.5 and 0.25 yield
        // a result scaled by 0.75 relative to a full blend.
        outputPositions[base] = outTemp.getX();
        outputPositions[base + 1] = outTemp.getY();
        outputPositions[base + 2] = outTemp.getZ();

        if (hasNormals) {
            // Normals are renormalized after summing, so their weight total does not affect their
            // length.
            outNorm.normalizeSelf();
            outputNormals[base] = outNorm.getX();
            outputNormals[base + 1] = outNorm.getY();
            outputNormals[base + 2] = outNorm.getZ();
        }
    }


    /**
     * Each frame: swap in any queued vertex, bail out with ready = false when joint data is
     * missing, resize the buffers, build the joint matrices, copy the source data when needed,
     * deform, then upload. initLocals must run before scratchMatrix is used because it creates
     * that matrix.
     */
    @Override
    public void update(ColorMap colorMap, FloatSpan[] spans) {
        if (pendingVertex != null) {
            vertex = pendingVertex;
            // Dropping both buffers makes updateBuffers recreate them. The output arrays are
            // reallocated together with their buffer, so this also sizes them for the new
            // vertex.
            normalBuffer = null;
            positionBuffer = null;
            pendingVertex = null;
        }
        // Without joint indices or weights nothing can be skinned, and isReady() reports false
        // until a later update succeeds.
        if (vertex.getJointWeights() == null || vertex.getJointIndices() == null) {
            ready = false;
            return;
        }
        updateBuffers();
        initLocals();

        // The vertex's own matrix, or identity when it has none, is combined into every joint
        // matrix below. blendVertex therefore applies both in one transform.
        if (vertex.getMatrix() != null) {
            scratchMatrix.set(vertex.getMatrix(), false);
        } else {
            scratchMatrix.setIdentity();
        }

        // The array is resized only when the span count changes. The span contents are not read
        // here, only their number.
        if (joints == null || joints.length != spans.length) {
            joints = new JointData[spans.length];
        }
        Arrays.fill(joints, null);

        // Each joint reads 16 consecutive values as its matrix
        for (int i = 0; i < joints.length; i++) {
            // Joint i reads ColorMap entries i*16 to i*16+15 at second argument 0, so joint 2
            // reads entries 32 to 47.
            final int ptr = (i * 16);
            final float[] f = new float[16];
            for (int j = 0; j < 16; j++) {
                f[j] = colorMap.getValue(ptr + j, 0);
            }
            final JointData jointData = new JointData(f, i);
            joints[i] = jointData;
            // The raw 16 values and scratchMatrix are passed to multiply with the joint's own
            // matrix as the other operand, and that matrix is what blendVertex later uses for this
            // joint.
            scratchMatrix.multiply(f, jointData.matrix);
        }

        // Normals are processed only when at least one exists per vertex, so blendVertex never
        // reads past the normal array for any vertex index.
        boolean hasNormals = vertex.getNormals() != null && vertex.getNormalCount() >= vertex.getVertexCount();

        // Source data is only copied again when the vertex changed
        if (lastVertex != vertex) {
            // After release() nulls lastVertex, this copy runs again even for the same vertex,
            // refilling the newly allocated input arrays.
            vertex.getPositions().copyTo(inputPositions);
            if (hasNormals)
                vertex.getNormals().copyTo(inputNormals);
            vertex.getJointIndices().copyTo(inputTangents);
            vertex.getJointWeights().copyTo(inputColors);
        }

        // The outputs must be complete before the copies below, which hand the arrays to the
        // buffers in one step.
        worker.run(hasNormals);

        // Normals are uploaded only when they were computed, so normalBuffer keeps its previous
        // contents otherwise.
        positionBuffer.getBuffer().copyFrom(outputPositions);
        if (hasNormals)
            normalBuffer.getBuffer().copyFrom(outputNormals);
        ready = true;

        // Recorded last, so the next update skips the source copy unless a different vertex is
        // queued or release() clears this field.
        lastVertex = vertex;
    }

    /**
     * Returns the buffer created by updateBuffers, so it is only meaningful after an update() has
     * run.
     */
    @Override
    public NativeFloatBuffer getNormalBuffer() {
        return normalBuffer.getBuffer();
    }

    @Override
    public NativeFloatBuffer getPositionBuffer() {
        return positionBuffer.getBuffer();
    }

    /**
     * Lazily creates the thread-local scratch objects and scratchMatrix once. Each is created only
     * if null, and initialized stops the checks until release() clears it.
     */
    public final void initLocals() {
        if (!initialized) {
            if (matrixLocal == null)
                matrixLocal = new ThreadLocal<Matrix4>() {
                    @Override
                    public Matrix4 initialValue() {
                        return new Matrix4();
                    }
                };
            if (localVecA == null)
                localVecA = new ThreadLocal<Vector3>() {
                    @Override
                    public Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            if (localVecB == null)
                localVecB = new ThreadLocal<Vector3>() {
                    @Override
                    public Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            if (localVecC == null)
                localVecC = new ThreadLocal<Vector3>() {
                    @Override
                    public Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            if (localVecD == null)
                localVecD = new ThreadLocal<Vector3>() {
                    @Override
                    public Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            if (localVecE == null)
                localVecE = new ThreadLocal<Vector3>() {
                    @Override
                    public Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            if (localVecF == null)
                localVecF = new ThreadLocal<Vector3>() {
                    @Override
                    public Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            if (localVecG == null)
                localVecG = new ThreadLocal<Vector3>() {
                    @Override
                    public Vector3 initialValue() {
                        return new Vector3();
                    }
                };
            // scratchMatrix is per instance, not per thread; update() writes it before any worker
            // reads the joint matrices.
            if (scratchMatrix == null)
                scratchMatrix = new Matrix4();

            initialized = true;
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * Deferred rather than assigned to vertex, so a vertex queued from elsewhere takes effect at
     * the next update() and forces the buffers and arrays to be rebuilt for it.
     */
    @Override
    public void queueVertex(Vertex vertex) {
        pendingVertex = vertex;
    }

    /**
     * Holds the 16 raw values read for one joint, its slot in joints, and the matrix update()
     * derives from them for blendVertex.
     */
    public static class JointData {
        public float[] values;
        public int index;
        public final Matrix4 matrix = new Matrix4();

        public JointData(float[] values, int index) {
            this.values = values;
            this.index = index;
        }
    }

    /**
     * Fetches the scratch vectors once for the calling thread and reuses them for every vertex,
     * which works because blendVertex clears the accumulators per vertex.
     */
    public class SequentialWorker implements Worker {
        @Override
        public void run(final boolean hasNormals) {
            final Vector3 temp = (Vector3) getLocalVecA(SkinDeformer.this).get();
            final Vector3 localPos = (Vector3) getLocalVecB(SkinDeformer.this).get();
            final Vector3 localNormal = (Vector3) getLocalVecC(SkinDeformer.this).get();
            final Vector3 ji = (Vector3) getLocalVecD(SkinDeformer.this).get();
            final Vector3 jw = (Vector3) getLocalVecE(SkinDeformer.this).get();
            final Vector3 outTemp = (Vector3) getLocalVecF(SkinDeformer.this).get();
            final Vector3 outNorm = (Vector3) getLocalVecG(SkinDeformer.this).get();

            // The vertex count is re-read on each loop test; every vertex index from 0 up to that
            // count is deformed in order.
            for (int i = 0; i < getVertex(SkinDeformer.this).getVertexCount(); i++) {
                skinVertex(SkinDeformer.this,
                        hasNormals,
                        i,
                        temp, localPos, localNormal, ji, jw, outTemp, outNorm,
                        getInputPositions(SkinDeformer.this),
                        getInputNormals(SkinDeformer.this),
                        getOutputPositions(SkinDeformer.this),
                        getOutputNormals(SkinDeformer.this),
                        getInputTangents(SkinDeformer.this),
                        getInputColors(SkinDeformer.this)
                );
            }

        }
    }

    /**
     * Splits the vertex range over a parallel stream. Each index writes only its own three slots
     * in the output arrays, and each thread gets its own scratch vectors from the ThreadLocals.
     */
    public class ParallelWorker implements Worker {
        @Override
        public void run(final boolean hasNormals) {
            // forEach returns only after every index has been processed, so update() can upload
            // the outputs right after run returns.
            IntStream.range(0, getVertex(SkinDeformer.this).getVertexCount()).parallel().forEach(i -> processIndex(hasNormals, i));
        }

        public final void processIndex(final boolean hasNormals, int i) {
            final Vector3 temp = (Vector3) getLocalVecA(SkinDeformer.this).get();
            final Vector3 localPos = (Vector3) getLocalVecB(SkinDeformer.this).get();
            final Vector3 localNormal = (Vector3) getLocalVecC(SkinDeformer.this).get();
            final Vector3 ji = (Vector3) getLocalVecD(SkinDeformer.this).get();
            final Vector3 jw = (Vector3) getLocalVecE(SkinDeformer.this).get();
            final Vector3 outTemp = (Vector3) getLocalVecF(SkinDeformer.this).get();
            final Vector3 outNorm = (Vector3) getLocalVecG(SkinDeformer.this).get();

            skinVertex(SkinDeformer.this,
                    hasNormals,
                    i,
                    temp, localPos, localNormal, ji, jw, outTemp, outNorm,
                    getInputPositions(SkinDeformer.this),
                    getInputNormals(SkinDeformer.this),
                    getOutputPositions(SkinDeformer.this),
                    getOutputNormals(SkinDeformer.this),
                    getInputTangents(SkinDeformer.this),
                    getInputColors(SkinDeformer.this)
            );
        }


    }

    /**
     * Static accessors that let the inner worker classes read the deformer's current arrays,
     * vertex and ThreadLocals. They return the live field values, so they see any arrays
     * updateBuffers has just reallocated.
     */
    public static float[] getOutputPositions(SkinDeformer skinDeformer) {
        return skinDeformer.outputPositions;
    }

    public static float[] getOutputNormals(SkinDeformer skinDeformer) {
        return skinDeformer.outputNormals;
    }

    public static float[] getInputTangents(SkinDeformer skinDeformer) {
        return skinDeformer.inputTangents;
    }

    public static float[] getInputColors(SkinDeformer skinDeformer) {
        return skinDeformer.inputColors;
    }

    /**
     * Forwards to the instance's blendVertex with the arrays the worker fetched; the joint index
     * and weight arrays are passed as inputTangents and inputColors.
     */
    public static void skinVertex(SkinDeformer skinDeformer, boolean hasNormals, int i, Vector3 temp, Vector3 localPos, Vector3 localNormal, Vector3 ji, Vector3 jw, Vector3 outTemp, Vector3 outNorm, float[] inputPositions, float[] inputNormals, float[] outputPositions, float[] outputNormals, float[] jointIndices, float[] jointWeights) {
        skinDeformer.blendVertex(hasNormals, i, temp, localPos, localNormal, ji, jw, outTemp, outNorm, inputPositions, inputNormals, outputPositions, outputNormals, jointIndices, jointWeights);
    }

    public static ThreadLocal getLocalVecC(SkinDeformer skinDeformer) {
        return skinDeformer.localVecC;
    }

    public static ThreadLocal getLocalVecD(SkinDeformer skinDeformer) {
        return skinDeformer.localVecD;
    }

    public static ThreadLocal getLocalVecE(SkinDeformer skinDeformer) {
        return skinDeformer.localVecE;
    }

    public static ThreadLocal getLocalVecF(SkinDeformer skinDeformer) {
        return skinDeformer.localVecF;
    }

    public static ThreadLocal getLocalVecG(SkinDeformer skinDeformer) {
        return skinDeformer.localVecG;
    }

    public static Vertex getVertex(SkinDeformer skinDeformer) {
        return skinDeformer.vertex;
    }

    public static float[] getInputPositions(SkinDeformer skinDeformer) {
        return skinDeformer.inputPositions;
    }

    public static float[] getInputNormals(SkinDeformer skinDeformer) {
        return skinDeformer.inputNormals;
    }

    public static ThreadLocal getLocalVecA(SkinDeformer skinDeformer) {
        return skinDeformer.localVecA;
    }

    public static ThreadLocal getLocalVecB(SkinDeformer skinDeformer) {
        return skinDeformer.localVecB;
    }
}
