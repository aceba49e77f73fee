/*
 * Runs each frame's drawing. onSurfaceCreated builds both scene renderers and the base GL state.
 * preRender lets the material, texture, wireframe, text, UI and particle systems prepare.
 * renderScene draws the world through the renderer picked in the graphics settings,
 * drawQuadWithRender composites every camera's colour buffer onto the screen in layer order, and
 * renderAllGUI draws the queued GUI elements, which are cleared after each pass. Components
 * register cameras, lights, HPOPs and terrains through add/remove methods that lock each list. The
 * static light list and the per-program attribute cache are shared by all instances, and the
 * ShaderV2 helpers at the end attach a mesh's attributes, draw it and detach them.
 */
package com.valrerix.engine.Engines.Graphics;

import JAVARuntime.GUIElement;
import JAVARuntime.GizmoElement;

import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.Batching.ParallelBatchingUpdater;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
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
import com.valrerix.engine.Engines.Engine.Profiller.Extends.TimeCounter;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.SupremeUI.Renderer.SUIRenderer;
import com.valrerix.engine.Engines.Engine.TextRender.FontRenderer2D;
import com.valrerix.engine.Engines.Engine.TextRender.FontRenderer3D;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Wireframe.WireframeRenderer;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.Skeleton;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.AnimationMatrix;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttributes;
import com.valrerix.engine.Engines.Graphics.VOS.SkeletonAttach;
import com.valrerix.engine.Engines.Graphics.VOS.SkinAttach;
import com.valrerix.engine.Engines.Graphics.VOS.VertexAttach;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Graphics.Renderers.AdvancedSceneRenderer;
import com.valrerix.engine.Engines.Graphics.Renderers.Lite.LiteSceneRenderer;
import com.valrerix.engine.Engines.Graphics.Renderers.SceneRenderer;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.WorldShaderDataListener;
import com.valrerix.engine.Engines.Graphics.Utils.BlendUtils;
import com.valrerix.engine.Engines.Graphics.VOS.FSQ;
import com.valrerix.engine.Engines.Graphics.VOS.QuadImage;
import com.valrerix.engine.Engines.Graphics.VOS.QuadImageAttributes;
import com.valrerix.engine.Engines.Graphics.VOS.ShaderManager;
import com.valrerix.engine.Engines.Graphics.VOS.VBOController;
import com.valrerix.engine.Engines.Graphics.VOS.VIOController;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GraphicsEngine {

    public final ShaderManager shaderManager = new ShaderManager();
    @Deprecated
    public final MaterialManager materialManager = new MaterialManager();
    /**
     * The older per-file texture loader still used by materials, filters and UI images; its
     * uploads run in preRender.
     */
    @Deprecated
    public final com.valrerix.engine.Engines.Graphics.VOS.TextureManager textureManager = new com.valrerix.engine.Engines.Graphics.VOS.TextureManager(null);
    public final VBOController vboController = new VBOController();
    public final VIOController vioController = new VIOController();


    /**
     * Screen size set by onSurfaceChanged; renderScene passes it to the scene renderer, and
     * drawQuadWithRender uses it to size camera filter buffers and restore the viewport after
     * them.
     */
    public static int width, height;
    /**
     * Line width applied before every WireFrame draw in renderModel.
     */
    public static int lineWidth = 1;

    /**
     * Static, so one list serves every GraphicsEngine; the static accessors below lock on the list
     * itself, and renderScene hands it to the renderer directly.
     */
    private final static List<Light> lights = new ArrayList<>();
    /**
     * The same list under the name the light components use.
     */
    public final static List<Light> LIGHTS_LINK = lights;
    public static final ParallelBatchingUpdater parallelBatchingUpdater = new ParallelBatchingUpdater();

    private final List<HPOP> hpops = new ArrayList<>();
    /**
     * The same list as hpopCount/hpopAt read, walked directly by the ShaderV2 passes.
     */
    public final List<HPOP> hpopList = hpops;
    private final List<STerrain> terrains = new ArrayList<>();
    /**
     * Sorted in place by layer on every drawQuadWithRender, so index order changes from frame to
     * frame; cameraAt indices are only meaningful until the next composite.
     */
    private final List<Camera> cameras = new ArrayList<>();
    /**
     * Also the lock renderScene holds while the renderer draws, so addGizmo waits for a scene
     * render to finish.
     */
    private final List<GizmoElement> gizmos = new ArrayList<GizmoElement>();
    /**
     * Per-frame queues: the private renderGUI clears each list after drawing it, so elements must
     * be added again every frame to stay visible.
     */
    private final List<GUIElement> guiElements = new ArrayList<GUIElement>();
    private final List<GUIElement> editorGUIElements = new ArrayList<GUIElement>();
    //Specials
    public final SUIRenderer suiRenderer = new SUIRenderer();
    public final FontRenderer2D fontRenderer2D = new FontRenderer2D();
    public final FontRenderer3D fontRenderer3D = new FontRenderer3D();
    private final TimeCounter timeCounter = new TimeCounter();

    /**
     * Both stay null until onSurfaceCreated, so getActiveRenderer and every draw helper that goes
     * through it must not run before the surface exists.
     */
    private AdvancedSceneRenderer advSceneRenderer;
    private LiteSceneRenderer liteSceneRenderer;

    /**
     * Advanced and Lite map to their renderers; Unselected logs and falls back to the advanced
     * renderer, and any other value throws. renderScene and drawQuadWithRender do not fall back:
     * with Unselected they only log and draw nothing.
     */
    public SceneRenderer getActiveRenderer() {
        final GraphicsSettings.Renderer graphicsEngineType = Engine.getGameSettings().getGraphicsSettings().renderer;

        if (graphicsEngineType == GraphicsSettings.Renderer.Advanced) return advSceneRenderer;
        if (graphicsEngineType == GraphicsSettings.Renderer.Lite) return liteSceneRenderer;
        if (graphicsEngineType == GraphicsSettings.Renderer.Unselected) {
            System.out.println("Can't renderer with " + graphicsEngineType + " graphics engine");
            return advSceneRenderer;
        }

        throw new RuntimeException("Can't renderer with " + graphicsEngineType + " graphics engine");
    }

    /**
     * Builds fresh renderers and reads the context before anything else uses them. Cached
     * attribute locations are dropped first because program ids from an earlier surface no longer
     * match the new one. Textures, shaders and fonts are then set up, followed by the default GL
     * state: black clear colour, depth test with LEQUAL, and back-face culling.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        advSceneRenderer = new AdvancedSceneRenderer();
        liteSceneRenderer = new LiteSceneRenderer();
        context = Main.getContext();
        forgetPrograms();

        TextureManager.onSurfaceCreated(gl, eglConfig);
        TextureManager.addDefaultTextures();
        textureManager.context = Main.getContext();
        // The pink texture is added only when missing, so recreating the surface does not add a
        // second one.
        if (textureManager.pinkTexture == null) textureManager.addPinkTexture();

        shaderManager.onSurfaceCreated();
        fontRenderer2D.onSurfaceCreated();
        fontRenderer3D.onSurfaceCreated();

        OGLES.glClearColor(0, 0, 0, 1.f);
        OGLES.glEnable(GL10.GL_DEPTH_TEST);
        OGLES.glDepthFunc(GL10.GL_LEQUAL);
        OGLES.glEnable(GL10.GL_CULL_FACE);
        OGLES.glCullFace(GL10.GL_BACK);
        OGLES.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        OGLES.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        Engine.supremeUI.onSurfaceCreated();
        suiRenderer.onSurfaceCreated();
    }

    /**
     * Only the static size and the 3D font renderer are updated here; everything else reads width
     * and height when it draws.
     */
    public void onSurfaceChanged(int width, int height) {
        GraphicsEngine.width = width;
        GraphicsEngine.height = height;

        fontRenderer3D.onSurfaceChanged(width, height);
    }


    private final com.valrerix.engine.Engines.Graphics.RuntimeShading.WorldShaderDataListener worldShaderDataListener = new WorldShaderDataListener() {
        @Override
        public int lightCount() {
            return lights.size();
        }

        @Override
        public Light lightAt(int index) {
            final Light light = lights.get(index);
            if (light == null) return null;
            if (!ObjectUtils.notGarbage(light.gameObject)) return null;
            return light;
        }

        @Override
        public int cameraCount() {
            return cameras.size();
        }

        @Override
        public Camera cameraAt(int index) {
            final Camera cam = cameras.get(index);
            if (cam == null) return null;
            if (!ObjectUtils.notGarbage(cam.gameObject)) return null;
            return cam;
        }
    };

    /**
     * Each subsystem runs inside its own profiler scope when the profiler is active; otherwise the
     * scope is null and is passed to pop as it is. Materials come first, then both texture
     * managers (the newer static one, then the older instance's queued bitmap loads), then
     * wireframe, 2D text, SUI and particles.
     */
    public void preRender(World world) {
        final Profile preRender = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Pre-render") : null;

        final Profile materials = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Materials update") : null;
        MaterialManager.preRender();
        ProfilerV2.pop(materials);

        final Profile textures = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Texture pre-render") : null;
        TextureManager.preRender();
        textureManager.executeBitmapLoads();
        ProfilerV2.pop(textures);

        final Profile wireframe = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Wireframe pre-render") : null;
        WireframeRenderer.preRender();
        ProfilerV2.pop(wireframe);

        final Profile texts2D = ProfilerV2.isActive() ? ProfilerV2.pushProfile("2D Texts pre-render") : null;
        fontRenderer2D.preRender();
        ProfilerV2.pop(texts2D);

        final Profile supremeUI = ProfilerV2.isActive() ? ProfilerV2.pushProfile("SUI pre-render") : null;
        suiRenderer.preRender();
        ProfilerV2.pop(supremeUI);

        final Profile particles = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Particles pre-render") : null;
        ParticleRenderer.preRender();
        ProfilerV2.pop(particles);

        ProfilerV2.pop(preRender);
    }

    /**
     * The gizmo lock is held for the whole scene render so the gizmo list cannot change while the
     * renderer reads it. The wireframe post step runs after the scene whichever renderer was
     * chosen, even when nothing was drawn.
     */
    public void renderScene(World world) {
        final Profile render = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Render world") : null;

        synchronized (gizmos) {
            //Renderiza os objetos spaciais
            final GraphicsSettings.Renderer graphicsEngineType = Engine.getGameSettings().getGraphicsSettings().renderer;

            if (graphicsEngineType == GraphicsSettings.Renderer.Advanced) {
                advSceneRenderer.render(world, width, height, cameras, lights, MaterialManager.getCriticalMaterialsList(), hpops, terrains, gizmos);
            } else if (graphicsEngineType == GraphicsSettings.Renderer.Lite) {
                liteSceneRenderer.render(world, width, height, cameras, lights, MaterialManager.getCriticalMaterialsList(), hpops, terrains, gizmos);
            } else {
                System.out.println("Can't renderer with " + graphicsEngineType + " graphics engine");
            }

        }


        final Profile wireframePost = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Wireframe pos-render") : null;
        WireframeRenderer.posRender();
        ProfilerV2.pop(wireframePost);

        ProfilerV2.pop(render);
    }

    /**
     * Clears colour and depth, then draws each camera's finished image as a screen quad with
     * normal blending. With Advanced, each camera's filters get a preDraw pass into its buffer
     * before the quad and a posDraw after it; Lite only draws the quads.
     */
    public void drawQuadWithRender() {
        final Profile drawQuad = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Draw camera quad") : null;

        BlendUtils.enableBlend();
        BlendUtils.setNormalBlend();


        OGLES.glClearColor(0, 0, 0, 1.f); //sempre setar essa variavel quando trocar algum parametro
        OGLES.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        synchronized (cameras) {
            //Ordena de acordo com as sortings
            Collections.sort(cameras, (p1, p2) -> {
                float v1 = p1 != null ? p1.getLayer() : 0;
                float v2 = p2 != null ? p2.getLayer() : 0;
                return Float.compare(v1, v2);
            });

            final GraphicsSettings.Renderer graphicsEngineType = Engine.getGameSettings().getGraphicsSettings().renderer;

            if (graphicsEngineType == GraphicsSettings.Renderer.Advanced) {
                for (int i = 0; i < cameras.size(); i++) {
                    final Camera camera = cameras.get(i);

                    // Cameras that may not render, are hidden from the screen, or have no colour
                    // texture yet are skipped without touching their quad.
                    if (!camera.allowRender || !camera.showInScreen || camera.sBuffer == null || !camera.sBuffer.hasColorTextures()) {
                        continue;
                    }

                    // The quad is created and loaded lazily on first use; a failed draw below sets
                    // it back to null so the next frame loads it again.
                    if (camera.fsq == null) {
                        camera.fsq = new FSQ();
                        camera.fsq.load("Engine/Primitives/Models/fsq.obj");
                    }

                    //Filters
                    if (!camera.filters.isEmpty()) {
                        // The filter buffer covers only the camera's share of the screen. Example:
                        // width 1080 with a scaled rect width of 0.5 gives 540.
                        int targetWidth = (int) (width * camera.getScaledRectWidth());
                        int targetHeight = (int) (height * camera.getScaledRectHeight());
                        int targetPercentage = (int) camera.renderPercentage;
                        targetWidth = Mathf.clampMin(2, targetWidth);
                        targetHeight = Mathf.clampMin(2, targetHeight);
                        // The floor is the larger of ceil(2 / width) and ceil(2 / height). Because
                        // both sizes were just held at 2 or more, each quotient is at most 1, so
                        // the floor works out to 1. Example: 2 / 540 ≈ 0.0037, which rounds up to
                        // 1. Any render percentage below 1 is therefore raised to 1.
                        targetPercentage = Mathf.clampMin((int) Mathf.max(Mathf.ceil((float) 2 / targetWidth), Mathf.ceil((float) 2 / targetHeight)), targetPercentage);
                        //Caso a largura ou/e a altura sejam menores que 2 o buffer nao pode ser criado

                        camera.sBuffer.bind(targetWidth, targetHeight, targetPercentage);

                        for (int j = 0; j < camera.filters.size(); j++) {
                            final Filter filter = camera.filters.get(j);
                            // Null filter slots are skipped here and in the posDraw loop, so a
                            // list with holes still runs the rest.
                            if (filter == null) continue;

                            filter.preDraw(camera.sBuffer, this, camera);
                        }

                        camera.sBuffer.unbind(width, height);
                    }

                    //CAMERA
                    final boolean success = camera.fsq.draw(camera.sBuffer.getColorTexture(), camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectPosX(), camera.getScaledRectPosY());
                    if (!success) camera.fsq = null;

                    // posDraw runs after the camera's quad is on screen, in the same order as
                    // preDraw.
                    if (!camera.filters.isEmpty()) {
                        for (int j = 0; j < camera.filters.size(); j++) {
                            final Filter filter = camera.filters.get(j);
                            if (filter == null) continue;

                            filter.posDraw(camera.sBuffer, this, camera);
                        }
                    }
                }
            } else if (graphicsEngineType == GraphicsSettings.Renderer.Lite) {
                for (int i = 0; i < cameras.size(); i++) {
                    final Camera camera = cameras.get(i);

                    if (!camera.allowRender || !camera.showInScreen || camera.liteFBO == null || !camera.liteFBO.hasColorTextures()) {
                        continue;
                    }

                    if (camera.fsq == null) {
                        camera.fsq = new FSQ();
                        camera.fsq.load("Engine/Primitives/Models/fsq.obj");
                    }

                    //CAMERA
                    final boolean success = camera.fsq.draw(camera.liteFBO.getColorTexture(), camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectPosX(), camera.getScaledRectPosY());
                    if (!success) camera.fsq = null;
                }
            } else {
                System.out.println("Can't renderer with " + graphicsEngineType + " graphics engine");
            }
        }

        // Leaves blending off and in normal mode so later passes start from a known state.
        BlendUtils.disableBlend();
        BlendUtils.setNormalBlend();


        ProfilerV2.pop(drawQuad);
    }

    /**
     * Game GUI first, then editor GUI, both under transparent blending, so editor elements are
     * drawn over game elements; blending is reset to off and normal afterwards.
     */
    public void renderAllGUI() {
        BlendUtils.enableBlend();
        BlendUtils.setTransparentBlend();
        renderGUI();
        renderEditorGUI();

        BlendUtils.disableBlend();
        BlendUtils.setNormalBlend();
    }

    public void renderGUI() {
        final Profile gui = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Render GUI") : null;
        // When the game view is hidden this returns before drawing or clearing, so queued game GUI
        // elements stay in the list and SUI is not drawn that frame.
        if (!GameView.staticCalls.isVisible()) {
            ProfilerV2.pop(gui);
            return;
        }

        synchronized (guiElements) {
            //Ordena os elementos
            renderGUI(guiElements, GameView.staticCalls.getRect());
        }
        // Unbinds whatever vertex array and index buffer the element draws left bound.
        vboController.unbindVAO();
        vioController.unbindVIO();

        ProfilerV2.pop(gui);
        final Profile supremeUI = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Render SUI") : null;
        suiRenderer.onGUI();
        ProfilerV2.pop(supremeUI);
    }

    public void renderEditorGUI() {
        final Profile gui = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Render editor GUI") : null;

        synchronized (editorGUIElements) {
            //Ordena os elementos
            renderGUI(editorGUIElements, null);
        }
        vboController.unbindVAO();
        vioController.unbindVIO();

        ProfilerV2.pop(gui);
    }

    /**
     * Loads the GUI quad shader on first use, enables its attributes once for the whole batch,
     * sorts by layer, draws each element, then disables the attributes and empties the list. An
     * empty list returns before any shader work.
     */
    private void renderGUI(List<GUIElement> elementsArray, PercentageRect targetRect) {
        if (elementsArray.isEmpty()) return;

        if (!QuadImage.shaderLoadedInOGL) {
            QuadImage.load("Engine/Primitives/Models/fsq.obj", "Engine/GUI/guiquad", shaderManager);
        }

        final QuadImageAttributes quadImageAttr = QuadImage.attributes(shaderManager);

        // Sorting is skipped for a single element. Ascending layer order puts higher layers on
        // top; null entries sort as layer 0.
        if (elementsArray.size() >= 2)
            Collections.sort(elementsArray, (p1, p2) -> {
                float v1 = p1 != null ? p1.getLayer() : 0;
                float v2 = p2 != null ? p2.getLayer() : 0;
                return Float.compare(v1, v2);
            });

        for (int i = 0; i < elementsArray.size(); i++) {
            final GUIElement drawTarget = elementsArray.get(i);

            //Renderiza
            drawTarget.drawRender(this, targetRect);
        }

        QuadImage.disableAttributes(quadImageAttr);
        // Emptied after every pass, so the list only ever holds the current frame's elements.
        elementsArray.clear();
    }


    /**
     * Null is rejected with a NullPointerException. Gizmos accumulate until freeMemory clears
     * them, apart from anything the scene renderers do with the list.
     */
    public void addGizmo(GizmoElement gizmoElement) {
        Objects.requireNonNull(gizmoElement, "gizmo element can't be null");

        synchronized (gizmos) {
            gizmos.add(gizmoElement);
        }
    }

    public void addGUIElement(GUIElement guiElement) {
        Objects.requireNonNull(guiElement, "gui element can't be null");

        synchronized (guiElements) {
            guiElements.add(guiElement);
        }
    }

    public void addEditorGUIElement(GUIElement guiElement) {
        Objects.requireNonNull(guiElement, "gui element can't be null");

        synchronized (editorGUIElements) {
            editorGUIElements.add(guiElement);
        }
    }

    /**
     * Locks the camera list so the count cannot change while it is being read.
     */
    public int cameraCount() {
        synchronized (cameras) {
            return cameras.size();
        }
    }

    /**
     * The unsafe variants read without the lock; callers must make sure no other thread changes
     * the camera list while they use it.
     */
    public int cameraCountUnsafe() {
        return cameras.size();
    }

    public Camera cameraAt(int index) {
        synchronized (cameras) {
            return cameras.get(index);
        }
    }

    public Camera cameraAtUnsafe(int index) {
        return cameras.get(index);
    }

    /**
     * Duplicates are not checked, so adding a camera twice makes it render and composite twice.
     */
    public void addCamera(Camera value) {
        Objects.requireNonNull(value, "value can't be null");

        synchronized (cameras) {
            cameras.add(value);
        }
    }

    /**
     * Removes only the first matching entry and does nothing when the camera is absent.
     */
    public void removeCamera(Camera value) {
        Objects.requireNonNull(value, "value can't be null");

        synchronized (cameras) {
            cameras.remove(value);
        }
    }

    public int hpopCount() {
        synchronized (hpops) {
            return hpops.size();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to hpopCount() - 1; count and
     * element are read under separate locks.
     */
    public HPOP hpopAt(int index) {
        synchronized (hpops) {
            return hpops.get(index);
        }
    }

    public void addHPOP(HPOP value) {
        Objects.requireNonNull(value, "value can't be null");

        synchronized (hpops) {
            hpops.add(value);
        }
    }

    /**
     * Removes the first matching entry only; absent values are ignored.
     */
    public void removeHPOP(HPOP value) {
        Objects.requireNonNull(value, "value can't be null");

        synchronized (hpops) {
            hpops.remove(value);
        }
    }

    /**
     * Static, like the list: every engine instance sees the same lights.
     */
    public static int lightCount() {
        synchronized (lights) {
            return lights.size();
        }
    }

    public static Light lightAt(int index) {
        synchronized (lights) {
            return lights.get(index);
        }
    }

    public static void addLight(Light value) {
        synchronized (lights) {
            lights.add(value);
        }
    }

    /**
     * Inserts at the given position and shifts later lights back; throws IndexOutOfBoundsException
     * when index is negative or greater than lightCount().
     */
    public static void addLight(int index, Light value) {
        Objects.requireNonNull(value, "value can't be null");

        synchronized (lights) {
            lights.add(index, value);
        }
    }

    /**
     * Removes the first matching light; nothing happens when it is not in the list.
     */
    public static void removeLight(Light value) {
        Objects.requireNonNull(value, "value can't be null");

        synchronized (lights) {
            lights.remove(value);
        }
    }

    public int terrainCount() {
        synchronized (terrains) {
            return terrains.size();
        }
    }

    public STerrain terrainAt(int index) {
        synchronized (terrains) {
            return terrains.get(index);
        }
    }

    /**
     * Terrains are handed to the scene renderer on every renderScene; duplicates are not checked.
     */
    public void addTerrain(STerrain value) {
        Objects.requireNonNull(value, "value can't be null");

        synchronized (terrains) {
            terrains.add(value);
        }
    }

    public void removeTerrain(STerrain value) {
        Objects.requireNonNull(value, "value can't be null");

        synchronized (terrains) {
            terrains.remove(value);
        }
    }

    /**
     * Stops every model and skinned-model renderer listed on a live critical material from
     * rendering, then empties the gizmo and both GUI queues, each under its own lock.
     */
    public void freeMemory() {
        {
            final List<MaterialReference> criticalMatList = MaterialManager.getCriticalMaterialsList();
            for (int i = 0; i < criticalMatList.size(); i++) {
                try {
                    final MaterialReference materialReference = criticalMatList.get(i);
                    // Null entries and references that fail weakTest are skipped.
                    if (materialReference == null || !materialReference.weakTest()) continue;
                    final Material material = materialReference.get();
                    if (material == null) continue;

                    for (int j = 0; j < material.frameMRCount(); j++) {
                        final ModelRenderer modelRenderer = material.frameMRAt(j);
                        if (modelRenderer == null) continue;
                        modelRenderer.allowRender = false;
                    }

                    for (int j = 0; j < material.frameSMRCount(); j++) {
                        final SkinnedModelRenderer skinnedModelRenderer = material.frameSMRAt(j);
                        if (skinnedModelRenderer == null) continue;
                        skinnedModelRenderer.allowRender = false;
                    }
                } catch (IndexOutOfBoundsException e) {
                    break;
                }
            }
        }

        {
            synchronized (gizmos) {
                gizmos.clear();
            }
        }

        {
            synchronized (guiElements) {
                guiElements.clear();
            }
        }

        {
            synchronized (editorGUIElements) {
                editorGUIElements.clear();
            }
        }
    }

    /**
     * Called when the GL context is lost: textures and shaders drop their context state, and
     * cached attribute locations are cleared because their program ids belong to the lost context.
     */
    public static void lostContext() {
        TextureManager.lostContext();
        ShaderManager.lostContext();
        forgetPrograms();
    }

    // ---- the ShaderV2 passes (Renders.RenderPass: light, color and depth) draw through these ----

    /**
     * How renderModel fills a mesh: its triangles, or the triangles' edges as lines.
     */
    public enum PolygonFillMode {
        Normal, WireFrame
    }

    /**
     * The context a ShaderV2's ChangeBlend sets its blend mode with; taken when the surface is
     * created.
     */
    public Context context;

    /**
     * Keyed by GL program id and static, so all engine instances share one set of locations per
     * program.
     */
    private static final Map<Integer, ShaderAttributes> programAttributes = new HashMap<>();
    /**
     * Weak keys: a mesh's line indices go away once nothing else references the Vertex.
     */
    private final Map<Vertex, LineIndices> wireframeIndices = new WeakHashMap<>();

    /**
     * The standard attribute and uniform locations (a_*, u_*) of a ShaderV2 program, read once per
     * program; forgotten when the program is destroyed or the context changes.
     */
    public static ShaderAttributes attributesOf(int program) {
        synchronized (programAttributes) {
            // The lookup and insert happen under one lock, so concurrent callers for the same
            // program share a single ShaderAttributes.
            ShaderAttributes attributes = programAttributes.get(program);
            if (attributes == null) {
                attributes = new ShaderAttributes(program);
                programAttributes.put(program, attributes);
            }
            return attributes;
        }
    }

    /**
     * After this, the next attributesOf call for the same id reads the locations again from GL.
     */
    public static void forgetProgram(int program) {
        synchronized (programAttributes) {
            programAttributes.remove(program);
        }
    }

    private static void forgetPrograms() {
        synchronized (programAttributes) {
            programAttributes.clear();
        }
    }

    /**
     * The number the light passes divide their summed contribution by: the lights drawn this
     * frame, at least 1.
     */
    public int determineLightsDivisor() {
        // Example: with no lights the divisor is 1, not 0; with 3 lights it is 3. Uses the static
        // list count, so it includes every registered light.
        return Math.max(1, lightCount());
    }

    public VertexAttach attachVertexAttributes(Vertex vertex, int mProgram, ShaderV2 shader, boolean skipPositions) {
        // Resolves the program's cached locations and lets the active renderer enable and point
        // the vertex arrays.
        return getActiveRenderer().attachVertexAttributes(vertex, attributesOf(mProgram), skipPositions, false);
    }

    public void dettachVertexAttributes(VertexAttach vertexAttach) {
        getActiveRenderer().dettachVertexAttributes(vertexAttach);
    }

    /**
     * Turns animation off in the program and returns an attach with no enabled arrays.
     */
    public SkeletonAttach attachEmptySkeletonAttributes(int mProgram) {
        // Setting u_enableAnim to 0 keeps a program that last drew an animated mesh from animating
        // this one, since uniform values stay with the program between draws.
        setSkeletonAttribute(mProgram, 0);
        return new SkeletonAttach(false);
    }

    /**
     * Arrays are disabled by the active renderer; mProgram is not used.
     */
    public void dettachSkeletonAttributes(SkeletonAttach skeletonAttach, int mProgram) {
        getActiveRenderer().dettachSkeletonAttributes(skeletonAttach);
    }

    /**
     * Sends status (0 off, 1 on) to the program's u_enableAnim, when it has one.
     */
    public void setSkeletonAttribute(int mProgram, int status) {
        // Goes through the active renderer with the program's cached locations.
        getActiveRenderer().setSkeletonAttribute(attributesOf(mProgram), status);
    }

    public SkinAttach attachSkinAttributes(SkinnedModelRenderer skinnedModelRenderer, int mProgram) {
        return getActiveRenderer().attachSkinAttributes(skinnedModelRenderer, attributesOf(mProgram), mProgram, 0);
    }

    public void dettachSkinAttributes(SkinAttach skinAttach, int mProgram) {
        getActiveRenderer().dettachSkinAttributes(skinAttach);
    }

    /**
     * Uploads the model matrix and draws the mesh whose attributes are attached: its triangles,
     * or with WireFrame each triangle's three edges as lines of lineWidth.
     */
    public void renderModel(int mProgram, float[] matrix, Vertex vertex, ShaderV2 shader, PolygonFillMode polygonFillMode) {
        final ShaderAttributes attributes = attributesOf(mProgram);
        // Normal fill leaves the matrix upload and triangle draw to the active renderer.
        if (polygonFillMode != PolygonFillMode.WireFrame) {
            getActiveRenderer().renderVertex(attributes, vertex, matrix);
            return;
        }
        final NativeIntBuffer triangles = vertex.getTriangles();
        // A mesh without an index buffer draws nothing in wireframe.
        if (triangles == null) return;
        // A location of -1 means the program has no model matrix uniform, so the upload is
        // skipped.
        if (attributes.u_MMatrix >= 0) {
            OGLES.glUniformMatrix4fv(attributes.u_MMatrix, 1, false, matrix, 0);
        }
        LineIndices lines;
        synchronized (wireframeIndices) {
            lines = wireframeIndices.get(vertex);
            // Reused only while the mesh's version and its triangle buffer instance both match; a
            // new buffer or a bumped version rebuilds the edge list.
            if (lines == null || lines.version != vertex.getVersion() || lines.triangles != triangles) {
                lines = new LineIndices(vertex, triangles);
                wireframeIndices.put(vertex, lines);
            }
        }
        OGLES.glLineWidth(lineWidth);
        // Six indices per triangle (three edges, two ends each). Example: 100 triangles draw 600
        // indices, which is 300 lines.
        lines.buffer.drawElements(OGLES.GL_LINES, vertex.getMaxTriangles() * 6);
        // Counted once per wireframe draw.
        Engine.tempDrawCalls++;
    }

    /**
     * Attaches, draws and detaches the mesh in one step, with animation off.
     */
    public void renderSimpleVertex(ShaderV2 shader, int mProgram, Vertex vertex, float[] matrix, PolygonFillMode polygonFillMode) {
        // Does nothing when the mesh or matrix is missing.
        if (vertex == null || matrix == null) return;
        final VertexAttach vertexAttach = attachVertexAttributes(vertex, mProgram, shader, false);
        final SkeletonAttach skeletonAttach = attachEmptySkeletonAttributes(mProgram);
        renderModel(mProgram, matrix, vertex, shader, polygonFillMode);
        dettachVertexAttributes(vertexAttach);
        dettachSkeletonAttributes(skeletonAttach, mProgram);
        // Unbinds the vertex array and index buffer so the next draw starts unbound.
        vboController.unbindVAO();
        vioController.unbindVIO();
    }

    /**
     * Draws a model animated by its skeleton: the skeleton's per-vertex joint weights and indices
     * go to a_jointWeights and a_jointIds, its joint transforms to u_joints[i], and animation is on
     * while all of them are there.
     */
    public void renderModifiedVertex(ShaderV2 shader, int mProgram, ModelRenderer modelRenderer) {
        final Vertex vertex = modelRenderer.getVertex();
        final Skeleton skeleton = modelRenderer.skeleton;
        // No mesh or no skeleton means nothing is drawn.
        if (vertex == null || skeleton == null) return;
        final ShaderAttributes attributes = attributesOf(mProgram);

        final VertexAttach vertexAttach = attachVertexAttributes(vertex, mProgram, shader, false);
        final SkeletonAttach skeletonAttach = new SkeletonAttach(false);
        final AnimationMatrix[] joints = skeleton.animationMatrices;
        // Animation is switched on only when the joint matrices, skeleton data, both per-vertex
        // buffers and both shader attributes exist. Otherwise the mesh is drawn unanimated with
        // empty skeleton attributes.
        if (joints != null && skeleton.skeletonData != null && skeleton.getVerticesWB() != null && skeleton.getVerticesJIB() != null
                && attributes.a_jointWeights >= 0 && attributes.a_jointIds >= 0) {
            OGLES.glEnableVertexAttribArray(attributes.a_jointWeights);
            // Three floats per vertex, tightly packed: 3 × 4 bytes gives the stride of 12. Joint
            // ids use the same layout.
            OGLES.glVertexAttribPointer(attributes.a_jointWeights, 3, OGLES.GL_FLOAT, false, 12, skeleton.getVerticesWB().position(0));
            skeletonAttach.weigthsAttribute = attributes.a_jointWeights;
            OGLES.glEnableVertexAttribArray(attributes.a_jointIds);
            OGLES.glVertexAttribPointer(attributes.a_jointIds, 3, OGLES.GL_FLOAT, false, 12, skeleton.getVerticesJIB().position(0));
            skeletonAttach.jointIndiceAttribute = attributes.a_jointIds;
            for (int i = 0; i < joints.length; i++) {
                if (joints[i] == null || joints[i].matrix == null) continue;
                // Each joint's location is looked up by name on every draw, for example
                // "u_joints[2]" for i = 2. Null joints and names the program lacks are skipped, so
                // those uniforms keep their previous values.
                final int location = OGLES.glGetUniformLocation(mProgram, "u_joints[" + i + "]");
                if (location >= 0) {
                    OGLES.glUniformMatrix4fv(location, 1, false, joints[i].matrix, 0);
                }
            }
            skeletonAttach.enableAnimation = true;
        }
        // Sets u_enableAnim to 1 only when the joint data above was attached, and to 0 otherwise.
        setSkeletonAttribute(mProgram, skeletonAttach.enableAnimation ? 1 : 0);

        // The renderer's own wireFrame flag chooses line or triangle fill.
        renderModel(mProgram, modelRenderer.renderMatrix, vertex, shader, modelRenderer.wireFrame ? PolygonFillMode.WireFrame : PolygonFillMode.Normal);

        dettachVertexAttributes(vertexAttach);
        dettachSkeletonAttributes(skeletonAttach, mProgram);
        // Animation is switched off again so the program's next draw does not inherit it.
        setSkeletonAttribute(mProgram, 0);
        vboController.unbindVAO();
        vioController.unbindVIO();
    }

    /**
     * Draws a skinned renderer's mesh with its bones, like the light pass does: only when its skin
     * attaches with animation on; the skin is detached and animation turned off after the draw.
     */
    public void renderSkinnedVertex(ShaderV2 shader, int mProgram, SkinnedModelRenderer skinnedModelRenderer) {
        final Vertex vertex = skinnedModelRenderer.getVertex();
        if (vertex == null) return;
        final SkinAttach skinAttach = attachSkinAttributes(skinnedModelRenderer, mProgram);
        // The mesh is drawn only when the skin attaches with animation on; otherwise the skin is
        // still detached and animation reset, but nothing is drawn.
        if (skinAttach != null && skinAttach.enableAnimation) {
            final VertexAttach vertexAttach = attachVertexAttributes(vertex, mProgram, shader, false);
            renderModel(mProgram, skinnedModelRenderer.renderMatrix, vertex, shader, PolygonFillMode.Normal);
            dettachVertexAttributes(vertexAttach);
        }
        if (skinAttach != null) dettachSkinAttributes(skinAttach, mProgram);
        // Runs whether or not a draw happened, so the program always leaves with animation off.
        setSkeletonAttribute(mProgram, 0);
        vboController.unbindVAO();
        vioController.unbindVIO();
    }

    /**
     * A mesh's triangles as edge pairs (a,b), (b,c), (c,a), for WireFrame draws; rebuilt when the
     * mesh's version or index buffer changes.
     */
    private static final class LineIndices {
        final int version;
        final NativeIntBuffer triangles;
        final NativeIntBuffer buffer;

        LineIndices(Vertex vertex, NativeIntBuffer triangles) {
            this.version = vertex.getVersion();
            this.triangles = triangles;
            // Whole triangles only: a capacity of 10 gives 3 triangles, and the extra index is
            // ignored.
            final int count = triangles.capacity() / 3;
            this.buffer = new NativeIntBuffer(count * 6);
            for (int i = 0; i < count; i++) {
                final int a = triangles.get(i * 3), b = triangles.get(i * 3 + 1), c = triangles.get(i * 3 + 2);
                // Example: triangle (0, 1, 2) becomes the pairs 0-1, 1-2, 2-0, stored as 0, 1, 1,
                // 2, 2, 0.
                buffer.put(i * 6, a);
                buffer.put(i * 6 + 1, b);
                buffer.put(i * 6 + 2, b);
                buffer.put(i * 6 + 3, c);
                buffer.put(i * 6 + 4, c);
                buffer.put(i * 6 + 5, a);
            }
        }
    }

    boolean camerasFQSPrepared = false;
    boolean guiattributesPrepared = false;
}
