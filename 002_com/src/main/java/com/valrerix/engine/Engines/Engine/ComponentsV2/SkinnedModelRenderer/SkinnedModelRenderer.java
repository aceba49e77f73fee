package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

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

    public boolean sendShaderBonesEvenWithSkinningDisabled() {
        return sendShaderBonesEvenWithSkinningDisabled;
    }

    public Material getMaterial() {
        return material;
    }

    public void setRenderToCamera(Camera camera) {
        this.renderToCamera = camera;
    }

    public void setVertex(Vertex vertex) {
        setModel(new Model(vertex));
    }
}
