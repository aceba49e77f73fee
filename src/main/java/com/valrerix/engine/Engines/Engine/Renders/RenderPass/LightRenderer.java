/*
 * Renders one light's contribution for each camera and, when the light allows shadows, its depth
 * map. onWorld draws the map of a non-sun light once per world pass, and preCamera draws a sun
 * light's map around each camera. onCamera walks every material's model, skinned and baked
 * geometry, then the HPOP pools, using a per-material clone of the material's light pass. Two maps
 * hold one cloned ShaderV2 per material, one map for light passes and one for shadow passes, each
 * clone with a LightCache of the uniform values last sent. Per-frame flags on those clones,
 * cleared by the check methods, decide when uniforms are uploaded, so those checks must run before
 * each pass's draws.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV3.ShaderV3;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Extends.TimeCounter;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.engine.Engines.Engine.Vector.Vector4;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Graphics.VOS.GLES202;
import com.valrerix.engine.Engines.Graphics.VOS.SkeletonAttach;
import com.valrerix.engine.Engines.Graphics.VOS.SkinAttach;
import com.valrerix.engine.Engines.Graphics.VOS.VertexAttach;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LightRenderer extends RenderPass {

    /**
     * Light-pass clones keyed by material. An entry is rebuilt when the material's light pass name
     * changes. It is destroyed and removed once its material is no longer found in
     * materialManager.materials.
     */
    private HashMap<Material, CompiledLightShader> compiledLightShaders = new HashMap<>();
    /**
     * Same scheme for shadow-pass clones. It is kept apart so that a material's light program and
     * shadow program each have their own LightCache and their own per-frame flag.
     */
    private HashMap<Material, CompiledLightShader> compiledShadowShaders = new HashMap<>();
    private List<ModelRenderer> modifiedObjects = new LinkedList<>();
    private List<SkinnedModelRenderer> skinnedObjects = new LinkedList<>();
    /**
     * Reused stopwatch, started and finished around the HPOP draws of both the light pass and the
     * shadow pass. Each measurement is appended to the GRAPHICS_ENGINE_POOLOBJECTS profiler
     * bucket.
     */
    private TimeCounter counter = new TimeCounter();
    /**
     * Scratch buffer for the inverse view matrix, shared by setLightAttributes and
     * setShadowAttributes. It is reset to identity and inverted only when a non-null view is
     * given.
     */
    private float[] inverseMatrix = new float[16];
    /**
     * The one light this pass renders. onWorld, preCamera and onCamera do nothing while its
     * gameObject is null, because position, direction and view matrices all come from its
     * transform.
     */
    private Light light;

    public LightRenderer(Light light) {
        this.light = light;
    }

    /**
     * World-pass hook. It first clears the shadow clones' per-frame flags and drops clones of
     * removed materials, then renders the shadow map for lights that are not Sun. The cleanup runs
     * even when no shadow is drawn this frame.
     */
    @Override
    public void onWorld(GraphicsEngine graphicsEngine) {
        checkShadowShadersList(graphicsEngine);
        if (willRenderShadowOnWorldPass()) {
            if (light.gameObject != null) {
                renderShadow(graphicsEngine);
            }
        }
    }

    /**
     * Per-camera hook. Sun shadows are rendered here so that the map is built from this camera's
     * position and forward vector.
     */
    @Override
    public void preCamera(GraphicsEngine graphicsEngine, Camera camera) {
        if (willRenderShadowOnCameraPass()) {
            if (light.gameObject != null) {
                renderShadow(graphicsEngine, camera);
            }
        }
    }

    /**
     * Light-pass entry for one camera. passIndex is forwarded so that only passes after the first
     * apply a shader's requested blend mode.
     */
    public void onCamera(GraphicsEngine graphicsEngine, Camera camera, float[] projection, float[] view, int passIndex) {
        if (light.gameObject != null) {
            pass(graphicsEngine, camera, projection, view, passIndex);
        }
    }

    /**
     * True only for shadow-enabled lights whose type is not Sun; those get one map per world pass.
     * When allowShadow is set, exactly one of this and willRenderShadowOnCameraPass is true; when
     * it is not, neither is.
     */
    public boolean willRenderShadowOnWorldPass() {
        if (!light.allowShadow) {
            return false;
        }

        return light.type != Light.Type.Sun;
    }

    /**
     * True only for shadow-enabled Sun lights, whose map is drawn per camera in preCamera.
     */
    public boolean willRenderShadowOnCameraPass() {
        if (!light.allowShadow) {
            return false;
        }

        return light.type == Light.Type.Sun;
    }

    /**
     * checkShadersList must run first, so that per-frame flags are clear and resetBeforeHPOP is
     * false. Then materials draw, the geometry FBO gets normal blending back, and HPOP pools draw
     * under the profiler timer.
     */
    private void pass(GraphicsEngine graphicsEngine, Camera camera, float[] project, float[] view, int passIndex) {
        checkShadersList(graphicsEngine);
        render(graphicsEngine, project, view, camera, passIndex);
        // Light shaders may have switched the blend mode through changeBlend. Normal blending is
        // therefore restored before the HPOP draws and again after them.
        camera.geometryFBO.setNormalBlend();

        counter.start();
        renderHPOPs(graphicsEngine, project, view, camera);

        camera.geometryFBO.setNormalBlend();

        counter.finish();
        Profiller.frameTimes.GRAPHICS_ENGINE_POOLOBJECTS.appendTime(counter.getTime());
    }

    /**
     * Reusable out-parameter of startMaterialShader and startShadowMaterialShader, holding the
     * program, the cloned shader and whether the material must be skipped. Callers read it right
     * after the call that filled it.
     */
    private ShaderSearchOutput shaderSearchOutput = new ShaderSearchOutput();
    /**
     * Set once the first HPOP pool of a pass has cleared the light clones' per-frame flags.
     * checkShadersList sets it back to false, so that reset happens once per pass.
     */
    private boolean resetBeforeHPOP = false;

    /**
     * Draws every material's geometry with its light-pass clone. For each distinct vertex buffer
     * of a material, static renderers using that buffer share one attribute binding, and skinned
     * renderers add their own skin attributes. A final detach releases the binding, and an active
     * bake is drawn last. The shader is started only when the first drawable renderer is found, so
     * a material with nothing visible never binds its program.
     */
    private void render(final GraphicsEngine graphicsEngine, final float[] project, final float[] view, Camera camera, int passIndex) {

        // Each material is read with a guarded get by index, so an exception from get skips that
        // index instead of ending the pass. The size is re-read on every iteration.
        for (int ignored = 0; ignored < graphicsEngine.materialManager.materials.size(); ignored++) {
            Material material;
            try {
                material = graphicsEngine.materialManager.materials.get(ignored);
            } catch (Exception e) {
                continue;
            }

            if (material == null) {
                continue;
            }

            // A material with no linked renderers is skipped even if it has an active bake.
            if (material.getModelRenderesLink().isEmpty() && material.getSkinnedmodelRenderesLink().isEmpty()) {
                continue;
            }

            // Skipped only when there are neither vertex buffers nor an active bake. A material
            // with a bake but no buffers still reaches the baked draw below.
            if (material.getVertexes().isEmpty() && !material.hasActiveBake()) {
                continue;
            }

            boolean shaderStarted = false;
            int mProgram = 0;
            ShaderV2 shader = null;
            // quit becomes true when the material's shader cannot start, because there is no
            // ShaderV3 or no light pass. It stops this material's remaining vertex buffers and its
            // baked draw.
            boolean quit = false;

            if (!material.getVertexes().isEmpty()) {
                for (Map.Entry<Vertex, Vertex> entryObj : material.getVertexes().entrySet()) {
                    if (quit) {
                        break;
                    }
                    Vertex connectedVertex = entryObj.getValue();
                    if (connectedVertex == null || connectedVertex.isGarbage()) {
                        continue;
                    }

                    // Binding state for the current vertex buffer. attached records whether vertex
                    // and empty skeleton attributes are bound, so consecutive static renderers of
                    // the same buffer reuse one binding.
                    boolean attached = false;
                    VertexAttach vertexAttach = null;
                    SkeletonAttach skeletonAttach = null;
                    for (Map.Entry<ModelRenderer, ModelRenderer> entryMR : material.getModelRenderesLink().entrySet()) {
                        if (quit) {
                            break;
                        }
                        ModelRenderer modelRenderer = entryMR.getKey();
                        if (modelRenderer == null || !modelRenderer.allowRender) {
                            continue;
                        }

                        Vertex vertex = modelRenderer.getVertex();
                        if (vertex == null) {
                            continue;
                        }


                        // Only renderers whose vertex is this very buffer instance are drawn in
                        // this iteration. Others are drawn when the loop reaches their own buffer.
                        if (vertex != connectedVertex) {
                            continue;
                        }

                        // Renderers with a skeleton go through renderModifiedVertex. Any shared
                        // binding left by an earlier static renderer is released first and
                        // attached is reset, so the next static renderer binds again.
                        if (modelRenderer.skeleton != null) {
                            if (!shaderStarted) {
                                startMaterialShader(shaderSearchOutput, material, graphicsEngine, project, view);

                                if (shaderSearchOutput.skipPass) {
                                    quit = true;
                                    break;
                                }

                                ShaderV2 ishader = shaderSearchOutput.shader;

                                mProgram = shaderSearchOutput.mProgram;
                                shader = ishader;

                                // Requested blend changes are applied only when passIndex is above
                                // 0. For example, passIndex 0 skips SetBlendMode, while passIndex
                                // 1 applies it. The same rule repeats wherever the shader is
                                // started below.
                                if (passIndex > 0 && shader.getRequests().changeBlend != null) {
                                    shader.getRequests().changeBlend.SetBlendMode(graphicsEngine.context);
                                }

                                shaderStarted = true;
                            }

                            if (attached) {
                                if (vertexAttach != null) {
                                    graphicsEngine.dettachVertexAttributes(vertexAttach);
                                }

                                if (skeletonAttach != null) {
                                    graphicsEngine.dettachSkeletonAttributes(skeletonAttach, mProgram);
                                }

                                graphicsEngine.vboController.unbindVAO();
                                graphicsEngine.vioController.unbindVIO();
                                attached = false;
                            }

                            graphicsEngine.renderModifiedVertex(shader, mProgram, modelRenderer);
                        } else {
                            boolean render = true;
                            // Static renderers are culled against the camera with isOnRect, using
                            // the length of the global scale and the global position. Renderers
                            // without a gameObject, or with disableGraphicsFovTesting set, are
                            // always drawn.
                            if (modelRenderer.gameObject != null && !modelRenderer.disableGraphicsFovTesting) {
                                render = super.isOnRect(vertex, modelRenderer.gameObject.transform.getGlobalScale().lengthF(), modelRenderer.gameObject.transform.getGlobalPosition(), camera);
                            }

                            if (render) {
                                if (!shaderStarted) {
                                    startMaterialShader(shaderSearchOutput, material, graphicsEngine, project, view);

                                    if (shaderSearchOutput.skipPass) {
                                        quit = true;
                                        break;
                                    }

                                    ShaderV2 ishader = shaderSearchOutput.shader;
                                    mProgram = shaderSearchOutput.mProgram;
                                    shader = ishader;

                                    if (passIndex > 0 && shader.getRequests().changeBlend != null) {
                                        shader.getRequests().changeBlend.SetBlendMode(graphicsEngine.context);
                                    }

                                    shaderStarted = true;
                                }

                                // The first visible static renderer of this buffer binds vertex
                                // attributes and an empty skeleton binding. Later ones reuse them
                                // and only issue renderModel with their own renderMatrix.
                                if (!attached) {
                                    vertexAttach = graphicsEngine.attachVertexAttributes(vertex, mProgram, shader, false);
                                    skeletonAttach = graphicsEngine.attachEmptySkeletonAttributes(mProgram);
                                    attached = true;
                                }

                                graphicsEngine.renderModel(mProgram, modelRenderer.renderMatrix, vertex, shader, modelRenderer.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal);
                            }
                        }
                    }


                    //RENDER DO SKINNEDMODELRENDERER

                    for (Map.Entry<SkinnedModelRenderer, SkinnedModelRenderer> entryMR : material.getSkinnedmodelRenderesLink().entrySet()) {


                        // Skinned renderers are drawn after the static ones of the same buffer and
                        // are not culled against the camera.
                        SkinnedModelRenderer modelRenderer = entryMR.getKey();
                        if (modelRenderer == null || !modelRenderer.allowRender) {
                            continue;
                        }

                        Vertex vertex = modelRenderer.getVertex();
                        if (vertex == null) {
                            continue;
                        }

                        if (vertex != connectedVertex) {
                            continue;
                        }

                        // A skinned renderer can start the shader too, so a buffer used only by
                        // skinned renderers still draws.
                        if (!shaderStarted) {
                            startMaterialShader(shaderSearchOutput, material, graphicsEngine, project, view);

                            if (shaderSearchOutput.skipPass) {
                                quit = true;
                                break;
                            }

                            ShaderV2 ishader = shaderSearchOutput.shader;
                            mProgram = shaderSearchOutput.mProgram;
                            shader = ishader;

                            if (passIndex > 0 && shader.getRequests().changeBlend != null) {
                                shader.getRequests().changeBlend.SetBlendMode(graphicsEngine.context);
                            }

                            shaderStarted = true;
                        }

                        // Skin attributes are bound per renderer. If the result is null or has
                        // enableAnimation false, nothing is drawn for this renderer.
                        SkinAttach skinAttach = graphicsEngine.attachSkinAttributes(modelRenderer, mProgram);

                        if (skinAttach != null && skinAttach.enableAnimation) {
                            // Vertex attributes may already be bound by the static loop. Only
                            // vertex attributes are added here, with no empty skeleton binding.
                            if (!attached) {
                                vertexAttach = graphicsEngine.attachVertexAttributes(vertex, mProgram, shader, false);
                                attached = true;
                            }

                            graphicsEngine.renderModel(mProgram, modelRenderer.renderMatrix, vertex, shader, GraphicsEngine.PolygonFillMode.Normal);
                            // After each skinned draw, its skin attributes are released and the
                            // skeleton attribute is set to 0 before the next renderer.
                            graphicsEngine.dettachSkinAttributes(skinAttach, mProgram);
                            graphicsEngine.setSkeletonAttribute(mProgram, 0);
                        }
                    }


                    //DETTACH RENDER
                    if (attached) {
                        // Releases this buffer's shared binding before the loop moves to the next
                        // buffer, which needs its own attributes.
                        if (vertexAttach != null) {
                            graphicsEngine.dettachVertexAttributes(vertexAttach);
                        }

                        if (skeletonAttach != null) {
                            graphicsEngine.dettachSkeletonAttributes(skeletonAttach, mProgram);
                        }

                        graphicsEngine.vboController.unbindVAO();
                        graphicsEngine.vioController.unbindVIO();
                    }
                }

                // A failed shader start also skips the baked draw, so this material is finished.
                if (quit) {
                    continue;
                }
            }

            //RENDER DO BAKER


            if (material.hasActiveBake()) {

                // Reached when the shader was not started by the buffer loops, for example when no
                // renderer was drawable or the material has no buffers. The shader is started here
                // just for the bake, with the same passIndex blend rule.
                if (!shaderStarted) {
                    startMaterialShader(shaderSearchOutput, material, graphicsEngine, project, view);
                    if (shaderSearchOutput.skipPass) {
                        continue;
                    }
                    shader = shaderSearchOutput.shader;
                    mProgram = shaderSearchOutput.mProgram;

                    if (passIndex > 0 && shader.getRequests().changeBlend != null) {
                        shader.getRequests().changeBlend.SetBlendMode(graphicsEngine.context);
                    }
                }

                // The baked vertex is drawn with the baker's own matrix, always in Normal fill
                // mode and without culling.
                graphicsEngine.renderSimpleVertex(shader, mProgram, material.materialBaker.bakedVertex, material.materialBaker.getMatrix(), GraphicsEngine.PolygonFillMode.Normal);
            }
        }
    }

    /**
     * Walks graphicsEngine.hpopList by index and hands each pool to hpopRender. Null entries and
     * indices whose get throws are skipped.
     */
    private void renderHPOPs(GraphicsEngine graphicsEngine, float[] projection, float[] view, Camera camera) {
        if (camera == null) {
            for (int ignored = 0; ignored < graphicsEngine.hpopList.size(); ignored++) {
                HPOP hpop;
                try {
                    hpop = graphicsEngine.hpopList.get(ignored);
                    if (hpop == null) {
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }

                hpopRender(hpop, graphicsEngine, camera, projection, view);
            }
        } else {
            for (int ignored = 0; ignored < graphicsEngine.hpopList.size(); ignored++) {
                HPOP hpop;
                try {
                    hpop = graphicsEngine.hpopList.get(ignored);
                    if (hpop == null) {
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }

                hpopRender(hpop, graphicsEngine, camera, projection, view);
            }
        }
    }

    /**
     * Draws one instance pool. The mesh renderer's vertex is bound once, and every HPO matrix that
     * passes the distance and view-cone tests is drawn with the material's light-pass clone. Clone
     * lookup, rebuild and uniform upload follow the same steps as startMaterialShader.
     */
    private void hpopRender(HPOP hpop, GraphicsEngine graphicsEngine, Camera camera, float[] project, float[] view) {
        if (hpop.getMeshRenderer() == null) {
            return;
        }

        // The first pool of a pass clears the light clones' per-frame flags. Each material's light
        // uniforms and material attributes are then sent again once before HPOP draws, even if the
        // material loop already set them this frame.
        if (!resetBeforeHPOP) {
            resetAttributesSettedFrame();
            resetBeforeHPOP = true;
        }

        Material material = hpop.getMeshRenderer().material;
        Vertex vertex = hpop.getMeshRenderer().getVertex();

        if (material == null || vertex == null) {
            return;
        }

        material.makeScheduledChanges(Core.engine);

        ShaderV3 shaderv3 = material.getShader(graphicsEngine.shaderManager);

        if (shaderv3 == null) {
            return;
        }


        if (shaderv3.getLightPass() == null) {
            return;
        }

        ShaderV2 shaderV2 = shaderv3.getLightPass();
        CompiledLightShader compiledShader = compiledLightShaders.get(material);

        // A cached clone whose name no longer matches the material's current light pass is
        // destroyed and rebuilt. A material that switches shaders therefore gets a new clone on
        // its next draw.
        if (compiledShader != null && !compiledShader.shaderV2.name.equals(shaderV2.name)) {
            compiledShader.shaderV2.destroy();
            compiledShader = null;
        }

        if (compiledShader == null) {
            // Each material gets its own clone of the light pass, so the LightCache's record of
            // sent uniforms belongs to one program and one material.
            compiledShader = new CompiledLightShader(shaderV2.clone());
            compiledLightShaders.put(material, compiledShader);
        }

        shaderV2 = compiledShader.shaderV2;

        int mProgram = shaderV2.getProgram();
        GLES202.glUseProgram(mProgram);

        // Uniforms and material attributes go to this program once per frame; later draws of the
        // same material reuse them until the flag is cleared. Texture units start at 0.
        if (!compiledShader.attributesSetedThisFrame) {
            compiledShader.attributesSetedThisFrame = true;
            setLightAttributes(graphicsEngine, project, view, mProgram, shaderV2, 0, material, compiledShader.lightCache);
        }


        VertexAttach vertexAttach = graphicsEngine.attachVertexAttributes(vertex, mProgram, shaderV2, false);
        SkeletonAttach skeletonAttach = graphicsEngine.attachEmptySkeletonAttributes(mProgram);


        // Both flags read isFovCulling. cameraPosition is only filled when culling is on, so with
        // culling off the distance test uses the HPO's stored distance even if calculateDistance
        // is set.
        boolean fovC = hpop.isFovCulling();
        boolean fovCull = hpop.isFovCulling();
        boolean calculateDistance = hpop.isCalculateDistance();

        Vector3 forward = null;
        Vector3 cameraPosition = null;

        if (fovC && fovCull) {
            forward = camera.gameObject.transform.forward();
            cameraPosition = camera.gameObject.transform.getGlobalPosition();
        }

        // Both limits are squared and then compared with the value from sqrtDistance. For example,
        // a minimal distance of 4 becomes 16, and a max render distance of 100 becomes 10000.
        float minimalDistance = hpop.getMinimalDistance() * hpop.getMinimalDistance();
        float maxRenderDistance = hpop.maxRenderDistance * hpop.maxRenderDistance;


        // A pool without its own limit uses the camera's render distance, also squared: a render
        // distance of 50 allows values below 2500.
        if (!hpop.enableMaxRenderDistance) {
            maxRenderDistance = camera.getRenderDistance() * camera.getRenderDistance();
        }


        for (int i = 0; i < hpop.getHpos().size(); i++) {

            HPO hpo = null;
            try {
                // Read through getHposNonCheck with a guarded get. A failed read leaves hpo null,
                // and the instance is skipped.
                hpo = hpop.getHposNonCheck().get(i);
            } catch (Exception ignored) {
            }

            if (hpo != null) {

                float distanceWithCamera;
                // The distance stored on the HPO from an earlier computation is used when
                // distances are not calculated or no camera position was taken. Otherwise the
                // distance is computed and stored for later reuse.
                if (!calculateDistance || cameraPosition == null) {
                    distanceWithCamera = hpo.getLastFrameDistance();
                } else {
                    distanceWithCamera = hpo.getPosition().sqrtDistance(cameraPosition);
                    hpo.setLastFrameDistance(distanceWithCamera);
                }


                boolean render = true;

                if (fovC && fovCull && forward != null) {

                    // An instance is kept if it is nearer than the minimal distance, or if its
                    // normalized offset from the camera dotted with forward is at least
                    // getFovcBias. With a unit forward and a bias of 0.5, that means at most 60
                    // degrees from forward.
                    if (distanceWithCamera < minimalDistance || hpo.getPosition().remove(cameraPosition).normalize().dotProduct(forward) >= hpop.getFovcBias()) {
                        render = true;
                    } else {
                        render = false;
                    }
                }

                if (render) {
                    // Instances that pass the cone test are drawn only below the squared max
                    // distance. An instance exactly at the limit is not drawn.
                    if (distanceWithCamera < maxRenderDistance) {
                        graphicsEngine.renderModel(mProgram, hpo.getMatrix(), vertex, shaderV2, GraphicsEngine.PolygonFillMode.Normal);
                    }
                }
            }
        }


        // Releases the pool's bindings once, after all instances, matching the per-buffer detach
        // in render.
        if (vertexAttach != null) {
            graphicsEngine.dettachVertexAttributes(vertexAttach);
        }

        if (skeletonAttach != null) {
            graphicsEngine.dettachSkeletonAttributes(skeletonAttach, mProgram);
        }
        graphicsEngine.vboController.unbindVAO();
        graphicsEngine.vioController.unbindVIO();
    }

    /**
     * Finds and starts a material's light-pass program and reports the result through output.
     * skipPass is set when the material has no ShaderV3 or that shader has no light pass.
     * Otherwise the material's clone is fetched or rebuilt, made current with glUseProgram, and
     * given its uniforms if that has not been done this frame.
     */
    private void startMaterialShader(ShaderSearchOutput output, Material material, GraphicsEngine graphicsEngine, float[] project, float[] view) {
        ShaderV3 shaderv3 = material.getShader(graphicsEngine.shaderManager);

        if (shaderv3 == null) {
            output.skipPass = true;
            return;
        }

        if (shaderv3.getLightPass() == null) {
            output.skipPass = true;
            return;
        }


        ShaderV2 shaderV2 = shaderv3.getLightPass();
        CompiledLightShader compiledShader = compiledLightShaders.get(material);

        if (compiledShader != null && !compiledShader.shaderV2.name.equals(shaderV2.name)) {
            compiledShader.shaderV2.destroy();
            compiledShader = null;
        }

        if (compiledShader == null) {
            compiledShader = new CompiledLightShader(shaderV2.clone());
            compiledLightShaders.put(material, compiledShader);
        }

        shaderV2 = compiledShader.shaderV2;

        int mProgram = shaderV2.getProgram();
        GLES202.glUseProgram(mProgram);

        // The flag is set before the upload, so later materials and HPOP pools sharing this clone
        // skip the upload until a check or reset clears it.
        if (!compiledShader.attributesSetedThisFrame) {
            compiledShader.attributesSetedThisFrame = true;
            setLightAttributes(graphicsEngine, project, view, mProgram, shaderV2, 0, material, compiledShader.lightCache);
        }

        //SEND OUT
        output.shader = shaderV2;
        output.mProgram = mProgram;
        output.skipPass = false;
    }

    /**
     * Clears every light clone's per-frame flag, so uniforms are sent again in the new pass. It
     * also destroys and removes clones whose material is no longer found in
     * materialManager.materials, comparing by identity.
     */
    private void checkShadersList(GraphicsEngine graphicsEngine) {
        List<Material> toRemove = new LinkedList<>();

        // Removals are collected and applied after the loop, because removing from a HashMap while
        // iterating its entrySet can throw ConcurrentModificationException.
        for (Map.Entry<Material, CompiledLightShader> entry : compiledLightShaders.entrySet()) {
            Material material = entry.getKey();
            CompiledLightShader compiledLightShader = entry.getValue();

            if (compiledLightShader != null) {
                compiledLightShader.attributesSetedThisFrame = false;
            }

            boolean materialExist = false;

            // Linear search for each cached entry. With 20 clones and 200 materials, this is up to
            // 4000 comparisons per call.
            for (Material material2 : graphicsEngine.materialManager.materials) {
                if (material2 == material) {
                    materialExist = true;
                    break;
                }
            }

            if (!materialExist) {
                if (compiledLightShader != null && compiledLightShader.shaderV2 != null) {
                    compiledLightShader.shaderV2.destroy();
                }

                toRemove.add(material);
            }
        }

        for (Material material : toRemove) {
            compiledLightShaders.remove(material);
        }

        toRemove.clear();
        // Lets the first HPOP pool of the coming pass clear the flags again.
        resetBeforeHPOP = false;
    }

    /**
     * Clears only the light clones' flags; shadow clones keep theirs.
     */
    private void resetAttributesSettedFrame() {
        for (Map.Entry<Material, CompiledLightShader> entry : compiledLightShaders.entrySet()) {
            Material material = entry.getKey();
            CompiledLightShader compiledLightShader = entry.getValue();

            if (compiledLightShader != null) {
                compiledLightShader.attributesSetedThisFrame = false;
            }
        }
    }

    /**
     * Uploads the camera matrices, the light's position, direction, type, color, diameter,
     * intensity, optional shadow map and light divisor, then the material's own attributes. Each
     * light value is compared with the LightCache and sent only when it changed or was never sent.
     * Repeated calls with unchanged state therefore cost comparisons but no light uploads. The
     * return value is the texture unit count from material.setAttributes.
     */
    public int setLightAttributes(GraphicsEngine graphicsEngine, float[] projection, float[] view, int mProgram, ShaderV2 shader, int activeTexture, Material material, LightCache cacheList) {

        // The projection is sent only when the shader requests it and it differs from the cached
        // copy. A null projection uploads zeros and leaves the cache unchanged.
        if (shader.getRequests().projectionMatrix && !MatrixUtils.equals(cacheList.lastSentProjectionMatrix, projection)) {
            int pMatrixHandle = GLES202.glGetUniformLocation(mProgram, "u_PMatrix");
            if (projection != null) {
                GLES202.glUniformMatrix4fv(pMatrixHandle, 1, false, projection, 0);
                MatrixUtils.copy(projection, cacheList.lastSentProjectionMatrix);
            } else {
                GLES202.glUniformMatrix4fv(pMatrixHandle, 1, false, new float[16], 0);
            }
        }

        if (shader.getRequests().viewMatrix && !MatrixUtils.equals(cacheList.lastSentViewMatrix, view)) {
            int vMatrixHandle = GLES202.glGetUniformLocation(mProgram, "u_VMatrix");
            if (view != null) {
                GLES202.glUniformMatrix4fv(vMatrixHandle, 1, false, view, 0);
                MatrixUtils.copy(view, cacheList.lastSentViewMatrix);
            } else {
                GLES202.glUniformMatrix4fv(vMatrixHandle, 1, false, new float[16], 0);
            }

            int inverse_vMatrix = GLES202.glGetUniformLocation(mProgram, "u_inverse_VMatrix");

            // The inverse view is sent when requested or whenever the program has a
            // u_inverse_VMatrix uniform, meaning a location of 0 or more. It is only sent inside
            // this view-change branch.
            if (shader.getRequests().inverseViewMatrix || inverse_vMatrix >= 0) {
                if (view != null) {
                    Matrix.setIdentityM(inverseMatrix, 0);
                    Matrix.invertM(inverseMatrix, 0, view, 0);
                }
                GLES202.glUniformMatrix4fv(inverse_vMatrix, 1, false, inverseMatrix, 0);
            }
        }

        Vector3 lightPosition = light.gameObject.transform.getGlobalPosition();

        // Uniform locations are looked up only when a value changed. The cache stores a clone, so
        // the next comparison is against the value that was actually sent.
        if (!VectorUtils.equals(cacheList.lastSentPosition, lightPosition)) {
            int lights = GLES202.glGetUniformLocation(mProgram, "u_lights");
            GLES202.glUniform3f(lights, lightPosition.x, lightPosition.y, lightPosition.z);
            cacheList.lastSentPosition = lightPosition.clone();
        }

        Vector3 direction = light.gameObject.transform.forward();

        if (!VectorUtils.equals(cacheList.lastSentDirection, direction)) {
            int lightDirection = GLES202.glGetUniformLocation(mProgram, "u_lightDirection");
            // The direction is sent negated, while the cache keeps it unnegated. For example, a
            // forward of (0, 0, 1) reaches the shader as (0, 0, -1).
            GLES202.glUniform3f(lightDirection, -direction.x, -direction.y, -direction.z);
            cacheList.lastSentDirection = direction.clone();
        }

        // Packs the light type as a float, two angles and the shadow strength. Each angle goes
        // through Mathf.rangeConverter with the bounds 0, 180, 65, 180, is halved, is subtracted
        // from 90 degrees, and is converted to radians. A converter result of 130 would give
        // toRadians(25), about 0.436.
        Vector4 lightType = new Vector4(light.getLightTypeToFloat(), Mathf.toRadians(90 - (Mathf.rangeConverter(light.getAngle(), 0, 180, 65, 180) / 2)), Mathf.toRadians(90 - (Mathf.rangeConverter(light.getMax_angle(), 0, 180, 65, 180) / 2)), light.shadowStrength);

        if (!VectorUtils.equals(cacheList.lastSentTypeAngle, lightType)) {
            int llightType = GLES202.glGetUniformLocation(mProgram, "u_lightType");
            GLES202.glUniform4f(llightType, lightType.x, lightType.y, lightType.z, light.shadowStrength);
            cacheList.lastSentTypeAngle = lightType.clone();
        }

        ColorINT ccolor = light.color;

        // sentAnyColor forces the first upload even when the cached int happens to equal the
        // light's color. After that, uploads happen only when intColor changes. The same pattern
        // guards diameter and intensity.
        if (cacheList.lastSentColor != ccolor.intColor || !cacheList.sentAnyColor) {
            int llightColors = (GLES202.glGetUniformLocation(mProgram, "u_lightColors"));
            GLES202.glUniform3f(llightColors, ccolor.getFRed(), ccolor.getFGreen(), ccolor.getFBlue());
            cacheList.lastSentColor = ccolor.intColor;
            cacheList.sentAnyColor = true;
        }

        float diameter = light.getDiameter();

        if (cacheList.lastSentDiameter != diameter || !cacheList.sentAnyDiameter) {
            GLES202.glUniform1f(GLES202.glGetUniformLocation(mProgram, "u_lightDiameter"), diameter);
            cacheList.lastSentDiameter = diameter;
            cacheList.sentAnyDiameter = true;
        }

        float intensity = Mathf.clampMin(0, light.intensity);

        if (cacheList.lastSentIntensity != intensity || !cacheList.sentAnyIntensity) {
            GLES202.glUniform1f(GLES202.glGetUniformLocation(mProgram, "u_lightIntensity"), intensity);
            cacheList.lastSentIntensity = intensity;
            cacheList.sentAnyIntensity = true;
        }

        // Shadow data is handled only for shaders that request pixel lighting. The map is bound
        // when shadows are allowed, the frame buffer and its depth texture exist and are loaded in
        // OpenGL, and a light-space matrix exists. Otherwise the shadow config is zeroed.
        if (shader.getRequests().pixelLightning) {
            boolean attached = true;

            if (!light.allowShadow || light.shadowMaping == null || light.shadowMaping.depth == null || !light.shadowMaping.depth.loadedInOpenGL) {
                attached = false;
            }

            if (light.lightSpaceMatrix == null) {
                attached = false;
            }

            //BIND SHADOW
            if (attached) {
                // The depth texture takes the unit at activeTexture, and the counter moves on so
                // that material textures start on the next unit. With activeTexture 0, the shadow
                // map uses unit 0 and the material begins at 1.
                GLES202.glUniform1i(GLES202.glGetUniformLocation(mProgram, "u_shadowMap"), activeTexture);
                GLES202.glActiveTexture(GLES20.GL_TEXTURE0 + activeTexture);

                try {
                    GLES202.glBindTexture(GLES20.GL_TEXTURE_2D, light.shadowMaping.depth.ID);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                activeTexture++;

                if (light.lightSpaceMatrix == null) {
                    light.lightSpaceMatrix = new float[16];
                }

                if (!MatrixUtils.equals(cacheList.lastSentLightSpaceMatrix, light.lightSpaceMatrix)) {
                    GLES202.glUniformMatrix4fv(GLES202.glGetUniformLocation(mProgram, "u_lightSpaceMatrix"), 1, false, light.lightSpaceMatrix, 0);
                    MatrixUtils.copy(light.lightSpaceMatrix, cacheList.lastSentLightSpaceMatrix);
                }

                float shadowRes = 0;

                // shadowRes stays 0 unless shadowsType is 1, in which case it is the reciprocal of
                // the resolution: a resolution of 1024 gives about 0.000977.
                if (light.shadowsType == 1) {
                    shadowRes = 1.0f / light.shadowResolution;
                }

                // The config holds min bias, max bias, shadowRes and 1. A change in any one of
                // them resends the whole vector and replaces the cached copy.
                if (!VectorUtils.equals(cacheList.lastSentLightShadowConfig, light.getMin_bias(), light.getMax_bias(), shadowRes, 1)) {
                    GLES202.glUniform4f(GLES202.glGetUniformLocation(mProgram, "u_lightShadowConfig"), light.getMin_bias(), light.getMax_bias(), shadowRes, 1);
                    cacheList.lastSentLightShadowConfig = new Vector4(light.getMin_bias(), light.getMax_bias(), shadowRes, 1);
                }

            } else {
                // Without a usable map, all zeros are sent once and cached, so they are not resent
                // until the cached vector differs again.
                if (!VectorUtils.equals(cacheList.lastSentLightShadowConfig, 0, 0, 0, 0)) {
                    GLES202.glUniform4f(GLES202.glGetUniformLocation(mProgram, "u_lightShadowConfig"), 0, 0, 0, 0);
                    cacheList.lastSentLightShadowConfig = new Vector4(0, 0, 0, 0);
                }
            }
        }

        // u_pixelLights is sent whenever the engine's lights divisor differs from the cached one,
        // regardless of what the shader requests.
        if (cacheList.lastSentLightQuantity != graphicsEngine.determineLightsDivisor()) {
            GLES202.glUniform1f(GLES202.glGetUniformLocation(mProgram, "u_pixelLights"), graphicsEngine.determineLightsDivisor());
            cacheList.lastSentLightQuantity = graphicsEngine.determineLightsDivisor();
        }

        // Material attributes are set last, starting at the texture unit after any shadow map.
        return material.setAttributes(graphicsEngine, activeTexture, shader, mProgram, cacheList.materialEntriesCache);
    }

    /**
     * Sends the same light uniforms as setLightAttributes to a program that requests lightBuffer.
     * It sends no camera matrices, no light divisor and no material attributes. It returns
     * activeTexture, advanced by one when a shadow map was bound; programs without lightBuffer
     * receive nothing.
     */
    public int setEmbedLightAttributes(GraphicsEngine graphicsEngine, int mProgram, ShaderV2 shader, int activeTexture, Material material, LightCache cacheList) {

        if (!shader.getRequests().lightBuffer) {
            return activeTexture;
        }

        Vector3 lightPosition = light.gameObject.transform.getGlobalPosition();

        if (!VectorUtils.equals(cacheList.lastSentPosition, lightPosition)) {
            int lights = GLES202.glGetUniformLocation(mProgram, "u_lights");
            GLES202.glUniform3f(lights, lightPosition.x, lightPosition.y, lightPosition.z);
            cacheList.lastSentPosition = lightPosition.clone();
        }

        Vector3 direction = light.gameObject.transform.forward();

        if (!VectorUtils.equals(cacheList.lastSentDirection, direction)) {
            int lightDirection = GLES202.glGetUniformLocation(mProgram, "u_lightDirection");
            GLES202.glUniform3f(lightDirection, -direction.x, -direction.y, -direction.z);
            cacheList.lastSentDirection = direction.clone();
        }

        Vector4 lightType = new Vector4(light.getLightTypeToFloat(), Mathf.toRadians(90 - (Mathf.rangeConverter(light.getAngle(), 0, 180, 65, 180) / 2)), Mathf.toRadians(90 - (Mathf.rangeConverter(light.getMax_angle(), 0, 180, 65, 180) / 2)), light.shadowStrength);

        if (!VectorUtils.equals(cacheList.lastSentTypeAngle, lightType)) {
            int llightType = GLES202.glGetUniformLocation(mProgram, "u_lightType");
            GLES202.glUniform4f(llightType, lightType.x, lightType.y, lightType.z, light.shadowStrength);
            cacheList.lastSentTypeAngle = lightType.clone();
        }

        ColorINT ccolor = light.color;

        if (cacheList.lastSentColor != ccolor.intColor || !cacheList.sentAnyColor) {
            int llightColors = (GLES202.glGetUniformLocation(mProgram, "u_lightColors"));
            GLES202.glUniform3f(llightColors, ccolor.getFRed(), ccolor.getFGreen(), ccolor.getFBlue());
            cacheList.lastSentColor = ccolor.intColor;
            cacheList.sentAnyColor = true;
        }

        float diameter = light.getDiameter();

        if (cacheList.lastSentDiameter != diameter || !cacheList.sentAnyDiameter) {
            GLES202.glUniform1f(GLES202.glGetUniformLocation(mProgram, "u_lightDiameter"), diameter);
            cacheList.lastSentDiameter = diameter;
            cacheList.sentAnyDiameter = true;
        }

        float intensity = Mathf.clampMin(0, light.intensity);

        if (cacheList.lastSentIntensity != intensity || !cacheList.sentAnyIntensity) {
            GLES202.glUniform1f(GLES202.glGetUniformLocation(mProgram, "u_lightIntensity"), intensity);
            cacheList.lastSentIntensity = intensity;
            cacheList.sentAnyIntensity = true;
        }

        if (shader.getRequests().pixelLightning) {
            boolean attached = true;

            if (!light.allowShadow || light.shadowMaping == null || light.shadowMaping.depth == null || !light.shadowMaping.depth.loadedInOpenGL) {
                attached = false;
            }

            if (light.lightSpaceMatrix == null) {
                attached = false;
            }

            //BIND SHADOW
            if (attached) {
                GLES202.glUniform1i(GLES202.glGetUniformLocation(mProgram, "u_shadowMap"), activeTexture);
                GLES202.glActiveTexture(GLES20.GL_TEXTURE0 + activeTexture);

                try {
                    GLES202.glBindTexture(GLES20.GL_TEXTURE_2D, light.shadowMaping.depth.ID);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // The shadow map consumed one unit, and the caller receives the next free one.
                activeTexture++;

                if (light.lightSpaceMatrix == null) {
                    light.lightSpaceMatrix = new float[16];
                }

                if (!MatrixUtils.equals(cacheList.lastSentLightSpaceMatrix, light.lightSpaceMatrix)) {
                    GLES202.glUniformMatrix4fv(GLES202.glGetUniformLocation(mProgram, "u_lightSpaceMatrix"), 1, false, light.lightSpaceMatrix, 0);
                    MatrixUtils.copy(light.lightSpaceMatrix, cacheList.lastSentLightSpaceMatrix);
                }

                float shadowRes = 0;

                if (light.shadowsType == 1) {
                    shadowRes = 1.0f / light.shadowResolution;
                }

                if (!VectorUtils.equals(cacheList.lastSentLightShadowConfig, light.getMin_bias(), light.getMax_bias(), shadowRes, 1)) {
                    GLES202.glUniform4f(GLES202.glGetUniformLocation(mProgram, "u_lightShadowConfig"), light.getMin_bias(), light.getMax_bias(), shadowRes, 1);
                    cacheList.lastSentLightShadowConfig = new Vector4(light.getMin_bias(), light.getMax_bias(), shadowRes, 1);
                }

            } else {
                if (!VectorUtils.equals(cacheList.lastSentLightShadowConfig, 0, 0, 0, 0)) {
                    GLES202.glUniform4f(GLES202.glGetUniformLocation(mProgram, "u_lightShadowConfig"), 0, 0, 0, 0);
                    cacheList.lastSentLightShadowConfig = new Vector4(0, 0, 0, 0);
                }
            }
        }

        return activeTexture;
    }

    /**
     * Zeroes the light uniforms of a lightBuffer program, plus the shadow config when pixel
     * lighting is requested. It touches no LightCache, so a cache filled by
     * setEmbedLightAttributes keeps its last values.
     */
    public static int disableEmbedLightAttributes(GraphicsEngine graphicsEngine, int mProgram, ShaderV2 shader, int activeTexture, Material material) {

        if (!shader.getRequests().lightBuffer) {
            return activeTexture;
        }

        GLES202.glUniform3f(GLES202.glGetUniformLocation(mProgram, "u_lights"), 0, 0, 0);
        GLES202.glUniform3f(GLES202.glGetUniformLocation(mProgram, "u_lightDirection"), 0, 0, 0);
        GLES202.glUniform4f(GLES202.glGetUniformLocation(mProgram, "u_lightType"), 0, 0, 0, 0);
        GLES202.glUniform3f(GLES202.glGetUniformLocation(mProgram, "u_lightColors"), 0, 0, 0);
        GLES202.glUniform1f(GLES202.glGetUniformLocation(mProgram, "u_lightDiameter"), 0);
        GLES202.glUniform1f(GLES202.glGetUniformLocation(mProgram, "u_lightIntensity"), 0);

        if (shader.getRequests().pixelLightning) {
            GLES202.glUniform4f(GLES202.glGetUniformLocation(mProgram, "u_lightShadowConfig"), 0, 0, 0, 0);
        }

        return activeTexture;
    }

    /**
     * World-pass shadow: the view comes from light.calculateViewMatrix with no camera, and drawMap
     * decides whether a map is drawn.
     */
    private void renderShadow(GraphicsEngine graphicsEngine) {
        if (light.drawMap()) {
            renderShadow(graphicsEngine, light.calculateViewMatrix());
        }
    }

    /**
     * Sun shadow for one camera. The view is built from the camera's position and forward, the
     * light-space matrix is refreshed, and the shadow clones' flags are cleared so each camera's
     * map gets fresh uniforms.
     */
    private void renderShadow(GraphicsEngine graphicsEngine, Camera camera) {
        if (light.drawMap()) {
            float[] view = light.calculateViewMatrix(camera.gameObject.transform.getGlobalPosition(), camera.gameObject.transform.forward());
            light.calculateLightSpaceMatrix();
            checkShadowShadersList(graphicsEngine);
            renderShadow(graphicsEngine, view);
        }
    }

    /**
     * Renders the depth map into light.shadowMaping. The frame buffer is created on first use at
     * the light's shadow resolution and cleared once. Every render then binds it, clears depth,
     * and draws materials and HPOP pools with their shadow passes. It then unbinds with the
     * engine's width and height.
     */
    private void renderShadow(GraphicsEngine graphicsEngine, float[] view) {
        if (!light.drawMap()) {
            return;
        }

        if (light.shadowMaping == null) {
            light.shadowMaping = new FrameBuffer(light.getShadowResolution(), light.getShadowResolution(), graphicsEngine.textureManager, 100);
            light.shadowMaping.bind(light.getShadowResolution(), light.getShadowResolution(), 100);
            GLES202.glClearColor(0, 0, 0, 0);
            GLES202.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            light.shadowMaping.isClear = true;
            light.shadowMaping.unbind(graphicsEngine.width, graphicsEngine.height);
        }

        // The buffer is bound on every render, including right after creation, because the
        // creation step unbinds it.
        light.shadowMaping.bind(light.getShadowResolution(), light.getShadowResolution(), 100);

        float[] projection = light.getProjectionMatrix(graphicsEngine.width, graphicsEngine.height);

        // Without a projection, the buffer is unbound and nothing is drawn. Culling stays
        // unchanged and bakeCalculated is not set.
        if (projection == null) {
            light.shadowMaping.unbind(graphicsEngine.width, graphicsEngine.height);
            return;
        }

        // Front faces are culled while depth is written, and GL_BACK is restored at the end of
        // this method.
        GLES20.glCullFace(GLES20.GL_FRONT);
        light.calculateLightSpaceMatrix();
        GLES202.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        // This resets the light-pass map's per-frame flags and resetBeforeHPOP, not the shadow
        // map's flags. The shadow map's flags are cleared by checkShadowShadersList in onWorld,
        // and before each camera's sun shadow pass.
        checkShadersList(graphicsEngine);
        renderShadow(graphicsEngine, projection, view);
        counter.start();
        renderShadowHPOPs(graphicsEngine, projection, view);
        counter.finish();
        Profiller.frameTimes.GRAPHICS_ENGINE_POOLOBJECTS.appendTime(counter.getTime());
        light.shadowMaping.unbind(graphicsEngine.width, graphicsEngine.height);
        GLES20.glCullFace(GLES20.GL_BACK);
        // Set only when a map was actually drawn by this method.
        light.bakeCalculated = true;
    }

    /**
     * Shadow counterpart of render, with the same walk over buffers and static, skeleton, skinned
     * and baked geometry. It uses each material's shadow-pass clone, applies requested blend modes
     * on every shader start, and culls against the light instead of a camera.
     */
    private void renderShadow(GraphicsEngine graphicsEngine, float[] project, float[] view) {
        for (int ignored = 0; ignored < graphicsEngine.materialManager.materials.size(); ignored++) {
            Material material;
            try {
                material = graphicsEngine.materialManager.materials.get(ignored);
            } catch (Exception e) {
                continue;
            }

            if (material == null) {
                continue;
            }

            if (material.getModelRenderesLink().isEmpty() && material.getSkinnedmodelRenderesLink().isEmpty()) {
                continue;
            }

            if (material.getVertexes().isEmpty() && !material.hasActiveBake()) {
                continue;
            }


            boolean shaderStarted = false;
            int mProgram = 0;
            ShaderV2 shader = null;
            boolean quit = false;

            if (!material.getVertexes().isEmpty()) {

                for (Map.Entry<Vertex, Vertex> entryObj : material.getVertexes().entrySet()) {
                    if (quit) {
                        break;
                    }
                    Vertex connectedVertex = entryObj.getValue();
                    if (connectedVertex == null || connectedVertex.isGarbage()) {
                        continue;
                    }

                    boolean attached = false;
                    VertexAttach vertexAttach = null;
                    SkeletonAttach skeletonAttach = null;

                    for (Map.Entry<ModelRenderer, ModelRenderer> entryMR : material.getModelRenderesLink().entrySet()) {
                        if (quit) {
                            break;
                        }
                        ModelRenderer modelRenderer = entryMR.getKey();
                        if (modelRenderer == null || !modelRenderer.allowRender) {
                            continue;
                        }

                        Vertex vertex = modelRenderer.getVertex();
                        if (vertex == null) {
                            continue;
                        }

                        if (vertex != connectedVertex) {
                            continue;
                        }

                        if (modelRenderer.skeleton != null) {
                            if (!shaderStarted) {
                                startShadowMaterialShader(shaderSearchOutput, material, graphicsEngine, project, view);

                                if (shaderSearchOutput.skipPass) {
                                    quit = true;
                                    break;
                                }

                                ShaderV2 ishader = shaderSearchOutput.shader;

                                mProgram = shaderSearchOutput.mProgram;
                                shader = ishader;

                                if (shader.getRequests().changeBlend != null) {
                                    shader.getRequests().changeBlend.SetBlendMode(graphicsEngine.context);
                                }

                                shaderStarted = true;
                            }

                            if (attached) {
                                if (vertexAttach != null) {
                                    graphicsEngine.dettachVertexAttributes(vertexAttach);
                                }

                                if (skeletonAttach != null) {
                                    graphicsEngine.dettachSkeletonAttributes(skeletonAttach, mProgram);
                                }

                                graphicsEngine.vboController.unbindVAO();
                                graphicsEngine.vioController.unbindVIO();
                                attached = false;
                            }

                            graphicsEngine.renderModifiedVertex(shader, mProgram, modelRenderer);
                        } else {
                            boolean render = true;
                            // For non-sun lights, static renderers are tested with the light's
                            // forward, position and right vectors, passing 0.0f and the light's
                            // diameter last. Sun lights draw every static renderer.
                            if (modelRenderer.gameObject != null && !modelRenderer.disableGraphicsFovTesting && light.type != Light.Type.Sun) {
                                render = super.isOnRect(vertex, modelRenderer.gameObject.transform.getGlobalScale().lengthF(), modelRenderer.gameObject.transform.getGlobalPosition(),
                                        light.gameObject.transform.forward(), light.gameObject.transform.getGlobalPosition(), light.gameObject.transform.right(), 0.0f, light.getDiameter());
                            }

                            if (render) {
                                if (!shaderStarted) {
                                    startShadowMaterialShader(shaderSearchOutput, material, graphicsEngine, project, view);

                                    if (shaderSearchOutput.skipPass) {
                                        quit = true;
                                        break;
                                    }

                                    ShaderV2 ishader = shaderSearchOutput.shader;

                                    mProgram = shaderSearchOutput.mProgram;
                                    shader = ishader;

                                    if (shader.getRequests().changeBlend != null) {
                                        shader.getRequests().changeBlend.SetBlendMode(graphicsEngine.context);
                                    }

                                    shaderStarted = true;
                                }

                                if (!attached) {
                                    vertexAttach = graphicsEngine.attachVertexAttributes(vertex, mProgram, shader, false);
                                    skeletonAttach = graphicsEngine.attachEmptySkeletonAttributes(mProgram);
                                    attached = true;
                                }

                                graphicsEngine.renderModel(mProgram, modelRenderer.renderMatrix, vertex, shader, modelRenderer.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal);
                            }
                        }
                    }


                    for (Map.Entry<SkinnedModelRenderer, SkinnedModelRenderer> entryMR : material.getSkinnedmodelRenderesLink().entrySet()) {
                        SkinnedModelRenderer modelRenderer = entryMR.getKey();
                        if (modelRenderer == null || !modelRenderer.allowRender) {
                            continue;
                        }

                        Vertex vertex = modelRenderer.getVertex();
                        if (vertex == null) {
                            continue;
                        }

                        if (vertex != connectedVertex) {
                            continue;
                        }

                        if (!shaderStarted) {
                            startShadowMaterialShader(shaderSearchOutput, material, graphicsEngine, project, view);

                            if (shaderSearchOutput.skipPass) {
                                quit = true;
                                break;
                            }

                            ShaderV2 ishader = shaderSearchOutput.shader;

                            mProgram = shaderSearchOutput.mProgram;
                            shader = ishader;

                            if (shader.getRequests().changeBlend != null) {
                                shader.getRequests().changeBlend.SetBlendMode(graphicsEngine.context);
                            }

                            shaderStarted = true;
                        }

                        SkinAttach skinAttach = graphicsEngine.attachSkinAttributes(modelRenderer, mProgram);

                        if (skinAttach != null && skinAttach.enableAnimation) {
                            if (!attached) {
                                vertexAttach = graphicsEngine.attachVertexAttributes(vertex, mProgram, shader, false);
                                attached = true;
                            }

                            graphicsEngine.renderModel(mProgram, modelRenderer.renderMatrix, vertex, shader, GraphicsEngine.PolygonFillMode.Normal);
                            graphicsEngine.dettachSkinAttributes(skinAttach, mProgram);
                            graphicsEngine.setSkeletonAttribute(mProgram, 0);
                        }

                    }

                    if (attached) {
                        if (vertexAttach != null) {
                            graphicsEngine.dettachVertexAttributes(vertexAttach);
                        }

                        if (skeletonAttach != null) {
                            graphicsEngine.dettachSkeletonAttributes(skeletonAttach, mProgram);
                        }

                        graphicsEngine.vboController.unbindVAO();
                        graphicsEngine.vioController.unbindVIO();
                    }
                }

                if (quit) {
                    continue;
                }
            }

            //RENDER DO BAKER


            if (material.hasActiveBake()) {

                if (!shaderStarted) {
                    startShadowMaterialShader(shaderSearchOutput, material, graphicsEngine, project, view);
                    if (shaderSearchOutput.skipPass) {
                        continue;
                    }
                    shader = shaderSearchOutput.shader;
                    mProgram = shaderSearchOutput.mProgram;

                    if (shader.getRequests().changeBlend != null) {
                        shader.getRequests().changeBlend.SetBlendMode(graphicsEngine.context);
                    }
                }

                graphicsEngine.renderSimpleVertex(shader, mProgram, material.materialBaker.bakedVertex, material.materialBaker.getMatrix(), GraphicsEngine.PolygonFillMode.Normal);
            }
        }
    }

    /**
     * Only pools that cast shadows and have at least one HPO are passed on. The list is iterated
     * directly rather than by guarded index.
     */
    private void renderShadowHPOPs(GraphicsEngine graphicsEngine, float[] projection, float[] view) {
        for (HPOP hpop : graphicsEngine.hpopList) {
            if (!hpop.castShadow) {
                continue;
            }

            if (hpop.getHpos().size() <= 0) {
                continue;
            }

            renderHPOPShadow(hpop, graphicsEngine, projection, view);
        }
    }

    /**
     * Shadow counterpart of hpopRender. It uses the material's shadow-pass clone and
     * setShadowAttributes, measuring distances from the light and culling with the light's forward
     * vector. Its first pool clears the light clones' flags, as hpopRender does.
     */
    private void renderHPOPShadow(HPOP hpop, GraphicsEngine graphicsEngine, float[] project, float[] view) {

        if (hpop.getMeshRenderer() == null) {
            return;
        }

        if (!resetBeforeHPOP) {
            resetAttributesSettedFrame();
            resetBeforeHPOP = true;
        }

        Material material = hpop.getMeshRenderer().material;
        Vertex vertex = hpop.getMeshRenderer().getVertex();

        if (material == null || vertex == null) {
            return;
        }

        material.makeScheduledChanges(Core.engine);

        ShaderV3 shaderv3 = material.getShader(graphicsEngine.shaderManager);

        if (shaderv3 == null) {
            return;
        }


        if (shaderv3.getShadowPass() == null) {
            return;
        }

        ShaderV2 shaderV2 = shaderv3.getShadowPass();
        CompiledLightShader compiledShader = compiledShadowShaders.get(material);

        if (compiledShader != null && !compiledShader.shaderV2.name.equals(shaderV2.name)) {
            compiledShader.shaderV2.destroy();
            compiledShader = null;
        }

        if (compiledShader == null) {
            compiledShader = new CompiledLightShader(shaderV2.clone());
            compiledShadowShaders.put(material, compiledShader);
        }

        shaderV2 = compiledShader.shaderV2;

        int mProgram = shaderV2.getProgram();
        GLES202.glUseProgram(mProgram);

        if (!compiledShader.attributesSetedThisFrame) {
            compiledShader.attributesSetedThisFrame = true;
            setShadowAttributes(graphicsEngine, project, view, mProgram, shaderV2, 0, material, compiledShader.lightCache);
        }


        VertexAttach vertexAttach = graphicsEngine.attachVertexAttributes(vertex, mProgram, shaderV2, false);
        SkeletonAttach skeletonAttach = graphicsEngine.attachEmptySkeletonAttributes(mProgram);


        boolean fovC = hpop.isFovCulling();
        boolean fovCull = hpop.isFovCulling();
        boolean calculateDistance = hpop.isCalculateDistance();

        Vector3 forward = null;
        Vector3 cameraPosition = null;

        if (fovC && fovCull) {
            // cameraPosition holds the light's position here, so both the distance and the cone
            // test are measured from the light.
            forward = light.gameObject.transform.forward();
            cameraPosition = light.gameObject.transform.getGlobalPosition();
        }

        float minimalDistance = hpop.getMinimalDistance() * hpop.getMinimalDistance();
        float maxRenderDistance = hpop.maxRenderDistance * hpop.maxRenderDistance;


        // A pool without its own limit uses the light's diameter, squared: a diameter of 30 allows
        // values below 900.
        if (!hpop.enableMaxRenderDistance) {
            maxRenderDistance = light.getDiameter() * light.getDiameter();
        }


        for (int i = 0; i < hpop.getHpos().size(); i++) {

            HPO hpo = null;
            try {
                hpo = hpop.getHposNonCheck().get(i);
            } catch (Exception ignored) {
            }

            if (hpo != null) {

                float distanceWithCamera;
                if (!calculateDistance || cameraPosition == null) {
                    distanceWithCamera = hpo.getLastFrameDistance();
                } else {
                    distanceWithCamera = hpo.getPosition().sqrtDistance(cameraPosition);
                    hpo.setLastFrameDistance(distanceWithCamera);
                }


                boolean render = true;

                if (fovC && fovCull && forward != null) {

                    if (distanceWithCamera < minimalDistance || hpo.getPosition().remove(cameraPosition).normalize().dotProduct(forward) >= hpop.getFovcBias()) {
                        render = true;
                    } else {
                        render = false;
                    }
                }

                if (render) {
                    if (distanceWithCamera < maxRenderDistance) {
                        graphicsEngine.renderModel(mProgram, hpo.getMatrix(), vertex, shaderV2, GraphicsEngine.PolygonFillMode.Normal);
                    }
                }
            }
        }


        if (vertexAttach != null) {
            graphicsEngine.dettachVertexAttributes(vertexAttach);
        }

        if (skeletonAttach != null) {
            graphicsEngine.dettachSkeletonAttributes(skeletonAttach, mProgram);
        }
        graphicsEngine.vboController.unbindVAO();
        graphicsEngine.vioController.unbindVIO();
    }

    /**
     * Shadow counterpart of checkShadersList. It clears every shadow clone's per-frame flag and
     * destroys and removes clones of materials no longer listed. It leaves resetBeforeHPOP
     * unchanged.
     */
    private void checkShadowShadersList(GraphicsEngine graphicsEngine) {
        List<Material> toRemove = new LinkedList<>();

        for (Map.Entry<Material, CompiledLightShader> entry : compiledShadowShaders.entrySet()) {
            Material material = entry.getKey();
            CompiledLightShader compiledLightShader = entry.getValue();

            if (compiledLightShader != null) {
                compiledLightShader.attributesSetedThisFrame = false;
            }

            boolean materialExist = false;

            for (Material material2 : graphicsEngine.materialManager.materials) {
                if (material2 == material) {
                    materialExist = true;
                    break;
                }
            }

            if (!materialExist) {
                if (compiledLightShader != null && compiledLightShader.shaderV2 != null) {
                    compiledLightShader.shaderV2.destroy();
                }

                toRemove.add(material);
            }
        }

        for (Material material : toRemove) {
            compiledShadowShaders.remove(material);
        }

        toRemove.clear();
    }

    /**
     * Like startMaterialShader, but for the shadow pass. skipPass is set when there is no ShaderV3
     * or no shadow pass, clones are kept in compiledShadowShaders, and setShadowAttributes
     * replaces the light uniforms.
     */
    private void startShadowMaterialShader(ShaderSearchOutput output, Material material, GraphicsEngine graphicsEngine, float[] project, float[] view) {
        ShaderV3 shaderv3 = material.getShader(graphicsEngine.shaderManager);

        if (shaderv3 == null) {
            output.skipPass = true;
            return;
        }

        if (shaderv3.getShadowPass() == null) {
            output.skipPass = true;
            return;
        }


        ShaderV2 shaderV2 = shaderv3.getShadowPass();
        CompiledLightShader compiledShader = compiledShadowShaders.get(material);

        if (compiledShader != null && !compiledShader.shaderV2.name.equals(shaderV2.name)) {
            compiledShader.shaderV2.destroy();
            compiledShader = null;
        }

        if (compiledShader == null) {
            compiledShader = new CompiledLightShader(shaderV2.clone());
            compiledShadowShaders.put(material, compiledShader);
        }

        shaderV2 = compiledShader.shaderV2;

        int mProgram = shaderV2.getProgram();
        GLES202.glUseProgram(mProgram);

        if (!compiledShader.attributesSetedThisFrame) {
            compiledShader.attributesSetedThisFrame = true;
            setShadowAttributes(graphicsEngine, project, view, mProgram, shaderV2, 0, material, compiledShader.lightCache);
        }

        //SEND OUT
        output.shader = shaderV2;
        output.mProgram = mProgram;
        output.skipPass = false;
    }

    /**
     * Sends only the projection and view, plus the inverse view, with the same caching rules as
     * setLightAttributes. It then sets the material's attributes starting at activeTexture; no
     * light values or shadow map are sent.
     */
    private int setShadowAttributes(GraphicsEngine graphicsEngine, float[] projection, float[] view, int mProgram, ShaderV2 shader, int activeTexture, Material material, LightCache cacheList) {
        if (shader.getRequests().projectionMatrix && !MatrixUtils.equals(cacheList.lastSentProjectionMatrix, projection)) {
            int pMatrixHandle = GLES202.glGetUniformLocation(mProgram, "u_PMatrix");
            if (projection != null) {
                GLES202.glUniformMatrix4fv(pMatrixHandle, 1, false, projection, 0);
                MatrixUtils.copy(projection, cacheList.lastSentProjectionMatrix);
            } else {
                GLES202.glUniformMatrix4fv(pMatrixHandle, 1, false, new float[16], 0);
            }
        }

        if (shader.getRequests().viewMatrix && !MatrixUtils.equals(cacheList.lastSentViewMatrix, view)) {
            int vMatrixHandle = GLES202.glGetUniformLocation(mProgram, "u_VMatrix");
            if (view != null) {
                GLES202.glUniformMatrix4fv(vMatrixHandle, 1, false, view, 0);
                MatrixUtils.copy(view, cacheList.lastSentViewMatrix);
            } else {
                GLES202.glUniformMatrix4fv(vMatrixHandle, 1, false, new float[16], 0);
            }

            int inverse_vMatrix = GLES202.glGetUniformLocation(mProgram, "u_inverse_VMatrix");

            if (shader.getRequests().inverseViewMatrix || inverse_vMatrix >= 0) {
                if (view != null) {
                    Matrix.setIdentityM(inverseMatrix, 0);
                    Matrix.invertM(inverseMatrix, 0, view, 0);
                }

                GLES202.glUniformMatrix4fv(inverse_vMatrix, 1, false, inverseMatrix, 0);
            }
        }

        return material.setAttributes(graphicsEngine, activeTexture, shader, mProgram, cacheList.materialEntriesCache);
    }

    /**
     * Destroys every light and shadow clone and empties both maps. Any later pass rebuilds clones
     * from the materials' current shaders.
     */
    public void destroy(GraphicsEngine graphicsEngine) {
        for (Map.Entry<Material, CompiledLightShader> entry : compiledLightShaders.entrySet()) {
            Material material = entry.getKey();
            CompiledLightShader compiledLightShader = entry.getValue();

            if (compiledLightShader != null && compiledLightShader.shaderV2 != null) {
                compiledLightShader.shaderV2.destroy();
            }
        }

        compiledLightShaders.clear();

        for (Map.Entry<Material, CompiledLightShader> entry : compiledShadowShaders.entrySet()) {
            Material material = entry.getKey();
            CompiledLightShader compiledLightShader = entry.getValue();

            if (compiledLightShader != null && compiledLightShader.shaderV2 != null) {
                compiledLightShader.shaderV2.destroy();
            }
        }

        compiledShadowShaders.clear();

    }
}
