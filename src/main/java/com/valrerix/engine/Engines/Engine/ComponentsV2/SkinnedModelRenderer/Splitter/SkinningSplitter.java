/*
 * Splits a skinned mesh whose joint count reaches the platform's joint limit into several
 * sub-meshes, each referencing at most jointsPerPart bones, and keeps each part's bone matrices
 * current. parallelUpdate (synchronous, with no progress) and loadAsync (reporting progress to an
 * AWLL) both call prepareOrderedMatrixes to index the joint matrices by jointIndex, then generate.
 * generate greedily assigns unused triangles to parts through buildPartVertex and propagateBones
 * until all are placed or a part comes out empty. buildedVertex and buildedJointQuantity record
 * what was last built, so parallelUpdate regenerates only when the mesh or the joint count
 * changes; updateRenderMatrix then copies each part bone's matrix. Callers read the result through
 * requireSplittedRendering, partsCount and partAt.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.Splitter;

import android.util.Log;

import com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.Utils.JointMatrix;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Manager.VertexManager;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.World.AWLL;
import com.valrerix.engine.Engines.Graphics.Utils.GPUPlatform;
import com.valrerix.engine.Engines.Native.Adapters.Point3Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector2Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import JAVARuntime.Point3;

import java.util.ArrayList;
import java.util.List;

public class SkinningSplitter {
    /**
     * Most distinct bones any one part may hold; generate sets it from the joint count and the
     * platform limit, and propagateBones enforces it.
     */
    private int jointsPerPart;
    /**
     * Joint matrices indexed by jointIndex, so a bone's source joint ID picks its matrix directly;
     * the array is reallocated only when the joint count changes.
     */
    private JointMatrix[] orderedMatrices;
    /**
     * Joint count the current parts were built for; parallelUpdate forces a rebuild when it
     * differs.
     */
    private int buildedJointQuantity = 0;

    private interface ProgressListener {
        void updateProgress(float progress);
    }

    /**
     * One flag per source triangle, set once some part has taken it; it exists only while generate
     * runs and is nulled afterwards.
     */
    private boolean[] trianglesUsed;
    private final List<Part> parts = new ArrayList<>();
    private Vertex originalModel;

    /**
     * These totals feed only the progress fraction reported while parts are built.
     */
    private int totalTriangles;
    private int generatedTriangles;

    /**
     * Scratch objects passed to every attribute read while building parts, instead of new objects
     * per vertex.
     */
    private final Vector3 tmpVec3 = new Vector3();
    private final Vector2 tmpVec2 = new Vector2();
    private final Point3 tmpPoint3 = new Point3();

    /**
     * Mesh the current parts were built from; null means the next parallelUpdate with a ready mesh
     * regenerates.
     */
    private Vertex buildedVertex;

    public void parallelUpdate(JointMatrix[] matrixs, Vertex vertex, int jointQuantity) {
        final int maxJointQuantity = GPUPlatform.getMaxJointQuantity();

        // Splitting starts when the joint count reaches the limit, not only when it exceeds it:
        // with a limit of 60, a 60-joint mesh takes this branch, giving one part with
        // jointsPerPart 60.
        if (jointQuantity >= maxJointQuantity) { //Is required split
            prepareOrderedMatrixes(matrixs, jointQuantity);
            if (buildedJointQuantity != jointQuantity) {
                buildedVertex = null;
            }

            // A mesh whose pendingRegenTBN or pendingRecalculateBoundingBox flag is set is skipped
            // until a later call, so parts are not built while those updates are pending.
            if (buildedVertex != vertex && vertex != null && !vertex.pendingRegenTBN && !vertex.pendingRecalculateBoundingBox) {
                try {
                    generate(vertex, jointQuantity, maxJointQuantity, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    originalModel = null;
                    parts.clear();
                    buildedJointQuantity = jointQuantity;
                    buildedVertex = vertex;
                }
            }
            // Runs on every call, rebuilt or not, so part bones pick up the latest joint matrices.
            updateRenderMatrix(jointQuantity);

        } else {
            // Below the limit no split is needed; clearing buildedVertex makes a later crossing of
            // the limit rebuild from scratch.
            parts.clear();
            buildedVertex = null;
        }
    }

    /**
     * Builds the parts once while reporting progress to awll; finish is signalled in every case,
     * including null mesh or matrices and a failed build.
     */
    public void loadAsync(GameObject gameObject, JointMatrix[] matrixs, Vertex vertex, int jointQuantity, AWLL awll) {
        awll.setMessage("(" + gameObject.getName() + "),(SkinnedModelRenderer),(Preparing bones)");
        awll.setStepProgress(0);
        if (vertex != null && matrixs != null) {
            final int maxJointQuantity = GPUPlatform.getMaxJointQuantity();
            if (jointQuantity >= maxJointQuantity) { //Is required split
                try {
                    prepareOrderedMatrixes(matrixs, jointQuantity);
                    generate(vertex, jointQuantity, maxJointQuantity, new ProgressListener() {
                        @Override
                        public void updateProgress(float progress) {
                            awll.setStepProgress(progress);
                        }
                    });
                } catch (Exception ex) {
                    // Unlike parallelUpdate, a failure here clears buildedVertex, so the next
                    // parallelUpdate tries to generate again.
                    ex.printStackTrace();
                    originalModel = null;
                    buildedVertex = null;
                }
            } else {
                parts.clear();
            }
        }

        awll.setStepProgress(1);
        awll.notifyFinish();
    }

    /**
     * Rebuilds every part from originalModel: first the planned number of parts, then extra parts
     * until each triangle is placed or a part receives none.
     */
    private void generate(Vertex originalModel, int jointQuantity, int maxJointQuantity, ProgressListener listener) {
        this.originalModel = originalModel;
        this.buildedJointQuantity = jointQuantity;
        trianglesUsed = new boolean[originalModel.getTrianglesCount()];
        totalTriangles = originalModel.getTrianglesCount();
        generatedTriangles = 0;
        parts.clear();

        // For 100 joints and a limit of 40: partsCount = ceil(2.5) = 3 and jointsPerPart =
        // ceil(33.3) = 34, so each planned part may hold up to 34 bones instead of filling to 40.
        final int partsCount = (int) Mathf.ceil((float) jointQuantity / maxJointQuantity);
        jointsPerPart = (int) Mathf.ceil((float) jointQuantity / partsCount);

        // Each part greedily takes the still-unused triangles whose bones fit; an empty part means
        // nothing else fits, so it is discarded and planning stops.
        for (int i = 0; i < partsCount; i++) {
            final Part part = new Part();
            parts.add(part);

            try {
                buildPartVertex(i, part, listener);
            } catch (InvalidPartException invalidPartException) {
                parts.remove(part);
                break;
            }
        }

        // Triangles skipped by every planned part get extra parts here; the empty-part break also
        // ends the loop when a remaining triangle fits no fresh part, for example when its
        // vertices name more than jointsPerPart distinct bones.
        while (hasTrianglesNotSetted()) {
            final Part part = new Part();
            parts.add(part);
            try {
                buildPartVertex(parts.size() - 1, part, listener);
            } catch (InvalidPartException invalidPartException) {
                parts.remove(part);
                break;
            }
        }

        // Nulling the flags makes hasTrianglesNotSetted report false outside a build, and
        // buildedVertex marks this mesh as done.
        trianglesUsed = null;
        buildedVertex = originalModel;
    }

    /**
     * Null entries and negative jointIndex values are skipped; a size change also discards the
     * built parts by clearing buildedVertex.
     */
    private void prepareOrderedMatrixes(JointMatrix[] matrixs, int jointQuantity) {
        if (orderedMatrices == null || orderedMatrices.length != jointQuantity) {
            orderedMatrices = new JointMatrix[jointQuantity];
            buildedVertex = null;
        }

        for (int t = 0; t < matrixs.length; t++) {
            final JointMatrix m = matrixs[t];
            if (m != null && m.jointIndex >= 0)
                orderedMatrices[m.jointIndex] = m;
        }
    }

    /**
     * Points each part bone at its joint's current matrix by source ID. It uses the identity
     * matrix when the slot is empty or the ID lies past the array, and logs the second case.
     */
    private void updateRenderMatrix(int jointQuantity) {
        for (int pi = 0; pi < parts.size(); pi++) {
            final Part part = parts.get(pi);

            for (int bi = 0; bi < part.boneCount(); bi++) {
                final Bone bone = part.boneAtIndex(bi);

                if (bone.originalID < orderedMatrices.length) {
                    final JointMatrix matrix = orderedMatrices[bone.originalID];

                    if (matrix != null) {
                        bone.renderMatrix = matrix.matrix;
                    } else {
                        bone.renderMatrix = Matrix4.getIdentityMatrix();
                    }
                } else {
                    bone.renderMatrix = Matrix4.getIdentityMatrix();
                    Log.e("SkinningSplitter", "Invalid bone index, bigger than array at SkinningSplitter (" + "id:" + bone.originalID + " , jointQuantity:" + jointQuantity + ", orderedMatrices.length:" + orderedMatrices.length + ")");
                }
            }
        }
    }

    /**
     * Linear scan: true while any source triangle is still unplaced, false outside a build.
     */
    private boolean hasTrianglesNotSetted() {
        if (trianglesUsed == null) {
            return false;
        }

        for (int i = 0; i < trianglesUsed.length; i++) {
            if (!trianglesUsed[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Fills part with every unused triangle whose bones fit, then builds its compact mesh and
     * registers it with VertexManager.
     */
    private void buildPartVertex(int partID, Part part, ProgressListener progressListener){
        final Vertex partVertex = new Vertex();
        part.vertex = partVertex;
        part.releaseBuildData();

        final Point3 tmpPoint3 = this.tmpPoint3;

        for (int t = 0, trianglesCount = originalModel.getTrianglesCount(); t < trianglesCount; t++) {
            // Triangles taken by earlier parts are skipped, so a triangle lands in at most one
            // part.
            if (trianglesUsed[t]) continue;

            originalModel.getTriangleAt(t, tmpPoint3);

            boolean limitReached = false;
            // If any of the nine joint slots of the triangle needs a bone beyond jointsPerPart,
            // the triangle is left for a later part.
            try {
                propagateBones(tmpPoint3.x, part);
                propagateBones(tmpPoint3.y, part);
                propagateBones(tmpPoint3.z, part);
            } catch (MaxBonesPerPartReachedException ignored) {
                limitReached = true;
            }

            // After propagation, all nine referenced bones must be in the part; otherwise the
            // joint remapping below would throw BoneNotFoundException.
            if (!limitReached) {
                int v = tmpPoint3.x;
                for (int bi = 0; bi < 3; bi++) {
                    final int boneID = getBoneIndexOfVertice(v, bi);
                    if (!part.hasBoneWithOriginalID(boneID)) {
                        throw new RuntimeException("Failed vertice " + v + " with bone " + boneID + " at offset " + bi);
                    }
                }

                v = tmpPoint3.y;
                for (int bi = 0; bi < 3; bi++) {
                    final int boneID = getBoneIndexOfVertice(v, bi);
                    if (!part.hasBoneWithOriginalID(boneID)) {
                        throw new RuntimeException("Failed vertice " + v + " with bone " + boneID + " at offset " + bi);
                    }
                }

                v = tmpPoint3.z;
                for (int bi = 0; bi < 3; bi++) {
                    final int boneID = getBoneIndexOfVertice(v, bi);
                    if (!part.hasBoneWithOriginalID(boneID)) {
                        throw new RuntimeException("Failed vertice " + v + " with bone " + boneID + " at offset " + bi);
                    }
                }

                trianglesUsed[t] = true;
                generatedTriangles++;

                final PendingTriangle pt = new PendingTriangle();
                pt.tri = t;

                pt.v0 = tmpPoint3.x;
                pt.v1 = tmpPoint3.y;
                pt.v2 = tmpPoint3.z;
                part.pendingTriangles.add(pt);

                part.appendPendingVertice(pt.v0);
                part.appendPendingVertice(pt.v1);
                part.appendPendingVertice(pt.v2);

                if (progressListener != null) {
                    // The fraction covers the whole build, not this part: 300 of 1200 source
                    // triangles placed gives 0.25.
                    final float progress = generatedTriangles / (float) totalTriangles;
                    progressListener.updateProgress(progress);
                }
            }
        }

        // No triangle fitted, so the caller removes this part; the throw comes before any buffer
        // is built or registered.
        if (part.pendingTriangles.isEmpty()) {
            throw new InvalidPartException("Failed");
        }

        // Buffers are sized to the part's deduplicated vertex count, not the source mesh's.
        final Vector3Buffer vertices = new Vector3Buffer(part.verticesCount());
        final Vector3Buffer normals = new Vector3Buffer(part.verticesCount());
        final Vector3Buffer jointsBuffer = new Vector3Buffer(part.verticesCount());
        final Vector3Buffer weightsBuffer = new Vector3Buffer(part.verticesCount());
        final Vector2Buffer uvBuffer = new Vector2Buffer(part.verticesCount());
        final Point3Buffer trianglesBuffer = new Point3Buffer(part.pendingTriangles.size());

        // Rewrites triangle corners from source vertex indices to the part's compact indices;
        // source triangle (10, 500, 11) becomes (0, 1, 2) if those were the first vertices
        // appended.
        for (int t = 0; t < part.pendingTriangles.size(); t++) {
            final PendingTriangle tri = part.pendingTriangles.get(t);
            final PendingVertice v0 = part.findVertice(tri.v0);
            final PendingVertice v1 = part.findVertice(tri.v1);
            final PendingVertice v2 = part.findVertice(tri.v2);

            trianglesBuffer.set(t, v0.newIndex, v1.newIndex, v2.newIndex);
        }

        for (int v = 0; v < part.verticesCount(); v++) {
            PendingVertice pv = part.verticeAtIndex(v);

            vertices.set(v, originalModel.getVerticeAt(pv.originalIndex, tmpVec3));
            weightsBuffer.set(v, originalModel.getWeightsAt(pv.originalIndex, tmpVec3));

            // An IndexOutOfBoundsException from reading a normal or UV leaves that slot unwritten
            // rather than failing the part.
            try {
                normals.set(v, originalModel.getNormalAt(pv.originalIndex, tmpVec3));
            } catch (IndexOutOfBoundsException ignored) {
            }

            try {
                uvBuffer.set(v, originalModel.getUVAt(pv.originalIndex, tmpVec2));
            } catch (IndexOutOfBoundsException ignored) {
            }

            // Joint IDs come back as floats; they are truncated and replaced by the bones'
            // part-local newIDs, matching the order of getBoneList. With bones added as 57, 3, 12,
            // source joints (12, 57, 3) become (2, 0, 1).
            originalModel.getJointsAt(pv.originalIndex, tmpVec3);
            int b0 = (int) tmpVec3.getX();
            int b1 = (int) tmpVec3.getY();
            int b2 = (int) tmpVec3.getZ();

            tmpVec3.setX(part.boneWithOriginalID(b0).newID);
            tmpVec3.setY(part.boneWithOriginalID(b1).newID);
            tmpVec3.setZ(part.boneWithOriginalID(b2).newID);

            jointsBuffer.set(v, tmpVec3);
        }

        partVertex.setVertices(vertices.getBuffer());
        partVertex.setNormals(normals.getBuffer());
        partVertex.setJoints(jointsBuffer.getBuffer());
        partVertex.setWeights(weightsBuffer.getBuffer());
        partVertex.setUVs(uvBuffer.getBuffer());
        partVertex.setTriangles(trianglesBuffer.buffer);

        partVertex.apply();

        // The mesh is registered under a fresh random key, then the scratch maps are cleared,
        // leaving only the bones and the vertex.
        VertexManager.addVertex(StringUtils.randomUUID(), partVertex);
        part.releaseBuildData();
    }

    /**
     * Ensures the part holds all three bones of one vertex, adding missing ones in slot order. It
     * throws the checked exception once a missing bone would exceed jointsPerPart. A negative
     * joint ID throws an unchecked exception that aborts the whole generate.
     */
    private void propagateBones(int verticeID, Part part) throws MaxBonesPerPartReachedException {
        for (int bi = 0; bi < 3; bi++) {
            final int boneID = getBoneIndexOfVertice(verticeID, bi);

            if (boneID < 0) {
                throw new RuntimeException("Vertice " + verticeID + " bone " + boneID + " offset " + bi);
            }

            if (!part.hasBoneWithOriginalID(boneID)) {
                if (part.boneCount() >= jointsPerPart) {
                    throw new MaxBonesPerPartReachedException();
                }

                final Bone bone = new Bone();
                bone.originalID = boneID;

                part.addBone(bone);

                if (!part.hasBoneWithOriginalID(boneID)) {
                    throw new RuntimeException("Failed to write");
                }
            }
        }
    }

    /**
     * Maps slot 0, 1 or 2 to the model's first, second or third joint value; any other slot throws
     * IllegalArgumentException.
     */
    private int getBoneIndexOfVertice(int verticeID, int bi) {
        switch (bi) {
            case 0:
                return getBoneIndex1OfVertice(verticeID);
            case 1:
                return getBoneIndex2OfVertice(verticeID);
            case 2:
                return getBoneIndex3OfVertice(verticeID);
        }

        throw new IllegalArgumentException();
    }

    /**
     * The cast truncates any fractional part of the stored joint value.
     */
    private int getBoneIndex1OfVertice(int verticeID) {
        return (int) originalModel.getJoints1At(verticeID);
    }

    private int getBoneIndex2OfVertice(int verticeID) {
        return (int) originalModel.getJoints2At(verticeID);
    }

    private int getBoneIndex3OfVertice(int verticeID) {
        return (int) originalModel.getJoints3At(verticeID);
    }

    public boolean requireSplittedRendering() {
        return !parts.isEmpty();
    }

    public int partsCount() {
        return parts.size();
    }

    /**
     * generate replaces every part with a new object, so parts obtained before a rebuild are no
     * longer in the list.
     */
    public Part partAt(int partID) {
        return parts.get(partID);
    }


}
