/*
 * Narrows what an editor viewport camera draws, on top of the base Camera behaviour. Three public
 * switches turn off fog, scene lights and SUI elements for this camera alone. The renderer, gizmo,
 * 3D text and material filters share one rule: an item marked as a gizmo passes only when it names
 * no target camera or names this exact instance, checked by reference. Gizmo-marked skinned
 * renderers are always rejected.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components;

import JAVARuntime.GizmoElement;

import com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.Gizmo.GizmoPointer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Text3D.Text3D;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class EditorCamera extends Camera {
    /**
     * When true, filterLight rejects every light without consulting the base camera's filter, so
     * the viewport renders with no scene lights.
     */
    public boolean disableLightning = false;
    /**
     * When true, renderFog reports false without asking the base camera.
     */
    public boolean disableFog = false;
    /**
     * Read only by filterEditorSupremeUI: true hides every SUI element and false shows all of
     * them, whatever the element is.
     */
    public boolean disableSUI = false;
    public EditorCamera() {
    }

    public EditorCamera(float cl_abs, float cl_ord, float co_abs, int r_width, int r_height, Projection projection, float fov, boolean nearClip, float r_clip, float clip_area, float r_clip1, float r_clip2, boolean ortho_diameter) {
        super(cl_abs, cl_ord, co_abs, r_width, r_height, projection, fov, nearClip, r_clip, clip_area, r_clip1, r_clip2, ortho_diameter);
    }

    public EditorCamera(float width, float height, float scale, boolean enablePostprocessing, int Pos_z) {
        super(width, height, scale, enablePostprocessing, Pos_z);
    }

    @Override
    public void createGizmo() {
    }

    @Override
    public boolean renderGizmos() {
        // Because this is unconditionally true, a gizmo renderer that is not bound to another
        // camera always passes filterRenderer.
        return true;
    }

    @Override
    public void update(GameObject gameObject, boolean isOnPlay) {
        super.update(gameObject, isOnPlay);
    }

    @Override
    public boolean renderFog() {
        if (disableFog) return false;
        else return super.renderFog();
    }

    @Override
    public boolean filterLight(Light light) {
        if(disableLightning) return false;
        else return super.filterLight(light);
    }

    /**
     * Gizmo renderers skip the visibility check: they pass when they are unbound or bound to this
     * camera and are rejected when bound to another. Non-gizmo renderers follow their GameObject's
     * isVisible. Renderers with no GameObject always pass.
     */
    @Override
    public boolean filterRenderer(ModelRenderer modelRenderer) {
        //check has gizmos
        if (modelRenderer.renderHasGizmo) {
            //Camera has attachment
            if (modelRenderer.cameraAttachment != null) {
                //Render to editor camera
                return modelRenderer.cameraAttachment == this ? renderGizmos() : false;
            } else return renderGizmos();
        } else if(modelRenderer.gameObject != null){
            return modelRenderer.gameObject.isVisible();
        }else{
            return true;
        }
    }

    @Override
    public boolean filterRenderer(SkinnedModelRenderer skinnedModelRenderer) {
        // Gizmo-marked skinned renderers are always excluded. All others are accepted without any
        // visibility or camera check.
        return !skinnedModelRenderer.renderHasGizmo;
    }

    @Override
    public boolean filterGizmo(GizmoElement gizmoElement) {
        // A null or non-GizmoPointer user pointer fails the instanceof test, so the element is
        // drawn. A GizmoPointer element is drawn only when its camera field is this instance.
        return !(gizmoElement.getUserPointer() instanceof GizmoPointer) || ((GizmoPointer) gizmoElement.getUserPointer()).camera == this;
    }

    @Override
    public boolean filter3DText(Component component) {
        // Only a gizmo Text3D whose renderOnlyToCamera is set to a different camera is rejected.
        // Every other component, Text3D or not, returns true.
        if(component instanceof Text3D){
            Text3D t3d = (Text3D) component;
            if(t3d.isGizmo){
                if(t3d.renderOnlyToCamera != null){
                    if(t3d.renderOnlyToCamera != this){
                        return false;
                    }
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean filterEditorSupremeUI(SUIElement suiElement) {
        return !disableSUI;
    }

    @Override
    public boolean filterMaterialBake(Material material, Vertex vertex) {
        // A material passes when it is not a gizmo, has no target camera, or targets this camera.
        return !material.isGizmo || (material.renderOnlyToCamera == null || material.renderOnlyToCamera == this);
    }
}
