/*
 * Drives a physically based shader through the engine's frame hooks. The pre- and post-render
 * hooks run cached Task objects through TaskRunner, and those tasks call the inherited shader's
 * start, preRender, setInputs, renderModels and posRender. onRender and onRenderScene fill the
 * shared renderData and call renderPass. renderPass binds shader2 and uploads view and projection
 * matrices, taken from the main light in the depth pass or from the camera in the scene pass, then
 * sets scene uniforms and runs either the shadow-depth pass or the batched light pass.
 * compileProgram must build shader2 first, because renderPass draws nothing while shader2 is null
 * and both passes read the uniformLocations that compileProgram creates.
 */
package app.render.shader;

import app.mesh.Task;

import runner.TaskRunner;

import JAVARuntime.Camera;
import JAVARuntime.CompileErrorListener;
import JAVARuntime.Console;
import JAVARuntime.FragmentShader;
import JAVARuntime.GeometryShader;
import JAVARuntime.MSRenderData;
import JAVARuntime.NativeFloatBuffer;
import JAVARuntime.OGLES;
import JAVARuntime.OGLES3;
import JAVARuntime.PBRShader;
import JAVARuntime.RenderableVertex;
import JAVARuntime.Shader;
import JAVARuntime.ShaderErrorListener;
import JAVARuntime.Vertex;
import JAVARuntime.VertexShader;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import app.texture.Texture2;
import defaults.DefaultTextures;
import gl.GlCalls;
import math.MathUtils;
import app.lanmerix.ShaderLimits;
import profiling.TextureBinder;
import render.shader.ShaderUniforms;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two shaders: the inherited shader, whose callbacks the tasks invoke, and shader2, the
 * compiled GL program that renderPass binds and writes uniforms into.
 */
public class PbrRenderer extends ShaderWorker<PBRShader> {

    /**
     * Set true after the first onPreRender that has a shader, so start runs once and preRender
     * runs on later frames; nothing here resets it.
     */
    public boolean started;
    /**
     * Runtime camera converted on every onRender or onRenderScene call; the setInputs and
     * renderModels tasks read this field when they run, so it must be assigned before they
     * execute.
     */
    public Camera camera;
    /**
     * Null until compileProgram creates a program, and reset to null if a later compile fails;
     * renderPass skips all uniform uploads and draws while it is null.
     */
    public Shader shader2;
    /**
     * Rebuilt from the program id each time compileProgram succeeds; the passes dereference it
     * without a null check and rely on shader2 being non-null first.
     */
    public ShaderUniforms uniformLocations;
    /**
     * A single shared instance whose vertexes, lights and depth flag are overwritten at the start
     * of every pass; the tasks read it by reference rather than receiving copies.
     */
    public final MSRenderData renderData = new MSRenderData(null);

    /**
     * Created lazily by their getters and reused on every frame; transient keeps them out of Java
     * serialization.
     */
    public transient Task startTask, preRenderTask, setInputsTask, renderModelsTask, posRenderTask;

    @Override
    public void onPostRender() {
        // Post-render work runs only when a shader is attached; otherwise the hook does nothing.
        if (shader != null) {
            TaskRunner.execute(getPosRenderTask());
        }
    }

    @Override
    public void onPreRender(){
        if (shader != null) {
            // On the first frame that has a shader, start runs instead of preRender, so preRender
            // is skipped on that frame.
            if (!started) {
                TaskRunner.execute(getStartTask());
                started = true;
            } else {
                TaskRunner.execute(getPreRenderTask());
            }
        }
    }

    @Override
    public void onRender(final com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera camera, final List<RenderableVertex> vertexes, final Light mainLight) {
        // The camera is converted before the shader check, so the field updates even on frames
        // where nothing is drawn.
        this.camera = (Camera) camera.toRuntimeObject();

        if(shader != null) {
            renderData.vertexes = vertexes;

            // The depth pass gets a fresh empty light list, and the true flag makes renderPass
            // take its matrices from mainLight, so mainLight must be non-null on this path.
            renderData.lights = new ArrayList<>();
            renderData.isRenderingShadowDepth = true;

            // The per-light lists are passed as null; this is safe here because
            // renderShadowDepthPass does not read lighsLight or everyling.
            renderPass(camera, vertexes, null, null, null, mainLight);
        }
    }

    @Override
    public void onRenderScene(final com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera camera, final List<RenderableVertex> vertexes, final List<JAVARuntime.Light> lights, final List<Light> lighsLight, final List<Light> everyling) {
        this.camera = (Camera) camera.toRuntimeObject();

        // mainLight is never needed on this path because the false flag set below makes renderPass
        // use the camera's matrices.
        if(shader == null){
            return;
        }
        renderData.vertexes = vertexes;
        renderData.lights = lights;

        renderData.isRenderingShadowDepth = false;

        // mainLight is passed as null, which is only safe because the scene branch of renderPass
        // never reads it.
        renderPass(camera, vertexes, lights, lighsLight, everyling, null);
    }


    /**
     * Each attribute stream is bound only when its buffer exists, so meshes without normals, UVs,
     * tangents or bitangents still bind the rest; the names must match the attribute names
     * declared in the shader source.
     */
    public void bindVertexAttributes(final Vertex vertex) {
        final NativeFloatBuffer vertexBuffer = vertex.getVerticesBuffer();
        if (vertexBuffer != null) {
            getRenderer().attributeVector3("a_position", vertexBuffer);
        }

        final NativeFloatBuffer normalsBuffer = vertex.getNormalsBuffer();
        if (normalsBuffer != null) {
            getRenderer().attributeVector3("a_normal", normalsBuffer);
        }

        final NativeFloatBuffer uvBuffer = vertex.getUVsBuffer();
        if (uvBuffer != null) {
            getRenderer().attributeVector2("a_uv", uvBuffer);
        }

        // Tangents and bitangents are read through the wrapped vertex.vertex object and passed as
        // its buffers, unlike the three streams above, which come from Vertex's own getters.
        if(vertex.vertex.getTangents() != null) {
            getRenderer().attributeVector3("a_tangent", vertex.vertex.getTangents().getBuffer());
        }
        if(vertex.vertex.getBitangents() != null){
            getRenderer().attributeVector3("a_bitangent", vertex.vertex.getBitangents().getBuffer());
        }
    }

    /**
     * Builds a program from vertex and fragment code, plus geometry code when gs is non-null. With
     * togglePrint set, each stage is compiled with a listener that logs the error, and the method
     * returns false at the first stage that fails. Without togglePrint, all stages compile with no
     * listeners and no early return. In both cases the result goes into shader2 and the method
     * returns whether it is non-null.
     */
    public boolean compileProgram(final VertexShader vs, final GeometryShader gs, final FragmentShader fs, final boolean togglePrint) {

        final Shader.Builder shaderBuilder = new Shader.Builder();
        shaderBuilder.createProgram();

        // The marker positions are taken from the user's code before the builder sees it; each is
        // the zero-based index of the line that pulls in the engine include, and it is later used
        // to shift error line numbers back into the user's text.
        final int vertexShaderUserCodeStart = findVertexMarkerLine(vs, "use valrerix.pbr_vertex;");
        final int fragmentShaderUserCodeStart = findFragmentMarkerLine(fs, "use valrerix.pbr_fragment;");

        shaderBuilder.setVertexCode(vs);
        shaderBuilder.setFragmentCode(fs);
        if (gs != null) {
            shaderBuilder.activateGeometryShader(true);
            shaderBuilder.setGeometryCode(gs);
        }

        final Shader shader;
        if (togglePrint) {
            // One-element arrays are used because the anonymous listeners can only capture
            // effectively final locals; the callback flips the element, and the flag is read right
            // after the compile call.
            final boolean[] requireEnds = new boolean[]{true};
            final boolean[] requireGeoEnds = new boolean[]{true};
            final boolean[] requireFragEnds = new boolean[]{true};
            shaderBuilder.tryCompileVertex(new CompileErrorListener() {
                @Override
                public void onError(final String s) {
                    Console.log("Vertex shader error: " + formatErrors(s, shaderBuilder.builder.getIncludeLineCount("pbr_vertex") - vertexShaderUserCodeStart));
                    requireEnds[0] = false;
                }
            });

            if (!requireEnds[0]) {
                return false;
            }

            if (gs != null) {
                shaderBuilder.tryCompileGeometry(new CompileErrorListener() {
                    @Override
                    public void onError(final String s) {
                        // Geometry errors are logged unchanged because no include marker is
                        // tracked for the geometry stage.
                        Console.log("Geometry shader error: " + s);
                        requireGeoEnds[0] = false;
                    }
                });

                if (!requireGeoEnds[0]) {
                    return false;
                }
            }

            shaderBuilder.tryCompileFragment(new CompileErrorListener() {
                @Override
                public void onError(final String s) {
                    // Uses the same offset rule as the vertex stage, based on the pbr_fragment
                    // include and the fragment marker index.
                    Console.log("Fragment shader error: " + formatErrors(s, shaderBuilder.builder.getIncludeLineCount("pbr_fragment") - fragmentShaderUserCodeStart));
                    requireFragEnds[0] = false;
                }
            });

            if (!requireFragEnds[0]) {
                return false;
            }

            // Linking happens only after every requested stage has compiled without a reported
            // error; link errors are logged, but the method does not return early here and relies
            // on the null check below.
            shader = shaderBuilder.tryCreate(new ShaderErrorListener() {
                @Override
                public void onError(final String shader, final String program) {
                    Console.log("Program error " + shader);
                    Console.log("Shader error " + program);
                }
            });

        } else {
            // This path has no error listeners and no early returns, so any failure shows up only
            // as what create() returns.
            shaderBuilder.compileVertex();
            if (gs != null) {
                shaderBuilder.compileGeometry();
            }
            shaderBuilder.compileFragment();
            shader = shaderBuilder.create();
        }


        // The previous program reference is replaced even when the new build produced null.
        this.shader2 = shader;

        if (this.shader2 != null) {
            // Uniform locations are resolved once per program id here instead of on every frame.
            this.uniformLocations = new ShaderUniforms(shader2.shader.getProgramId());
        }

        return shader2 != null;
    }

    /**
     * Each getter creates its Task once and returns the same instance afterwards; the task calls
     * the shader field when it runs, so it always uses whatever shader is assigned at that moment.
     */
    public Task getPosRenderTask() {
        if (posRenderTask == null) {
            posRenderTask = new Task() {
                @Override
                public void run() {
                    shader.posRender(getRenderer());
                }

            };
        }
        return posRenderTask;
    }

    public Task getPreRenderTask() {
        if (preRenderTask == null) {
            preRenderTask = new Task() {
                @Override
                public void run() {
                    shader.preRender(getRenderer());
                }
            };
        }
        return preRenderTask;
    }

    public Task getRenderModelsTask() {
        if (renderModelsTask == null) {
            renderModelsTask = new Task() {
                @Override
                public void run() {
                    // Reads the camera and renderData fields when the task runs, so it sees
                    // whatever the most recent onRender or onRenderScene stored there.
                    shader.renderModels(getRenderer(), camera, renderData);
                }
            };
        }
        return renderModelsTask;
    }

    public Task getSetInputsTask() {
        if (setInputsTask == null) {
            setInputsTask = new Task() {
                @Override
                public void run() {
                    // Reached from setupSceneUniforms while shader2 is bound, so any uniforms the
                    // shader sets here go into that program.
                    shader.setInputs(getRenderer(), camera, renderData);
                }
            };
        }
        return setInputsTask;
    }

    public Task getStartTask() {
        if (startTask == null) {
            startTask = new Task() {
                @Override
                public void run() {
                    shader.start();
                }
            };
        }
        return startTask;
    }

    // Shifts the line numbers in compiler errors so they point into the user's shader code
    public final String formatErrors(String input, int user) {
        // Each line is checked and rebuilt, then joined back with a trailing newline, so the
        // result ends in "\n" whenever the input had at least one line.
        String[] split = input.split("\n");
        String saida = "";

        if (split != null) {
            for (int i = 0; i < split.length; i++) {
                // This exact compiler message is dropped from the output entirely instead of being
                // renumbered.
                if (split[i].equals("ERROR: 0:-12: 'renderVertex' : no matching overloaded function found")) {
                    continue;
                }

                // Worked example with user = 115: the line "ERROR: 0:130: 'x' : undeclared" gives
                // b = "ERROR: 0:", rw = "130" and e = ": 'x' : undeclared", and it is rebuilt as
                // "ERROR: 0:15: 'x' : undeclared".
                if (split[i].contains("ERROR: 0:")) {
                    final String b = split[i].substring(0, split[i].indexOf("ERROR: 0:") + 9);
                    String c = split[i].substring(split[i].indexOf("ERROR: 0:") + 9);
                    // If no colon follows the prefix, indexOf returns -1 and substring throws
                    // StringIndexOutOfBoundsException, so a malformed error line aborts the whole
                    // formatting call.
                    final String e = c.substring(c.indexOf(":"));

                    c = split[i].substring(split[i].indexOf("ERROR: 0:") + 9);
                    final String rw = c.substring(0, c.indexOf(":"));
                    int line_ = MathUtils.parseInt(rw);

                    split[i] = b + (line_ - user) + e;
                }

                // Lines without the prefix pass through unchanged, apart from the newline that is
                // added back.
                saida += split[i] + "\n";
            }
        }

        return saida;
    }

    /**
     * Returns the zero-based index of the first line whose trimmed text starts with the marker, so
     * leading indentation is ignored; for example, the marker on the third line gives 2. If no
     * line matches, it returns the total number of lines.
     */
    public static int findFragmentMarkerLine(final FragmentShader fragmentShader, final String marker) {
        final String[] split = fragmentShader.code.split("\n");

        int i = 0;
        A:
        for (final String s : split) {
            if (s.trim().startsWith(marker)) {
                break A;
            }
            i++;
        }

        return i;
    }

    /**
     * Uses the same search as the fragment version, run over the vertex source: it returns the
     * first matching line index, or the line count when the marker is absent.
     */
    public static int findVertexMarkerLine(final VertexShader vs, final String marker) {
        final String[] split = vs.code.split("\n");

        int i = 0;
        A:
        for (final String s : split) {
            if (s.trim().startsWith(marker)) {
                break A;
            }
            i++;
        }

        return i;
    }

    public final void renderShadowDepthPass(final com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera camera, final List<RenderableVertex> vertexes, final List<JAVARuntime.Light> lights, final List<Light> lighsLight, final List<Light> everyling) {
        final OGLES3 ogles = (OGLES3) getRenderer();

        // A location below zero means the program has no such uniform, so the write is skipped.
        // Setting the count to zero means the depth pass draws with no active lights.
        if (this.uniformLocations.lightsCountLocation >= 0) {
            GlCalls.uniform1f(this.uniformLocations.lightsCountLocation, 0.0F);
        }

        // The depth pass issues exactly one draw.
        renderModels2(camera, vertexes, lights);
    }

    public final void renderLightPass(final com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera camera, final List<RenderableVertex> vertexes, final List<JAVARuntime.Light> lights, final List<Light> lighsLight, final List<Light> everyling) {
        final OGLES ogles = (OGLES3) getRenderer();

        int lightsUsed = 0;
        // Shadow maps are bound starting at the first texture unit not already claimed by the
        // renderer; textureUsed counts upward from there, and textureLimiy counts how many units
        // this pass added.
        int textureUsed = ogles.getShaderTextureQuantity();
        int syntesis = 0;
        int textureLimiy = 0;

        in:
        for (int i = 0; i < lighsLight.size(); i++) {
            final Light l = lighsLight.get(i);

            if (!camera.acceptsLight(l)) {
                continue in;
            }

            if (!camera.isLightVisible(l)) {
                continue in;
            }

            switch (l.getType()) {
                case Sun:
                    // For a sun, the position uniform carries the negated direction, while the
                    // direction and settings uniforms are zeroed.
                    if (this.uniformLocations.lightPositionUniform.exists(shader2.shader, syntesis)) {
                        GlCalls.uniform3f(this.uniformLocations.lightPositionUniform.getLocation(syntesis), -l.getDirection().getX(), -l.getDirection().getY(), -l.getDirection().getZ());
                    }
                    if (this.uniformLocations.lightDirectionUniform.exists(shader2.shader, syntesis)) {
                        GlCalls.uniform3f(this.uniformLocations.lightDirectionUniform.getLocation(syntesis), 0F, 0F, 0F);
                    }
                    if (this.uniformLocations.lightSettingsUniform.exists(shader2.shader, syntesis)) {
                        GlCalls.uniform4f(this.uniformLocations.lightSettingsUniform.getLocation(syntesis), 0F, 0F, 0F, 0F);
                    }

                    // Only slots 0 and 1 get shadow uniforms and a shadow-map unit; lights in
                    // higher slots get no shadow data from this pass.
                    if (syntesis < 2) {
                        if (l.isAllowShadow()) {
                            if (this.uniformLocations.lightSpaceMatrixUniform.exists(shader2.shader, syntesis)) {
                                GlCalls.uniformMatrix4fv(this.uniformLocations.lightSpaceMatrixUniform.getLocation(syntesis), 1, false, l.viewProjectionMatrix, 0);
                            }
                            if (this.uniformLocations.lightShadowConfigUniform.exists(shader2.shader, syntesis)) {
                                // Shadow config packs min bias, max bias and blur divided by 100
                                // (a blur of 50 becomes 0.5), with 1 as the last component; the
                                // unshadowed branches write all zeros instead.
                                GlCalls.uniform4f(this.uniformLocations.lightShadowConfigUniform.getLocation(syntesis), l.getMinBiasV2(), l.getMaxBiasV2(), l.getShadowBlur() / 100F, 1F);
                            }

                            if (this.uniformLocations.lightShadowStrengthUniform.exists(shader2.shader, syntesis)) {
                                GlCalls.uniform1f(this.uniformLocations.lightShadowStrengthUniform.getLocation(syntesis), l.getShadowStrength());
                            }
                            if (this.uniformLocations.shadowMapUniform.exists(shader2.shader, syntesis)) {
                                // Falls back to the default shadow map when the light has no valid
                                // texture of its own, so the sampler in this slot always has
                                // something bound.
                                Texture2 t = null;
                                if (l.shadowTexture != null) {
                                    if (Texture2.isValid(l.shadowTexture.getTexture())) {
                                        t = l.shadowTexture.getTexture();
                                    }
                                }
                                if (t == null) {
                                    t = DefaultTextures.shadowMap;
                                }

                                TextureBinder.bind(textureUsed, t, this.uniformLocations.shadowMapUniform.getLocation(syntesis));
                                textureUsed++;
                                textureLimiy++;
                            }
                        } else {
                            // A slot 0 or 1 light without shadows still binds the default map and
                            // uses a texture unit, so units are consumed the same way as for
                            // shadowed lights.
                            if (this.uniformLocations.shadowMapUniform.exists(shader2.shader, syntesis)) {
                                TextureBinder.bind(textureUsed, DefaultTextures.shadowMap, this.uniformLocations.shadowMapUniform.getLocation(syntesis));
                                textureUsed++;
                                textureLimiy++;
                            }

                            if (this.uniformLocations.lightShadowConfigUniform.exists(shader2.shader, syntesis)) {
                                GlCalls.uniform4f(this.uniformLocations.lightShadowConfigUniform.getLocation(syntesis), 0F, 0F, 0F, 0F);
                            }
                        }
                    }

                    break;
                case Point:
                    if (this.uniformLocations.lightPositionUniform.exists(shader2.shader, syntesis)) {
                        GlCalls.uniform3f(this.uniformLocations.lightPositionUniform.getLocation(syntesis), l.getPosition().getX(), l.getPosition().getY(), l.getPosition().getZ());
                    }
                    if (this.uniformLocations.lightDirectionUniform.exists(shader2.shader, syntesis)) {
                        GlCalls.uniform3f(this.uniformLocations.lightDirectionUniform.getLocation(syntesis), 0F, 0F, 0F);
                    }
                    if (this.uniformLocations.lightSettingsUniform.exists(shader2.shader, syntesis)) {
                        // Point-light settings hold the radius, which is half the diameter (a
                        // diameter of 10 gives 5), with 0.5 as the last component.
                        GlCalls.uniform4f(this.uniformLocations.lightSettingsUniform.getLocation(syntesis), l.getDiameter() / 2F, 0F, 0F, 0.5F);
                    }

                    if (syntesis < 2) {
                        // Point lights never bind their own shadow texture; slots 0 and 1 get the
                        // default map and a zeroed shadow config.
                        if (this.uniformLocations.shadowMapUniform.exists(shader2.shader, syntesis)) {
                            TextureBinder.bind(textureUsed, DefaultTextures.shadowMap, this.uniformLocations.shadowMapUniform.getLocation(syntesis));
                            textureUsed++;
                            textureLimiy++;
                        }
                        if (this.uniformLocations.lightShadowConfigUniform.exists(shader2.shader, syntesis)) {
                            GlCalls.uniform4f(this.uniformLocations.lightShadowConfigUniform.getLocation(syntesis), 0F, 0F, 0F, 0F);
                        }
                    }
                    break;
                case Spot:
                    if (this.uniformLocations.lightPositionUniform.exists(shader2.shader, syntesis)) {
                        GlCalls.uniform3f(this.uniformLocations.lightPositionUniform.getLocation(syntesis), l.getPosition().getX(), l.getPosition().getY(), l.getPosition().getZ());
                    }
                    if (this.uniformLocations.lightDirectionUniform.exists(shader2.shader, syntesis)) {
                        GlCalls.uniform3f(this.uniformLocations.lightDirectionUniform.getLocation(syntesis), l.getDirection().getX(), l.getDirection().getY(), l.getDirection().getZ());
                    }
                    if (this.uniformLocations.lightSettingsUniform.exists(shader2.shader, syntesis)) {
                        // Spot settings pack distance, the min and max angle dot values, and 0.25
                        // as the last component; the last component differs for each light type (0
                        // for sun, 0.5 for point, 0.25 for spot).
                        GlCalls.uniform4f(this.uniformLocations.lightSettingsUniform.getLocation(syntesis), l.getDistance(), l.getMinAngleDot(), l.getMaxAngleDot(), 0.25F);
                    }

                    if (syntesis < 2) {

                        // Spot lights follow the same shadowed and unshadowed rules as sun lights,
                        // including the default-map fallback.
                        if (l.isAllowShadow()) {
                            if (this.uniformLocations.lightSpaceMatrixUniform.exists(shader2.shader, syntesis)) {
                                GlCalls.uniformMatrix4fv(this.uniformLocations.lightSpaceMatrixUniform.getLocation(syntesis), 1, false, l.viewProjectionMatrix, 0);
                            }
                            if (this.uniformLocations.lightShadowConfigUniform.exists(shader2.shader, syntesis)) {
                                GlCalls.uniform4f(this.uniformLocations.lightShadowConfigUniform.getLocation(syntesis), l.getMinBiasV2(), l.getMaxBiasV2(), l.getShadowBlur() / 100F, 1F);
                            }
                            if (this.uniformLocations.lightShadowStrengthUniform.exists(shader2.shader, syntesis)) {
                                GlCalls.uniform1f(this.uniformLocations.lightShadowStrengthUniform.getLocation(syntesis), l.getShadowStrength());
                            }
                            if (this.uniformLocations.shadowMapUniform.exists(shader2.shader, syntesis)) {
                                Texture2 t = null;
                                if (l.shadowTexture != null) {
                                    if (Texture2.isValid(l.shadowTexture.getTexture())) {
                                        t = l.shadowTexture.getTexture();
                                    }
                                }
                                if (t == null) {
                                    t = DefaultTextures.shadowMap;
                                }

                                TextureBinder.bind(textureUsed, t, this.uniformLocations.shadowMapUniform.getLocation(syntesis));
                                textureUsed++;
                                textureLimiy++;
                            }
                        } else {
                            if (this.uniformLocations.shadowMapUniform.exists(shader2.shader, syntesis)) {
                                TextureBinder.bind(textureUsed, DefaultTextures.shadowMap, this.uniformLocations.shadowMapUniform.getLocation(syntesis));
                                textureUsed++;
                                textureLimiy++;
                            }

                            if (this.uniformLocations.lightShadowConfigUniform.exists(shader2.shader, syntesis)) {
                                GlCalls.uniform4f(this.uniformLocations.lightShadowConfigUniform.getLocation(syntesis), 0F, 0F, 0F, 0F);
                            }
                        }
                    }

                    break;
                // Other light types get no position, direction or shadow uniforms, but they still
                // take a slot and get a color below.
                default:
                    break;
            }

            if (this.uniformLocations.lightColorUniform.exists(shader2.shader, syntesis)) {
                final float intensity = l.intensity;
                // Alpha carries intensity times color alpha: an intensity of 2 with an alpha of
                // 0.5 uploads 1.
                GlCalls.uniform4f(this.uniformLocations.lightColorUniform.getLocation(syntesis), l.color.red(), l.color.green(), l.color.blue(), intensity * l.color.alpha());
            }

            lightsUsed++;
            syntesis++;
            // With a maximum of 4 and six visible lights, slots 0 through 3 are filled, one draw
            // is made with a count of 4, and the remaining two lights are not uploaded.
            if (syntesis >= ShaderLimits.getMaxLights()) {

                if (this.uniformLocations.lightsCountLocation >= 0) {
                    GlCalls.uniform1f(this.uniformLocations.lightsCountLocation, syntesis);
                }

                renderModels2(camera, vertexes, lights);
                // Resetting to zero stops the partial-batch draw below from drawing a second time.
                syntesis = 0;
                // The light batch is full: draw it and stop adding lights
                break in;
            }
        }

        // Draws the lights collected in a batch that did not reach the maximum, uploading the
        // actual slot count.
        if (syntesis > 0) {

            if (this.uniformLocations.lightsCountLocation >= 0) {
                GlCalls.uniform1f(this.uniformLocations.lightsCountLocation, syntesis);
            }

            renderModels2(camera, vertexes, lights);
            lightsUsed++;
        }

        // When no light passed the camera checks, one draw with a count of zero still renders the
        // models. Across all three paths, the pass makes exactly one draw.
        if (lightsUsed == 0) {

            if (this.uniformLocations.lightsCountLocation >= 0) {
                GlCalls.uniform1f(this.uniformLocations.lightsCountLocation, 0);
            }

            renderModels2(camera, vertexes, lights);
        }

        // Give back the texture units taken by the shadow maps
        ogles.setShaderTextureQuantity(textureUsed - textureLimiy);
    }

    /**
     * The arguments are not used; the task reads the camera and renderData fields, which onRender
     * or onRenderScene have already set.
     */
    public final void renderModels2(final com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera camera, final List<RenderableVertex> vertexes, final List<JAVARuntime.Light> lights) {
        TaskRunner.execute(getRenderModelsTask());
    }

    public final void renderPass(final com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera camera, final List<RenderableVertex> vertexes, final List<JAVARuntime.Light> lights, final List<Light> lighsLight, final List<Light> everyling, final Light mainLight) {
        final OGLES ogles = (OGLES3) getRenderer();

        // Error checks bracket the whole pass, so GL errors left by earlier code are handled apart
        // from those raised here.
        GlCalls.checkError();

        ogles.setIgnoreAttributeException(true);

        if (shader2 != null) {
            // Binding the program first makes every following uniform call target shader2.
            ogles.withShader(shader2);

            if (renderData.isRenderingShadowDepth) {

                // mainLight is used only on this branch; onRender supplies it there, and
                // onRenderScene passes null but never takes this branch.
                final float near = mainLight.getNearPlane();
                final float far = mainLight.getFarPlane();

                final float[] lightViewMatrix = mainLight.getViewMatrix();
                final float[] inverseView = mainLight.getInverseViewMatrix();
                final float[] lightProjectionMatrix = mainLight.getFrustumMatrix();

                ogles.uniformMatrix4("u_viewMatrix", lightViewMatrix);
                ogles.uniformMatrix4("u_inverseViewMatrix", inverseView);
                ogles.uniformMatrix4("u_projectionMatrix", lightProjectionMatrix);
                ogles.uniformVector2("u_nearFarPlanes", near, far);

            } else {
                final float near = camera.getNearPlane();
                final float far = camera.getFarPlane();

                final float[] viewMatrix = camera.getViewMatrix();
                final float[] inverseView = camera.getInverseViewMatrix();
                final float[] projectionMatrix = camera.getFrustumMatrix();

                ogles.uniformMatrix4("u_viewMatrix", viewMatrix);
                ogles.uniformMatrix4("u_inverseViewMatrix", inverseView);
                ogles.uniformMatrix4("u_projectionMatrix", projectionMatrix);
                ogles.uniformVector2("u_nearFarPlanes", near, far);
            }

            // Scene uniforms and the shader's inputs are set after the matrices and before the
            // pass-specific uniforms and draws.
            setupSceneUniforms(camera, vertexes, lights);

            if (renderData.isRenderingShadowDepth) {
                renderShadowDepthPass(camera, vertexes, lights, lighsLight, everyling);
            } else {
                renderLightPass(camera, vertexes, lights, lighsLight, everyling);
            }
        }

        // Attributes and the shader are released even when shader2 was null and nothing was bound.
        ogles.releaseAttributes();
        ogles.releaseShader();

        GlCalls.checkError();
    }

    public final void setupSceneUniforms(final com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera camera, final List<RenderableVertex> vertexes, final List<JAVARuntime.Light> lights) {
        final OGLES ogles = (OGLES3) getRenderer();
        // The world's indirect and ambient colors are uploaded only while a world is loaded;
        // otherwise those uniforms keep whatever values the program last held.
        final World world = WorldController.loadedWorld;
        if (world != null) {
            final LigthSettings worldLightSettings = world.getLightSettings();
            ogles.uniformColor3("u_indirectLightColor", worldLightSettings.getIndirectLightColor().toRuntime());
            ogles.uniformColor3("u_ambientLight", worldLightSettings.getAmbientLight().toRuntime());
        }
        // Camera position is uploaded in both passes, including the depth pass, which otherwise
        // uses the light's matrices.
        ogles.uniformVector("u_cameraPosition", camera.getTransform().getPosition());
        TaskRunner.execute(getSetInputsTask());
        // Reflects the flag stored by onRender or onRenderScene, so the shader can tell which pass
        // is drawing.
        ogles.uniformFloat("u_isDepthPass", renderData.isRenderingShadowDepth ? 1.0f : 0.0f);
    }

}
