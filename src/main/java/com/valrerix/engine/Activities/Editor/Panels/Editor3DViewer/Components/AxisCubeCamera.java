/*
 * Sets up an editor camera that renders into a small region at the side of its view over a
 * transparent background. Its model renderer filter accepts only renderers attached to this exact
 * camera. Every other filter and feature hook returns false, from terrain, particles and lights to
 * fog, SSAO, SSR, tonemapping, gizmos and wireframes.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components;

import JAVARuntime.GizmoElement;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.Wireframe.Wireframe;

public class AxisCubeCamera extends EditorCamera {

    public AxisCubeCamera() {
        // The far distance of 5 and the near distance of 1 give a short depth range. These values
        // override EditorCamera's, since its constructor runs first.
        this.renderDistance = 5;
        this.setMinimalDistance(1f);
        this.fov = 50;
        this.ortho_diameter = 2;
        this.layer = 9999;
        this.setBackgroundType(Camera.BackgroundType.Alpha);
        // With x at 0.7 and width 0.3, the rect spans 0.7 to 1.0 horizontally. Height 0.3 sets its
        // vertical size, and the y position keeps its inherited value.
        this.setRectPosX(0.7f);
        this.setRectWidth(0.3f);
        this.setRectHeight(0.3f);
        this.renderPercentage = 50;
    }

    @Override
    public boolean filterRenderer(ModelRenderer renderer) {
        boolean filter = false;
        // Matching is by reference, so only a renderer whose cameraAttachment is this instance
        // passes. A null attachment, or one set to another camera, gives false.
        if(renderer.cameraAttachment != null && renderer.cameraAttachment == this) filter = true;
        return filter;
    }

    @Override
    public boolean filterRenderer(SkinnedModelRenderer renderer) {
        // Skinned renderers are never accepted, even when attached to this camera.
        return false;
    }

    @Override
    public boolean filterLight(Light light) {
        return false;
    }

    @Override
    public boolean filterTerrain(STerrain terrain) {
        return false;
    }

    @Override
    public boolean renderTerrains() {
        return false;
    }

    @Override
    public boolean filterParticle(ParticleEmitter particle) {
        return false;
    }

    @Override
    public boolean renderParticles() {
        return false;
    }

    @Override
    public boolean filter3DText(Component text) {
        return false;
    }

    @Override
    public boolean filterGizmo(GizmoElement component) {
        return false;
    }

    @Override
    public boolean renderFog() {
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
    public boolean renderGizmos() {
        return false;
    }

    @Override
    public boolean filterWireframe(Wireframe wireframe) {
        return false;
    }

    @Override
    public boolean filterEditorSupremeUI(SUIElement element) {
        return false;
    }

    @Override
    public boolean filterMaterialBake(Material ignore, Vertex vertex) {
        return false;
    }
}
