/*
 * Draws the color pass for one camera. Materials from the engine's material manager that have
 * linked renderers are drawn with their shader's color-pass program, then pooled HPOP instances,
 * then materials whose shader asks for depth ordering or for drawing in front, each in its own
 * later stage. Each material keeps a compiled entry in compiledShaders holding a cloned ShaderV2
 * plus caches of the uniforms last sent, so repeated setup can skip unchanged uploads.
 * startMaterialShader is the shared entry point of the opaque stage: it either binds and
 * configures the program or routes the material into the transparent or draw-in-front list and
 * reports skipPass. pass fixes the stage order, because those lists are cleared at its start and
 * filled only while render runs.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import android.opengl.Matrix;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV3.ShaderV3;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.MatGECache;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Extends.TimeCounter;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Graphics.VOS.GLES202;
import com.valrerix.engine.Engines.Graphics.VOS.SkeletonAttach;
import com.valrerix.engine.Engines.Graphics.VOS.SkinAttach;
import com.valrerix.engine.Engines.Graphics.VOS.VertexAttach;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Only onCamera does work here; onWorld and preCamera are empty overrides of RenderPass.
 */
public class ColorRenderer extends RenderPass {
    /**
     * One compiled entry per material, created lazily in startMaterialShader or hpopRender and
     * dropped in checkShadersList once the material leaves the material manager's list. Loops over
     * this map check values for null before using them.
     */
    private HashMap<Material, CompiledMatShader> compiledShaders = new HashMap<>();
    /**
     * Materials that startMaterialShader routed away from the opaque stage because their shader
     * requests orderByZ. Cleared at the start of each pass and read by renderTransparents.
     */
    private List<TransparentMaterial> transparentMaterials = new LinkedList<>();
    /**
     * Per-frame draw list built by renderTransparents from transparentMaterials and then sorted by
     * stored distance.
     */
    private List<TransparentObject> transparentObjects = new LinkedList<>();
    /**
     * Materials whose shader requests drawInFront. drawInFront is checked before orderByZ, so a
     * shader asking for both is queued here only.
     */
    private List<DIFMaterial> difMaterials = new LinkedList<>();
    /**
     * Per-frame draw list built by renderDIF and drawn in insertion order, with no sorting.
     */
    private List<DIFObject> difObjects = new LinkedList<>();
    /**
     * Times only the HPOP stage of pass; the result is appended to the profiler's pooled-object
     * frame time.
     */
    private TimeCounter counter = new TimeCounter();
    /**
     * Scratch buffer for the inverted view matrix in setAttributes, shared by all materials. It
     * keeps its previous contents when a null view matrix is passed.
     */
    private float[] inverseMatrix = new float[16];
    /**
     * Materials to drop from compiledShaders. Removal waits until the entrySet loop ends, because
     * removing from a HashMap while iterating it throws ConcurrentModificationException.
     */
    private List<Material> deletedMaterials = new LinkedList<>();

    /**
     * Reused result holder for startMaterialShader. shader, mProgram and skipPass are overwritten
     * on each call, so callers read them right after the call and before the next one.
     */
    private ShaderSearchOutput shaderSearchOutput = new ShaderSearchOutput();

    /**
     * Set by the first hpopRender call of a pass so the attributesSetedThisFrame flags are reset
     * only once before pooled drawing; checkShadersList clears it at the start of each pass.
     */
    private boolean resetBeforeHPOP = false;

    /**
     * No per-world setup is needed by this pass.
     */
    @Override
    public void onWorld(GraphicsEngine engine) {

    }

    /**
     * No per-camera preparation is needed before onCamera.
     */
    @Override
    public void preCamera(GraphicsEngine engine, Camera camera) {

    }

    /**
     * Per-camera entry point; every stage in pass gets the same projection, view and light
     * renderer.
     */
    public void onCamera(GraphicsEngine engine, Camera camera, float[] projectionMatrix, float[] vMatrix, LightRenderer lightRenderer) {
        pass(engine, camera, projectionMatrix, vMatrix, lightRenderer);
    }

    private void pass(GraphicsEngine engine, Camera camera, float[] projectionMatrix, float[] viewMatrix, LightRenderer lightRenderer) {
        // Must run first: it empties the transparent and draw-in-front lists that render refills,
        // and drops compiled shaders for materials that no longer exist.
        checkShadersList(engine);
        render(engine, projectionMatrix, viewMatrix, camera, lightRenderer);
        // Restores normal blending, because render may leave a shader's custom blend mode active.
        camera.geometryFBO.setNormalBlend();
        // Only the HPOP stage is inside the timed span.
        counter.start();
        renderHPOPs(engine, projectionMatrix, viewMatrix, camera, lightRenderer);
        camera.geometryFBO.setNormalBlend();
        counter.finish();
        Profiller.frameTimes.GRAPHICS_ENGINE_POOLOBJECTS.appendTime(counter.getTime());
        // Transparents depend on transparentMaterials filled during render, so this stage must
        // follow it.
        renderTransparents(engine, projectionMatrix, viewMatrix, camera, lightRenderer);
        camera.geometryFBO.setNormalBlend();
        // Draw-in-front objects go last and clear depth before each draw, so they appear over
        // everything drawn earlier in this pass.
        renderDIF(engine, projectionMatrix, viewMatrix, camera, lightRenderer);
        camera.geometryFBO.setNormalBlend();
    }

    /**
     * Prepares per-frame state: empties the four deferred lists, clears every
     * attributesSetedThisFrame flag so the first use of each material this frame uploads its
     * uniforms, and frees compiled shaders whose material is gone from the material manager.
     */
    private void checkShadersList(GraphicsEngine engine){
        transparentObjects.clear();
        transparentMaterials.clear();
        difMaterials.clear();
        difObjects.clear();

        for(Map.Entry<Material, CompiledMatShader> entry : compiledShaders.entrySet()){
            Material material = entry.getKey();
            CompiledMatShader compiledShader = entry.getValue();

            if(compiledShader != null){
                compiledShader.attributesSetedThisFrame = false;
            }

            boolean searched = false;
            // Identity comparison: an entry survives only if the same Material object is still in
            // the manager's list, so an equal but distinct instance would not keep it. The cost is
            // the map size times the list size each frame.
            for(Material mat : engine.materialManager.materials){
                if(mat == material){
                    searched = true;
                    break;
                }
            }

            if(!searched){
                if(compiledShader != null){
                    if(compiledShader.shaderV2 != null){
                        compiledShader.shaderV2.destroy();
                    }
                }

                // Queued here rather than removed now; see deletedMaterials.
                deletedMaterials.add(material);
            }
        }

        for(Material material : deletedMaterials){
            compiledShaders.remove(material);
        }

        deletedMaterials.clear();

        // Lets the first hpopRender of this pass reset the attribute flags again.
        resetBeforeHPOP = false;
    }

    /**
     * Clears attributesSetedThisFrame on every entry so the next startMaterialShader or hpopRender
     * for each material sends its uniforms and light attributes again. Called once per pass from
     * hpopRender, so materials already set up during render are set up again before pooled
     * drawing.
     */
    private void resetAttributesSettedFrame(){
        for(Map.Entry<Material, CompiledMatShader> entry : compiledShaders.entrySet()){
            Material material = entry.getKey();
            CompiledMatShader compiledShader = entry.getValue();

            if(compiledShader != null){
                compiledShader.attributesSetedThisFrame = false;
            }
        }
    }

    /**
     * Opaque stage. For each material with at least one linked renderer, walks its vertexes and
     * draws every allowed renderer whose vertex is that exact object, starting the material's
     * shader lazily on the first draw. Static renderers sharing a vertex reuse one attribute
     * binding: three static renderers on vertex V cost one attach, three renderModel calls and one
     * detach. If startMaterialShader reports skipPass, the whole material, bake included, is left
     * out of this stage.
     */
    private void render(GraphicsEngine engine, float[] projectionMatrix, float[] vMatrix, Camera camera, LightRenderer lightRenderer) {
        Material material;
        // get sits inside try: if it throws, the material is treated as null and skipped instead
        // of ending the loop.
        for (int v = 0; v < engine.materialManager.materials.size(); v++) {
            try {
                material = engine.materialManager.materials.get(v);
            } catch (Exception e) {
                material = null;
            }

            if(material == null) continue;
            // Nothing references this material, so neither its vertexes nor its bake are drawn.
            if ((material.getModelRenderesLink().isEmpty()) && (material.getSkinnedmodelRenderesLink().isEmpty())) continue;
            // A material with no vertexes is still visited when it has an active bake, which is
            // drawn in the branch at the end.
            if(material.getVertexes().isEmpty() && !material.hasActiveBake()) continue;

            // shaderStarted makes startMaterialShader run at most once per material in this call;
            // shaderV2 and mProgram then stay valid for all later draws of the material.
            boolean shaderStarted = false;
            ShaderV2 shaderV2 = null;
            int mProgram = 0;

            if(!material.getVertexes().isEmpty()){
                // Set when the material was routed away or has no usable shader; it breaks out of
                // every nested loop and then skips the bake branch.
                boolean lastSkipMaterial = false;
                for (Map.Entry<Vertex, Vertex> vertexEntry : material.getVertexes().entrySet()) {
                    if(lastSkipMaterial) break;

                    Vertex vertex = vertexEntry.getValue();
                    if (vertex != null) {
                        if (!vertex.isGarbage()) {
                            // hasPackedVertex records whether vertexAttach and skeletonAttach are
                            // currently bound for this vertex, so consecutive static renderers
                            // bind only once.
                            boolean hasPackedVertex = false;
                            VertexAttach vertexAttach = null;
                            SkeletonAttach skeletonAttach = null;

                            for (Map.Entry<ModelRenderer, ModelRenderer> entry : material.getModelRenderesLink().entrySet()) {
                                if(lastSkipMaterial) break;

                                ModelRenderer renderer = entry.getKey();
                                if (renderer != null) {
                                    if (renderer.allowRender) {
                                        Vertex rendererVertex = renderer.getVertex();
                                        if (rendererVertex != null) {
                                            // Reference equality: only renderers whose vertex is
                                            // this very object are drawn under this vertex entry.
                                            if (rendererVertex == vertex) {
                                                // Renderers without a skeleton draw the shared
                                                // vertex with their own renderMatrix; skeleton
                                                // renderers go through renderModifiedVertex below.
                                                if (renderer.skeleton == null) {
                                                    // Field of view test, unless disabled or without a game object
                                                    if (renderer.gameObject == null || renderer.disableGraphicsFovTesting || isOnRect(vertex, renderer.gameObject.transform.getGlobalScale().lengthF(), renderer.gameObject.transform.getGlobalPosition(), camera)) {
                                                        // The shader starts only when the first renderer
                                                        // actually passes its checks, so a material whose
                                                        // renderers are all culled never binds its program
                                                        // or changes blending.
                                                        if (!shaderStarted) {
                                                            startMaterialShader(shaderSearchOutput, material, engine, lightRenderer, projectionMatrix, vMatrix, camera);
                                                            if(shaderSearchOutput.skipPass){
                                                                lastSkipMaterial = true;
                                                                break;
                                                            }

                                                            shaderV2 = shaderSearchOutput.shader;
                                                            mProgram = shaderSearchOutput.mProgram;

                                                            // Blend mode comes from the shader request when
                                                            // present, otherwise normal blending, and it stays
                                                            // in effect for every draw of this material.
                                                            if (shaderV2.getRequests().changeBlend != null) {
                                                                shaderV2.getRequests().changeBlend.SetBlendMode(engine.context);
                                                            } else {
                                                                camera.geometryFBO.setNormalBlend();
                                                            }

                                                            shaderStarted = true;
                                                        }

                                                        // The vertex is attached once for this vertex entry,
                                                        // together with an empty skeleton binding since this
                                                        // renderer has no skeleton.
                                                        if (!hasPackedVertex) {
                                                            vertexAttach = engine.attachVertexAttributes(vertex, mProgram, shaderV2, false);
                                                            skeletonAttach = engine.attachEmptySkeletonAttributes(mProgram);

                                                            hasPackedVertex = true;
                                                        }

                                                        // Wire-frame renderers draw through the same program
                                                        // and binding, only with a different fill mode.
                                                        engine.renderModel(mProgram, renderer.renderMatrix, vertex, shaderV2, renderer.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal);
                                                    }
                                                } else {
                                                    if (!shaderStarted) {
                                                        startMaterialShader(shaderSearchOutput, material, engine, lightRenderer, projectionMatrix, vMatrix, camera);
                                                        if(shaderSearchOutput.skipPass){
                                                            lastSkipMaterial = true;
                                                            break;
                                                        }

                                                        shaderV2 = shaderSearchOutput.shader;
                                                        mProgram = shaderSearchOutput.mProgram;
                                                        
                                                        if (shaderV2.getRequests().changeBlend != null) {
                                                            shaderV2.getRequests().changeBlend.SetBlendMode(engine.context);
                                                        } else {
                                                            camera.geometryFBO.setNormalBlend();
                                                        }

                                                        shaderStarted = true;
                                                    }

                                                    // renderModifiedVertex is given the renderer, not
                                                    // the shared vertex, so any shared binding is
                                                    // released and the VAO/VIO unbound first. Clearing
                                                    // hasPackedVertex makes the next static renderer
                                                    // attach again.
                                                    if (hasPackedVertex) {
                                                        if (vertexAttach != null) engine.dettachVertexAttributes(vertexAttach);
                                                        if (skeletonAttach != null)
                                                            engine.dettachSkeletonAttributes(skeletonAttach, mProgram);

                                                        engine.vboController.unbindVAO();
                                                        engine.vioController.unbindVIO();

                                                        hasPackedVertex = false;
                                                    }

                                                    engine.renderModifiedVertex(shaderV2, mProgram, renderer);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Skinned renderers on the same vertex each get their own skin
                            // attributes; vertex attributes are shared with static renderers
                            // through hasPackedVertex.
                            for (Map.Entry<SkinnedModelRenderer, SkinnedModelRenderer> entry : material.getSkinnedmodelRenderesLink().entrySet()) {
                                if(lastSkipMaterial) break;

                                SkinnedModelRenderer skinnedModelRenderer = entry.getKey();
                                if (skinnedModelRenderer != null) {
                                    if (skinnedModelRenderer.allowRender) {
                                        Vertex rendererVertex = skinnedModelRenderer.getVertex();
                                        if (rendererVertex != null) {
                                            if (rendererVertex == vertex) {
                                                if (!shaderStarted) {
                                                    startMaterialShader(shaderSearchOutput, material, engine, lightRenderer, projectionMatrix, vMatrix, camera);
                                                    if(shaderSearchOutput.skipPass){
                                                        lastSkipMaterial = true;
                                                        break;
                                                    }

                                                    shaderV2 = shaderSearchOutput.shader;
                                                    mProgram = shaderSearchOutput.mProgram;
                                                    
                                                    if (shaderV2.getRequests().changeBlend != null) {
                                                        shaderV2.getRequests().changeBlend.SetBlendMode(engine.context);
                                                    } else {
                                                        camera.geometryFBO.setNormalBlend();
                                                    }

                                                    shaderStarted = true;
                                                }

                                                // A null skinAttach, or one with enableAnimation
                                                // false, means nothing is drawn for this renderer.
                                                SkinAttach skinAttach = engine.attachSkinAttributes(skinnedModelRenderer, mProgram);
                                                if (skinAttach != null) {
                                                    if (skinAttach.enableAnimation) {
                                                        if (!hasPackedVertex) {
                                                            // Unlike the static case, no empty skeleton binding
                                                            // is attached here.
                                                            vertexAttach = engine.attachVertexAttributes(vertex, mProgram, shaderV2, false);

                                                            hasPackedVertex = true;
                                                        }

                                                        engine.renderModel(mProgram, skinnedModelRenderer.renderMatrix, vertex, shaderV2, GraphicsEngine.PolygonFillMode.Normal);

                                                        // The skin binding is released after each draw and
                                                        // setSkeletonAttribute(mProgram, 0) is called before
                                                        // the next renderer is handled.
                                                        engine.dettachSkinAttributes(skinAttach, mProgram);
                                                        engine.setSkeletonAttribute(mProgram, 0);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The shared binding is released once all renderers of this vertex are
                            // drawn.
                            if (hasPackedVertex) {
                                if (vertexAttach != null) engine.dettachVertexAttributes(vertexAttach);
                                if (skeletonAttach != null) engine.dettachSkeletonAttributes(skeletonAttach, mProgram);

                                engine.vboController.unbindVAO();
                                engine.vioController.unbindVIO();
                            }
                        }
                    }
                }

                // A routed or shaderless material skips its bake as well.
                if(lastSkipMaterial) continue;
            }

            // The bake is drawn once per material, after its vertexes, using the baker's own
            // vertex and matrix. If no renderer started the shader, it is started here, and a
            // skipPass result drops the bake.
            if (material.hasActiveBake()) {
                if (!shaderStarted) {
                    startMaterialShader(shaderSearchOutput, material, engine, lightRenderer, projectionMatrix, vMatrix, camera);
                    if(shaderSearchOutput.skipPass) continue;
                    shaderV2 = shaderSearchOutput.shader;
                    mProgram = shaderSearchOutput.mProgram;

                    if (shaderV2.getRequests().changeBlend != null) {
                        shaderV2.getRequests().changeBlend.SetBlendMode(engine.context);
                    } else {
                        camera.geometryFBO.setNormalBlend();
                    }

                    shaderStarted = true;
                }

                engine.renderSimpleVertex(shaderV2, mProgram, material.materialBaker.bakedVertex, material.materialBaker.getMatrix(), GraphicsEngine.PolygonFillMode.Normal);
            }
        }
    }

    /**
     * Transparent stage. Gathers one TransparentObject per visible renderer of each material
     * queued during render, sorts them, then draws each with full uniform and light setup because
     * programs alternate between objects. Distances are stored negated, so the ascending sort puts
     * the largest distance first: distances 4 and 9 become -4 and -9 and draw in the order 9, 4.
     */
    private void renderTransparents(GraphicsEngine engine, float[] projectionMatrix, float[] vMatrix, Camera camera, LightRenderer lightRenderer) {
        for (int i = 0; i < transparentMaterials.size(); i++) {
            TransparentMaterial transparentMaterial = null;
            try {
                // A failing get leaves the entry null, and it is skipped.
                transparentMaterial = transparentMaterials.get(i);
            } catch (Exception e) {

            }

            if (transparentMaterial != null) {
                Material material = transparentMaterial.material;
                if (material != null) {
                    if (material.getModelRenderesLink().size() > 0 || material.getSkinnedmodelRenderesLink().size() > 0) {
                        try {
                            for (Map.Entry<ModelRenderer, ModelRenderer> e : material.getModelRenderesLink().entrySet()) {
                                ModelRenderer renderer = e.getKey();
                                if (renderer != null) {
                                    if (renderer.allowRender) {
                                        Vertex vertex = renderer.getVertex();
                                        if (vertex != null) {
                                            if (renderer.gameObject != null) {
                                                Vector3 gPos = renderer.gameObject.transform.getGlobalPosition();
                                                // Negated so that farther objects sort earlier and
                                                // are drawn first.
                                                float distance = -camera.gameObject.transform.getGlobalPosition().sqrtDistance(gPos);

                                                // Static renderers get the same FOV test as the
                                                // opaque stage; skeleton renderers are queued with
                                                // the renderer itself and skip the test.
                                                if (renderer.skeleton == null) {
                                                    if (renderer.disableGraphicsFovTesting || isOnRect(vertex, renderer.gameObject.transform.getGlobalScale().lengthF(), renderer.gameObject.transform.getGlobalPosition(), camera)) {
                                                        transparentObjects.add(new TransparentObject(material, vertex, renderer.renderMatrix, transparentMaterial.shaderV2, distance, renderer.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                                    }
                                                } else {
                                                    transparentObjects.add(new TransparentObject(material, renderer, renderer.renderMatrix, transparentMaterial.shaderV2, distance, renderer.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                                }
                                            } else {
                                                // Without a game object the distance is the fixed
                                                // 55555, greater than any negated non-negative
                                                // distance, so these objects sort to the end and
                                                // draw last.
                                                if (renderer.skeleton == null) {
                                                    transparentObjects.add(new TransparentObject(material, vertex, renderer.renderMatrix, transparentMaterial.shaderV2, 55555, renderer.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                                } else {
                                                    transparentObjects.add(new TransparentObject(material, renderer, renderer.renderMatrix, transparentMaterial.shaderV2, 55555, renderer.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Skinned renderers are queued like skeleton renderers, with no
                            // field-of-view test.
                            for (Map.Entry<SkinnedModelRenderer, SkinnedModelRenderer> e : material.getSkinnedmodelRenderesLink().entrySet()) {
                                SkinnedModelRenderer renderer = e.getKey();
                                if (renderer != null && renderer.allowRender && renderer.getVertex() != null) {
                                    // The (Vertex) null cast picks the constructor overload taking
                                    // a Vertex; the renderer is then stored on
                                    // skinnedModelRenderer, which the draw loop checks.
                                    TransparentObject skinned = new TransparentObject(material, (Vertex) null, renderer.renderMatrix, transparentMaterial.shaderV2, renderer.gameObject != null ? -camera.gameObject.transform.getGlobalPosition().sqrtDistance(renderer.gameObject.transform.getGlobalPosition()) : 55555, GraphicsEngine.PolygonFillMode.Normal);
                                    skinned.skinnedModelRenderer = renderer;
                                    transparentObjects.add(skinned);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception ends collection for the remaining materials; objects
                            // already queued are still sorted and drawn.
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }

        try {
            // Null entries sort as distance 0. Any exception from sorting is swallowed, and the
            // list is drawn in its current order.
            Collections.sort(transparentObjects, (o1, o2) -> {
                return Float.compare(o1 != null ? o1.distance : 0, o2 != null ? o2.distance : 0);
            });
        } catch (Exception e) { }

        for (TransparentObject transparentObject : transparentObjects) {
            Material material = transparentObject.material;
            if (material != null) {
                ShaderV2 shader = transparentObject.shaderV2;

                // Each object binds its program again, since neighbours in sorted order may belong
                // to different materials.
                int mProgram = shader.getProgram();
                GLES202.glUseProgram(mProgram);

                // startMaterialShader stores the entry before queuing the material, so this lookup
                // normally finds it; when it does not, a message is printed and the object is
                // skipped.
                CompiledMatShader compiledShader = compiledShaders.get(material);
                if (compiledShader == null) {
                    System.out.println("ColorRenderer: fatal error: compiledShader = null");
                    continue;
                }

                // Uniforms are sent here without the attributesSetedThisFrame check; matGECache
                // still skips values equal to the ones last sent.
                int emptyTextureCount = 0;
                emptyTextureCount = setAttributes(engine, projectionMatrix, vMatrix, mProgram, shader, emptyTextureCount, material, compiledShader.matGECache, camera);

                // Switching to a different light renderer resets the light cache so every light
                // uniform is sent again; with no light renderer, embedded lighting is disabled and
                // the cache cleared.
                if (lightRenderer != null) {
                    if (compiledShader.lightRenderer == null || compiledShader.lightRenderer != lightRenderer) {
                        compiledShader.lightCache.reset();
                        compiledShader.lightRenderer = lightRenderer;
                    }

                    lightRenderer.setEmbedLightAttributes(engine, mProgram, shader, emptyTextureCount, material, compiledShader.lightCache);
                } else {
                    compiledShader.lightRenderer = null;
                    compiledShader.lightCache.reset();

                    LightRenderer.disableEmbedLightAttributes(engine, mProgram, shader, emptyTextureCount, material);
                }

                if (shader.getRequests().changeBlend != null) {
                    shader.getRequests().changeBlend.SetBlendMode(engine.context);
                } else {
                    camera.geometryFBO.setNormalBlend();
                }

                // Three kinds of object: a static vertex is attached, drawn and released here,
                // while skeleton and skinned renderers are drawn through renderModifiedVertex and
                // renderSkinnedVertex.
                if (transparentObject.vertex != null) {
                    VertexAttach vertexAttach = engine.attachVertexAttributes(transparentObject.vertex, mProgram, shader, false);
                    SkeletonAttach skeletonAttach = engine.attachEmptySkeletonAttributes(mProgram);

                    engine.renderModel(mProgram, transparentObject.matrix, transparentObject.vertex, shader, transparentObject.polygonFillMode);

                    if (vertexAttach != null) engine.dettachVertexAttributes(vertexAttach);
                    if (skeletonAttach != null) engine.dettachSkeletonAttributes(skeletonAttach, mProgram);

                    engine.vboController.unbindVAO();
                    engine.vioController.unbindVIO();
                }

                if (transparentObject.modifiedModelRenderer != null) {
                    engine.renderModifiedVertex(shader, mProgram, transparentObject.modifiedModelRenderer);
                }

                if (transparentObject.skinnedModelRenderer != null) {
                    engine.renderSkinnedVertex(shader, mProgram, transparentObject.skinnedModelRenderer);
                }

                // Normal blending is restored after every object, so each object's blend setup
                // starts from the same state.
                camera.geometryFBO.setNormalBlend();
            }
        }
    }

    /**
     * Looks up the material's ShaderV3 color pass, creates or refreshes its compiled entry, and
     * fills shaderSearchOutput. skipPass is true when there is no shader or color pass, or when
     * the material was queued for the draw-in-front or transparent stage; then no program is bound
     * and shader and mProgram keep their previous values. Otherwise the program is bound, and on
     * the first use of the entry since its flag was cleared, projection, view, scene, material and
     * light uniforms are sent.
     */
    private void startMaterialShader(ShaderSearchOutput shaderSearchOutput, Material material, GraphicsEngine engine, LightRenderer lightRenderer, float[] projectionMatrix, float[] vMatrix, Camera camera){
        ShaderV3 shader = material.getShader(engine.shaderManager);

        if(shader != null){
            if(shader.getColorPass() != null) {
                ShaderV2 shaderV2 = shader.getColorPass();

                CompiledMatShader compiledShader = compiledShaders.get(material);

                if (compiledShader != null) {
                    // Verifica se mudou o shader
                    if (!compiledShader.shaderV2.name.equals(shaderV2.name)) {
                        // A different shader name replaces the entry, which also discards its
                        // uniform caches; the new entry starts with empty caches.
                        compiledShader.destroy();
                        compiledShader = null;
                    }
                }

                if (compiledShader == null) {
                    // The material draws with its own clone of the color pass, not the ShaderV3's
                    // instance; later calls read shaderV2 back from the entry.
                    compiledShader = new CompiledMatShader(shaderV2.clone());
                    compiledShaders.put(material, compiledShader);
                }

                shaderV2 = compiledShader.shaderV2;

                // Queued materials are not drawn here. Each call adds a new list entry, and render
                // limits that to one per material per pass by stopping at the first skipPass.
                if (shaderV2.getRequests().drawInFront) {
                    difMaterials.add(new DIFMaterial(material, shaderV2));
                    shaderSearchOutput.skipPass = true;
                    return;
                } else if (shaderV2.getRequests().orderByZ) {
                    transparentMaterials.add(new TransparentMaterial(material, shaderV2));
                    shaderSearchOutput.skipPass = true;
                    return;
                }

                int mProgram = shaderV2.getProgram();
                GLES202.glUseProgram(mProgram);

                // Uniforms are uploaded once per material until checkShadersList or
                // resetAttributesSettedFrame clears the flag again.
                if(!compiledShader.attributesSetedThisFrame){
                    compiledShader.attributesSetedThisFrame = true;

                    int emptyTextureCount = 0;
                    // emptyTextureCount starts at 0 and grows with each texture unit used by
                    // setAttributes and the material, so the light renderer receives the next free
                    // unit.
                    emptyTextureCount = setAttributes(
                            engine, projectionMatrix, vMatrix, mProgram, shaderV2, emptyTextureCount,
                            material, compiledShader.matGECache, camera
                    );

                    if (lightRenderer != null) {
                        if (compiledShader.lightRenderer == null || compiledShader.lightRenderer != lightRenderer) {
                            compiledShader.lightCache.reset();
                            compiledShader.lightRenderer = lightRenderer;
                        }

                        lightRenderer.setEmbedLightAttributes(engine, mProgram, shaderV2, emptyTextureCount, material, compiledShader.lightCache);
                    } else {
                        compiledShader.lightRenderer = null;
                        compiledShader.lightCache.reset();

                        LightRenderer.disableEmbedLightAttributes(engine, mProgram, shaderV2, emptyTextureCount, material);
                    }
                }

                shaderSearchOutput.shader = shaderV2;
                shaderSearchOutput.mProgram = mProgram;
                shaderSearchOutput.skipPass = false;

                return;
            }
        }

        // Reached when the material has no shader or its shader has no color pass; render then
        // draws nothing for this material.
        shaderSearchOutput.skipPass = true;
    }

    /**
     * Draw-in-front stage. Collects DIFObjects for materials queued in difMaterials, then draws
     * them in insertion order, clearing the depth buffer before each one so nothing drawn earlier,
     * earlier DIF objects included, can hide it. Unlike the transparent stage there is no distance
     * sort.
     */
    private void renderDIF(GraphicsEngine engine, float[] projectionMatrix, float[] vMatrix, Camera camera, LightRenderer lightRenderer) {
        for (int i = 0; i < difMaterials.size(); i++) {
            DIFMaterial difMaterial = null;
            try {
                difMaterial = difMaterials.get(i);
            } catch (Exception e) {

            }

            if (difMaterial != null) {
                Material material = difMaterial.material;

                if (material != null) {
                    if (material.getModelRenderesLink().size() > 0 || material.getSkinnedmodelRenderesLink().size() > 0) {
                        try {
                            for (Map.Entry<ModelRenderer, ModelRenderer> e : material.getModelRenderesLink().entrySet()) {
                                ModelRenderer renderer = e.getKey();

                                if (renderer != null) {
                                    if (renderer.allowRender) {
                                        Vertex vertex = renderer.getVertex();

                                        if (vertex != null) {
                                            // Unlike the transparent stage, a static renderer
                                            // without a game object is queued with no FOV test.
                                            if (renderer.skeleton == null) {
                                                if (renderer.gameObject != null) {
                                                    if (renderer.disableGraphicsFovTesting || isOnRect(vertex, renderer.gameObject.transform.getGlobalScale().lengthF(), renderer.gameObject.transform.getGlobalPosition(), camera)) {
                                                        difObjects.add(new DIFObject(material, vertex, renderer.renderMatrix, difMaterial.shaderV2, renderer.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                                    }
                                                } else {
                                                    difObjects.add(new DIFObject(material, vertex, renderer.renderMatrix, difMaterial.shaderV2, renderer.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                                }
                                            } else {
                                                difObjects.add(new DIFObject(material, renderer, renderer.renderMatrix, difMaterial.shaderV2, renderer.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                            }
                                        }
                                    }
                                }
                            }
                            for (Map.Entry<SkinnedModelRenderer, SkinnedModelRenderer> e : material.getSkinnedmodelRenderesLink().entrySet()) {
                                SkinnedModelRenderer renderer = e.getKey();
                                if (renderer != null && renderer.allowRender && renderer.getVertex() != null) {
                                    // Same overload choice as in renderTransparents; the renderer
                                    // is drawn through skinnedModelRenderer.
                                    DIFObject skinned = new DIFObject(material, (Vertex) null, renderer.renderMatrix, difMaterial.shaderV2, GraphicsEngine.PolygonFillMode.Normal);
                                    skinned.skinnedModelRenderer = renderer;
                                    difObjects.add(skinned);
                                }
                            }
                        } catch (Exception e) {
                            // An exception stops collecting further materials; objects queued so
                            // far are still drawn.
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < difObjects.size(); i++) {
            DIFObject difObject = null;
            try {
                difObject = difObjects.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (difObject != null) {
                Material material = difObject.material;

                if (material != null) {
                    ShaderV2 shader = difObject.shaderV2;

                    int mProgram = shader.getProgram();
                    GLES202.glUseProgram(mProgram);

                    CompiledMatShader compiledShader = compiledShaders.get(material);
                    if (compiledShader == null) {
                        System.out.println("ColorRenderer: fatal error: compiledShader = null");
                        continue;
                    }

                    int emptyTextureCount = 0;
                    // Full uniform setup per object, as in the transparent loop, since consecutive
                    // objects may use different programs.
                    emptyTextureCount = setAttributes(engine, projectionMatrix, vMatrix, mProgram, shader, emptyTextureCount, material, compiledShader.matGECache, camera);

                    if (lightRenderer != null) {
                        if (compiledShader.lightRenderer == null || compiledShader.lightRenderer != lightRenderer) {
                            compiledShader.lightCache.reset();
                            compiledShader.lightRenderer = lightRenderer;
                        }

                        lightRenderer.setEmbedLightAttributes(engine, mProgram, shader, emptyTextureCount, material, compiledShader.lightCache);
                    } else {
                        compiledShader.lightRenderer = null;
                        compiledShader.lightCache.reset();

                        LightRenderer.disableEmbedLightAttributes(engine, mProgram, shader, emptyTextureCount, material);
                    }

                    if (shader.getRequests().changeBlend != null) {
                        shader.getRequests().changeBlend.SetBlendMode(engine.context);
                    } else {
                        camera.geometryFBO.setNormalBlend();
                    }

                    // Depth is cleared for each object after its blend setup and right before its
                    // draw.
                    GLES202.glClear(GLES202.GL_DEPTH_BUFFER_BIT);

                    if (difObject.vertex != null) {
                        VertexAttach vertexAttach = engine.attachVertexAttributes(difObject.vertex, mProgram, shader, false);
                        SkeletonAttach skeletonAttach = engine.attachEmptySkeletonAttributes(mProgram);

                        engine.renderModel(mProgram, difObject.matrix, difObject.vertex, shader, difObject.polygonFillMode);

                        if (vertexAttach != null) engine.dettachVertexAttributes(vertexAttach);
                        if (skeletonAttach != null) engine.dettachSkeletonAttributes(skeletonAttach, mProgram);

                        engine.vboController.unbindVAO();
                        engine.vioController.unbindVIO();
                    }

                    if (difObject.modifiedModelRenderer != null) {
                        engine.renderModifiedVertex(shader, mProgram, difObject.modifiedModelRenderer);
                    }

                    if (difObject.skinnedModelRenderer != null) {
                        engine.renderSkinnedVertex(shader, mProgram, difObject.skinnedModelRenderer);
                    }

                    camera.geometryFBO.setNormalBlend();
                }
            }
        }
    }

    /**
     * Runs after the opaque stage and draws every pool that holds at least one HPO; empty pools
     * are skipped before any shader work.
     */
    private void renderHPOPs(GraphicsEngine engine, float[] projectionMatrix, float[] vMatrix, Camera camera, LightRenderer lightRenderer) {
        for (HPOP hpop : engine.hpopList) {
            if(!hpop.getHpos().isEmpty()){
                hpopRender(hpop, engine, camera, projectionMatrix, vMatrix, lightRenderer);
            }
        }
    }

    /**
     * Draws all HPO instances of one pool with the mesh renderer's material and vertex: the vertex
     * is attached once, and renderModel is called per HPO matrix that passes the FOV and distance
     * tests. Shader lookup and compiled-entry handling mirror startMaterialShader, except that
     * drawInFront and orderByZ requests are not checked, so pooled objects are drawn here whatever
     * those requests say.
     */
    private void hpopRender(HPOP hpop, GraphicsEngine engine, Camera camera, float[] projectionMatrix, float[] vMatrix, LightRenderer lightRenderer) {
        ModelRenderer modelRenderer = hpop.getMeshRenderer();
        if (modelRenderer == null) return;

        // On the first pool of a pass, all attribute flags are cleared so each material sends its
        // uniforms again during pooled drawing.
        if(!resetBeforeHPOP){
            resetAttributesSettedFrame();
            resetBeforeHPOP = true;
        }

        Material material = modelRenderer.material;
        Vertex vertex = modelRenderer.getVertex();

        if (material != null && vertex != null) {
            // Pending material changes are applied before its shader is looked up.
            material.makeScheduledChanges(Core.engine);

            ShaderV3 shaderV3 = material.getShader(engine.shaderManager);
            if(shaderV3 != null){
                if(shaderV3.getColorPass() != null) {
                    ShaderV2 shaderV2 = shaderV3.getColorPass();

                    CompiledMatShader compiledShader = compiledShaders.get(material);

                    if (compiledShader != null) {
                        // Verifica se mudou o shader
                        if (!compiledShader.shaderV2.name.equals(shaderV2.name)) {
                            compiledShader.shaderV2.destroy();
                            compiledShader = null;
                        }
                    }

                    if (compiledShader == null) {
                        compiledShader = new CompiledMatShader(shaderV2.clone());
                        compiledShaders.put(material, compiledShader);
                    }

                    shaderV2 = compiledShader.shaderV2;

                    int mProgram = shaderV2.getProgram();
                    GLES202.glUseProgram(mProgram);

                    // Several pools sharing a material upload its uniforms once per pass after the
                    // reset above.
                    if(!compiledShader.attributesSetedThisFrame){
                        compiledShader.attributesSetedThisFrame = true;

                        int emptyTextureCount = 0;
                        emptyTextureCount = setAttributes(
                                engine, projectionMatrix, vMatrix, mProgram, shaderV2, emptyTextureCount,
                                material, compiledShader.matGECache, camera
                        );

                        if (lightRenderer != null) {
                            if (compiledShader.lightRenderer == null || compiledShader.lightRenderer != lightRenderer) {
                                compiledShader.lightCache.reset();
                                compiledShader.lightRenderer = lightRenderer;
                            }

                            lightRenderer.setEmbedLightAttributes(engine, mProgram, shaderV2, emptyTextureCount, material, compiledShader.lightCache);
                        } else {
                            compiledShader.lightRenderer = null;
                            compiledShader.lightCache.reset();

                            LightRenderer.disableEmbedLightAttributes(engine, mProgram, shaderV2, emptyTextureCount, material);
                        }
                    }

                    // One vertex binding and one empty skeleton binding serve every instance in
                    // the loop below.
                    VertexAttach vertexAttach = engine.attachVertexAttributes(vertex, mProgram, shaderV2, false);
                    SkeletonAttach skeletonAttach = engine.attachEmptySkeletonAttributes(mProgram);

                    boolean enableFovCulling = hpop.isFovCulling();
                    enableFovCulling = enableFovCulling && hpop.isFovCulling();

                    // When distance calculation is off, the stored last-frame distance is used.
                    boolean calculateDistance = hpop.isCalculateDistance();

                    Vector3 forward = null;
                    Vector3 cameraPosition = null;

                    // Camera forward and position are read only when culling or distance
                    // calculation needs them; otherwise both stay null.
                    if(enableFovCulling || calculateDistance){
                        forward = camera.gameObject.transform.forward();
                        cameraPosition = camera.gameObject.transform.getGlobalPosition();
                    }

                    // Both limits are squared and compared directly with the values from
                    // sqrtDistance; a minimal distance of 5 gives 25.
                    float minDistance = hpop.getMinimalDistance() * hpop.getMinimalDistance();
                    float maxDistance = hpop.maxRenderDistance * hpop.maxRenderDistance;

                    // Without its own limit the pool uses the camera's render distance squared: a
                    // render distance of 100 means only HPOs whose distance value is under 10000
                    // are drawn.
                    float maxRenderDistance = !hpop.enableMaxRenderDistance ? camera.getRenderDistance() * camera.getRenderDistance() : maxDistance;

                    for (int i = 0; i < hpop.getHpos().size(); i++) {
                        // Counts every HPO visited, drawn or not; tempRenderedPooledObjectCount
                        // below counts only drawn ones.
                        Core.engine.tempPooledObjectCount++;

                        HPO hpo = null;
                        try {
                            // The loop bound comes from getHpos().size(); a failing get leaves hpo
                            // null and the slot is skipped.
                            hpo = hpop.getHposNonCheck().get(i);
                        } catch (Exception e) { }

                        if (hpo != null) {
                            float distance;
                            if(calculateDistance){
                                if(cameraPosition != null){
                                    // The fresh value is stored so frames with distance
                                    // calculation off can reuse it.
                                    distance = hpo.getPosition().sqrtDistance(cameraPosition);
                                    hpo.setLastFrameDistance(distance);
                                } else {
                                    distance = hpo.getLastFrameDistance();
                                }
                            } else {
                                distance = hpo.getLastFrameDistance();
                            }

                            boolean isInFocus = true;
                            // HPOs whose distance is below minDistance are always in focus;
                            // farther ones pass when the normalized remove(cameraPosition) result
                            // dotted with forward reaches getFovcBias. With a unit forward and a
                            // bias of 0.5, that allows about 60 degrees off the view direction.
                            if(enableFovCulling && forward != null){
                                if(distance >= minDistance){
                                    Vector3 dir = hpo.getPosition().remove(cameraPosition).normalize();
                                    isInFocus = dir.dotProduct(forward) >= hpop.getFovcBias();
                                }
                            }

                            if(isInFocus){
                                // Strictly below the squared limit: an HPO exactly at the limit is
                                // not drawn.
                                if(distance < maxRenderDistance){
                                    Core.engine.tempRenderedPooledObjectCount++;
                                    engine.renderModel(
                                            mProgram, hpo.getMatrix(), vertex, shaderV2,
                                            GraphicsEngine.PolygonFillMode.Normal
                                    );
                                }
                            }
                        }
                    }

                    // Bindings are released once, after all instances are drawn.
                    if (vertexAttach != null) engine.dettachVertexAttributes(vertexAttach);
                    if (skeletonAttach != null) engine.dettachSkeletonAttributes(skeletonAttach, mProgram);

                    engine.vboController.unbindVAO();
                    engine.vioController.unbindVIO();
                }
            }
        }
    }

    /**
     * Sends the camera and scene uniforms for one program and returns the count from
     * material.setAttributes. Each block compares against matGECache and uploads only on change,
     * so a repeat call with the same camera and scene sends nothing for those blocks. The count
     * passed in is the first free texture unit: starting at 0 with the light buffer bound, the
     * light buffer takes unit 0 and the material continues from unit 1.
     */
    private int setAttributes(GraphicsEngine engine, float[] projectionMatrix, float[] vMatrix, int mProgram, ShaderV2 shader, int emptyTextureCount, Material material, MatGECache matGECache, Camera camera) {
        if (shader.getRequests().projectionMatrix) {
            // Verifica a necessidade de atualizar a matriz projeção
            if(!MatrixUtils.equals(matGECache.lastSentProjectionMatrix, projectionMatrix)){
                // The uniform location is looked up by name on each upload rather than stored.
                int projectionMatrixU = GLES202.glGetUniformLocation(mProgram, "u_PMatrix");

                if (projectionMatrix != null) {
                    GLES202.glUniformMatrix4fv(projectionMatrixU, 1, false, projectionMatrix, 0);
                    // The cache is updated only for a non-null matrix; a null matrix uploads zeros
                    // instead.
                    MatrixUtils.copy(projectionMatrix, matGECache.lastSentProjectionMatrix);
                } else {
                    GLES202.glUniformMatrix4fv(projectionMatrixU, 1, false, new float[16], 0);
                }
            }
        }

        if (shader.getRequests().viewMatrix) {
            // Verifica a necessidade de atualizar a matriz câmera
            if(!MatrixUtils.equals(matGECache.lastSentViewMatrix, vMatrix)){
                int viewMatrixU = GLES202.glGetUniformLocation(mProgram, "u_VMatrix");
                if (vMatrix != null) {
                    GLES202.glUniformMatrix4fv(viewMatrixU, 1, false, vMatrix, 0);
                    MatrixUtils.copy(vMatrix, matGECache.lastSentViewMatrix);
                } else {
                    GLES202.glUniformMatrix4fv(viewMatrixU, 1, false, new float[16], 0);
                }

                /**
                 * Objetivo dessa variável é fazer a matriz que está invertida
                 * voltar para o lugar em vetor
                 */
                int viewMatrixInverse_U = GLES202.glGetUniformLocation(mProgram, "u_inverse_VMatrix");
                // Sent when the shader requests it or the program declares u_inverse_VMatrix; it
                // is refreshed only together with a changed view matrix.
                if (shader.getRequests().inverseViewMatrix || viewMatrixInverse_U >= 0) {
                    if (vMatrix != null) {
                        Matrix.setIdentityM(inverseMatrix, 0);
                        Matrix.invertM(inverseMatrix, 0, vMatrix, 0);
                    }

                    GLES202.glUniformMatrix4fv(viewMatrixInverse_U, 1, false, inverseMatrix, 0);
                }
            }
        }

        if (shader.getRequests().fog) {
            // Fog color is compared through its packed intColor, so a change in any channel sends
            // all four components again.
            if(matGECache.lastSentFogColor != Core.worldController.loadedScene.getLigthSettings().fogColor.intColor){
                int fogColorU = GLES202.glGetUniformLocation(mProgram, "u_fogColor");
                GLES202.glUniform4f(
                        fogColorU,
                        Core.worldController.loadedScene.getLigthSettings().fogColor.getFRed(),
                        Core.worldController.loadedScene.getLigthSettings().fogColor.getFGreen(),
                        Core.worldController.loadedScene.getLigthSettings().fogColor.getFBlue(),
                        Core.worldController.loadedScene.getLigthSettings().fogColor.getFAlpha()
                );

                matGECache.lastSentFogColor = Core.worldController.loadedScene.getLigthSettings().fogColor.intColor;
            }

            float fogStart = Core.worldController.loadedScene.getLigthSettings().getFogStart();
            float fogEnd = Core.worldController.loadedScene.getLigthSettings().getFogEnd();
            LigthSettings.FogType fogType = Core.worldController.loadedScene.getLigthSettings().getFogType();

            // Start, end and type are cached separately; a change in any one of them sends all
            // three.
            if(matGECache.lastSentFogStart != fogStart || matGECache.lastSentFogEnd != fogEnd || matGECache.lastSentFogType != fogType){
                int fogLengthU = GLES202.glGetUniformLocation(mProgram, "u_fogLengths");
                GLES202.glUniform3f(
                        fogLengthU,
                        fogStart,
                        fogEnd,
                        fogType == LigthSettings.FogType.LinearSimple ? 0 : 1 // third value is 0 for LinearSimple, 1 otherwise
                );

                matGECache.lastSentFogStart = fogStart;
                matGECache.lastSentFogEnd = fogEnd;
                matGECache.lastSentFogType = fogType;
            }
        }

        if (shader.getRequests().ambientColor) {
            if(matGECache.lastSentAmbientColor != Core.worldController.loadedScene.getLigthSettings().ambientColor.intColor){
                int ambientColorU = GLES202.glGetUniformLocation(mProgram, "u_ambientColor");
                // Alpha is always sent as 1, and only the packed color is cached.
                GLES202.glUniform4f(
                        ambientColorU,
                        Core.worldController.loadedScene.getLigthSettings().ambientColor.getFRed(),
                        Core.worldController.loadedScene.getLigthSettings().ambientColor.getFGreen(),
                        Core.worldController.loadedScene.getLigthSettings().ambientColor.getFBlue(),
                        1
                );

                matGECache.lastSentAmbientColor = Core.worldController.loadedScene.getLigthSettings().ambientColor.intColor;
            }
        }

        if (shader.getRequests().lightBuffer) {
            // The light buffer is bound only when the camera has a light FBO whose color texture
            // is loaded; otherwise no texture unit is used and u_screenOptions is not sent.
            if (camera.lightFBO != null) {
                if (camera.lightFBO.color != null) {
                    int lightBufferU = 0;
                    if (camera.lightFBO.color.loadedInOpenGL) {
                        lightBufferU = GLES202.glGetUniformLocation(mProgram, "u_lightBuffer");
                        GLES202.glUniform1i(lightBufferU, emptyTextureCount);
                        // The sampler uniform and the active texture unit use the same index,
                        // emptyTextureCount.
                        GLES202.glActiveTexture(GLES202.GL_TEXTURE0 + emptyTextureCount);
                        GLES202.glBindTexture(GLES202.GL_TEXTURE_2D, camera.lightFBO.color.ID);
                        emptyTextureCount++;

                        // Screen options carry the light FBO width and height plus the engine's
                        // lights divisor.
                        int screenOptionsU = GLES202.glGetUniformLocation(mProgram, "u_screenOptions");
                        GLES202.glUniform3f(
                                screenOptionsU,
                                camera.lightFBO.width,
                                camera.lightFBO.height,
                                (engine.determineLightsDivisor())
                        );
                    }
                }
            }
        }

        // Material uniforms and textures come last, starting at the current unit and given the
        // material's own cache from matGECache.
        return material.setAttributes(engine, emptyTextureCount, shader, mProgram, matGECache.materialEntriesCache);
    }

    /**
     * Releases every compiled shader and empties both collections; the next use of any material
     * creates a fresh entry with empty caches.
     */
    public void destroy() {
        for(Map.Entry<Material, CompiledMatShader> entry : compiledShaders.entrySet()){
            Material material = entry.getKey();
            CompiledMatShader compiledShader = entry.getValue();

            if(compiledShader != null){
                compiledShader.destroy();
            }
        }

        compiledShaders.clear();
        deletedMaterials.clear();
    }
}
