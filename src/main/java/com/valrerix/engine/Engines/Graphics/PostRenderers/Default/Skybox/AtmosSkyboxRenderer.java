/*
 * Renders an atmospheric sky into its own lazily created frame buffer and then copies it into the
 * gBuffer; start must run once before render. render picks a sun direction and advances an
 * internal clock. It then draws a panorama mesh around the camera with the atmosphere shader, and
 * finally draws a full-screen quad with the fill shader, which samples that frame buffer's color
 * texture. All binding, matrix upload and drawing go through the Listener given to start.
 * bindAttributes lets other shaders reuse the same clock and noise texture, and disabledRepeat
 * drops the frame buffer so the next render rebuilds it.
 */
package com.valrerix.engine.Engines.Graphics.PostRenderers.Default.Skybox;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.Material.MaterialReference;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.Generic.RenderPass;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttribute;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttributes;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderCache;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.PostProcessing.PostProcessing;
import com.valrerix.engine.Engines.Graphics.Renderers.SceneRenderer;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;
import com.valrerix.engine.Engines.Graphics.Utils.BlendUtils;
import com.valrerix.engine.Engines.Graphics.VOS.VertexAttach;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import java.util.List;

public class AtmosSkyboxRenderer {

    /**
     * Names of shader conditions toggled each frame from the world's light settings.
     */
    private static final String enableCloudsCondition = "enableClouds";
    private static final String enableCirrusCloudsCondition = "enableCirrusClouds";
    private static final String enableCumulusCloudsCondition = "enableCumulusClouds";

    private Vertex panoramaVertex;

    private float[] modelMatrix = new float[16];
    /**
     * Reset to identity every frame before use, so the panorama is drawn unrotated.
     */
    private Quaternion skyRot = new Quaternion();

    private Listener listener;
    private FrameBuffer frameBuffer;
    private PostProcessing skyboxShader, skyboxFillShader;
    private TextureInstance noiseTexture;

    /**
     * Each uniform is uploaded only when present() reports it exists in the bound program.
     */
    private final ShaderAttribute sunDirAttribute = new ShaderAttribute("sunDir");
    private final ShaderAttribute wetnessAttribute = new ShaderAttribute("wetness");
    private final ShaderAttribute atmosphereDensityAttribute = new ShaderAttribute("atmosphereDensity");
    private final ShaderAttribute atmosphereDensityFalloffAttribute = new ShaderAttribute("atmosphereDensityFalloff");
    private final ShaderAttribute atmosphereExtentAttribute = new ShaderAttribute("atmosphereExtent");
    private final ShaderAttribute noiseTextureAttribute = new ShaderAttribute("noiseTex");
    private final ShaderAttribute rayLeighAttribute = new ShaderAttribute("Rayleigh");
    private final ShaderAttribute timeAttribute = new ShaderAttribute("time");
    private final ShaderAttribute viewPortSizeAttribute = new ShaderAttribute("u_viewPortSize");

    private final Vector3 sunDir = new Vector3();
    /**
     * Sky animation clock, advanced only while render runs and shared with bindAttributes.
     */
    private float time = 0;

    /**
     * Must run before render, because render uses both shaders, the listener, the panorama mesh
     * and the noise texture set here.
     */
    public void start(SceneRenderer sceneRenderer, Listener listener) {
        skyboxShader = PostProcessing.build(sceneRenderer.posTemplates.atmosSkybox);
        skyboxFillShader = PostProcessing.build(sceneRenderer.posTemplates.skyboxFill);

        this.listener = listener;

        panoramaVertex = Vertex.loadPrimitive(Vertex.Primitive.PANORAMA);
        noiseTexture = FileTexture.loadFile("@@ASSET@@/Engine/DeferredShaders/Skybox/Atmos/noise.png");
    }


    public void render(SceneRenderer sceneRenderer, Camera camera, float[] P, float[] V, float[] VP, float[] IVP,  List<Light> visibleLights, List<MaterialReference> materialReferences, FrameBuffer gBuffer, World world) {
        LigthSettings ls = world.getLigthSettings();

        //============Skybox Opaque============
        sunDir.set(0, +1, 0);
        // sunDir defaults to straight up. The first visible sun that the camera accepts and whose
        // intensity times color alpha is positive replaces it with the reverse of its forward
        // axis, and later suns are ignored.
        for (int k = 0; k < visibleLights.size(); k++) {
            Light light = visibleLights.get(k);
            if (light.type != Light.Type.Sun) continue;
            if (!camera.filterLight(light)) continue;

            float lsi = light.intensity * light.color.getFAlpha();
            if (lsi <= 0) continue;

            sunDir.set(light.gameObject.transform.forward());
            sunDir.mulLocal(-1);
            break;
        }
        // Unscaled delta keeps the clock independent of the game time scale, and a
        // skyboxSimulationSpeed of 0 halts it.
        time += Time.getUnscaledDeltaTime() * ls.skyboxSimulationSpeed;

        Vertex vn = panoramaVertex;

        // The size is fixed when the buffer is made. Later changes to either resolution factor
        // reach only the bind call below, until disabledRepeat discards the buffer.
        if (frameBuffer == null) {
            // Example: a camera skybox resolution of 0.5 and a world factor of 0.5 give 0.25.
            float resolution = camera.getSkyboxResolution() * ls.skyboxResolution;
            frameBuffer = listener.createFrameBuffer(resolution, 1, true);
        }

        listener.bind(frameBuffer, camera.getSkyboxResolution() * ls.skyboxResolution);
        // The active size is read after binding and sent to the shader as u_viewPortSize.
        float w = frameBuffer.getActiveWidth(), h = frameBuffer.getActiveHeight();

        {
            //Clearing
            OGLES.glClear(OGLES.GL_COLOR_BUFFER_BIT | OGLES.GL_DEPTH_BUFFER_BIT);

            //Skybox rotation
            MatrixUtils.setIdentity(modelMatrix);
            // Centres the panorama on the camera and scales it to 95 percent of the render
            // distance, so the sky follows the camera and sits just inside that distance.
            MatrixUtils.translate(modelMatrix, camera.getRenderCameraPosition());
            skyRot.setIdentity();
            MatrixUtils.rotate(modelMatrix, skyRot);
            MatrixUtils.scale(modelMatrix, camera.getRenderDistance() * 0.95f);

            PostProcessing shader = skyboxShader;
            RenderPass renderPass = shader.renderPass;

            // Clouds as a whole are on when either cumulus or cirrus is on. The conditions are set
            // before prepareRender so it sees this frame's toggles.
            renderPass.setCondition(enableCloudsCondition, ls.enableCumulusClouds || ls.enableCirrusClouds);
            renderPass.setCondition(enableCirrusCloudsCondition, ls.enableCirrusClouds);
            renderPass.setCondition(enableCumulusCloudsCondition, ls.enableCumulusClouds);
            ShaderBinder shaderBinder = shader.shaderBinder;

            // If prepareRender fails, the sky buffer has still been cleared but nothing is drawn
            // into it, and the fill step below still runs.
            if (renderPass.prepareRender()) {
                try {
                    // Blending is off so the sky overwrites the cleared buffer. Culling is off so
                    // the panorama draws whatever its face winding, with the camera inside it.
                    // Both are turned back on after the draw.
                    BlendUtils.disableBlend();
                    OGLES.glDisable(OGLES.GL_CULL_FACE);

                    if (shaderBinder == null) {
                        throw new NullPointerException("Shader binder can't be null");
                    }

                    Shader glProgram = renderPass.bindShader();
                    ShaderAttributes shaderAttributes = renderPass.getShaderAttributes();
                    ShaderCache shaderCache = renderPass.getShaderCache();

                    listener.bindMatrixes(P, V, VP, IVP, shaderAttributes, shaderCache);
                    // i is the next free texture unit. Position binding starts at 0 and each
                    // following binder returns the advanced count, so the noise texture gets the
                    // unit after the gBuffer inputs.
                    int i = shaderBinder.bindPos(null, glProgram, 0, shaderAttributes);
                    i = listener.bindGBufferHasInput(gBuffer, shaderAttributes, i);

                    if (sunDirAttribute.present(glProgram)) {
                        OGLES.glUniform3f(sunDirAttribute.get(), sunDir.getX(), sunDir.getY(), sunDir.getZ());
                    }

                    if (rayLeighAttribute.present(glProgram)) {
                        ColorINT cl = ls.rayLeigh;
                        OGLES.glUniform4f(rayLeighAttribute.get(), cl.getFRed(), cl.getFGreen(), cl.getFBlue(), cl.getFAlpha());
                    }

                    if (wetnessAttribute.present(glProgram)) {
                        OGLES.glUniform1f(wetnessAttribute.get(), ls.wetness);
                    }

                    if (atmosphereDensityAttribute.present(glProgram)) {
                        OGLES.glUniform1f(atmosphereDensityAttribute.get(), ls.atmosphereDensity);
                    }

                    if (atmosphereDensityFalloffAttribute.present(glProgram)) {
                        OGLES.glUniform1f(atmosphereDensityFalloffAttribute.get(), ls.atmosphereDensityFalloff);
                    }

                    if (atmosphereExtentAttribute.present(glProgram)) {
                        OGLES.glUniform1f(atmosphereExtentAttribute.get(), ls.atmosphereExtent);
                    }

                    if (timeAttribute.present(glProgram)) {
                        OGLES.glUniform1f(timeAttribute.get(), time);
                    }

                    if (viewPortSizeAttribute.present(glProgram)) {
                        OGLES.glUniform2f(viewPortSizeAttribute.get(), w, h);
                    }

                    if (noiseTextureAttribute.present(glProgram)) {
                        // Falls back to the engine white texture while the noise texture is not
                        // renderable, so the sampler always has a texture bound.
                        if (TextureInstance.isRenderable(noiseTexture)) {
                            i = SceneRenderer.bindTexture(i, noiseTexture, noiseTextureAttribute.get());
                        } else {
                            i = SceneRenderer.bindTexture(i, TextureManager.whiteTexture, noiseTextureAttribute.get());
                        }
                    }

                    VertexAttach va = listener.bindVertex(shaderAttributes, vn);
                    listener.renderVertex(shaderAttributes, vn, modelMatrix);
                    listener.unbindVertex(va);

                    BlendUtils.enableBlend();
                    OGLES.glEnable(OGLES.GL_CULL_FACE);

                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                renderPass.endRender();
            } else {
                System.out.println("Atmos skybox post shader failed to compile, ignoring render at DefaultPostRenderer");
            }
        }

        //Fill gBuffer skybox
        {
            // The sky buffer is unbound before the gBuffer is bound, and its color texture is then
            // sampled from the gBuffer pass.
            listener.unbind(frameBuffer);
            SceneRenderer.addDebug(frameBuffer);

            // The gBuffer is bound without a resolution factor and is not cleared here, so the
            // fill draws over its existing contents.
            listener.bind(gBuffer);

            PostProcessing shader = skyboxFillShader;
            RenderPass renderPass = shader.renderPass;
            ShaderBinder shaderBinder = shader.shaderBinder;

            if (renderPass.prepareRender()) {
                try {
                    Shader glProgram = renderPass.bindShader();
                    ShaderAttributes shaderAttributes = renderPass.getShaderAttributes();
                    ShaderCache shaderCache = renderPass.getShaderCache();

                    listener.bindMatrixes(P, V, VP, IVP, shaderAttributes, shaderCache);
                    int i = shaderBinder.bindPos(null, glProgram, 0, shaderAttributes);

                    // The returned texture unit is ignored because nothing else is bound after
                    // this texture.
                    if (shaderAttributes.u_textureIn >= 0) SceneRenderer.bindTexture(i, frameBuffer.getColorTexture(), shaderAttributes.u_textureIn);
                    listener.drawFSQ(shaderAttributes);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                renderPass.endRender();
            } else {
                System.out.println("Atmos skybox fill shader failed to compile, ignoring render at DefaultPostRenderer");
            }

            listener.unbind(gBuffer);
        }
    }

    /**
     * Uploads the sky clock and noise texture to another shader that declares them, starting at
     * texture unit i and returning the next free unit. If neither uniform is present, i comes back
     * unchanged.
     */
    public int bindAttributes(Shader shader, int i) {
        if (timeAttribute.present(shader)) {
            OGLES.glUniform1f(timeAttribute.get(), time);
        }

        if (noiseTextureAttribute.present(shader)) {
            if (TextureInstance.isRenderable(noiseTexture)) {
                i = SceneRenderer.bindTexture(i, noiseTexture, noiseTextureAttribute.get());
            } else {
                i = SceneRenderer.bindTexture(i, TextureManager.whiteTexture, noiseTextureAttribute.get());
            }
        }

        return i;
    }

    /**
     * Deletes the sky frame buffer so the next render creates it again from the current resolution
     * settings. Does nothing if no buffer exists yet.
     */
    public void disabledRepeat() {
        if (frameBuffer != null) {
            frameBuffer.delete();
            frameBuffer = null; //Create again
        }
    }

    /**
     * Services render depends on: frame buffer creation and binding, matrix and gBuffer uniform
     * setup, and drawing of vertices or a full-screen quad.
     */
    public interface Listener {
        FrameBuffer createFrameBuffer(float resolution, int samples, boolean cache);

        void bind(FrameBuffer frameBuffer);

        /**
         * render passes the camera skybox resolution times the world skybox resolution as the
         * factor.
         */
        void bind(FrameBuffer frameBuffer, float resolution);

        void unbind(FrameBuffer frameBuffer);

        void bindMatrixes(float[] v_, float[] p_, float[] vp_, float[] ivp_, ShaderAttributes shaderAttributes, ShaderCache shaderCache);

        /**
         * Binds the gBuffer inputs starting at texture unit i and returns the next free unit.
         */
        int bindGBufferHasInput(FrameBuffer gBuffer, ShaderAttributes shaderAttributes, int i);

        void drawFSQ(ShaderAttributes shaderAttributes);

        VertexAttach bindVertex(ShaderAttributes shaderAttributes, Vertex vn);

        void unbindVertex(VertexAttach va);

        void renderVertex(Vertex vn);

        void renderVertex(ShaderAttributes shaderAttributes, Vertex vn, float[] modelMatrix);

        void fillBuffer(FrameBuffer fb, TextureInstance colorTexture);
    }
}
