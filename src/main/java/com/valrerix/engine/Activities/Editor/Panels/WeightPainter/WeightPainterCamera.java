/*
 * Editor camera for the weight painter that draws only what is attached to it. Gizmos, fog,
 * terrains, tonemapping, SSAO, SSR, lights, 3D text, wireframes and editor UI are all switched off
 * by overrides that return false. Renderers pass the filter only while selectedSkin is set and
 * they target this camera. Material baking is limited to the selected skin's own material. The
 * full constructor sets a solid background colour, while the no-argument one keeps the
 * EditorCamera defaults.
 */
package com.valrerix.engine.Activities.Editor.Panels.WeightPainter;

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

public class WeightPainterCamera extends EditorCamera {

    public WeightPainterCamera(float near , float far , float fov , boolean isPerspective  , int mask) {
        super(near, far, fov, isPerspective, mask);
        setBackgroundType(Camera.BackgroundType.SolidColor);
        solidColor = new ColorINT(19,19,20);
    }

    public WeightPainterCamera(){
        super();
    }

    /**
     * Gates every renderer and bake filter: while it is null, this camera draws no models at all.
     */
    public SkinnedModelRenderer selectedSkin = null;

    @Override
    public boolean renderGizmos() {
        return false;
    }

    @Override
    public boolean renderFog() {
        return false;
    }

    @Override
    public boolean renderTerrains() {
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

    @Override
    public boolean filterLight(Light light) {
        // A true result means include, as in filterRenderer, so false here drops every light from
        // this camera.
        return false;
    }

    @Override
    public boolean filter3DText(Component render3DText) {
        return false;
    }

    @Override
    public boolean filterWireframe(Wireframe wireframe) {
        return false;
    }

    @Override
    public boolean filterRenderer(ModelRenderer modelRenderer) {
        if(selectedSkin==null)return false;
        // Plain renderers are matched through cameraAttachment, while skinned ones use
        // renderToCamera.
        return modelRenderer.cameraAttachment != null && modelRenderer.cameraAttachment == this;


    }

    @Override
    public boolean filterRenderer(SkinnedModelRenderer modelRenderer) {
        if(selectedSkin==null)return false;
        return modelRenderer.renderToCamera != null && modelRenderer.renderToCamera == this;
    }

    @Override
    public boolean filterMaterialBake(Material material, Vertex vertex) {
        if(selectedSkin==null)return false;
        // Reference equality: a different Material instance with the same settings is not baked.
        return selectedSkin.getMaterial()==material;
    }

    @Override
    public boolean filterEditorSupremeUI(SUIElement supremeUIComponent) {
        return false;
    }

    @Override
    public boolean enableSSR() {
        return false;
    }
}
