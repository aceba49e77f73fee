/*
 * Camera for the UV mapper view that renders only what belongs to the current UV editing session.
 * It projects orthographically and draws only the model renderers and gizmos tied to this exact
 * camera instance. It bakes only the selected object's material, and turns off lights, fog,
 * tonemapping, SSAO, SSR, 3D text and editor UI so the flat layout shows unaltered. Until
 * selectedObject is set, the renderer and material filters reject everything.
 */
package com.valrerix.engine.Activities.Editor.Panels.UVMapper;

import JAVARuntime.GizmoElement;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.Gizmo.GizmoPointer;
import com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.ObjectsSelection.SelectedObject;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class UVMapperCamera extends EditorCamera {

    /**
     * Null means nothing is being mapped, which makes the renderer and material bake filters
     * return false.
     */
    public SelectedObject selectedObject = null;

    public UVMapperCamera() {
        super(5, 90, 0.5f, false, 0);
        super.setProjection(Camera.Projection.Orthographic);
    }


    @Override
    public boolean filterRenderer(ModelRenderer modelRenderer) {
        if (this.selectedObject == null)
            return false;
        // Matching is by identity, so a renderer attached to any other camera, including another
        // UVMapperCamera, is skipped.
        return modelRenderer.cameraAttachment != null && modelRenderer.cameraAttachment == this;
    }

    @Override
    public boolean filterRenderer(SkinnedModelRenderer modelRenderer) {
        if (this.selectedObject == null)
            return false;
        return modelRenderer.renderToCamera != null && modelRenderer.renderToCamera == this;
    }

    @Override
    public boolean filter3DText(Component component) {
        return false;
    }

    @Override
    public boolean filterMaterialBake(Material material, Vertex vertex) {
        if (this.selectedObject == null)
            return false;
        // Compared by reference, so only the selected object's exact material instance passes.
        return this.selectedObject.getMaterial() == material;
    }

    @Override
    public boolean filterEditorSupremeUI(SUIElement suiElement) {
        return false;
    }

    @Override
    public boolean enableTonemap() {
        return false;
    }

    @Override
    public boolean filterGizmo(GizmoElement gizmo) {
        // Only gizmos whose user pointer is a GizmoPointer naming this camera are drawn. Null
        // pointers and other pointer types are rejected.
        if (gizmo.getUserPointer() instanceof GizmoPointer) {
            GizmoPointer pointer = (GizmoPointer) gizmo.getUserPointer();
            return pointer.camera == this;
        }

        return false;
    }

    @Override
    public boolean filterLight(Light light) {
        return false;
    }

    @Override
    public boolean renderFog() {
        return false;
    }

    @Override
    public boolean renderGizmos() {
        return true;
    }

    @Override
    public boolean enableSSAO() {
        return false;
    }

    @Override
    public boolean enableSSR() {
        return false;
    }

}
