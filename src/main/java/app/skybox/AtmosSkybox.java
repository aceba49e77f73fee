/*
 * Draws a procedural atmosphere sky on a panorama mesh that is centred on the camera each frame.
 * init loads the shader binding, the mesh and the noise texture, and stores the AtmosPass that
 * does the GPU work. render picks a sun direction from the lights and advances a time counter. It
 * then builds the sky's model matrix, pushes feature switches and world light settings into the
 * shader, and hands the mesh to the pass. elapsedTime and the noise texture are also used by
 * bindTextures, which can feed the same time value and noise into another GlProgram.
 */
package app.skybox;

import com.valrerix.engine.Engines.Engine.Time;

import app.lanmerix.RenderCommand;

import shader.GlProgram;

import app.texture.NamedResource;
import app.texture.Texture2;

import app.profiling.RenderPipeline;

import render.batch.RenderObject;

import render.framebuffer.RenderTarget;

import render.shader.MatrixSet;
import render.shader.ShaderAttribute;
import render.shader.ShaderBinding;
import render.shader.ShaderProgram;
import render.shader.ShaderUniforms;

import gl.GlCalls;
import textures.DefaultTextures;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

import java.util.List;

public class AtmosSkybox {

    /**
     * Names of the boolean switches set on the shader in render; each one is recomputed from the
     * world light settings every frame.
     */
    public static final String MOON_LIGHT_FLAG = "enableMoonLight";
    public static final String SUNBALL_FLAG = "enableSunball";
    public static final String MOONBALL_FLAG = "enableMoonball";
    public static final String CLOUDS_FLAG = "enableClouds";
    public static final String CIRRUS_FLAG = "enableCirrusClouds";
    public static final String CUMULUS_FLAG = "enableCumulusClouds";
    public static final String TONEMAP_FLAG = "enableTonemap";
    public static final String UNCHARTED2_FLAG = "enableUncharted2";
    public static final String ACES_FLAG = "enableACES";

    /**
     * effect, pass and panoramaMesh stay null until init runs, so render must not be called before
     * it.
     */
    public ShaderBinding effect;
    public AtmosPass pass;
    public Vertex panoramaMesh;
    public Texture2 noiseTexture;

    /**
     * Model matrix of the sky mesh, rebuilt from scratch in each render call and passed to
     * drawSky; it is separate from the camera view matrix that render receives as a parameter.
     */
    public float[] viewMatrix = new float[16];
    /**
     * Reset to identity every frame before use, so the atmosphere mesh is never rotated.
     */
    public Quaternion skyRotation = new Quaternion();

    /**
     * Each handle is resolved against the current program before use; when resolve reports the
     * uniform is absent, that value is skipped instead of being written.
     */
    public final ShaderAttribute sunDirUniform = new ShaderAttribute("sunDir");
    public final ShaderAttribute wetnessUniform = new ShaderAttribute("wetness");
    public final ShaderAttribute atmosphereDensityUniform = new ShaderAttribute("atmosphereDensity");
    public final ShaderAttribute atmosphereDensityFalloffUniform = new ShaderAttribute("atmosphereDensityFalloff");
    public final ShaderAttribute atmosphereExtentUniform = new ShaderAttribute("atmosphereExtent");
    public final ShaderAttribute noiseTexUniform = new ShaderAttribute("noiseTex");
    public final ShaderAttribute rayleighUniform = new ShaderAttribute("Rayleigh");
    public final ShaderAttribute timeUniform = new ShaderAttribute("time");
    public final ShaderAttribute viewPortSizeUniform = new ShaderAttribute("u_viewPortSize");
    public final ShaderAttribute moonLightIntensityUniform = new ShaderAttribute("moonLightIntensity");
    public final ShaderAttribute groundColorUniform = new ShaderAttribute("groundColor");
    public final ShaderAttribute advancedCloudsUniform = new ShaderAttribute("advancedClouds");

    /**
     * Direction sent as sunDir; the object is reused every frame and reset to straight up (0, 1,
     * 0) when no lit sun light exists.
     */
    public final Vector3 sunDirection = new Vector3();
    /**
     * Simulation clock that render advances by unscaled frame time multiplied by
     * skyboxSimulationSpeed; render and bindTextures send it as the time uniform.
     */
    public float elapsedTime = 0.0F;

    /**
     * Must run before render or bindTextures; the shader comes from the shared skybox shader set
     * in RenderPipeline.RenderState.
     */
    public void init(AtmosPass pass) {
        this.effect = ShaderBinding.create(RenderPipeline.RenderState.skyboxShaders.atmos);
        this.pass = pass;
        this.panoramaMesh = Vertex.getPrimitive(Vertex.PrimitiveType.PANORAMA);
        this.noiseTexture = NamedResource.loadTexture("@@ASSET@@/Engine/Graphics/Shaders/Material/Material/Skybox/Atmos/noise.png");
    }

    public void onInit() {
    }

    /**
     * Drops the noise texture reference; only init loads it again, and the binding code chooses
     * between noiseTexture and DefaultTextures.fallback through Texture2.isValid.
     */
    public void releaseNoiseTexture() {
        this.noiseTexture = null;
    }

    /**
     * Writes the current elapsedTime and binds the noise texture for the given program. It returns
     * what bindTextureUnit returns, or textureUnit unchanged when the program has no noiseTex
     * sampler, so a caller can chain further bindings from the result.
     */
    public int bindTextures(GlProgram shader, int textureUnit) {
        if (this.timeUniform.resolve(shader)) {
            GlCalls.setUniform1f(this.timeUniform.getLocation(), this.elapsedTime);
        }

        return this.noiseTexUniform.resolve(shader)
                ? RenderPipeline.bindTextureUnit(
                        textureUnit,
                        Texture2.isValid(this.noiseTexture) ? this.noiseTexture : DefaultTextures.fallback,
                        this.noiseTexUniform.getLocation())
                : textureUnit;
    }

    /**
     * Draws one frame of sky; world supplies all the atmosphere, cloud and tonemap settings, and
     * renderObjects is not read. The camera matrices reach the pass through setupMatrices, while
     * the sky mesh is placed with this.viewMatrix.
     */
    public void render(Camera camera, float[] projectionMatrix, float[] viewMatrix, float[] invProjectionMatrix, float[] invViewMatrix, List<Light> lights, List<RenderObject> renderObjects, World world) {
        LigthSettings settings = world.getLightSettings();
        this.sunDirection.set(0.0F, 1.0F, 0.0F);

        // The first lit sun light gives the sun direction
        for (int i = 0; i < lights.size(); i++) {
            Light light = lights.get(i);
            Light.LightType type = light.getType();
            light.getType();
            // A sun counts as lit only when intensity times colour alpha is above zero; intensity
            // 2 with alpha 0 gives 0, so that light is skipped and the next sun is tried.
            if (type == Light.LightType.Sun && !(light.intensity * light.color.getAlphaFloat() <= 0.0F)) {
                this.sunDirection.copySet(light.direction);
                // The light's direction is negated; a light pointing along (0, -1, 0) yields
                // sunDir (0, 1, 0).
                this.sunDirection.scaleSelf(-1.0F);
                break;
            }
        }

        // Uses unscaled frame time, so the game's time scale does not affect the sky clock; 0.016
        // at speed 2 adds 0.032 per frame, and speed 0 freezes the time uniform.
        this.elapsedTime += Time.getUnscaledDeltaTime() * settings.skyboxSimulationSpeed;

        Vertex skyMesh = this.panoramaMesh;
        // Order is translate, rotate, scale, so the mesh follows the camera position and is sized
        // to 95% of its render distance; a render distance of 1000 gives a scale of 950.
        MatrixUtils.setIdentity(this.viewMatrix);
        MatrixUtils.translate(this.viewMatrix, camera.getPosition());
        this.skyRotation.setIdentity();
        MatrixUtils.rotate(this.viewMatrix, this.skyRotation);
        MatrixUtils.scale(this.viewMatrix, camera.getRenderDistance() * 0.95F);

        // Viewport width and height are later sent as the two floats of u_viewPortSize.
        int width = camera.viewport.getWidth();
        int height = camera.viewport.getHeight();

        ShaderBinding effect = this.effect;
        ShaderProgram shader = effect.program;

        // The combined clouds switch is on when either layer is not Disabled; cumulus Advanced
        // with cirrus Disabled turns on enableClouds and enableCumulusClouds but not
        // enableCirrusClouds.
        shader.setBoolUniform(CLOUDS_FLAG, settings.cumulusClouds != LigthSettings.CloudsType.Disabled || settings.cirrusClouds != LigthSettings.CloudsType.Disabled);
        shader.setBoolUniform(CUMULUS_FLAG, settings.cumulusClouds != LigthSettings.CloudsType.Disabled);
        shader.setBoolUniform(CIRRUS_FLAG, settings.cirrusClouds != LigthSettings.CloudsType.Disabled);
        shader.setBoolUniform(MOON_LIGHT_FLAG, settings.enableMoonLight);
        shader.setBoolUniform(SUNBALL_FLAG, settings.enableSunball);
        shader.setBoolUniform(MOONBALL_FLAG, settings.enableMoonball);
        // At most one of the two curve switches is on; a type other than Disabled, Uncharted2 or
        // ACES enables tonemapping with neither curve flag set.
        shader.setBoolUniform(TONEMAP_FLAG, settings.getTonemapType() != LigthSettings.TonemapType.Disabled);
        shader.setBoolUniform(UNCHARTED2_FLAG, settings.getTonemapType() == LigthSettings.TonemapType.Uncharted2);
        shader.setBoolUniform(ACES_FLAG, settings.getTonemapType() == LigthSettings.TonemapType.ACES);

        ShaderBinder binder = effect.binder;
        // When prepare returns false, nothing is drawn, GL state is not touched and only the log
        // line after this block runs.
        if (shader.prepare()) {
            try {
                // State is saved here and restored in finally, so changes made during drawing are
                // undone even when drawing throws.
                GlCalls.saveState();
                // 2884 is GL_CULL_FACE
                GlCalls.disable(2884);

                if (binder == null) {
                    throw new NullPointerException("Shader binder can't be null");
                }

                GlProgram program = shader.getProgram();
                ShaderUniforms uniforms = shader.getUniforms();

                this.pass.setupMatrices(projectionMatrix, viewMatrix, invProjectionMatrix, invViewMatrix, uniforms, shader.getMatrices());
                // The binder sets the shader's shared uniforms first, starting from unit 0; the
                // unit it returns is where the noise texture is bound below.
                int textureUnit = binder.bindUniforms(null, program, 0, uniforms);

                if (this.sunDirUniform.resolve(program)) {
                    GlCalls.setUniform3f(this.sunDirUniform.getLocation(),
                            this.sunDirection.getX(),
                            this.sunDirection.getY(),
                            this.sunDirection.getZ());
                }

                if (this.rayleighUniform.resolve(program)) {
                    // The Rayleigh colour goes out as four floats, alpha included.
                    ColorINT color = settings.rayLeigh;
                    GlCalls.setUniform4f(this.rayleighUniform.getLocation(),
                            color.getRedFloat(),
                            color.getGreenFloat(),
                            color.getBlueFloat(),
                            color.getAlphaFloat());
                }

                if (this.wetnessUniform.resolve(program)) {
                    GlCalls.setUniform1f(this.wetnessUniform.getLocation(), settings.wetness);
                }

                if (this.atmosphereDensityUniform.resolve(program)) {
                    GlCalls.setUniform1f(this.atmosphereDensityUniform.getLocation(), settings.atmosphereDensity);
                }

                if (this.atmosphereDensityFalloffUniform.resolve(program)) {
                    GlCalls.setUniform1f(this.atmosphereDensityFalloffUniform.getLocation(), settings.atmosphereDensityFalloff);
                }

                if (this.atmosphereExtentUniform.resolve(program)) {
                    GlCalls.setUniform1f(this.atmosphereExtentUniform.getLocation(), settings.atmosphereExtent);
                }

                if (this.timeUniform.resolve(program)) {
                    GlCalls.setUniform1f(this.timeUniform.getLocation(), this.elapsedTime);
                }

                if (this.viewPortSizeUniform.resolve(program)) {
                    GlCalls.setUniform2f(this.viewPortSizeUniform.getLocation(), width, height);
                }

                if (this.moonLightIntensityUniform.resolve(program)) {
                    GlCalls.setUniform1f(this.moonLightIntensityUniform.getLocation(), settings.moonLightIntensity);
                }

                if (this.groundColorUniform.resolve(program)) {
                    GlCalls.setUniform3f(this.groundColorUniform.getLocation(),
                            settings.groundColor.getRedFloat(),
                            settings.groundColor.getGreenFloat(),
                            settings.groundColor.getBlueFloat());
                }

                // Each component is 1 when that cloud layer is set to Advanced and 0 otherwise;
                // cumulus Advanced with cirrus Disabled gives (1, 0).
                if (this.advancedCloudsUniform.resolve(program)) {
                    GlCalls.setUniform2f(this.advancedCloudsUniform.getLocation(),
                            settings.cumulusClouds == LigthSettings.CloudsType.Advanced ? 1.0F : 0.0F,
                            settings.cirrusClouds == LigthSettings.CloudsType.Advanced ? 1.0F : 0.0F);
                }

                // Exposure is camera exposure times world exposure, clamped at zero, so 1.5 times
                // -0.2 gives -0.3 and is sent as 0; a negative location means the shader has no
                // such uniform.
                if (uniforms.exposureLocation >= 0) {
                    GlCalls.setUniform1f(uniforms.exposureLocation,
                            Mathf.max(0.0F, camera.getExposure() * settings.getExposure()));
                }

                // Gamma is multiplied the same way but without a clamp.
                if (uniforms.gammaLocation >= 0) {
                    GlCalls.setUniform1f(uniforms.gammaLocation, camera.getGamma() * settings.getGamma());
                }

                // The ACES curve parameters are uploaded only when ACES is the selected tonemap.
                if (settings.getTonemapType() == LigthSettings.TonemapType.ACES) {
                    if (uniforms.slopeAttribute.resolve(program)) {
                        GlCalls.setUniform1f(uniforms.slopeAttribute.getLocation(), settings.slope);
                    }

                    if (uniforms.toeAttribute.resolve(program)) {
                        GlCalls.setUniform1f(uniforms.toeAttribute.getLocation(), settings.toe);
                    }

                    if (uniforms.shoulderAttribute.resolve(program)) {
                        GlCalls.setUniform1f(uniforms.shoulderAttribute.getLocation(), settings.shoulder);
                    }

                    if (uniforms.blackClipAttribute.resolve(program)) {
                        GlCalls.setUniform1f(uniforms.blackClipAttribute.getLocation(), settings.blackClip);
                    }

                    if (uniforms.whiteClipAttribute.resolve(program)) {
                        GlCalls.setUniform1f(uniforms.whiteClipAttribute.getLocation(), settings.whiteClip);
                    }
                }

                // The unit returned here is not kept because no further textures are bound.
                if (this.noiseTexUniform.resolve(program)) {
                    RenderPipeline.bindTextureUnit(
                            textureUnit,
                            Texture2.isValid(this.noiseTexture) ? this.noiseTexture : DefaultTextures.fallback,
                            this.noiseTexUniform.getLocation());
                }

                // The command that beginPass returns must be handed back to endPass after drawSky.
                RenderCommand command = this.pass.beginPass(uniforms, skyMesh);
                this.pass.drawSky(uniforms, skyMesh, this.viewMatrix);
                this.pass.endPass(command);
            } catch (Exception | Error t) {
                t.printStackTrace();
            } finally {
                // Restoring comes before culling is re-enabled, so culling ends up enabled
                // whatever the saved state held.
                GlCalls.restoreState();
                GlCalls.enable(2884);
            }

            // Runs after the draw whether or not drawing threw.
            shader.endRender2();
            return;
        }

        // Printed on every frame in which prepare returns false.
        System.out.println("Atmos skybox post shader failed to compile, ignoring render at DefaultPostRenderer");
    }

    /**
     * Work that render hands to the host renderer; render calls only setupMatrices, beginPass,
     * drawSky and endPass, in that order.
     */
    public interface AtmosPass {
        RenderTarget createTarget(float sizeRatio, int format, boolean depthEnabled);

        void bindTarget(RenderTarget target);

        void unbindTarget(RenderTarget target);

        void clearTarget(RenderTarget target, float value);

        void bindMesh(Vertex mesh);

        RenderCommand beginPass(ShaderUniforms uniforms, Vertex mesh);

        void drawSky(ShaderUniforms uniforms, Vertex mesh, float[] viewMatrix);

        void endPass(RenderCommand command);

        void setupMatrices(float[] projectionMatrix, float[] viewMatrix, float[] invProjectionMatrix, float[] invViewMatrix, ShaderUniforms uniforms, MatrixSet matrixSet);
    }
}
