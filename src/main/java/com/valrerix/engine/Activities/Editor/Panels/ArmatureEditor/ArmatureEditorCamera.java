/*
 * An editor camera for the armature panel that draws only what the panel routes to it. With no
 * selected skin it rejects every renderer and material bake. Otherwise it accepts renderers bound
 * to this camera, plus materials that are the skin's own or whose file starts with "@". Lights,
 * UI, wireframes, gizmos, terrains, 3D text, fog, SSR, SSAO and tonemapping are all turned off.
 */
package com.valrerix.engine.Activities.Editor.Panels.ArmatureEditor;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.Wireframe.Wireframe;

public class ArmatureEditorCamera extends EditorCamera {
    /**
     * Set on every visible frame by ArmatureEditor; while it is null, the renderer and material
     * filters reject everything.
     */
    public SkinnedModelRenderer selectedSkin = null;

    public ArmatureEditorCamera() {

    }

    public ArmatureEditorCamera(float far, float fieldOfView, float nearField, boolean ortho, int renderIndex) {
        super(far, fieldOfView, nearField, ortho, renderIndex);

        super.setBackgroundType(Camera.BackgroundType.SolidColor);
        // Background is a flat colour with RGB 19, 19, 20.
        solidColor = new ColorINT(19, 19, 20);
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
    public boolean filterRenderer(ModelRenderer sourceRenderer) {
        if (selectedSkin == null)
            return false;

        // A plain renderer passes only when its cameraAttachment is this exact camera instance.
        if (sourceRenderer.cameraAttachment != null) {
            if (sourceRenderer.cameraAttachment == this) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean filterRenderer(SkinnedModelRenderer modelRenderer) {
        if (selectedSkin == null)
            return false;

        // This matches the gizmo clone that ArmatureEditor binds with setRenderToCamera; a
        // renderer bound to another camera or to none fails.
        if (modelRenderer.renderToCamera != null) {
            if (modelRenderer.renderToCamera == this) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean filterMaterialBake(Material material, Vertex vertex) {
        if (selectedSkin == null)
            return false;

        // Baking is allowed for the selected skin's material by identity, or for any material
        // whose file name is non-empty and starts with "@".
        if (selectedSkin.getMaterial() == material) {
            return true;
        }

        if (material.file != null && !material.file.isEmpty()) {
            if (material.file.startsWith("@")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean filterWireframe(Wireframe wireframe) {
        return false;
    }

    @Override
    public boolean renderGizmos() {
        return false;
    }

    @Override
    public boolean renderTerrains() {
        return false;
    }

    @Override
    public boolean filter3DText(Component component) {
        return false;
    }

    @Override
    public boolean renderFog() {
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
    public boolean enableSSAO() {
        return false;
    }
}
