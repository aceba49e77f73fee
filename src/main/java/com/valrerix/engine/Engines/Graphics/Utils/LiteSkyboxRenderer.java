package com.valrerix.engine.Engines.Graphics.Utils;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.Material.MaterialReference;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.Generic.RenderPass;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttributes;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderCache;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.PostProcessing.PostProcessing;
import com.valrerix.engine.Engines.Graphics.Renderers.SceneRenderer;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;
import com.valrerix.engine.Engines.Graphics.VOS.VertexAttach;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import java.util.List;

/**
 * Draws the Lite renderer's sky: a panorama sphere around the camera, drawn with the liteSkybox
 * pos shader straight into the camera's bound buffer before the scene. start must be called
 * before render.
 */
public class LiteSkyboxRenderer {

    private final float[] modelMatrix = new float[16];
    private Listener listener;
    private PostProcessing skyboxShader;
    private Vertex panoramaVertex;

    public void start(SceneRenderer sceneRenderer, Listener listener) {
        this.listener = listener;
        skyboxShader = PostProcessing.build(sceneRenderer.posTemplates.liteSkybox);
        panoramaVertex = Vertex.loadPrimitive(Vertex.Primitive.PANORAMA);
    }

    public void render(SceneRenderer sceneRenderer, Camera camera, float[] viewMatrix, float[] viewInverseMatrix, float[] projMatrix, float[] projInverseMatrix, List<Light> lights, List<MaterialReference> materialReferences, World world) {
        RenderPass renderPass = skyboxShader.renderPass;
        ShaderBinder shaderBinder = skyboxShader.shaderBinder;

        // The sphere is centered on the camera and scaled to 95% of the render distance, so it
        // sits just inside the far plane.
        MatrixUtils.setIdentity(modelMatrix);
        MatrixUtils.translate(modelMatrix, camera.getRenderCameraPosition());
        MatrixUtils.scale(modelMatrix, camera.getRenderDistance() * 0.95f);

        if (renderPass.prepareRender()) {
            try {
                Shader shader = renderPass.bindShader();
                ShaderAttributes shaderAttributes = renderPass.getShaderAttributes();
                ShaderCache shaderCache = renderPass.getShaderCache();

                listener.bindMatrixes(viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, shaderAttributes, shaderCache);
                shaderBinder.bindPos(null, shader, 0, shaderAttributes);

                // The sky is seen from inside, so its faces are drawn without culling and it
                // never hides the scene drawn after it.
                OGLES.glDisable(OGLES.GL_CULL_FACE);
                OGLES.glDepthMask(false);
                VertexAttach vertexAttach = listener.bindVertex(shaderAttributes, panoramaVertex);
                listener.renderVertex(shaderAttributes, panoramaVertex, modelMatrix);
                listener.unbindVertex(vertexAttach);
                OGLES.glDepthMask(true);
                OGLES.glEnable(OGLES.GL_CULL_FACE);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            renderPass.endRender();
        } else {
            System.out.println("Lite skybox shader failed to compile, ignoring render at LiteSceneRenderer");
        }
    }

    /**
     * Called on frames without a sky; the sky keeps no buffer of its own, so nothing is released.
     */
    public void disabledRepeat() {
    }

    /**
     * Supplied by the Lite renderer: its matrix, g-buffer, quad and vertex helpers.
     */
    public interface Listener {
        void bindMatrixes(float[] viewMatrix, float[] viewInverseMatrix, float[] projMatrix, float[] projInverseMatrix, ShaderAttributes shaderAttributes, ShaderCache shaderCache);

        int bindGBufferHasInput(FrameBuffer fbo, ShaderAttributes shaderAttributes, int initialTU);

        void drawFSQ(ShaderAttributes shaderAttributes);

        VertexAttach bindVertex(ShaderAttributes shaderAttributes, Vertex vertex);

        void unbindVertex(VertexAttach vertexAttach);

        void renderVertex(Vertex vertex);

        void renderVertex(ShaderAttributes shaderAttributes, Vertex vertex, float[] matrix);
    }
}
