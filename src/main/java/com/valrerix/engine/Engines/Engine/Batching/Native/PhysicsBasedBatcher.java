/*
 * Sorts the renderers that the outer listener supplies each frame into two paths. Renderers whose
 * master parent has an active Rigidbody controller are grouped per master parent, and each group
 * owns a ModelRendererBatcher. All other valid renderers go to one shared TransformStateBatcher.
 * update() rebuilds membership, refreshes each live group's matrix, runs the batchers, drops
 * groups that got no renderers, and gathers every baked Vertex into bakeList with a parallel
 * bakeMatrixList. Callers then read bakes by index and fetch the matching matrix through
 * getRenderableBakeMatrix.
 */
package com.valrerix.engine.Engines.Engine.Batching.Native;

import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Quaternion.QuaternionUtils;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vector.VectorUtils;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Utils.GUIDHashObject;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PhysicsBasedBatcher {

    /**
     * Source of the frame's renderers, read by count and index in update(). Removals made by
     * sub-batchers are forwarded to its removeFrameMR.
     */
    public interface Listener {

        int frameMRCount();

        ModelRenderer frameMRAt(int i);

        void removeFrameMR(ModelRenderer modelRenderer);

        boolean isMRPresentInFrameData(ModelRenderer modelRenderer);

    }

    /**
     * One per master parent whose active physics controller is a Rigidbody; the group objects and
     * their batchers survive across frames while the group keeps receiving renderers.
     */
    private static class Group extends GUIDHashObject {

        /**
         * Column-major transform of the master parent's critical pose, filled by updateMatrix and
         * handed out by getRenderableBakeMatrix for this group's bakes.
         */
        final float[] matrix = new float[16];

        final GameObject masterParent;
        final Listener outListener;
        final int maxDynamicBatcherVertices;
        final int maxDynamicBatcherTriangles;
        final int minBatchModels;

        // Sentinel values so the first updateMatrix() call always computes the matrix
        final Vector3 lastCalculatedHierarchyPos = new Vector3(-99999.0F);
        final Quaternion lastCalculatedHierarchyRot = new Quaternion(-99999.0F, -99999.0F, -99999.0F, -99999.0F);

        /**
         * Groups get only the dynamic limits and minDynamicBatchModels; tmpMat4 is the outer
         * batcher's single scratch matrix, shared by every group.
         */
        public Group(GameObject masterParent, Listener outListener, int maxDynamicBatcherVertices, int maxDynamicBatcherTriangles, int minBatchModels, Matrix4 tmpMat4) {
            this.masterParent = masterParent;
            this.outListener = outListener;
            this.maxDynamicBatcherVertices = maxDynamicBatcherVertices;
            this.maxDynamicBatcherTriangles = maxDynamicBatcherTriangles;
            this.minBatchModels = minBatchModels;
            this.tmpMat4 = tmpMat4;

            // This inner listener shows the batcher only this group's renderers, not the whole
            // frame list.
            this.bather = new ModelRendererBatcher(maxDynamicBatcherVertices, maxDynamicBatcherTriangles, false, minBatchModels, new ModelRendererBatcher.Listener() {
                @Override
                public int frameMRCount() {
                    return modelRenderers.size();
                }

                @Override
                public void removeFrameMR(ModelRenderer modelRenderer) {
                    // List and set are kept in step, and the outer listener is told as well, so a
                    // dropped renderer leaves both the group and the frame data.
                    modelRenderers.remove(modelRenderer);
                    modelRenderersSet.remove(modelRenderer);
                    outListener.removeFrameMR(modelRenderer);
                }

                @Override
                public boolean isMRPresentInFrameData(ModelRenderer modelRenderer) {
                    return modelRenderersSet.contains(modelRenderer);
                }

                @Override
                public ModelRenderer frameMRAt(int i) {
                    return modelRenderers.get(i);
                }

                @Override
                public float[] getMatrixFor(ModelRenderer modelRenderer, float[] matrix) {
                    // Matrix and matrix ID come from each renderer's own transform, and
                    // useCustomMatrix answers true for every renderer.
                    return modelRenderer.gameObject.transform.getMhMatrix(matrix);
                }

                @Override
                public int getMatrixID(ModelRenderer modelRenderer) {
                    return modelRenderer.gameObject.getTransform().getEffectiveMHFrameID();
                }

                @Override
                public boolean useCustomMatrix(ModelRenderer modelRenderer) {
                    return true;
                }
            });
        }

        /**
         * The list gives ordered index access for frameMRAt, and the set gives membership checks
         * and de-duplication; update() clears and refills both together.
         */
        final List<ModelRenderer> modelRenderers = new ArrayList<>();
        final Set<ModelRenderer> modelRenderersSet = new HashSet<>();
        private final ModelRendererBatcher bather;

        final Matrix4 tmpMat4;

        /**
         * Recomputes only when the critical position or rotation differs from the last computed
         * pair, so a still object keeps its previous matrix without rebuilding it. The
         * last-computed values are stored before the matrix is written through the shared tmpMat4.
         */
        void updateMatrix() {
            Vector3 criticalPosition = masterParent.transform.getCriticalPosition();
            Quaternion criticalRotation = masterParent.transform.getCriticalRotation();

            if (!VectorUtils.equalsQuick(criticalPosition, lastCalculatedHierarchyPos) || !QuaternionUtils.equalsQuick(criticalRotation, lastCalculatedHierarchyRot)) {
                lastCalculatedHierarchyPos.set(criticalPosition);
                lastCalculatedHierarchyRot.set(criticalRotation);
                tmpMat4.setTransform(criticalPosition, criticalRotation);
                tmpMat4.fillColumnMajorFloatArray(matrix);
            }
        }
    }

    /**
     * Iteration order here sets both processing order and the "Group-i" profile label; groupMap
     * finds a group by master parent, and frameGroupSet marks groups that received a renderer this
     * frame.
     */
    private final List<Group> groupList = new ArrayList<>();
    private final List<Integer> invalidGroupList = new ArrayList<>();
    private final Map<GameObject, Group> groupMap = new HashMap<>();
    private final Set<Group> frameGroupSet = new HashSet<>();
    private final List<Group> removeGroupList = new ArrayList<>();

    private final List<ModelRenderer> ungroupedMRList = new ArrayList<>();
    private final Set<ModelRenderer> ungroupedMRSet = new HashSet<>();

    /**
     * Parallel lists: entry i of bakeMatrixList is the Group whose matrix applies to bake i, or
     * null for an ungrouped bake.
     */
    private final List<Vertex> bakeList = new ArrayList<>();
    private final List<Group> bakeMatrixList = new ArrayList<>();

    private final Listener outListener;
    private final int maxDynamicBatcherVertices, maxDynamicBatcherTriangles, maxStaticBatcherVertices, maxStaticBatcherTriangles, minDynamicBatchModels, minStaticBatchModels;

    private final Matrix4 tmpMat4 = new Matrix4();
    private final TransformStateBatcher ungroupedBatcher;

    /**
     * The static vertex, triangle and model limits are passed only to the ungrouped batcher.
     */
    public PhysicsBasedBatcher(Listener outListener, int maxDynamicBatcherVertices, int maxDynamicBatcherTriangles, int maxStaticBatcherVertices, int maxStaticBatcherTriangles, int minDynamicBatchModels, int minStaticBatchModels) {
        this.outListener = outListener;
        this.maxDynamicBatcherVertices = maxDynamicBatcherVertices;
        this.maxDynamicBatcherTriangles = maxDynamicBatcherTriangles;
        this.maxStaticBatcherVertices = maxStaticBatcherVertices;
        this.maxStaticBatcherTriangles = maxStaticBatcherTriangles;
        this.minDynamicBatchModels = minDynamicBatchModels;
        this.minStaticBatchModels = minStaticBatchModels;
        this.ungroupedBatcher = new TransformStateBatcher(new TransformStateBatcher.DefaultListener() {
            @Override
            public int frameMRCount() {
                return ungroupedMRList.size();
            }

            @Override
            public void removeFrameMR(ModelRenderer modelRenderer) {
                // The membership check means the outer listener is notified only for renderers
                // actually in the ungrouped list.
                if (ungroupedMRSet.contains(modelRenderer)) {
                    ungroupedMRList.remove(modelRenderer);
                    ungroupedMRSet.remove(modelRenderer);
                    outListener.removeFrameMR(modelRenderer);
                }
            }

            @Override
            public boolean isMRPresentInFrameData(ModelRenderer modelRenderer) {
                return ungroupedMRSet.contains(modelRenderer);
            }

            @Override
            public ModelRenderer frameMRAt(int i) {
                // A null entry throws NullPointerException with this message instead of reaching
                // the batcher.
                return Objects.requireNonNull(ungroupedMRList.get(i), "ModelRenderer can't be null");
            }
        }, maxDynamicBatcherVertices, maxDynamicBatcherTriangles, maxStaticBatcherVertices, maxStaticBatcherTriangles, minDynamicBatchModels, minStaticBatchModels);
    }

    /**
     * Below the smaller of the two minimums, everything is reset; e.g. minDynamic 4 and minStatic
     * 2 means fewer than 2 renderers triggers disabledUpdate.
     */
    public void update() {
        if (outListener.frameMRCount() < Mathf.min(minDynamicBatchModels, minStaticBatchModels)) {
            disabledUpdate();
            return;
        }
        final Profile mainProfiler = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Schedules") : null;

        frameGroupSet.clear();
        ungroupedMRList.clear();
        ungroupedMRSet.clear();
        bakeList.clear();
        bakeMatrixList.clear();

        // Membership is cleared but the Group objects are kept, so their batchers persist between
        // frames; a null entry is treated as a broken state.
        int size = groupList.size();
        for (int i = 0; i < size; i++) {
            Group group = groupList.get(i);
            if (group == null)
                throw new RuntimeException("Invalid state found!!");
            group.modelRenderersSet.clear();
            group.modelRenderers.clear();
        }

        for (int i = 0; i < outListener.frameMRCount(); i++) {
            ModelRenderer modelRenderer = outListener.frameMRAt(i);

            if (!validateMR(modelRenderer))
                continue;

            // All renderers under one master parent share its group; two renderers under a
            // Rigidbody parent end up in a single group.
            if (checkRendererForRigidbody(modelRenderer)) {

                Group group = groupMap.get(modelRenderer.gameObject.masterParent);

                if (group == null) {
                    group = new Group(modelRenderer.gameObject.masterParent, outListener, maxDynamicBatcherVertices, maxDynamicBatcherTriangles, minDynamicBatchModels, tmpMat4);
                    groupMap.put(modelRenderer.gameObject.masterParent, group);
                    groupList.add(group);
                }

                frameGroupSet.add(group);
                // Added to the list only when the set accepted it, so a renderer listed twice by
                // the outer listener appears once.
                if (group.modelRenderersSet.add(modelRenderer))
                    group.modelRenderers.add(modelRenderer);
                continue;
            }
            if (!ungroupedMRSet.contains(modelRenderer)) {
                ungroupedMRList.add(modelRenderer);
                ungroupedMRSet.add(modelRenderer);
            }
        }

        ProfilerV2.pop(mainProfiler);

        final Profile groupProfiler = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Physics-Group") : null;

        // Groups missing from frameGroupSet got no renderers this frame and are queued, then
        // removed after the loop so indices stay valid while iterating.
        for (int i = 0; i < groupList.size(); i++) {
            Group group = groupList.get(i);
            if (frameGroupSet.contains(group)) {

                final Profile gProfiler = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Group-" + i) : null;

                // The matrix is refreshed before the batcher runs and bakes are recorded, so every
                // bake returned this frame maps to a current matrix.
                group.updateMatrix();

                group.bather.update();

                if (group.bather.hasRenderableBake()) {
                    // Each bake is paired with its group; e.g. a group with 3 bakes and an
                    // ungrouped batcher with 2 give bakeList of 5 and bakeMatrixList
                    // [g,g,g,null,null].
                    for (int j = 0; j < group.bather.bakeVertexCount(); j++) {
                        bakeList.add(group.bather.getRenderableBake(j));
                        bakeMatrixList.add(group);
                    }
                }

                ProfilerV2.pop(gProfiler);

                continue;
            }
            removeGroupList.add(group);
        }

        if (!removeGroupList.isEmpty()) {
            for (int i = 0; i < removeGroupList.size(); i++) {
                Group group = removeGroupList.get(i);

                // Both lookups are removed so a later frame with renderers for this master parent
                // creates a fresh group.
                groupMap.remove(group.masterParent);
                groupList.remove(group);
            }
            removeGroupList.clear();
        }

        ProfilerV2.pop(groupProfiler);


        final Profile ungroupedProfiler = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Ungrouped") : null;

        // With no ungrouped renderers the shared batcher gets disabledUpdate instead of update.
        if (ungroupedMRList.isEmpty()) {
            ungroupedBatcher.disabledUpdate();
        } else {

            ungroupedBatcher.update();
            if (ungroupedBatcher.hasRenderableBake()) {
                for (int i = 0; i < ungroupedBatcher.bakeVertexCount(); i++) {
                    bakeList.add(ungroupedBatcher.getRenderableBake(i));
                    bakeMatrixList.add(null);
                }
            }
        }

        ProfilerV2.pop(ungroupedProfiler);
    }

    /**
     * Drops every group reference and all bakes, so hasRenderableBake returns false and the next
     * enabled frame rebuilds groups from scratch.
     */
    public void disabledUpdate() {
        groupList.clear();
        groupMap.clear();
        frameGroupSet.clear();
        removeGroupList.clear();

        ungroupedMRList.clear();
        ungroupedMRSet.clear();

        ungroupedBatcher.disabledUpdate();

        bakeList.clear();
        bakeMatrixList.clear();
    }

    /**
     * Order matters: gameObject is checked before masterParent is read, and the vertex is checked
     * for null before its vertices and triangles are read. Renderers with either static-batching
     * flag set are rejected for both paths.
     */
    private boolean validateMR(ModelRenderer modelRenderer) {
        if (modelRenderer == null)
            return false;
        if (modelRenderer.getBatchingChannel() == ModelRenderer.BatchingChannel.Disabled)
            return false;
        if (!modelRenderer.allowRender)
            return false;
        if (modelRenderer.forcedDisableStaticBatching)
            return false;
        if (modelRenderer.disableStaticBatching)
            return false;
        if (ObjectUtils.isGarbage(modelRenderer.gameObject))
            return false;
        if (ObjectUtils.isGarbage(modelRenderer.gameObject.masterParent))
            return false;
        if (!modelRenderer.gameObject.isVisible())
            return false;
        Vertex vertex = modelRenderer.getVertex();
        if (vertex == null)
            return false;
        if (vertex.getVertices() == null)
            return false;
        if (vertex.getTriangles() == null)
            return false;

        return true;
    }

    /**
     * Looks at the master parent's active controller, not the renderer's own object, so children
     * of a Rigidbody parent are grouped with it.
     */
    private boolean checkRendererForRigidbody(ModelRenderer modelRenderer) {
        PhysicsController physicsController = modelRenderer.gameObject.masterParent.getObjectPhysics().getActivePhysicsController();
        return physicsController != null && physicsController instanceof Rigidbody;
    }

    public boolean hasRenderableBake() {
        return !bakeList.isEmpty();
    }

    public int bakeVertexCount() {
        return bakeList.size();
    }

    public Vertex getRenderableBake(int i) {
        return bakeList.get(i);
    }

    /**
     * Returns the group's live array, not a copy, so it reflects later updateMatrix calls;
     * ungrouped bakes (null entries) get the identity matrix.
     */
    public float[] getRenderableBakeMatrix(int i) {
        Group group = bakeMatrixList.get(i);
        if (group != null)
            return group.matrix;
        return Matrix4.getIdentityMatrix();
    }

}
