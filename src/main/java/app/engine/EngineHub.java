/*
 * Static entry points for the engine's lifecycle, all working through shared static fields.
 * initialize builds a component registry, prepares the renderer modules and the name normalizer,
 * then initializes Engine. onSurfaceCreated sets up GL and may open a starting world.
 * onSurfaceChanged and resize record the screen size in DisplayUtils before handing work to Engine
 * and RenderSystem. needsWorldReload links callers to onSurfaceChanged, which consumes it.
 */
package app.engine;

import app.annotations2.ContextSystem;
import app.assets.AssetLoader;
import app.assets.CompiledAssets;
import registry.ComponentRegistry;
import app.gl.GlCalls;
import app.gl.ModuleContainer;
import app.input.InputManager;
import app.render.RenderSystem;
import app.util.NameNormalizer;
import app.world.DisplayUtils;
import app.world.Engine;
import com.valrerix.engine.Engines.Engine.Time;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.game.Engines.Engine.World.WorldState;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EngineHub {
    @Deprecated
    public static final CompiledAssets assetLoader = new CompiledAssets();
    @Deprecated
    public static final ContextSystem sceneSystem = new ContextSystem();
    @Deprecated
    public static final WorldState worldManager = new WorldState();

    public static AssetLoader shaderManager = new AssetLoader();
    public static ModuleContainer renderer = new ModuleContainer();
    public static InputManager controller = new InputManager();
    public static NameNormalizer stageRenderer = new NameNormalizer();
    public static String pendingPath = null;
    /**
     * Read and cleared only in onSurfaceChanged, which then unloads the world and trims memory at
     * the end of that surface setup.
     */
    public static boolean needsWorldReload = false;

    /**
     * Trims the cache, clears world state between two Engine state saves, then requests garbage
     * collection.
     */
    public static void release(Context context) {
        MemoryUtils.trimCache();
        Engine.saveState();
        WorldState.clear();
        Engine.saveState();
        System.gc();
    }

    /**
     * Fixed order: screen size first, then world load and render init, then the loaded current
     * world (only if non-null) goes to Engine before onContextReady, and a frame is counted before
     * any pending reload.
     */
    public static void onSurfaceChanged(int i, int i2, GL10 gl10, EGLConfig eGLConfig, Context context) {
        DisplayUtils.setScreenWidth(i);
        DisplayUtils.setScreenHeight(i2);
        WorldState.load();
        RenderSystem.init(context);
        Engine.startSystems(context);
        World world = WorldState.currentWorld;
        if (world != null) {
            Engine.setWorld(world);
        }
        Engine.onContextReady(context);
        RenderSystem.start(context);
        Time.addFrame();
        if (needsWorldReload) {
            releaseResources(context);
            needsWorldReload = false;
        }
    }

    public static void releaseResources(Context context) {
        WorldState.unload();
        MemoryUtils.trimCache();
        System.gc();
    }

    public static void initialize(Context context) {
        new ComponentRegistry();
        renderer.initModules(context);
        stageRenderer.prepare(context);
        Engine.initEngine(context);
    }

    public static void resize(int i, int i2) {
        DisplayUtils.setScreenWidth(i);
        DisplayUtils.setScreenHeight(i2);
        GlCalls.viewport(0, 0, i, i2);
        Engine.resizeEngine(i, i2);
    }

    public static void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig, Context context, int i, int i2) {
        Engine.initGl(gl10, eGLConfig);
        // Opens the world named worldzero only when the compiled asset path contains the marker
        // literal. If opening fails, the callback returns a new World for World.world in
        // /Files/Worlds/, flagged to create its example content when opened.
        if (CompiledAssets.compiledPath(context).contains("@@ASSET@@")) {
            WorldState.open("", "worldzero", false, new WorldState.WorldCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public World onFailed() {
                    World world = new World();
                    world.fileName = "World.world";
                    world.folder = "/Files/Worlds/";
                    world.createExampleWhenOpen = true;
                    return world;
                }
            });
        }
        DisplayUtils.setScreenWidth(i);
        DisplayUtils.setScreenHeight(i2);
    }

    public static void stop() {
        Engine.shutdown();
    }
}
