package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.Utils.JointMatrix;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.Splitter.Part;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.Splitter.SkinningSplitter;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import java.util.List;

/**
 * A model renderer whose mesh is deformed by a skeleton: each vertex follows up to three joints
 * by its weights. With skinning disabled the mesh is drawn as it is.
 */
public class SkinnedModelRenderer extends ModelRenderer {

    public static final String SERIALIZED_NAME = "SkinnedModelRenderer";

    @Expose
    private boolean disableSkinning;
    /**
     * Send the joint matrices to the shader even while skinning is disabled.
     */
    public transient boolean sendShaderBonesEvenWithSkinningDisabled;
    public transient int jointQuantity;
    /**
     * One matrix per joint (jointQuantity of them), sent to the shader.
     */
    public transient JointMatrix[] jointMatricesArray;
    /**
     * Cuts the model into parts when it has more joints than the GPU takes at once.
     */
    private transient SkinningSplitter splitter;

    @Override
    public Type getComponentType() {
        return Type.SkinnedModelRenderer;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    public boolean isDisableSkinning() {
        return disableSkinning;
    }

    public void setDisableSkinning(boolean disableSkinning) {
        this.disableSkinning = disableSkinning;
    }

    /**
     * The model renderer's entries, then whether the mesh is drawn unskinned.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = super.getInspectorEntries(context);
        if (context == null) return list;
        list.add(EntryUtils.createField("Disable skinning", InsEntry.Type.SingleLineBoolean, () -> disableSkinning, v -> disableSkinning = v.booolean_value));
        return list;
    }

    public boolean sendShaderBonesEvenWithSkinningDisabled() {
        return sendShaderBonesEvenWithSkinningDisabled;
    }

    public Material getMaterial() {
        return material;
    }

    public void setRenderToCamera(Camera camera) {
        this.renderToCamera = camera;
    }

    /**
     * The root of the joints: the first child of the renderer's object; null when it has none.
     */
    public GameObject getRootJoint() {
        if (gameObject == null || gameObject.childrenCount() == 0) return null;
        return gameObject.childAt(0);
    }

    /**
     * Puts every joint back to the bind pose: each joint matrix becomes the identity, so the
     * model is drawn as modelled.
     */
    public void resetAllBones() {
        if (jointMatricesArray == null) return;
        for (JointMatrix jointMatrix : jointMatricesArray) {
            if (jointMatrix != null) jointMatrix.matrix = Matrix4.getIdentityMatrix();
        }
    }

    /**
     * Splits the model again when its joints or its vertex changed; runs on the engine's worker
     * thread.
     */
    @Override
    public void parallelUpdate(GameObject gameObject, boolean editor) {
        super.parallelUpdate(gameObject, editor);
        Vertex vertex = getVertex();
        if (vertex == null || jointMatricesArray == null) return;
        if (splitter == null) splitter = new SkinningSplitter();
        splitter.parallelUpdate(jointMatricesArray, vertex, jointQuantity);
    }

    public boolean useSplittedRender() {
        return splitter != null && splitter.requireSplittedRendering();
    }

    public int partCount() {
        return splitter != null ? splitter.partsCount() : 0;
    }

    public Part partAt(int index) {
        return splitter.partAt(index);
    }

    /**
     * The saved fields, plus the loaded model and the joint matrices, which the copy shares, so a
     * copy draws the same animated model at once.
     */
    @Override
    public Component clone() {
        SkinnedModelRenderer copy = (SkinnedModelRenderer) super.clone();
        copy.setModel(getModel());
        copy.jointMatricesArray = jointMatricesArray;
        copy.jointQuantity = jointQuantity;
        copy.renderMatrix = renderMatrix;
        return copy;
    }

    public void setVertex(Vertex vertex) {
        setModel(new Model(vertex));
    }
}
