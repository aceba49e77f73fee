/*
 * Renders each eligible camera into its own framebuffer, then copies the frame's triangle and
 * vertex totals into the world. For each camera, the public render sizes, binds and clears the
 * camera's buffer. The private render then runs a fixed order of passes: opaque diffuse materials
 * and pooled objects, terrains, background, particles, z-sorted transparent materials, gizmos, and
 * finally a repeat of the diffuse passes for draw-in-front materials with the depth test set to
 * always. Eight DrawListener filters choose which LiteDiffuseBinder materials each diffuse pass
 * draws. As a side effect they set the frame flags that decide whether the later passes run.
 * Shaders and the skybox are built in a runnable posted to the engine, and rendering stays a no-op
 * until that runnable sets loaded.
 */
package com.valrerix.engine.Engines.Graphics.Renderers.Lite;

import JAVARuntime.Color;
import JAVARuntime.GizmoElement;
import JAVARuntime.GizmoObject;
import JAVARuntime.GizmoTransform;

import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Material.MaterialManager;
import com.valrerix.engine.Engines.Engine.Material.MaterialReference;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Extends.TimeCounter;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.Wireframe.WireframeRenderer;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.Generic.RenderPass;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttributes;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderCache;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Lite.LiteDiffuseBinder;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Material.DeferredMaterialShader;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.Renderers.SceneRenderer;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;
import com.valrerix.engine.Engines.Graphics.Utils.BlendUtils;
import com.valrerix.engine.Engines.Graphics.Utils.LiteSkyboxRenderer;
import com.valrerix.engine.Engines.Graphics.VOS.SkeletonAttach;
import com.valrerix.engine.Engines.Graphics.VOS.VertexAttach;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import app.terrain.TerrainRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class LiteSceneRenderer extends SceneRenderer {

    /**
     * Every pass in this class binds materials through this listener, either handing it to the
     * base-class helpers or calling it directly. It ignores the camera and returns whatever the
     * binder's deferred bind returns for the given shader level.
     */
    private static final BindListener DEFERRED_BINDER = new BindListener() {
        @Override
        public int bind(Material material, ShaderBinder binder, Shader shader, int levelOfShader, ShaderAttributes shaderAttributes, Camera camera) {
            return binder.bindDeffered(material, shader, levelOfShader, shaderAttributes);
        }
    };
    /**
     * Accepts every model and skinned model renderer, so the choice of what to draw is left
     * entirely to the material-level DrawListener filters.
     */
    private static final Filter DEFERRED_FILTER = new Filter() {
        @Override
        public boolean render(ModelRenderer modelRenderer) {
            return true;
        }

        @Override
        public boolean render(SkinnedModelRenderer skinnedModelRenderer) {
            return true;
        }
    };

    /**
     * Both gizmo materials start null and are created on the first drawGizmos call that gets past
     * the camera's renderGizmos check. After that they are reused on every later call.
     */
    private Material gizmoMaterial; //LiteSelfIllumin
    private Material transparentGizmoMaterial; //LiteSelfIlluminTransparent
    /**
     * Shared across cameras; initGl is called on it before each terrain render.
     */
    private final TerrainRenderer terrainRenderer = new TerrainRenderer();
    // Each camera's models pass and each shader's HPOs add their time to the frame's.
    private final TimeCounter modelsCounter = new TimeCounter(), hposCounter = new TimeCounter();

    /**
     * Filter for the first opaque pass. It accepts only LiteDiffuseBinder materials that are not
     * drawn in front, use Vertex UVs and are not ordered by Z. Rejected materials still mark the
     * frame flags that later passes read. For example, a binder that is not in front, uses World
     * UVs and is ordered by Z skips the Vertex branch, sets frameHasTransparentWorldUv and returns
     * false. Because the in-front check returns first, in-front materials set only
     * frameHasDrawInFront. Binders of any other class are rejected without setting any flag.
     */
    private final DrawListener drawDiffuseListener = new DrawListener() {
        @Override
        public boolean filterMaterial(ShaderBinder binder) {
            if (binder instanceof LiteDiffuseBinder) {
                LiteDiffuseBinder diffuseBinder = (LiteDiffuseBinder) binder;

                //If draw in front ignore
                if (binder.isDrawInFront()) {
                    frameHasDrawInFront = true;
                    return false;
                }

                //If is vertex uv draw in this pass
                if (diffuseBinder.uvSource == LiteDiffuseBinder.UV.Vertex) {
                    //If is transparent ignore
                    if (diffuseBinder.isOrderedByZ()) {
                        frameHasTransparentDiffuse = true;
                        return false;
                    } else {
                        return true;
                    }
                }

                //If has transparency
                if (diffuseBinder.isOrderedByZ()) {
                    frameHasTransparentWorldUv = true;
                } else {
                    frameHasWorldUv = true;
                }

            }

            return false;
        }
    };
    /**
     * Mirror of drawDiffuseListener for the draw-in-front block. It rejects materials that are not
     * in front, and accepts opaque Vertex-UV ones. It runs after the private render resets three
     * frame flags, so the flags it sets describe only in-front materials. It never touches
     * frameHasDrawInFront.
     */
    private final DrawListener drawDIFDiffuseListener = new DrawListener() {
        @Override
        public boolean filterMaterial(ShaderBinder binder) {
            if (binder instanceof LiteDiffuseBinder) {
                LiteDiffuseBinder diffuseBinder = (LiteDiffuseBinder) binder;

                //LITEDIFFUSE
                //If not draw in front ignore
                if (!binder.isDrawInFront()) {
                    return false;
                }

                //If is vertex uv draw in this pass
                if (diffuseBinder.uvSource == LiteDiffuseBinder.UV.Vertex) {
                    //If is transparent ignore
                    if (diffuseBinder.isOrderedByZ()) {
                        frameHasTransparentDiffuse = true;
                        return false;
                    } else {
                        return true;
                    }
                }

                //If has transparency
                if (diffuseBinder.isOrderedByZ()) {
                    frameHasTransparentWorldUv = true;
                } else {
                    frameHasWorldUv = true;
                }

            }

            return false;
        }
    };

    /**
     * Accepts only transparent, not-in-front, Vertex-UV LiteDiffuseBinder materials. Unlike the
     * opaque filters, it sets no frame flags.
     */
    private final DrawListener drawTransparentDiffuseListener = new DrawListener() {
        @Override
        public boolean filterMaterial(ShaderBinder binder) {
            if (binder instanceof LiteDiffuseBinder) {
                LiteDiffuseBinder diffuseBinder = (LiteDiffuseBinder) binder;

                //If is opaque ignore
                if (!diffuseBinder.isOrderedByZ()) {
                    return false;
                }

                //If draw in front ignore
                if (binder.isDrawInFront()) {
                    return false;
                }

                //If is vertex uv draw in this pass
                if (diffuseBinder.uvSource == LiteDiffuseBinder.UV.Vertex) {
                    return true;
                }

            }
            return false;
        }
    };
    /**
     * In-front counterpart of drawTransparentDiffuseListener: transparent, in front, Vertex UV. It
     * sets no flags.
     */
    private final DrawListener drawDIFTransparentDiffuseListener = new DrawListener() {
        @Override
        public boolean filterMaterial(ShaderBinder binder) {
            if (binder instanceof LiteDiffuseBinder) {
                LiteDiffuseBinder diffuseBinder = (LiteDiffuseBinder) binder;

                //If is opaque ignore
                if (!diffuseBinder.isOrderedByZ()) {
                    return false;
                }

                //If not draw in front ignore
                if (!binder.isDrawInFront()) {
                    return false;
                }

                //If is vertex uv draw in this pass
                if (diffuseBinder.uvSource == LiteDiffuseBinder.UV.Vertex) {
                    return true;
                }

                return false;
            }
            return false;
        }
    };

    /**
     * Accepts opaque, not-in-front LiteDiffuseBinder materials whose UV source is World. It is
     * used only when drawDiffuseListener has set frameHasWorldUv.
     */
    private final DrawListener drawWorldUVDiffuseListener = new DrawListener() {
        @Override
        public boolean filterMaterial(ShaderBinder binder) {
            if (binder instanceof LiteDiffuseBinder) {
                LiteDiffuseBinder diffuseBinder = (LiteDiffuseBinder) binder;

                //If is transparent ignore
                if (diffuseBinder.isOrderedByZ()) {
                    return false;
                }

                //If draw in front ignore
                if (binder.isDrawInFront()) {
                    return false;
                }

                //If is world uv add to the correct pass
                if (diffuseBinder.uvSource == LiteDiffuseBinder.UV.World) {
                    return true;
                }

            }
            return false;
        }
    };
    /**
     * In-front counterpart of drawWorldUVDiffuseListener, used only after drawDIFDiffuseListener
     * set frameHasWorldUv during the in-front block.
     */
    private final DrawListener drawDIFWorldUVDiffuseListener = new DrawListener() {
        @Override
        public boolean filterMaterial(ShaderBinder binder) {
            if (binder instanceof LiteDiffuseBinder) {
                LiteDiffuseBinder diffuseBinder = (LiteDiffuseBinder) binder;

                //If is transparent ignore
                if (diffuseBinder.isOrderedByZ()) {
                    return false;
                }

                //If not draw in front ignore
                if (!binder.isDrawInFront()) {
                    return false;
                }

                //If is world uv add to the correct pass
                if (diffuseBinder.uvSource == LiteDiffuseBinder.UV.World) {
                    return true;
                }

            }
            return false;
        }
    };

    /**
     * Accepts transparent, not-in-front, World-UV LiteDiffuseBinder materials for the sorted
     * world-UV transparent pass.
     */
    private final DrawListener drawTransparentWorldUVDiffuseListener = new DrawListener() {
        @Override
        public boolean filterMaterial(ShaderBinder binder) {
            if (binder instanceof LiteDiffuseBinder) {
                LiteDiffuseBinder diffuseBinder = (LiteDiffuseBinder) binder;

                //If is opaque ignore
                if (!diffuseBinder.isOrderedByZ()) {
                    return false;
                }

                //If draw in front ignore
                if (binder.isDrawInFront()) {
                    return false;
                }

                //If is world uv add to the correct pass
                if (diffuseBinder.uvSource == LiteDiffuseBinder.UV.World) {
                    return true;
                }

            }
            return false;
        }
    };
    /**
     * In-front counterpart of drawTransparentWorldUVDiffuseListener: transparent, in front, World
     * UV.
     */
    private final DrawListener drawDIFTransparentWorldUVDiffuseListener = new DrawListener() {
        @Override
        public boolean filterMaterial(ShaderBinder binder) {
            if (binder instanceof LiteDiffuseBinder) {
                LiteDiffuseBinder diffuseBinder = (LiteDiffuseBinder) binder;

                //If is opaque ignore
                if (!diffuseBinder.isOrderedByZ()) {
                    return false;
                }

                //If not draw in front ignore
                if (!binder.isDrawInFront()) {
                    return false;
                }

                //If is world uv add to the correct pass
                if (diffuseBinder.uvSource == LiteDiffuseBinder.UV.World) {
                    return true;
                }

            }
            return false;
        }
    };

    /**
     * Wraps each object the base-class prepass reports, with its matrix, z and dual-face setting,
     * into a TransparentElement. It appends that element to the shared transparentElementsList,
     * which drawTransparentShader sorts, draws and clears.
     */
    private final PrepassListener prepassListener = new PrepassListener() {
        @Override
        public void addElement(ModelRenderer modelRenderer, Material material, Vertex vertex, float[] matrix, float z, boolean dualFace) {
            transparentElementsList.add(new TransparentElement(modelRenderer, material, vertex, matrix, z, dualFace));
        }

        @Override
        public void addElement(SkinnedModelRenderer skinnedModelRenderer, Material material, Vertex vertex, float[] matrix, float z, boolean dualFace) {
            transparentElementsList.add(new TransparentElement(skinnedModelRenderer, material, vertex, matrix, z, dualFace));
        }
    };

    /**
     * The four shader fields stay null until the posted runnable compiles them. drawShader and
     * drawTransparentShader skip a null shader.
     */
    public DeferredMaterialShader diffuseShader = null;
    public DeferredMaterialShader transparentDiffuseShader = null;

    public DeferredMaterialShader diffuseWorldUVShader = null;
    public DeferredMaterialShader transparentDiffuseWorldUVShader = null;

    /**
     * Created in the posted runnable and used only in the background switch of the private render.
     */
    private LiteSkyboxRenderer simpleSkyboxRenderer = null;

    //Frame specifics
    private boolean frameHasWorldUv = false;
    /**
     * The frame flags are reset at the start of each camera's private render. Only the filters set
     * them to true, and they decide which optional passes run afterwards.
     */
    private boolean frameHasTransparentDiffuse = false;
    private boolean frameHasTransparentWorldUv = false;
    /**
     * Set only by drawDiffuseListener; it gates the whole draw-in-front block at the end of the
     * private render.
     */
    private boolean frameHasDrawInFront = false;

    /**
     * Shared scratch list: filled by prepassListener during one drawTransparentShader call and
     * cleared at the end of that call's drawing.
     */
    private final List<TransparentElement> transparentElementsList = new ArrayList<>();

    /**
     * Written true by the posted runnable once both shaders and skybox exist; render returns at
     * once while it is false.
     */
    private boolean loaded = false;

    /**
     * Construction only posts the setup work to the engine. Until that runnable has run, the
     * renderer exists but every render call returns without drawing.
     */
    public LiteSceneRenderer() {
        Engine.postOnEngine(new JAVARuntime.Runnable() {
            @Override
            public void run() {
                // Inside the anonymous Runnable, this refers to the runnable, so the outer
                // renderer is captured here to pass to the skybox's start.
                final LiteSceneRenderer instance = LiteSceneRenderer.this;

                //Create shaders
                {
                    // All four shaders compile from the same "Lite/Diffuse" template and differ
                    // only in their deferred pass conditions. The opaque vertex UV shader uses
                    // disableAlpha, the transparent one uses none, world UV uses both, and
                    // transparent world UV uses only useWorldUV.
                    DeferredMaterialShader diffuseShaderTest = Engine.graphicsEngine.getActiveRenderer().shaderTemplates.find("Lite/Diffuse").compile();
                    diffuseShaderTest.deferredPass.setCondition("disableAlpha", true);
                    diffuseShader = diffuseShaderTest;

                    transparentDiffuseShader = Engine.graphicsEngine.getActiveRenderer().shaderTemplates.find("Lite/Diffuse").compile();

                    diffuseWorldUVShader = Engine.graphicsEngine.getActiveRenderer().shaderTemplates.find("Lite/Diffuse").compile();
                    diffuseWorldUVShader.deferredPass.setCondition("useWorldUV", true);
                    diffuseWorldUVShader.deferredPass.setCondition("disableAlpha", true);
                    transparentDiffuseWorldUVShader = Engine.graphicsEngine.getActiveRenderer().shaderTemplates.find("Lite/Diffuse").compile();
                    transparentDiffuseWorldUVShader.deferredPass.setCondition("useWorldUV", true);
                }

                //Create skybox
                {
                    // The skybox is given a listener that forwards each callback to this
                    // renderer's own helpers. Its full-screen quad, matrix binding, g-buffer input
                    // and vertex attach calls therefore go through the same code as the scene
                    // passes.
                    simpleSkyboxRenderer = new LiteSkyboxRenderer();
                    simpleSkyboxRenderer.start(instance, new LiteSkyboxRenderer.Listener() {
                        @Override
                        public void bindMatrixes(float[] viewMatrix, float[] viewInverseMatrix, float[] projMatrix, float[] projInverseMatrix, ShaderAttributes shaderAttributes, ShaderCache shaderCache) {
                            LiteSceneRenderer.this.bindMatrixes(viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, shaderAttributes, shaderCache);
                        }

                        @Override
                        public int bindGBufferHasInput(FrameBuffer fbo, ShaderAttributes shaderAttributes, int initialTU) {
                            return LiteSceneRenderer.this.bindGBufferHasInput(fbo, shaderAttributes, initialTU);
                        }

                        @Override
                        public void drawFSQ(ShaderAttributes shaderAttributes) {
                            LiteSceneRenderer.this.drawFSQ(shaderAttributes);
                        }

                        @Override
                        public VertexAttach bindVertex(ShaderAttributes shaderAttributes, Vertex vertex) {
                            return attachVertexAttributes(vertex, shaderAttributes);
                        }

                        @Override
                        public void unbindVertex(VertexAttach vertexAttach) {
                            dettachVertexAttributes(vertexAttach);
                        }

                        @Override
                        public void renderVertex(Vertex vertex) {
                            LiteSceneRenderer.this.renderVertex(vertex);
                        }

                        @Override
                        public void renderVertex(ShaderAttributes shaderAttributes, Vertex vertex, float[] matrix) {
                            LiteSceneRenderer.this.renderVertex(shaderAttributes, vertex, matrix);
                        }
                    });
                }


                // Set last, so a render call can only proceed after every shader and the skybox
                // have been assigned. If any step above throws, loaded stays false and rendering
                // remains disabled.
                loaded = true;

            }
        });
    }


    /**
     * Per-frame entry point. Each camera is skipped if it is null, not allowed to render, or its
     * game object is garbage. Every remaining camera gets its own framebuffer and the full pass
     * sequence.
     */
    @Override
    public void render(World world, int displayX, int displayY, List<Camera> cameraList, List<Light> lights, List<MaterialReference> materialReferenceList, List<HPOP> hpops, List<STerrain> stList, List<GizmoElement> gizmoElementList) {

        //Ignoring render if not loaded
        if (!loaded) {
            // Returning here also leaves the world's rendered triangle and vertex counts untouched
            // for this frame.
            return;
        }

        //Reset debug counters
        totalTriangles = 0;
        totalVertices = 0;

        statistics.reset();
        for (int i = 0; i < cameraList.size(); i++) {
            final Camera camera = cameraList.get(i);

            if (camera == null) {
                continue;
            }
            if (!camera.allowRender) {
                continue;
            }

            if (!ObjectUtils.notGarbage(camera.gameObject)) {
                continue;
            }

            // An exception from any step for one camera is printed, and the loop moves on to the
            // next camera; the remaining steps for the failed camera do not run.
            try {

                //Setup new per camera statistics
                perCameraStatistics.reset();

                //Prepare camera
                camera.preRender();

                //Get camera buffer
                {
                    // The buffer size is the display size scaled by the camera's rect and
                    // truncated. For example, a 1920 by 1080 display with a rect width of 0.5 and
                    // height of 1 gives 960 by 1080.
                    final int bufferX = (int) (displayX * camera.getScaledRectWidth());
                    final int bufferY = (int) (displayY * camera.getScaledRectHeight());

                    //Calc divisior
                    final int defaultDivisor = (int) camera.renderPercentage;

                    int clampedX = bufferX;
                    int clampedY = bufferY;

                    // Each side is raised to at least 2 pixels, so a tiny or zero rect still
                    // produces a buffer.
                    clampedX = Mathf.clampMin(2, clampedX);
                    clampedY = Mathf.clampMin(2, clampedY);

                    //Ensure lower the default 2

                    int divisor = (int) Mathf.max(Mathf.ceil(2f / clampedX), Mathf.ceil(2f / clampedY));

                    // After the clamp above, both sides are at least 2, so each ceil(2 / side) is
                    // 1. For example, 960 gives ceil(0.0021), which is 1. The computed divisor is
                    // therefore 1 before being combined with the truncated renderPercentage here.
                    divisor = Mathf.clampMin(divisor, defaultDivisor);

                    // The private render takes them as view, view inverse, frustum, frustum
                    // inverse, in that order.
                    final float[] viewMatrix = camera.getViewMatrix();
                    final float[] viewInverseMatrix = camera.getInverseViewMatrix();
                    final float[] frustumMatrix = camera.getFrustumMatrix();
                    final float[] frustumInverseMatrix = camera.getInverseFrustumMatrix();
                    final Vector3 cameraVec3 = camera.getRenderCameraPosition();

                    // The camera's previous buffer is passed in and the returned one is written
                    // back to camera.liteFBO. The next frame hands the same buffer in again.
                    final FrameBuffer lastFrameBuffer = initFrameBuffer(
                            displayX, displayY, clampedX, clampedY, divisor, camera.liteFBO, 1, true);
                    camera.liteFBO = lastFrameBuffer;

                    // Binds with the clamped size and the divisor, so everything drawn below lands
                    // in this camera's buffer.
                    lastFrameBuffer.bind(clampedX, clampedY, divisor);

                    OGLES.glClearColor(0, 0, 0, 0);

                    // Color and depth are cleared to transparent black before any pass, so each
                    // camera starts from an empty buffer.
                    OGLES.glClear(OGLES.GL_COLOR_BUFFER_BIT | OGLES.GL_DEPTH_BUFFER_BIT);

                    // Blending starts off for the opaque passes; the transparent passes enable it
                    // only around their own draws.
                    BlendUtils.disableBlend();

                    render(world, camera, cameraVec3, viewMatrix, viewInverseMatrix, frustumMatrix, frustumInverseMatrix, lights, materialReferenceList, hpops, stList, gizmoElementList);

                    // 3D text and the camera's wireframes are drawn after all scene passes, into
                    // the same bound buffer.
                    Engine.graphicsEngine.fontRenderer3D.render(frustumMatrix, viewMatrix, camera);

                    WireframeRenderer.onCamera(camera.toJAVARuntime(), frustumMatrix, viewMatrix);

                    BlendUtils.disableBlend();

                    // Unbinding restores the display-sized target. The texture unbind and
                    // re-enabled blending leave GL state ready for whatever draws after the
                    // cameras.
                    lastFrameBuffer.unbind(displayX, displayY);
                    OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, 0);

                    OGLES.glEnable(OGLES.GL_BLEND);

                    // Each camera's buffer is appended to DEBUG_BUFFERS on every frame it renders.
                    DEBUG_BUFFERS.add(lastFrameBuffer);

                    OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, 0);
                }

                perCameraStatistics.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Resets the clear color after all cameras, since the SolidColor background case may have
        // changed it.
        OGLES.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        //Pass statistics
        world.renderedTriangles = totalTriangles;
        world.renderedVertices = totalVertices;
    }


    /**
     * Runs every pass for one camera into the already bound buffer. The order matters: opaque
     * geometry writes depth first, and terrain, background and particles follow. Transparent
     * passes blend over all of that, then gizmos are drawn, and in-front materials are drawn last
     * with depth testing disabled. Matrices arrive as view, view inverse, projection and
     * projection inverse.
     */
    private void render(World world, Camera camera, Vector3 camPos, float[] viewMatrix, float[] viewInverseMatrix, float[] projMatrix, float[] projInverseMatrix, List<Light> lights, List<MaterialReference> matRefLists, List<HPOP> hpops, List<STerrain> terrains, List<GizmoElement> gizmos) {

        // The filters only ever set these flags to true, so they must be cleared per camera or one
        // camera's materials would trigger passes for the next.
        frameHasWorldUv = false;
        frameHasTransparentDiffuse = false;
        frameHasTransparentWorldUv = false;
        frameHasDrawInFront = false;

        //Draw normal pass
        {
            // Times both opaque passes, including their pooled objects, and adds the result to
            // MODELS_PASS once per camera.
            modelsCounter.start();
            //Draw only normal camera uv
            drawShader(diffuseShader, camera, camPos, viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, matRefLists, hpops, drawDiffuseListener);
            // The world-UV pass runs only if the vertex-UV filter saw an opaque, not-in-front
            // world-UV material. It has by then seen every material and HPOP material, so the flag
            // is final.
            if (frameHasWorldUv) {
                drawShader(diffuseWorldUVShader, camera, camPos, viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, matRefLists, hpops, drawWorldUVDiffuseListener);
            }
            modelsCounter.finish();
            Profiller.frameTimes.MODELS_PASS.appendTime(modelsCounter.getTime());
        }

        //Terrain pass
        if (camera.renderTerrains() && !terrains.isEmpty()) {
            // initGl is called before every terrain render, for every camera that renders
            // terrains.
            terrainRenderer.initGl();
            terrainRenderer.render(terrains, camera, projMatrix, viewMatrix);
        }

        //Skybox pass
        {
            // Alpha and SolidColor stop the skybox through disabledRepeat, while Skybox draws it;
            // a background type outside these three cases does nothing here.
            switch (camera.getBackgroundType()) {
                case Alpha:
                    OGLES.glClearColor(0, 0, 0, 0);
                    simpleSkyboxRenderer.disabledRepeat();
                    break;
                case Skybox:
                    OGLES.glClearColor(0, 0, 0, 0);
                    simpleSkyboxRenderer.render(this, camera, viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, lights, matRefLists, world);
                    break;
                case SolidColor:
                    final ColorINT solidColor = camera.solidColor;
                    // The solid color's float channels become the clear color; the buffer itself
                    // was already cleared to transparent black in the public render.
                    OGLES.glClearColor(solidColor.getFRed(), solidColor.getFGreen(), solidColor.getFBlue(), solidColor.getFAlpha());
                    simpleSkyboxRenderer.disabledRepeat();
                    break;
            }
        }

        //Particle pass
        {
            // A profile is pushed only while ProfilerV2 is active; otherwise pop receives null.
            final Profile profile = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Particles") : null;
            ParticleRenderer.render(camera, projMatrix, viewMatrix);
            ProfilerV2.pop(profile);
        }

        //Draw transparent pass with UV vertex
        if (frameHasTransparentDiffuse) {
            // Blending is enabled only around each transparent draw and disabled right after, so
            // later opaque-style passes are unaffected.
            BlendUtils.enableBlend();

            drawTransparentShader(transparentDiffuseShader, camera, camPos, viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, matRefLists, hpops, drawTransparentDiffuseListener);

            BlendUtils.disableBlend();
        }

        //Draw transparent pass with world UV
        if (frameHasTransparentWorldUv) {
            // The world-UV transparent pass draws after the vertex-UV one, so its elements blend
            // over those.
            BlendUtils.enableBlend();

            drawTransparentShader(transparentDiffuseWorldUVShader, camera, camPos, viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, matRefLists, hpops, drawTransparentWorldUVDiffuseListener);

            BlendUtils.disableBlend();
        }

        //Draw gizmos
        drawGizmos(camera, camPos, viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, gizmos);

        //If has include draw in front draw
        if (frameHasDrawInFront) {
            // With GL_ALWAYS, in-front materials draw over everything already in the buffer,
            // including gizmos, regardless of depth.
            OGLES.glDepthFunc(OGLES.GL_ALWAYS);// disable depth test

            //LITEDIFFUSE
            {
                // Cleared so the DIF listeners' side effects describe only in-front materials.
                // frameHasDrawInFront is not cleared here and is reset at the start of the next
                // call.
                frameHasWorldUv = false;
                frameHasTransparentDiffuse = false;
                frameHasTransparentWorldUv = false;

                {
                    //Draw only normal camera uv
                    drawShader(diffuseShader, camera, camPos, viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, matRefLists, hpops, drawDIFDiffuseListener);
                    // As in the first block, the world-UV pass depends on the flag the vertex-UV
                    // filter set while scanning all materials.
                    if (frameHasWorldUv) {
                        drawShader(diffuseWorldUVShader, camera, camPos, viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, matRefLists, hpops, drawDIFWorldUVDiffuseListener);
                    }
                }

                //Draw transparent pass with UV vertex
                if (frameHasTransparentDiffuse) {
                    BlendUtils.enableBlend();

                    this.drawTransparentShader(transparentDiffuseShader, camera, camPos, viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, matRefLists, hpops, drawDIFTransparentDiffuseListener);

                    BlendUtils.disableBlend();
                }

                //Draw transparent pass with world UV
                if (frameHasTransparentWorldUv) {
                    BlendUtils.enableBlend();

                    this.drawTransparentShader(transparentDiffuseWorldUVShader, camera, camPos, viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, matRefLists, hpops, drawDIFTransparentWorldUVDiffuseListener);

                    BlendUtils.disableBlend();
                }
            }
        }

        // The depth function is restored to GL_LEQUAL at the end of every camera's passes, whether
        // or not the in-front block ran.
        OGLES.glDepthFunc(OGLES.GL_LEQUAL);// re enable depth test
    }

    /**
     * Draws one opaque pass with a single shader bound for the whole pass. First, each filtered
     * material reference is drawn through the base-class renderMaterialObjects. Then every
     * filtered HPOP draws its pooled instances with the same shader. The filter is consulted for
     * both loops, so frame flags can come from HPOP materials too. Any Exception or Error is
     * printed, and endRender still runs afterwards.
     */
    private void drawShader(DeferredMaterialShader deferredMaterialShader, Camera camera, Vector3 camPos, float[] viewMatrix, float[] viewInverseMatrix, float[] projMatrix, float[] projInverseMatrix, List<MaterialReference> materialReferenceList, List<HPOP> hpops, DrawListener filter) {
        // A null shader, which happens before the posted runnable runs, or one without a compiled
        // deferred pass makes the whole call a no-op.
        if (deferredMaterialShader != null && deferredMaterialShader.deferredPresent()) {
            final RenderPass deferredPass = deferredMaterialShader.deferredPass;

            // endRender is paired only with a successful prepareRender; when it returns false,
            // nothing is bound or drawn.
            if (deferredPass.prepareRender()) {
                try {
                    final Shader shader = deferredPass.bindShader();
                    final ShaderCache shaderCache = deferredPass.getShaderCache();
                    final ShaderAttributes shaderAttributes = deferredPass.getShaderAttributes();

                    for (int i = 0; i < materialReferenceList.size(); i++) {
                        MaterialReference materialReference = materialReferenceList.get(i);

                        if (materialReference == null) continue;

                        Material material = materialReference.get();

                        if (material == null) continue;

                        DeferredMaterialShader materialShader = material.deferredMaterialShader;

                        if (materialShader != null) {

                            // A material whose own deferred pass failed to compile is reported and
                            // skipped, but the rest of the list is still drawn.
                            if (!materialShader.deferredPresent()) {
                                System.out.println("Material shader failed to compile, ignoring render at deferredPas");
                                continue;
                            }

                            ShaderBinder binder = materialShader.getShaderBinder();

                            //Ignore
                            if (!filter.filterMaterial(binder)) {
                                continue;
                            }

                            // Draws the objects using this material with the camera's near and far
                            // planes, passing the reference's index i along with both deferred
                            // listeners.
                            renderMaterialObjects(material, camera, camPos, viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, shader, shaderAttributes, binder, shaderCache, false, i, camera.getNearPlane(), camera.getFarPlane(), DEFERRED_BINDER, DEFERRED_FILTER);
                        } else {
                            System.out.println("Material deferred shader is not present!");
                            continue;
                        }
                    }

                    //Pass hpos
                    hposCounter.start();
                    {
                        // Pooled objects share one mesh and material per HPOP, so each HPOP binds
                        // once and then draws every instance.
                        for (int i = 0; i < hpops.size(); i++) {
                            final HPOP hpop = hpops.get(i);

                            // An HPOP with no instances or no mesh renderer is skipped before its
                            // material is read.
                            if (hpop.getHpos().isEmpty() || hpop.getMeshRenderer() == null) {
                                continue;
                            }

                            final Material material = hpop.getMeshRenderer().material;
                            final Vertex vertex = hpop.getMeshRenderer().getVertex();

                            if (material == null) {
                                continue;
                            }
                            if (vertex == null) {
                                continue;
                            }

                            final DeferredMaterialShader materialShader = material.deferredMaterialShader;

                            if (materialShader != null) {

                                if (!materialShader.deferredPresent()) {
                                    continue;
                                }

                                ShaderBinder binder = materialShader.getShaderBinder();

                                //Ignore
                                if (!filter.filterMaterial(binder)) {
                                    continue;
                                }

                                // The mesh is attached once per HPOP with empty skeleton
                                // attributes, and both are detached after the instance loop.
                                VertexAttach vertexAttach = attachVertexAttributes(vertex, shaderAttributes);
                                SkeletonAttach skeletonAttach = attachEmptySkeletonAttributes(shaderAttributes);

                                // Uniforms and material bindings are set once per HPOP; only the
                                // model matrix changes per instance through renderVertex.
                                final int offsetAttributes = setAttributes(viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, camPos, shader, material, shaderAttributes, shaderCache, camera.getNearPlane(), camera.getFarPlane(), 0, 0);
                                DEFERRED_BINDER.bind(material, binder, shader, offsetAttributes, shaderAttributes, camera);

                                // Both candidate limits are squared and compared directly against
                                // sqrtDistance. For example, a maxRenderDistance of 50 gives 2500,
                                // and a camera render distance of 100 gives 10000.
                                final float modelDistance = hpop.maxRenderDistance * hpop.maxRenderDistance;
                                Vector3 cameraPos = camera.getRenderCameraPosition();

                                float finalDistance;
                                if (hpop.enableMaxRenderDistance) {
                                    finalDistance = modelDistance;
                                } else {
                                    finalDistance = camera.getRenderDistance() * camera.getRenderDistance();
                                }

                                for (int j = 0; j < hpop.getHpos().size(); j++) {
                                    // tempPooledObjectCount counts every instance visited, null
                                    // ones included. tempRenderedPooledObjectCount counts only
                                    // those that pass the distance and visibility tests.
                                    Engine.tempPooledObjectCount++;
                                    HPO hpo = hpop.getHposNonCheck().get(j);

                                    if (hpo == null) {
                                        continue;
                                    }

                                    final float[] model = hpo.getMatrix();

                                    //Check distance
                                    if (hpo.getPosition().sqrtDistance(cameraPos) > finalDistance) {
                                        continue;
                                    }

                                    // Visibility is tested on the shared mesh placed by this
                                    // instance's matrix.
                                    if (!camera.isVisible(vertex, model)) {
                                        continue;
                                    }
                                    Engine.tempRenderedPooledObjectCount++;
                                    renderVertex(shaderAttributes, vertex, model);
                                }

                                if (vertexAttach != null) {
                                    dettachVertexAttributes(vertexAttach);
                                }

                                if (skeletonAttach != null) {
                                    dettachSkeletonAttributes(skeletonAttach);
                                }
                            } else {
                                System.out.println("Material shader is not present!");
                            }
                        }
                    }
                    // Called once per drawShader, so the time for pooled objects is added up to
                    // four times per camera.
                    hposCounter.finish();
                    Profiller.frameTimes.GRAPHICS_ENGINE_POOLOBJECTS.appendTime(hposCounter.getTime());

                } catch (Exception | Error exception) {
                    exception.printStackTrace();
                }

                // Runs even after a caught exception, so the pass is always closed once
                // prepareRender succeeded.
                deferredPass.endRender();
            }
        }
    }

    /**
     * Draws one transparent pass in three steps. First, each material accepted by the filter has
     * its objects collected into transparentElementsList by the base-class prepass. Next, the list
     * is sorted by z. Finally, the elements are drawn from highest z to lowest, each with its own
     * material binding. The list is shared, so it is cleared after drawing for the next call.
     */
    private void drawTransparentShader(DeferredMaterialShader deferredMaterialShader, Camera camera, Vector3 camPos, float[] viewMatrix, float[] viewInverseMatrix, float[] projMatrix, float[] projInverseMatrix, List<MaterialReference> materialReferenceList, List<HPOP> hpops, DrawListener filter) {

        if (deferredMaterialShader != null && deferredMaterialShader.deferredPresent()) {
            final RenderPass deferredPass = deferredMaterialShader.deferredPass;

            if (deferredPass.prepareRender()) {
                try {
                    final Shader shader = deferredPass.bindShader();
                    final ShaderCache shaderCache = deferredPass.getShaderCache();
                    final ShaderAttributes shaderAttributes = deferredPass.getShaderAttributes();

                    //Pass the model renderers and generate the list
                    for (int i = 0; i < materialReferenceList.size(); i++) {
                        final MaterialReference materialReference = materialReferenceList.get(i);
                        if (materialReference == null) {
                            continue;
                        }
                        final Material material = materialReference.get();
                        if (material == null) {
                            continue;
                        }
                        final DeferredMaterialShader materialShader = material.deferredMaterialShader;

                        if (materialShader != null) {
                            if (materialShader.deferredPresent()) {
                                final ShaderBinder binder = materialShader.getShaderBinder();
                                //Ignore
                                if (!filter.filterMaterial(binder)) {
                                    continue;
                                }

                                //Prepass the current material
                                prepassZOrderedMaterialObjects(material, camera, DEFERRED_FILTER, prepassListener);
                            }
                        }
                    }

                    //Sort
                    if (transparentElementsList.size() > 1) {
                        // Sorts ascending by z. For example, elements with z of 1.5, 4.0 and 2.2
                        // become 1.5, 2.2, 4.0, and the reverse loop below draws them as 4.0, 2.2,
                        // 1.5.
                        Collections.sort(transparentElementsList, (o1, o2) -> {
                            return Float.compare(o1.z, o2.z);
                        });
                    }

                    //Render
                    for (int i = transparentElementsList.size() - 1; i >= 0; i--) {
                        // Iterating from the end draws elements in descending z order.
                        final TransparentElement element = transparentElementsList.get(i);

                        final Material material = element.material;
                        final Vertex vertex = element.vertex;
                        final boolean dualFace = element.dualFace;
                        final float[] matrix = element.matrix;
                        // The binder comes from the element's own material, which passed the
                        // deferredPresent check during collection.
                        final ShaderBinder binder = material.deferredMaterialShader.getShaderBinder();

                        //Skip for skinned
                        if (element.skinnedModelRenderer != null) {
                            // Skinned elements are collected and sorted with the rest, but this
                            // loop does not draw them.
                            continue;
                        }

                        // Material attributes are rebound for every element, because adjacent
                        // elements in sorted order can come from different materials.
                        bindMaterialAttributes(material, camera, camPos, viewMatrix, viewInverseMatrix, projMatrix, projInverseMatrix, shader, shaderAttributes, binder, shaderCache, i, camera.getNearPlane(), camera.getFarPlane(), DEFERRED_BINDER);

                        //Bind dettach vertex
                        VertexAttach vertexAttach = attachVertexAttributes(vertex, shaderAttributes);
                        SkeletonAttach skeletonAttach = attachEmptySkeletonAttributes(shaderAttributes);

                        //Enable dual face if need
                        if (dualFace) {
                            // Culling is off only for this element's draw and turned back on right
                            // after, so it never leaks to the next element.
                            OGLES.glDisable(OGLES.GL_CULL_FACE);
                        }

                        //Render
                        renderVertex(shaderAttributes, vertex, matrix);

                        //Turn cull again
                        if (dualFace) {
                            OGLES.glEnable(OGLES.GL_CULL_FACE);
                        }

                        //Bind dettach vertex
                        if (vertexAttach != null) {
                            dettachVertexAttributes(vertexAttach);
                        }

                        if (skeletonAttach != null) {
                            dettachSkeletonAttributes(skeletonAttach);
                        }

                        // Buffers are unbound after each element before the next one binds its
                        // own.
                        unbindBuffers();
                    }
                    // Cleared only after drawing; the four transparent passes share this one list.
                    transparentElementsList.clear();
                } catch (Exception | Error exception) {
                    exception.printStackTrace();
                }

                // Runs once prepareRender succeeded, even if drawing threw.
                deferredPass.endRender();
            }

        }
    }

    /**
     * Gizmos that the wireframe phase fully handled are collected here so the solid phase skips
     * them. The list is cleared on every exit path after it may have been filled.
     */
    private final List<GizmoElement> removeGizmos = new ArrayList<>();
    /**
     * The distinct meshes of solid gizmos, compared by reference, so that each mesh is attached
     * once and all its gizmos drawn together. Cleared after the solid pass.
     */
    private final List<Vertex> vertiices = new LinkedList<>();
    /**
     * These two renderers receive the gizmo materials when the materials are first created.
     */
    private final ModelRenderer matLink = new ModelRenderer();
    private final ModelRenderer transMatLink = new ModelRenderer();
    /**
     * Scratch vector reused for every camera-scaled gizmo instead of allocating one per draw.
     */
    private final Vector3 tmpGizmoScale = new Vector3();

    /**
     * Draws gizmos in two phases. Wireframe-capable gizmos go through WireframeRenderer, and pure
     * wireframe ones are recorded in removeGizmos. The remaining gizmos are then grouped by mesh
     * and drawn solid with the self-illumination material's shader, switching texture, color,
     * material and culling per gizmo.
     */
    private void drawGizmos(Camera camera, Vector3 camVec3, float[] viewMatrix, float[] viewInverse, float[] frustrumMatrix, float[] frustumInverse, List<GizmoElement> gizmos) {

        // Returns before touching any list, so nothing is left to clear.
        if (!camera.renderGizmos()) {
            return;
        }

        //Common Render

        if (WireframeRenderer.beginDraw(frustrumMatrix)) {
            //Filter gizmos that have not a solid render
            {
                // Runs only when beginDraw succeeds. When it returns false, nothing is added to
                // removeGizmos, and the solid phase considers every gizmo.
                for (int i = 0; i < gizmos.size(); i++) {
                    final GizmoElement gizmoElement = gizmos.get(i);

                    if (gizmoElement == null) {
                        continue;
                    }
                    // Only WireFrame, Both and SimpleWireFrame gizmos draw here; any other mode
                    // skips straight to the next element.
                    if (gizmoElement.getRenderMode() == GizmoElement.RenderMode.WireFrame || gizmoElement.getRenderMode() == GizmoElement.RenderMode.Both || gizmoElement.getRenderMode() == GizmoElement.RenderMode.SimpleWireFrame) {
                        //Render as wireframe
                    } else {
                        continue;
                    }

                    if (gizmoElement.getVertex() == null) {
                        continue;
                    }

                    if (!camera.filterGizmo(gizmoElement)) {
                        continue;
                    }

                    final Vertex vertex = gizmoElement.getVertex().vertex;
                    final Color color = gizmoElement.getColor();

                    if (vertex != null && color != null) {

                        final float[] matrix = gizmoElement.getMatrix();

                        // The wireframe width is truncated to an int.
                        WireframeRenderer.drawImmediate(vertex, color.instance, viewMatrix, matrix, (int) gizmoElement.getWireFrameWidth());
                    }

                    //Remove the current gizmo
                    if (gizmoElement.getRenderMode() == GizmoElement.RenderMode.WireFrame || gizmoElement.getRenderMode() == GizmoElement.RenderMode.SimpleWireFrame) {
                        // Only pure wireframe modes are excluded from the solid pass; a Both gizmo
                        // is drawn here and again as a solid.
                        removeGizmos.add(gizmoElement);
                    }

                }
            }

            WireframeRenderer.endDraw();
        }

        // The gizmo material is created once with the shader name shown and marked not saveable.
        // Its file name is set to the string shown.
        if (gizmoMaterial == null) {
            gizmoMaterial = new Material();
            gizmoMaterial.file = "@@GIZMOS@@";
            gizmoMaterial.saveable = false;
            gizmoMaterial.setShaderName("Lite/SelfIlumin");

            // The reference returned by addMaterial is the one kept and used from here on.
            gizmoMaterial = MaterialManager.addMaterial(gizmoMaterial);

            matLink.setMaterial(gizmoMaterial);
        }

        if (transparentGizmoMaterial == null) {
            transparentGizmoMaterial = new Material();
            transparentGizmoMaterial.file = "@@TRANSPARENTGIZMOS@@";
            transparentGizmoMaterial.saveable = false;
            transparentGizmoMaterial.setShaderName("SelfIlumin/Transparent");

            transparentGizmoMaterial = MaterialManager.addMaterial(transparentGizmoMaterial);

            transMatLink.setMaterial(transparentGizmoMaterial);
        }

        // The solid phase runs only when some gizmo was not consumed by wireframe drawing. For
        // example, 5 gizmos with 2 pure wireframe ones gives 3, so the solid phase runs.
        if ((gizmos.size() - removeGizmos.size()) > 0) {
            final Material material = this.gizmoMaterial;

            final DeferredMaterialShader materialShader = material.deferredMaterialShader;

            // Both early returns clear removeGizmos first, so the next call starts with an empty
            // list.
            if (materialShader == null) {
                System.out.println("The gizmo material has no shader");
                removeGizmos.clear();
                return;
            }

            if (!materialShader.deferredPresent()) {
                removeGizmos.clear();
                return;
            }

            final ShaderBinder binder = materialShader.getShaderBinder();

            // Throws NullPointerException with this message if the binder is null.
            Objects.requireNonNull(binder, "Shader binder can't be null");

            final RenderPass deferredPass = materialShader.deferredPass;

            if (deferredPass.prepareRender()) {

                try {
                    final Shader shader = deferredPass.bindShader();

                    final ShaderAttributes shaderAttributes = deferredPass.getShaderAttributes();
                    final ShaderCache shaderCache = deferredPass.getShaderCache();

                    // Starting values for the solid pass: no texture and green. A gizmo with
                    // neither texture nor color is drawn with whatever binding is current when it
                    // is reached.
                    this.gizmoMaterial.setTexture("Texture", null);
                    this.gizmoMaterial.setColor("Color", new ColorINT(0, 255, 0));

                    // Attributes are set once from the opaque gizmo material, and the same offset
                    // is reused for every later rebind, including binds of the transparent
                    // material.
                    final int offsetAttributes = setAttributes(viewMatrix, viewInverse, frustrumMatrix, frustumInverse, camVec3, shader, material, shaderAttributes, shaderCache, camera.getNearPlane(), camera.getFarPlane(), 0, 0);
                    DEFERRED_BINDER.bind(material, binder, shader, offsetAttributes, shaderAttributes, camera);

                    //Pre pool the objects
                    for (int i = 0; i < gizmos.size(); i++) {
                        // Builds the distinct mesh list. For example, three gizmos sharing one
                        // cube mesh plus one sphere gizmo give a list of cube and sphere.
                        final GizmoElement gizmoElement = gizmos.get(i);

                        boolean ignore = false;

                        // Membership in removeGizmos is tested by reference, matching how elements
                        // were added.
                        for (int k = 0; k < removeGizmos.size(); k++) {
                            if (removeGizmos.get(k) == gizmoElement) {
                                ignore = true;
                                break;
                            }
                        }

                        if (ignore) {
                            continue;
                        }

                        if (gizmoElement.getVertex() == null) {
                            continue;
                        }

                        if (!camera.filterGizmo(gizmoElement)) {
                            continue;
                        }

                        final Vertex vertex = gizmoElement.getVertex().vertex;

                        boolean foundVertex = false;
                        for (int j = 0; j < vertiices.size(); j++) {
                            if (vertiices.get(j) == vertex) {
                                foundVertex = true;
                                break;
                            }
                        }

                        if (!foundVertex) {
                            vertiices.add(vertex);
                        }
                    }

                    // Tracks the cull state across gizmos, so glDisable and glEnable are issued
                    // only on a change.
                    boolean cullingDisabled = false;

                    //Render classes
                    for (int i = 0; i < vertiices.size(); i++) {
                        // Each distinct mesh is attached once, then every gizmo that uses it is
                        // drawn before it is detached.
                        final Vertex vertex = vertiices.get(i);

                        //Bind onetime stuff
                        VertexAttach vertexAttach = attachVertexAttributes(vertex, shaderAttributes);
                        SkeletonAttach skeletonAttach = attachEmptySkeletonAttributes(shaderAttributes);

                        // Rechecks the same conditions as the pre-pass, since this loop walks
                        // every gizmo again for each mesh and draws only those using the current
                        // one.
                        for (int j = 0; j < gizmos.size(); j++) {

                            final GizmoElement gizmoElement = gizmos.get(j);

                            //Apply change of class
                            if (gizmoElement.getVertex() == null) {
                                continue;
                            }

                            if (vertex != gizmoElement.getVertex().vertex) {
                                continue;
                            }

                            if (removeGizmos.contains(gizmoElement)) {
                                continue;
                            }

                            if (!camera.filterGizmo(gizmoElement)) {
                                continue;
                            }

                            final float[] model = gizmoElement.getMatrix();

                            if (model == null) {
                                continue;
                            }

                            boolean textureOrColorSet = false;

                            // Texture and color go to the transparent material when the gizmo
                            // enables transparency, and to the opaque one otherwise.
                            if (gizmoElement.getTexture() != null) {
                                textureOrColorSet = true;

                                if (!gizmoElement.isEnableTransparency()) {
                                    this.gizmoMaterial.setTexture("Texture", gizmoElement.getTexture().instance);
                                } else {
                                    this.transparentGizmoMaterial.setTexture("Texture", gizmoElement.getTexture().instance);
                                }
                            }

                            if (gizmoElement.getColor() != null) {
                                textureOrColorSet = true;

                                if (!gizmoElement.isEnableTransparency()) {
                                    this.gizmoMaterial.setColor("Color", gizmoElement.getColor().instance);
                                } else {
                                    this.transparentGizmoMaterial.setColor("Color", gizmoElement.getColor().instance);
                                }
                            }

                            // Rebinds only when this gizmo applied a texture or color; otherwise
                            // the binding already current stays in effect. The bind uses the
                            // material the values went to, the transparent one for a gizmo with
                            // transparency enabled.
                            if (textureOrColorSet) {
                                final Material bound = gizmoElement.isEnableTransparency() ? this.transparentGizmoMaterial : material;
                                DEFERRED_BINDER.bind(bound, bound.deferredMaterialShader.getShaderBinder(), shader, offsetAttributes, shaderAttributes, camera);
                            }

                            // Only a GizmoObject can ask for dual-face rendering; any other gizmo
                            // turns culling back on if a previous one left it off.
                            if (gizmoElement instanceof GizmoObject) {
                                final GizmoObject gizmoObject = (GizmoObject) gizmoElement;

                                if (gizmoObject.isDualFaceRender()) {
                                    if (!cullingDisabled) {
                                        OGLES.glDisable(OGLES.GL_CULL_FACE);
                                        cullingDisabled = true;
                                    }
                                } else {
                                    if (cullingDisabled) {
                                        OGLES.glEnable(OGLES.GL_CULL_FACE);
                                        cullingDisabled = false;
                                    }
                                }
                            } else {
                                if (cullingDisabled) {
                                    OGLES.glEnable(OGLES.GL_CULL_FACE);
                                    cullingDisabled = false;
                                }
                            }

                            boolean renderedVertex = false;

                            // A camera-scaled GizmoTransform is drawn with the matrix from
                            // getMatrixForCamera. That matrix uses tmpGizmoScale, which is zeroed
                            // and then built by addLocal from the transform's scale and its
                            // distance from the camera.
                            if (gizmoElement.isScaleBasedCamera()) {
                                if (gizmoElement instanceof GizmoTransform) {
                                    final GizmoTransform gizmoTransform = (GizmoTransform) gizmoElement;

                                    final Vector3 scale = gizmoTransform.getScale().instance;

                                    tmpGizmoScale.set(0);
                                    tmpGizmoScale.addLocal(scale, camVec3.distance(gizmoTransform.getPosition().instance));

                                    renderVertex(shaderAttributes, vertex, gizmoTransform.getMatrixForCamera(tmpGizmoScale));
                                    renderedVertex = true;
                                }
                            }

                            // Other gizmos, including camera-scaled ones that are not
                            // GizmoTransform, use their plain matrix.
                            if (!renderedVertex) {
                                renderVertex(shaderAttributes, vertex, gizmoElement.getMatrix());
                            }
                        }

                        //Bind dettach vertex
                        if (vertexAttach != null) {
                            dettachVertexAttributes(vertexAttach);
                        }

                        if (skeletonAttach != null) {
                            dettachSkeletonAttributes(skeletonAttach);
                        }
                    }

                    // Restores culling if the last gizmo drawn had left it disabled.
                    if (cullingDisabled) {
                        OGLES.glEnable(OGLES.GL_CULL_FACE);
                    }

                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

                // Runs once prepareRender succeeded, even after a caught exception; the mesh list
                // is emptied afterwards so the next call rebuilds it.
                deferredPass.endRender();

                //Clear temporary list and pool
                vertiices.clear();
            } else {
                // Reached when the gizmo pass could not be prepared; nothing solid is drawn and
                // vertiices stays empty.
                System.out.println("Material shader failed to compile, ignoring render at deferredPas");
            }
        }

        // Cleared on the normal exit, so the next call's wireframe phase starts fresh.
        removeGizmos.clear();
    }
}
