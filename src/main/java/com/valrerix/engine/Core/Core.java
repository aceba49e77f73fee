package com.valrerix.engine.Core;

import android.app.Activity;
import android.content.Context;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.Ads.Admob.AdmobAds;
import com.valrerix.engine.Core.Components.ClassExporter.ClassExporter;
import com.valrerix.engine.Core.Components.ConnectionHandler.ConnectionHandler;
import com.valrerix.engine.Core.Components.ConnectionHandler.UserTicker;
import com.valrerix.engine.Core.Components.Console.Console;
import com.valrerix.engine.Core.Components.Editor.Editor;
import com.valrerix.engine.Core.Components.EventListeners.EventListeners;
import com.valrerix.engine.Core.Components.GIAP.GIAP;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Components.JCompiler.JCompiler;
import com.valrerix.engine.Core.Components.ModuleControler.ModuleController;
import com.valrerix.engine.Core.Components.PluginController.PluginController;
import com.valrerix.engine.Core.Components.PackageBuilder.PackageBuilder;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.Refactor.Refactor;
import com.valrerix.engine.Core.Components.Settings.SettingsController;
import com.valrerix.engine.Core.Components.WorldController.WorldController;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.UI.UIEngineConnection;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The app's hub: it creates every controller once, and passes the app's lifecycle (start, engine
 * start, project swap) and the GL surface's calls (created, changed, each frame) on to them.
 */
public abstract class Core {

    public static final Console console = new Console();
    public static final ClassExporter classExporter = new ClassExporter();
    public static final SettingsController settingsController = new SettingsController();
    public static final Editor editor = new Editor();
    public static final EventListeners eventListeners = new EventListeners();
    public static final ProjectController projectController = new ProjectController();
    public static final WorldController worldController = new WorldController();
    public static final GameController gameController = new GameController();
    public static final ModuleController moduleController = new ModuleController();
    public static final PluginController pluginController = new PluginController();
    public static final JCompiler jCompiler = new JCompiler();
    /**
     * The same compiler, under the name the older editor code uses.
     */
    public static final JCompiler jCompiller = jCompiler;
    public static final PackageBuilder packageBuilder = new PackageBuilder();
    public static final Refactor refactor = new Refactor();
    public static final GIAP giap = new GIAP();
    public static final AdmobAds admobAds = new AdmobAds();
    /**
     * The engine's members are static; this instance is what gets passed where an Engine is asked.
     */
    public static final Engine engine = new Engine() {
    };

    /**
     * Set by onStartEngine; the UI engine reaches the screen through it.
     */
    public static UIEngineConnection uiEngineConnection;

    private static boolean started;
    private static int frame;
    private static World lastWorld;

    /**
     * Called by the first screen. Settings (user, preferences) load on every call, the rest of the
     * start runs once per process.
     */
    public static void onStart(Context context) {
        Main.setStartContext(context);
        settingsController.onStart(context);

        if (started) return;
        started = true;

        moduleController.onStart(context);
        pluginController.loadPlugins(context);
        giap.init(context);
        AdmobAds.init(context);
    }

    public static Context getContext() {
        return Main.getContext();
    }

    /**
     * Called by the screen that shows the engine (the editor or the compiled player).
     */
    public static void onStartEngine(Activity activity, UIEngineConnection connection) {
        uiEngineConnection = connection;
        com.valrerix.engine.Engines.Engine.Renders.RendererConfigs.coreStart(activity);
        moduleController.onStartEngine(activity);
    }

    /**
     * Closes the loaded project's worlds and editor state, loads the named project (its listeners
     * hear the swap) and shows the editor.
     */
    public static void swapProject(String projectName) {
        Context context = Main.getContext();

        worldController.onSwapProject(engine, context);
        editor.onSwapProject();
        ProjectController.loadProject(projectName, context);

        Main.changeCurrentPage(Main.CurrentPage.Editor);
    }

    public static void onSurfaceCreated(GL10 gl, EGLConfig config, Context context, int width, int height) {
        Engine.onSurfaceCreated(gl, config);
        Engine.onSurfaceChanged(width, height);
        Engine.uiEngine.onSurfaceCreated(context);
        // A compiled game opens its first world; when it can't be read, an example world is made.
        if (ProjectController.COMPILED.equals(ProjectController.getLoadedProjectName())) {
            worldController.loadWorldAsync("", "worldzero", false, new com.valrerix.engine.Engines.Engine.World.WorldController.LoadListener() {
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
        frame = 0;
    }

    public static void onSurfaceChanged(int width, int height) {
        Engine.onSurfaceChanged(width, height);
    }

    /**
     * One frame: time, engine update of the loaded world, its rendering, then the timed checks. A
     * failing frame is written to the console and the next frame runs again.
     */
    public static void onDrawFrame(int width, int height, GL10 gl, EGLConfig config, Context context) {
        try {
            Time.addFrame();
            // The older time (VOS), which the editor's camera rig, axes and other older parts read.
            com.valrerix.engine.Engines.Engine.VOS.Time.addFrame();
            // The profilers measure this frame: the Profiler tab's stage times and frame rate, and
            // the profiler panel's tree while it records.
            Profiller.PreUpdate(context);
            ProfilerV2.beginFrame();
            Engine.onFrameUpdate(context);
            // A scheduled world is swapped in, then the editor's queued creations, moves and deletes apply.
            Profiller.frameTimes.INSTANTIATES.start();
            worldController.loadScheduledWorld(engine, context);
            if (worldController.loadedScene != null) worldController.loadedScene.makeInstantiates(false, engine, context);
            Profiller.frameTimes.INSTANTIATES.finish();

            World world = com.valrerix.engine.Engines.Engine.World.WorldController.loadedWorld;
            // A new world starts its own frame count.
            if (world != lastWorld) frame = 0;
            Profiller.frameTimes.WORLD_UPDATE.start();
            Engine.onDrawFrame(world, lastWorld, frame);
            Profiller.frameTimes.WORLD_UPDATE.finish();
            lastWorld = world;
            frame++;
            // The panel page's panels, while this frame's touches hold their one-frame down and up.
            Editor3DFragment.engineUpdate();

            // The screen's UI pass: the editor's queued work and the engine's UI texts.
            Profiller.frameTimes.GRAPHICS_UIRENDERING.start();
            Engine.uiEngine.renderScene(engine);
            Profiller.frameTimes.GRAPHICS_UIRENDERING.finish();
            Engine.afterFrameUpdate(context);
            ProfilerV2.endFrame();
            Profiller.Update(context);

            // Timed checks that count the frames' time: connection state and usage ticks.
            ConnectionHandler.update();
            UserTicker.update();
        } catch (Exception e) {
            Console.log(e);
        }
    }
}
