/*
 * Runs after the Lite renderer has drawn every camera. For each camera that still passes the
 * render checks and has a geometry buffer, it sizes the shared post renderer from that buffer,
 * starts the sky renderer on the first such camera, and then draws or skips the sky. It then
 * allocates the screen buffer and lets the post renderer fill it. One sky renderer and one post
 * renderer serve every camera, so their per-camera state is reassigned inside the loop before use.
 * The sky renderer reaches back into this class only through the listener, which forwards the
 * drawing helpers here and the buffer work to the post renderer.
 */
package com.valrerix.engine.Engines.Graphics.Renderers;

import JAVARuntime.GizmoElement;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.Material.MaterialReference;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttributes;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderCache;
import com.valrerix.engine.Engines.Graphics.PostRenderers.Debug.DebugDirect;
import com.valrerix.engine.Engines.Graphics.PostRenderers.Default.Skybox.AtmosSkyboxRenderer;
import com.valrerix.engine.Engines.Graphics.PostRenderers.PostRenderer;
import com.valrerix.engine.Engines.Graphics.Renderers.Lite.LiteSceneRenderer;
import com.valrerix.engine.Engines.Graphics.VOS.VertexAttach;

import java.util.List;

/**
 * The renderer of the "Advanced" graphics setting. Each camera is drawn with the Lite passes into
 * its geometry buffer (liteFBO); then this renderer's own passes run on that buffer: the
 * atmospheric sky (AtmosSkyboxRenderer), where the camera shows the sky and the world's sky is
 * Atmospheric, and the post renderer, which writes the camera's screen buffer (sBuffer) that the
 * camera filters and the screen quad read. The post renderer is DebugDirect, the one the
 * PostRenderers hold: it copies the geometry buffer's color.
 */
public class AdvancedSceneRenderer extends LiteSceneRenderer {

    /**
     * Shared by every camera: start is called on it once, and disabledRepeat is called for each
     * camera that does not show the atmospheric sky.
     */
    private final AtmosSkyboxRenderer atmosSkyboxRenderer = new AtmosSkyboxRenderer();
    private final PostRenderer postRenderer = new DebugDirect();
    /**
     * Never cleared here, so start runs once per renderer instance, on the first camera that
     * reaches this point.
     */
    private boolean started;

    @Override
    public void render(World world, int displayX, int displayY, List<Camera> cameras, List<Light> lights, List<MaterialReference> materials, List<HPOP> baked, List<STerrain> terrains, List<GizmoElement> gizmoElements) {
        // The Lite passes run first; this loop only reads the liteFBO they leave on each camera.
        super.render(world, displayX, displayY, cameras, lights, materials, baked, terrains, gizmoElements);
        for (int i = 0; i < cameras.size(); i++) {
            final Camera camera = cameras.get(i);
            // The cameras the Lite passes drew.
            if (camera == null || !camera.allowRender || !ObjectUtils.notGarbage(camera.gameObject) || camera.liteFBO == null) continue;
            final FrameBuffer gBuffer = camera.liteFBO;

            // Runs before the sky pass, whose buffers the listener sizes from postRenderer.rect; a
            // rect of 1280, 720, 100 with resolution 0.5 gives createFrameBuffer(1280, 720, 50,
            // samples).
            postRenderer.setRect(gBuffer.width, gBuffer.height, gBuffer.renderPercentage);
            postRenderer.internalPrepareRender(this, displayX, displayY);
            if (!started) {
                atmosSkyboxRenderer.start(this, listener);
                started = true;
            }

            // Fetched once per camera and passed to both the sky pass and the post pass.
            final float[] view = camera.getViewMatrix(), viewInverse = camera.getInverseViewMatrix();
            final float[] projection = camera.getFrustumMatrix(), projectionInverse = camera.getInverseFrustumMatrix();
            if (camera.getBackgroundType() == Camera.BackgroundType.Skybox && world.getLigthSettings().skyboxType == LigthSettings.SkyboxType.Atmospheric) {
                atmosSkyboxRenderer.render(this, camera, view, viewInverse, projection, projectionInverse, lights, materials, gBuffer, world);
            } else {
                atmosSkyboxRenderer.disabledRepeat();
            }

            // Passes in the previous screen buffer and stores the result back on the camera, sized
            // from the g-buffer's width, height and render percentage.
            camera.sBuffer = initFrameBuffer(displayX, displayY, gBuffer.width, gBuffer.height, gBuffer.renderPercentage, camera.sBuffer, 1, true);
            // Assigned right before render, because the one post renderer serves every camera in
            // turn.
            postRenderer.camera = camera;
            postRenderer.GBuffer = gBuffer;
            postRenderer.SBuffer = camera.sBuffer;
            postRenderer.render(this, camera, view, viewInverse, projection, projectionInverse, lights, baked, materials, world);
        }
    }

    /**
     * The sky draws through this renderer's matrices, g-buffer, quad and vertex helpers, and
     * through the post renderer's buffers, sized by its rect.
     */
    private final AtmosSkyboxRenderer.Listener listener = new AtmosSkyboxRenderer.Listener() {
        @Override
        public FrameBuffer createFrameBuffer(float resolution, int samples, boolean cache) {
            // Only the render percentage is scaled, and the int cast truncates: 75 at resolution
            // 0.5 gives 37.
            return postRenderer.createFrameBuffer(postRenderer.rect.w, postRenderer.rect.h, (int) (postRenderer.rect.renderPercentage * resolution), samples);
        }

        @Override
        public void bind(FrameBuffer frameBuffer) {
            postRenderer.bind(frameBuffer);
        }

        @Override
        public void bind(FrameBuffer frameBuffer, float resolution) {
            postRenderer.bind(frameBuffer, resolution);
        }

        @Override
        public void unbind(FrameBuffer frameBuffer) {
            postRenderer.unbind(frameBuffer);
        }

        @Override
        public void bindMatrixes(float[] v, float[] iv, float[] p, float[] ip, ShaderAttributes shaderAttributes, ShaderCache shaderCache) {
            // Qualified with the outer class, like the other same-named delegations below, because
            // the listener declares a method of the same name and an unqualified call would call
            // itself.
            AdvancedSceneRenderer.this.bindMatrixes(v, iv, p, ip, shaderAttributes, shaderCache);
        }

        @Override
        public int bindGBufferHasInput(FrameBuffer gBuffer, ShaderAttributes shaderAttributes, int i) {
            return AdvancedSceneRenderer.this.bindGBufferHasInput(gBuffer, shaderAttributes, i);
        }

        @Override
        public void drawFSQ(ShaderAttributes shaderAttributes) {
            AdvancedSceneRenderer.this.drawFSQ(shaderAttributes);
        }

        @Override
        public VertexAttach bindVertex(ShaderAttributes shaderAttributes, Vertex vn) {
            // Works unqualified because the listener has no method named attachVertexAttributes,
            // so the call reaches the renderer.
            return attachVertexAttributes(vn, shaderAttributes);
        }

        @Override
        public void unbindVertex(VertexAttach va) {
            dettachVertexAttributes(va);
        }

        @Override
        public void renderVertex(Vertex vn) {
            AdvancedSceneRenderer.this.renderVertex(vn);
        }

        @Override
        public void renderVertex(ShaderAttributes shaderAttributes, Vertex vn, float[] modelMatrix) {
            AdvancedSceneRenderer.this.renderVertex(shaderAttributes, vn, modelMatrix);
        }

        @Override
        public void fillBuffer(FrameBuffer fb, TextureInstance colorTexture) {
            postRenderer.fillBuffer(fb, colorTexture);
        }
    };
}
