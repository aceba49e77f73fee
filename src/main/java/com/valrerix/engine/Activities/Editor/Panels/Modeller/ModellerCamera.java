/*
 * ModellerCamera is the editor camera Modeller3D installs, and its filters decide what it draws.
 * With no selectedObject it rejects every model renderer, skinned renderer and material bake; with
 * one, it accepts only renderers bound to this camera and bakes only the selection's material.
 * Gizmos pass only when their user pointer is a GizmoPointer bound to this camera, while 3D text,
 * editor UI elements and lights are always rejected.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller;

import JAVARuntime.GizmoElement;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.Gizmo.GizmoPointer;
import com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.ObjectsSelection.SelectedObject;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class ModellerCamera extends EditorCamera {
    /**
     * Set by Modeller3D on each update while it has a selection; gates the renderer and bake
     * filters.
     */
    public SelectedObject selectedObject = null;

    public ModellerCamera() {
    }

    public ModellerCamera(float far, float fov, float near, boolean ortho, int priority) {
        super(far, fov, near, ortho, priority);
    }

    @Override
    public boolean filterRenderer(ModelRenderer renderer) {
        if (selectedObject == null) {
            return false;
        }

        // Reference comparison, so a renderer attached to any other camera is rejected.
        return renderer.cameraAttachment != null && renderer.cameraAttachment == this;
    }

    @Override
    public boolean filterRenderer(SkinnedModelRenderer skinnedModelRenderer) {
        if(selectedObject == null){
            return false;
        }

        // Skinned renderers are matched through renderToCamera instead of cameraAttachment.
        return skinnedModelRenderer.renderToCamera != null && skinnedModelRenderer.renderToCamera == this;
    }

    @Override
    public boolean filterMaterialBake(Material material, Vertex vertex) {
        if (selectedObject == null) {
            return false;
        }

        // Identity comparison with the selection's material; the vertex argument is not consulted.
        return selectedObject.getMaterial() == material;
    }


    @Override
    public boolean renderGizmos() {
        return true;
    }

    @Override
    public boolean filterGizmo(GizmoElement element) {
        return element.getUserPointer() instanceof GizmoPointer && ((GizmoPointer) element.getUserPointer()).camera == this;
    }

    @Override
    public boolean filter3DText(Component component) {
        return false;
    }

    @Override
    public boolean filterEditorSupremeUI(SUIElement suiElement) {
        return false;
    }

    @Override
    public boolean filterLight(Light light) {
        return false;
    }
}
