/*
 * An orthographic camera with a transparent background that draws only what is bound to this exact
 * instance: model renderers, skinned renderers, gizmos, wireframes and gizmo 3D text. Material
 * baking is controlled by the theme of the owning panel, reached through the panel field. Lights,
 * fog, terrains, editor UI and the SSAO, SSR and tonemap passes are all switched off, while gizmos
 * stay enabled.
 */
package com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor;

import JAVARuntime.GizmoElement;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.Gizmo.GizmoPointer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Text3D.Text3D;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.Wireframe.Wireframe;

public class ThermalFlowCamera extends EditorCamera {
    /**
     * This is set from outside the class. While it or its theme is null, filterMaterialBake
     * rejects every material.
     */
    public ThermalFlowEditor panel = null;

    public ThermalFlowCamera() {
        super(500, 90, 0.5f, false, 0);
        super.setProjection(Camera.Projection.Orthographic);
        super.setBackgroundType(Camera.BackgroundType.Alpha);
    }

    @Override
    public boolean filterRenderer(ModelRenderer renderer) {
        // The attachment is compared by reference, so a renderer bound to another camera, or to
        // none, is skipped.
        return renderer.cameraAttachment != null && renderer.cameraAttachment == this;
    }

    @Override
    public boolean filterRenderer(SkinnedModelRenderer renderer) {
        return renderer.renderToCamera != null && renderer.renderToCamera == this;
    }

    @Override
    public boolean filterMaterialBake(Material material, Vertex vertex) {
        // The theme alone decides which materials bake for this view, through compareMaterial.
        return panel != null && panel.theme != null && panel.theme.compareMaterial(material);
    }

    @Override
    public boolean filterGizmo(GizmoElement element) {
        // A user pointer that is not a GizmoPointer, including a null one, fails instanceof, so
        // the element is not drawn.
        return element.getUserPointer() instanceof GizmoPointer && ((GizmoPointer) element.getUserPointer()).camera == this;
    }

    @Override
    public boolean filterWireframe(Wireframe wireframe) {
        // The allowed camera must be this instance, compared by reference.
        return wireframe.getAllowedCamera() != null && wireframe.getAllowedCamera() == this;
    }

    @Override
    public boolean filter3DText(Component component) {
        if (component instanceof Text3D) {
            Text3D text3D = (Text3D) component;
            // The Text3D must be both a gizmo and bound to this camera. Components of any other
            // type are refused.
            return text3D.isGizmo && text3D.renderOnlyToCamera == this;
        }
        return false;
    }

    @Override
    public boolean enableSSAO() {
        return false;
    }

    @Override
    public boolean enableSSR() {
        return false;
    }

    @Override
    public boolean enableTonemap() {
        return false;
    }

    @Override
    public boolean filterEditorSupremeUI(SUIElement element) {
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
        // Among the render toggles overridden here, only gizmos return true, which lets
        // filterGizmo decide what is drawn.
        return true;
    }

    @Override
    public boolean renderTerrains() {
        return false;
    }
}
