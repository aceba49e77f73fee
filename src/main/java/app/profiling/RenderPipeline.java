/*
 * Drives per-frame rendering through static state. Other code adds cameras, lights, terrains,
 * gizmos and GUI elements to RenderRegistry. preRender refreshes materials and the helper
 * renderers. renderOverlays composites each active camera's offscreen target onto the screen in
 * layer order, running that camera's filters before and after the quad draw. renderOverlayUi then
 * draws the game GUI into a shared offscreen target shown as one image, followed by the editor
 * GUI. GUI lists are emptied as they are drawn, so their elements must be re-added each frame.
 * initRenderer must run first, because GUI drawing passes the shader it creates.
 */
package app.profiling;

import JAVARuntime.GUIElement;
import JAVARuntime.GUIImage;
import JAVARuntime.GizmoElement;

import app.world.DisplayUtils;
import app.world.Engine;

import app.lanmerix.FullScreenQuadRenderer;
import app.lanmerix.MeshHandle;
import app.lanmerix.MeshManager;
import app.lanmerix.ShaderCollection;
import app.lanmerix.TileGridRenderer;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.valrerix.game.Engines.Engine.ComponentsV2.HPOPV2.HPOPV2;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.ShaderTemplates;

import app.texture.Texture2;

import app.gl.GlCalls;
import app.outline.OutlineRenderer;
import app.wireframe.WireframeRenderer;
import app.textures.DefaultTextures;
import app.savegame.stub.ProfilerSection;
import app.savegame.stub.SaveGameHooks;
import app.display.Display;
import render.batch.MaterialManager;
import render.batch.SpriteBatch;
import render.batch.SpriteBatchFlush;
import render.text.TextRenderer;
import render.ui.UIRenderer;
import render.framebuffer.RenderTarget;
import rendering.shaders.ShaderLibrary;
import math.values.FloatQuad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class RenderPipeline {
    /**
     * Process-wide lists shared by the renderers. Most accessors lock on the one list they touch,
     * so code that iterates a list directly should hold that same list's monitor.
     */
    public static class RenderRegistry {
        public static final List<Camera> cameras = new ArrayList<>();
        public static final List<Light> lights = new ArrayList<>();
        public static final List<HPOPV2> hpops = new ArrayList<>();
        public static final List<STerrain> terrains = new ArrayList<>();
        public static final List<GizmoElement> gizmos = new ArrayList<>();
        public static final List<GUIElement> guiElements = new ArrayList<>();
        /**
         * Kept apart from guiElements because it is drawn after the game GUI, straight to the
         * current framebuffer and with a null rect.
         */
        public static final List<GUIElement> editorGuiElements = new ArrayList<>();

        public static void addCamera(Camera camera) {
            if (camera == null) {
                throw new NullPointerException("value can't be null");
            } else {
                synchronized (cameras) {
                    cameras.add(camera);
                }
            }
        }

        public static void addGuiElement(GUIElement element) {
            if (element == null) {
                throw new NullPointerException("gui element can't be null");
            } else {
                synchronized (guiElements) {
                    guiElements.add(element);
                }
            }
        }

        public static void addGizmo(GizmoElement element) {
            if (element == null) {
                throw new NullPointerException("gizmo element can't be null");
            } else {
                synchronized (gizmos) {
                    gizmos.add(element);
                }
            }
        }

        public static void addEditorGuiElement(GUIElement element) {
            if (element == null) {
                throw new NullPointerException("gui element can't be null");
            } else {
                synchronized (editorGuiElements) {
                    editorGuiElements.add(element);
                }
            }
        }

        public static void addTerrain(STerrain terrain) {
            if (terrain == null) {
                throw new NullPointerException("value can't be null");
            } else {
                synchronized (terrains) {
                    terrains.add(terrain);
                }
            }
        }

        /**
         * Index must be within 0 to count minus one, otherwise the list throws
         * IndexOutOfBoundsException.
         */
        public static STerrain getTerrain(int index) {
            synchronized (terrains) {
                return terrains.get(index);
            }
        }

        public static int getTerrainCount() {
            synchronized (terrains) {
                return terrains.size();
            }
        }

        public static void addHpop(HPOPV2 hpop) {
            if (hpop == null) {
                throw new NullPointerException("value can't be null");
            }

            synchronized (hpops) {
                hpops.add(hpop);
            }
        }

        /**
         * Inserts at the index and shifts later lights up by one. The index may equal the count,
         * which appends; anything larger throws IndexOutOfBoundsException.
         */
        public static void addLightAt(int index, Light light) {
            if (light == null) {
                throw new NullPointerException("value can't be null");
            } else {
                synchronized (lights) {
                    lights.add(index, light);
                }
            }
        }

        /**
         * Appends under the list lock.
         */
        public static void addLight(Light light) {
            synchronized (lights) {
                lights.add(light);
            }
        }

        public static Camera getCamera(int index) {
            synchronized (cameras) {
                return cameras.get(index);
            }
        }

        public static HPOPV2 getHpop(int index) {
            synchronized (hpops) {
                return hpops.get(index);
            }
        }

        public static int getHpopCount() {
            synchronized (hpops) {
                return hpops.size();
            }
        }

        /**
         * Reads without taking the cameras lock, so the result is only consistent when the caller
         * already holds that monitor or nothing else mutates the list.
         */
        public static Camera getCameraUnchecked(int index) {
            return cameras.get(index);
        }

        public static int getCameraCount() {
            synchronized (cameras) {
                return cameras.size();
            }
        }

        /**
         * Same as getCameraCount but without the lock, with the same condition as
         * getCameraUnchecked.
         */
        public static int getCameraCountUnchecked() {
            return cameras.size();
        }

        /**
         * Matching goes through List.contains, so it uses the camera's equals.
         */
        public static boolean containsCamera(Camera camera) {
            if (camera == null) {
                throw new NullPointerException("value can't be null");
            } else {
                synchronized (cameras) {
                    return cameras.contains(camera);
                }
            }
        }

        public static Light getLight(int index) {
            synchronized (lights) {
                return lights.get(index);
            }
        }

        public static int getLightCount() {
            synchronized (lights) {
                return lights.size();
            }
        }

        /**
         * Empties all seven lists without taking their locks; resetRenderers calls it during
         * teardown.
         */
        public static void clearAll() {
            cameras.clear();
            lights.clear();
            hpops.clear();
            terrains.clear();
            gizmos.clear();
            guiElements.clear();
            editorGuiElements.clear();
        }

        /**
         * List.remove(Object) drops only the first equal entry, so a camera added twice stays
         * registered once.
         */
        public static void removeCamera(Camera camera) {
            if (camera == null) {
                throw new NullPointerException("value can't be null");
            } else {
                synchronized (cameras) {
                    cameras.remove(camera);
                }
            }
        }

        public static void removeHpop(HPOPV2 hpop) {
            if (hpop == null) {
                throw new NullPointerException("value can't be null");
            } else {
                synchronized (hpops) {
                    hpops.remove(hpop);
                }
            }
        }

        public static void removeLight(Light light) {
            if (light == null) {
                throw new NullPointerException("value can't be null");
            } else {
                synchronized (lights) {
                    lights.remove(light);
                }
            }
        }

        public static void removeTerrain(STerrain terrain) {
            if (terrain == null) {
                throw new NullPointerException("value can't be null");
            } else {
                synchronized (terrains) {
                    terrains.remove(terrain);
                }
            }
        }
    }

    /**
     * Static holding fields for counters that restoreWorldState writes back into the loaded world.
     */
    public static class WorldStateBackup {
        public static int savedWorldH;
        public static int savedWorldI;
        public static int savedWorldC;

        public static class Counter {
            public static int value;

            /**
             * Sets the shared counter back to zero.
             */
            public static void reset() {
                Counter.value = 0;
            }
        }

        /**
         * Copies savedWorldH into drawCallCount and savedWorldI into vertexCount only when a world
         * is loaded. It zeroes all three saved fields either way. Any Exception or Error is
         * printed and swallowed, so the caller carries on.
         */
        public static void restoreWorldState() {
            try {
                World world = WorldController.loadedWorld;
                if (world != null) {
                    world.drawCallCount = savedWorldH;
                    world.vertexCount = savedWorldI;
                }

                savedWorldH = 0;
                savedWorldI = 0;
                savedWorldC = 0;
            } catch (Exception exception) {
                exception.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Shared renderer objects. resetState nulls the shader fields, and initRenderer recreates
     * them.
     */
    public static class RenderState {
        /**
         * Starts at 1.
         */
        public static int frameIndex = 1;
        public static final UIRenderer renderQueue = new UIRenderer();
        /**
         * Offscreen target that renderGui draws the game GUI into; it stays null until renderGui
         * first creates it.
         */
        public static RenderTarget currentCamera;
        public static final GUIImage guiImage = new GUIImage();
        public static ShaderTemplates shaderTemplates;
        public static ShaderLibrary defaultShader;
        public static ShaderCollection sceneRenderer;

        public static GUIImage getGuiImage() {
            return guiImage;
        }

        public static RenderTarget getCurrentCamera() {
            return currentCamera;
        }

        /**
         * Returns its argument, so the call can be used inline.
         */
        public static RenderTarget setCurrentCamera(RenderTarget target) {
            currentCamera = target;
            return target;
        }

        /**
         * Only the shader objects are dropped; renderQueue, guiImage and currentCamera survive a
         * reset.
         */
        public static void resetState() {
            RenderState.defaultShader = null;
            RenderState.shaderTemplates = null;
            RenderState.sceneRenderer = null;
        }
    }

    /**
     * While enabled is false, the queue methods ignore additions and flushDrawQueue does nothing.
     */
    public static class DrawQueue {
        public static boolean enabled;
        public static final List<RenderTarget> cameraQueue = new ArrayList<>();
        public static final List<Texture2> textureQueue = new ArrayList<>();

        public static void queueTexture(Texture2 texture) {
            if (DrawQueue.enabled) {
                textureQueue.add(texture);
            }
        }

        public static void queueFramebuffer(RenderTarget target) {
            if (DrawQueue.enabled) {
                cameraQueue.add(target);
            }
        }

        /**
         * Hands both lists to TileGridRenderer and then clears them, so each queued item is passed
         * on only once.
         */
        public static void flushDrawQueue() {
            if (DrawQueue.enabled) {
                List<RenderTarget> targets = cameraQueue;
                List<Texture2> textures = textureQueue;
                TileGridRenderer.drawLayersWith(targets, textures);
                targets.clear();
                textures.clear();
            }
        }
    }

    /**
     * Sets the sampler uniform, activates the unit and binds the texture. It returns the next free
     * unit for chaining: unit 0 sets the uniform to 0, binds, and returns 1 for the next texture.
     */
    public static int bindTextureUnit(int unit, Texture2 texture, int uniformLocation) {
        if (texture == null) {
            throw new RuntimeException("the texture can't be null");
        } else {
            GlCalls.uniform1i(uniformLocation, unit);
            // A fixed base plus the unit index selects the active texture unit, so consecutive
            // units map to consecutive values.
            GlCalls.activeTexture(33984 + unit);
            texture.bind();
            // Pre-increment, so the caller receives unit + 1 rather than the unit just used.
            return ++unit;
        }
    }

    /**
     * Needs RenderState.currentCamera to be non-null. renderGui sets it first and then calls this
     * method, which rebinds the target at the current display width, height and resolution
     * percentage.
     */
    public static void resizeRenderTarget() {
        RenderState.getCurrentCamera().bind(Engine.getInstance().getDisplaySettings().getWidth(), Engine.getInstance().getDisplaySettings().getHeight(), Engine.getInstance().getDisplaySettings().getResolutionPercentage());
    }

    public static void renderOverlays() {
        // Profiler pattern used throughout: a section is opened only while hooks are enabled,
        // otherwise it is null, and it is then passed to attachStore after the measured work.
        ProfilerSection section = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Wireframe pos-render") : null;
        WireframeRenderer.disableAll();
        SaveGameHooks.attachStore(section);
        section = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Outline pos-render") : null;
        OutlineRenderer.disableAll();
        SaveGameHooks.attachStore(section);
        section = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Draw camera quad") : null;
        GlCalls.disableDepthTest();
        GlCalls.disableBlend();
        GlCalls.clearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GlCalls.clearBuffers();
        List<Camera> cameras = RenderRegistry.cameras;
        // The registry list itself is sorted by layer under its lock. A copy is taken so the draw
        // loop runs without holding the lock.
        synchronized (RenderRegistry.cameras) {
            if (cameras.size() > 1) {
                Collections.sort(cameras, (first, second) -> compareCameraLayers(first, second));
            }

            cameras = new ArrayList<>(cameras);
        }

        for (int index = 0; index < cameras.size(); ++index) {
            Camera camera = cameras.get(index);
            // Cameras that are inactive, lack a valid target, or have showInScreen off are skipped
            // entirely, filters included.
            if (camera.active && camera.renderTarget != null && camera.renderTarget.isValid()) {
                if (!camera.showInScreen) {
                    continue;
                }

                // The screen quad is created lazily and recreated after a failed draw clears it.
                if (camera.screenQuad == null) {
                    camera.screenQuad = new FullScreenQuadRenderer();
                    camera.screenQuad.loadMesh("Engine/Primitives/Models/fsq.obj");
                }

                // Internal filters run before user filters, both rendering into the camera's
                // target before it is sampled.
                if (!camera.internalFilters.isEmpty()) {
                    renderFilters(camera, camera.internalFilters);
                }

                if (!camera.filters.isEmpty()) {
                    renderFilters(camera, camera.filters);
                }

                // A false return drops the quad, so the next frame builds and loads a fresh one.
                if (!camera.screenQuad.draw(camera.renderTarget.getColorTexture(), camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectPosX(), camera.getScaledRectPosY())) {
                    camera.screenQuad = null;
                }

                // Post-render callbacks run after the composite, internal ones first again.
                if (!camera.internalFilters.isEmpty()) {
                    applyFilters(camera.internalFilters, camera);
                }

                if (!camera.filters.isEmpty()) {
                    applyFilters(camera.filters, camera);
                }
            }
        }

        // Leaves depth testing on and blending off for the next pass.
        GlCalls.enableDepthTest();
        GlCalls.disableBlend();
        SaveGameHooks.attachStore(section);
    }

    public static void clearRenderLists() {
        RenderRegistry.gizmos.clear();
        RenderRegistry.guiElements.clear();
        RenderRegistry.editorGuiElements.clear();
    }

    /**
     * Builds a target only when none is passed in. It binds the target, clears it to transparent
     * black, marks it initialized and restores the screen viewport. An existing target is returned
     * as is, without being resized.
     */
    public static RenderTarget getOrCreateFramebuffer(int screenWidth, int screenHeight, int width, int height, int resolutionPercentage, RenderTarget target, int colorAttachments, boolean withDepth) {
        if (target == null) {
            target = new RenderTarget(width, height, resolutionPercentage, colorAttachments, withDepth);
            target.bind(width, height, resolutionPercentage);
            GlCalls.clearColor(0.0F, 0.0F, 0.0F, 0.0F);
            // The clear mask depends on withDepth, so a target without a depth attachment is not
            // asked to clear depth.
            GlCalls.clear(withDepth ? 16640 : 16384);
            target.initialized = true;
            target.unbindToViewport(screenWidth, screenHeight);
        }

        return target;
    }

    /**
     * Null cameras count as layer 0 and the order is ascending. For example, layers -1, null and 2
     * sort as -1, null, 2, so lower layers are drawn first and end up underneath.
     */
    public static int compareCameraLayers(Camera first, Camera second) {
        return Float.compare(first != null ? first.getLayer() : 0.0F, second != null ? second.getLayer() : 0.0F);
    }

    /**
     * Same ordering rule as compareCameraLayers, applied to GUI elements.
     */
    public static int compareGuiLayers(GUIElement first, GUIElement second) {
        return Float.compare(first != null ? first.getLayer() : 0.0F, second != null ? second.getLayer() : 0.0F);
    }

    /**
     * Binds the camera's target at its image size and resolution so each filter's onRender draws
     * into it. It then restores the viewport to the screen size. Null filters are skipped.
     */
    public static void renderFilters(Camera camera, List<Filter> filters) {
        int imageWidth = camera.getImageWidth();
        int imageHeight = camera.getImageHeight();
        int resolutionPercentage = camera.determineImageResolutionPercentage();
        camera.renderTarget.bind(imageWidth, imageHeight, resolutionPercentage);

        for (int index = 0; index < filters.size(); ++index) {
            Filter filter = filters.get(index);
            if (filter != null) {
                filter.onRender(camera.renderTarget, camera);
            }
        }

        camera.renderTarget.unbindToViewport(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
    }

    /**
     * Runs after the quad draw, when the camera target is no longer bound.
     */
    public static void applyFilters(List<Filter> filters, Camera camera) {
        for (int index = 0; index < filters.size(); ++index) {
            Filter filter = filters.get(index);
            if (filter != null) {
                filter.onPostRender(camera.renderTarget, camera);
            }
        }
    }

    /**
     * Each sub-step gets its own profiler section nested inside the outer "Pre-render" section.
     * The outer section is opened first and attached last.
     */
    public static void preRender(World world) {
        ProfilerSection preRenderSection = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Pre-render") : null;
        // The label's material count is read before updateMaterials runs.
        ProfilerSection materialsSection = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Materials update [" + MaterialManager.getMaterialCount() + "]") : null;
        MaterialManager.updateMaterials();
        SaveGameHooks.attachStore(materialsSection);
        ProfilerSection wireframeSection = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Wireframe pre-render") : null;
        WireframeRenderer.useDefaultShader();
        SaveGameHooks.attachStore(wireframeSection);
        ProfilerSection outlineSection = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Outline pre-render") : null;
        OutlineRenderer.useDefaultShader();
        SaveGameHooks.attachStore(outlineSection);
        ProfilerSection textsSection = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("2D Texts pre-render") : null;
        TextRenderer.preRender();
        SaveGameHooks.attachStore(textsSection);
        ProfilerSection particlesSection = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Particles pre-render") : null;
        ParticleRenderer.init();
        SaveGameHooks.attachStore(particlesSection);
        SaveGameHooks.attachStore(preRenderSection);
    }

    /**
     * renderGui already leaves depth off and blend on. The state is set again here before the
     * editor pass and reset to depth on, blend off afterwards.
     */
    public static void renderOverlayUi() {
        renderGui();
        GlCalls.disableDepthTest();
        GlCalls.enableBlend();
        renderEditorGui();
        GlCalls.enableDepthTest();
        GlCalls.disableBlend();
    }

    public static void renderEditorGui() {
        ProfilerSection section = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Render editor GUI") : null;

        // Holding the list's monitor keeps other threads from adding elements while drawGuiList
        // sorts, draws and clears it.
        synchronized (RenderRegistry.editorGuiElements) {
            drawGuiList(RenderRegistry.editorGuiElements, null);
        }

        // Both batchers are flushed so editor sprites reach the framebuffer before the section
        // closes.
        SpriteBatch.flush();
        SpriteBatchFlush.flush();
        SaveGameHooks.attachStore(section);
    }

    /**
     * The render queue runs after the sprite batches are flushed, so its output lands on top of
     * the listed GUI elements in the same target.
     */
    public static void renderGui() {
        // The GUI is drawn into an offscreen target first, then shown on screen as a flipped image
        RenderState.setCurrentCamera(getOrCreateFramebuffer(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight(), Engine.getInstance().getDisplaySettings().getWidth(), Engine.getInstance().getDisplaySettings().getHeight(), Engine.getInstance().getDisplaySettings().getResolutionPercentage(), RenderState.getCurrentCamera(), 1, true));
        // Rebinding each frame applies the current display settings to the reused target.
        resizeRenderTarget();
        GlCalls.clearColor(0.0F, 0.0F, 0.0F, 0.0F);
        // Cleared with alpha 0, so pixels no element touches stay transparent in the final image.
        GlCalls.clear(16640);
        GlCalls.disableDepthTest();
        GlCalls.enableBlend();
        ProfilerSection guiSection = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Render GUI") : null;

        synchronized (RenderRegistry.guiElements) {
            // The screen rectangle is passed as the layout rect for game GUI elements.
            drawGuiList(RenderRegistry.guiElements, Display.screen.getRect());
        }

        SpriteBatch.flush();
        SpriteBatchFlush.flush();
        SaveGameHooks.attachStore(guiSection);
        ProfilerSection suiSection = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Render SUI") : null;
        RenderState.renderQueue.render();
        SaveGameHooks.attachStore(suiSection);
        // Unbinding first ensures the colour texture is no longer being drawn into when it is
        // sampled.
        RenderState.getCurrentCamera().unbind();
        RenderState.getGuiImage().setTexture(RenderState.getCurrentCamera().getColorTexture().getRuntimeTexture());
        RenderState.getGuiImage().set(0, 0, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        // The image covers the whole screen and is flipped vertically when shown.
        RenderState.getGuiImage().setFlipY(true);
        drawGuiElement(RenderState.getGuiImage(), null);
    }

    /**
     * Does nothing on an empty list, not even the mesh load. Otherwise it loads the shared quad
     * mesh once and sorts by layer when there are two or more elements. It draws every element
     * inside a begin/end pair and then empties the list, so each registration lasts one frame.
     */
    public static void drawGuiList(List<GUIElement> elements, FloatQuad rect) {
        if (!elements.isEmpty()) {
            if (!MeshManager.loaded) {
                MeshManager.load("Engine/Primitives/Models/fsq.obj", "Engine/GUI/guiquad", RenderState.defaultShader);
            }

            MeshHandle handle = MeshManager.begin(RenderState.defaultShader);
            if (elements.size() >= 2) {
                Collections.sort(elements, (first, second) -> compareGuiLayers(first, second));
            }

            for (int index = 0; index < elements.size(); ++index) {
                elements.get(index).drawRender(rect);
            }

            // end must receive the handle from begin, closing the batch opened above before the
            // list is cleared.
            MeshManager.end(handle);
            elements.clear();
        }
    }

    /**
     * The three shared state objects are created before any init call, and defaultShader.init runs
     * after Engine.graphics.init. DefaultTextures gets the surface callback before it loads.
     */
    public static void initRenderer(GL10 gl, EGLConfig config) {
        RenderState.shaderTemplates = new ShaderTemplates();
        RenderState.defaultShader = new ShaderLibrary();
        RenderState.sceneRenderer = new ShaderCollection();
        GlCalls.clearColor(0.0F, 0.0F, 0.0F, 1.0F);
        // Fixed GL setup given as raw enum values: enabling capabilities, setting the depth
        // function, cull face and default texture parameters.
        GlCalls.enable(2929);
        GlCalls.depthFunc(515);
        GlCalls.enable(36197);
        GlCalls.enable(2884);
        GlCalls.cullFace(1029);
        GlCalls.texParameteri(3553, 10241, 9729);
        GlCalls.texParameteri(3553, 10240, 9729);
        GlCalls.clearBuffers();
        DefaultTextures.onSurfaceCreated(gl, config);
        DefaultTextures.load();
        Engine.graphics.init();
        RenderState.defaultShader.init();
        RenderState.renderQueue.init();
    }

    /**
     * Clears every registry list and drops the shader objects, so initRenderer must run again
     * before GUI drawing gets a shader.
     */
    public static void resetRenderers() {
        WorldRenderer.reset();
        RenderRegistry.clearAll();
        RenderState.resetState();
    }

    public static void renderWorld(World world) {
        WorldRenderer.render(world);
    }

    /**
     * Single-element version of drawGuiList with no sorting or clearing; renderGui uses it to
     * present the GUI image.
     */
    public static void drawGuiElement(GUIElement element, FloatQuad rect) {
        if (!MeshManager.loaded) {
            MeshManager.load("Engine/Primitives/Models/fsq.obj", "Engine/GUI/guiquad", RenderState.defaultShader);
        }

        MeshHandle handle = MeshManager.begin(RenderState.defaultShader);
        element.drawRender(rect);
        MeshManager.end(handle);
    }

}
