/*
 * Draws either a solid-colour backdrop or a textured cube or panorama sky around the camera. The
 * camera's clear type picks the colours, mesh, texture and size, and world settings supply the sky
 * rotation and the tonemapping. render then fills the shader's uniforms, binds the sky texture or
 * a fallback, and hands the mesh to the SimplePass for matrix setup and drawing. init must run
 * first, since it supplies the shader binding, the pass and both meshes.
 */
package app.skybox;

import app.lanmerix.RenderCommand;

import shader.GlProgram;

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
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

import java.util.List;

public class SimpleSkybox {

    /**
     * Switch names set on the shader each frame; hasAlbedo tells the shader whether a real sky
     * texture is bound.
     */
    public static final String HAS_ALBEDO_FLAG = "hasAlbedo";
    public static final String TONEMAP_FLAG = "enableTonemap";
    public static final String UNCHARTED2_FLAG = "enableUncharted2";
    public static final String ACES_FLAG = "enableACES";

    public ShaderBinding effect;
    public SimplePass pass;
    public Vertex cubeMesh;
    public Vertex panoramaMesh;
    /**
     * Model matrix of the sky mesh, rebuilt each frame; the camera view matrix passed to render is
     * used separately, for setupMatrices.
     */
    public float[] viewMatrix = new float[16];
    public final ShaderAttribute albedoUniform = new ShaderAttribute("albedo");
    public final ShaderAttribute clearColorUniform = new ShaderAttribute("clearColor");
    public final ShaderAttribute skyboxColorUniform = new ShaderAttribute("skyboxColor");
    /**
     * skyRotation is rebuilt from identity every frame; tempRotation is passed as the output
     * argument of each fromAxisAngle call.
     */
    public final Quaternion skyRotation = new Quaternion();
    public final Quaternion tempRotation = new Quaternion();

    public void init(SimplePass pass) {
        this.effect = ShaderBinding.create(RenderPipeline.RenderState.skyboxShaders.simple);
        this.pass = pass;
        this.cubeMesh = Vertex.getPrimitive(Vertex.PrimitiveType.CUBEMAP);
        this.panoramaMesh = Vertex.getPrimitive(Vertex.PrimitiveType.PANORAMA);
    }

    public void onInit() {
    }

    public void onDestroy() {
    }

    /**
     * Chooses the mesh, colours and texture by clear type, builds this.viewMatrix, and then draws
     * only if the shader prepares; lights and renderObjects are not read.
     */
    public void render(Camera camera, float[] projectionMatrix, float[] viewMatrix, float[] invProjectionMatrix, float[] invViewMatrix, List<Light> lights, List<RenderObject> renderObjects, World world) {
        LigthSettings settings = world.getLightSettings();
        // Default size factor, used by the cube mesh; only panorama skies replace it.
        float distanceScale = 0.57F;
        ColorINT clearColor;
        ColorINT skyboxColor;
        Vertex skyboxMesh;
        Texture2 skyboxTexture;

        // Solid colour: the camera colour is the clear colour and no texture is bound. The cube is
        // scaled to 57% of render distance (1000 gives 570), and skyboxColor stays null, so white
        // is sent later.
        if (camera.getClearType() == Camera.ClearType.SolidColor) {
            clearColor = camera.solidColor;
            skyboxColor = null;
            skyboxMesh = cubeMesh;
            skyboxTexture = null;

            MatrixUtils.setIdentity(this.viewMatrix);
            MatrixUtils.translate(this.viewMatrix, camera.getPosition());
            this.skyRotation.setIdentity();
            MatrixUtils.rotate(this.viewMatrix, this.skyRotation);
            MatrixUtils.scale(this.viewMatrix, camera.getRenderDistance() * 0.57F);
        } else {
            skyboxTexture = settings.getSkyboxTextureObject();
            clearColor = settings.clearColor;
            skyboxColor = settings.skyboxColor;
            // Panorama skies use the panorama mesh at 95% of render distance; every other type
            // uses the cube at 57%, so a render distance of 1000 gives 950 or 570.
            switch (settings.skyboxType) {
                case Panorama:
                    skyboxMesh = panoramaMesh;
                    distanceScale = 0.95F;
                    break;
                default:
                    skyboxMesh = cubeMesh;
                    break;
            }

            MatrixUtils.setIdentity(this.viewMatrix);
            MatrixUtils.translate(this.viewMatrix, camera.getPosition());
            this.skyRotation.setIdentity();
            // Rotations are multiplied in Y, X, Z order; reordering them changes the orientation
            // whenever more than one axis has a non-zero angle.
            this.skyRotation.multiply(Quaternion.fromAxisAngle(0, 1, 0, settings.skyboxRotationY, tempRotation));
            this.skyRotation.multiply(Quaternion.fromAxisAngle(1, 0, 0, settings.skyboxRotationX, tempRotation));
            this.skyRotation.multiply(Quaternion.fromAxisAngle(0, 0, 1, settings.skyboxRotationZ, tempRotation));
            MatrixUtils.rotate(this.viewMatrix, this.skyRotation);
            MatrixUtils.scale(this.viewMatrix, camera.getRenderDistance() * distanceScale);
        }

        ShaderBinding effect = this.effect;
        ShaderProgram shader = effect.program;

        // hasAlbedo uses the same Texture2.isValid test as the albedo binding below, so the switch
        // matches the texture that is actually bound.
        shader.setBoolUniform(HAS_ALBEDO_FLAG, Texture2.isValid(skyboxTexture));
        shader.setBoolUniform(TONEMAP_FLAG, settings.getTonemapType() != LigthSettings.TonemapType.Disabled);
        shader.setBoolUniform(UNCHARTED2_FLAG, settings.getTonemapType() == LigthSettings.TonemapType.Uncharted2);
        shader.setBoolUniform(ACES_FLAG, settings.getTonemapType() == LigthSettings.TonemapType.ACES);

        ShaderBinder binder = effect.binder;
        // When prepare returns false, nothing is drawn and only the log line below runs.
        if (shader.prepare()) {
            try {
                // GL state is restored and then prepared before any uniforms are set or the mesh
                // is drawn.
                GlCalls.restoreState();
                GlCalls.prepareState();

                if (binder == null) {
                    throw new NullPointerException("Shader binder can't be null");
                }

                GlProgram program = shader.getProgram();
                ShaderUniforms uniforms = shader.getUniforms();

                this.pass.setupMatrices(projectionMatrix, viewMatrix, invProjectionMatrix, invViewMatrix, uniforms, shader.getMatrices());
                // The unit the binder returns is the one the albedo texture takes below.
                int textureUnit = binder.bindUniforms(null, program, 0, uniforms);

                // Exposure is camera exposure times world exposure, clamped at zero; gamma below
                // is multiplied without a clamp.
                if (uniforms.exposureLocation >= 0) {
                    GlCalls.setUniform1f(uniforms.exposureLocation,
                            Mathf.max(0.0F, camera.getExposure() * settings.getExposure()));
                }

                if (uniforms.gammaLocation >= 0) {
                    GlCalls.setUniform1f(uniforms.gammaLocation, camera.getGamma() * settings.getGamma());
                }

                // The ACES curve parameters are sent only for the ACES tonemap.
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

                // The sampler always gets a texture: the sky texture when it is valid, otherwise
                // DefaultTextures.fallback.
                if (this.albedoUniform.resolve(program)) {
                    if (Texture2.isValid(skyboxTexture)) {
                        RenderPipeline.bindTextureUnit(textureUnit, skyboxTexture, this.albedoUniform.getLocation());
                    } else {
                        RenderPipeline.bindTextureUnit(textureUnit, DefaultTextures.fallback, this.albedoUniform.getLocation());
                    }
                }

                if (this.clearColorUniform.resolve(program)) {
                    GlCalls.setUniform4f(this.clearColorUniform.getLocation(),
                            clearColor.getRedFloat(),
                            clearColor.getGreenFloat(),
                            clearColor.getBlueFloat(),
                            clearColor.getAlphaFloat());
                }

                // White (1, 1, 1, 1) is sent when there is no skybox colour, which is the
                // solid-colour case.
                if (this.skyboxColorUniform.resolve(program)) {
                    if (skyboxColor != null) {
                        GlCalls.setUniform4f(this.skyboxColorUniform.getLocation(),
                                skyboxColor.getRedFloat(),
                                skyboxColor.getGreenFloat(),
                                skyboxColor.getBlueFloat(),
                                skyboxColor.getAlphaFloat());
                    } else {
                        GlCalls.setUniform4f(this.skyboxColorUniform.getLocation(),
                                1.0F,
                                1.0F,
                                1.0F,
                                1.0F);
                    }
                }

                // The command that beginPass returns is passed to endPass after drawSky.
                RenderCommand command = this.pass.beginPass(uniforms, skyboxMesh);
                this.pass.drawSky(uniforms, skyboxMesh, this.viewMatrix);
                this.pass.endPass(command);
            } catch (Exception | Error t) {
                t.printStackTrace();
            }

            shader.endRender2();
            return;
        }

        System.out.println("Simple skybox post shader failed to compile, ignoring render at DefaultPostRenderer");
    }

    /**
     * Host-side drawing hooks; render calls setupMatrices, beginPass, drawSky and endPass in that
     * order, and does not use the other three.
     */
    public interface SimplePass {
        void bindTarget(RenderTarget target);

        void unbindTarget(RenderTarget target);

        void bindMesh(Vertex mesh);

        RenderCommand beginPass(ShaderUniforms uniforms, Vertex mesh);

        void drawSky(ShaderUniforms uniforms, Vertex mesh, float[] viewMatrix);

        void endPass(RenderCommand command);

        void setupMatrices(float[] projectionMatrix, float[] viewMatrix, float[] invProjectionMatrix, float[] invViewMatrix, ShaderUniforms uniforms, MatrixSet matrixSet);
    }
}
