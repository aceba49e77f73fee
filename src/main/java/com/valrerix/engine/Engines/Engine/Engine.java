/*
 * Drives each frame of the engine as static stages that the GL thread calls in order.
 * onSurfaceCreated and onSurfaceChanged record the GL thread and the surface size. onFrameUpdate
 * advances the native and GPU resource holders and drains the queued runnables. onDrawFrame runs
 * the world's instantiate, pre-update, parallel-update, update, sound, render and post-update
 * passes, and afterFrameUpdate ends the frame's input. Other threads reach the frame only through
 * staged lists (runnables, parallel components, ghost objects), each with its own lock and merged
 * at a fixed point of a later frame. Physics runs on a HyperThread worker while the scene renders,
 * and a one-count latch makes the GL thread wait for it before post-update.
 */
package com.valrerix.engine.Engines.Engine;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.PublicCallbacks;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher;
import com.valrerix.engine.Engines.Engine.Brush.BrushLoader;
import com.valrerix.engine.Engines.Engine.GDXConnector.GDXApp;
import com.valrerix.engine.Engines.Engine.GDXConnector.GDXGL;
import com.valrerix.engine.Engines.Engine.GDXConnector.GDXGraphics;
import com.valrerix.engine.Engines.Engine.HyperThreading.HyperParallelList;
import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;
import com.valrerix.engine.Engines.Engine.ComponentsV2.PathFinder.AsyncPathFinder;
import com.valrerix.engine.Engines.Engine.LowPriorityTask.LPTaskController;
import com.valrerix.engine.Engines.Engine.Modules.UpdateModule;
import com.valrerix.engine.Engines.Engine.BraneVan.WorldBraneVan;
import com.valrerix.engine.Engines.Engine.NormalMapGenerator.NMGenerator;
import com.valrerix.engine.Engines.Engine.ObjController.ObjController;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ObjectComponents;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.Runnables.EngineRunnable;
import com.valrerix.engine.Engines.Engine.Settings.GameSettings;
import com.valrerix.engine.Engines.Engine.SupremeUI.SupremeUI;
import com.valrerix.engine.Engines.Engine.TextRender.FontController;
import com.valrerix.engine.Engines.Engine.Texture.Data.HeapTexture;
import com.valrerix.engine.Engines.Engine.Texture.Data.R32F.NativeTextureR32F;
import com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Vertex.Manager.VertexManager;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Engine.World.WorldInstantiate;
import com.valrerix.engine.Engines.Graphics.FBOS.FBO;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;
import com.valrerix.engine.Engines.Graphics.Utils.GPUPlatform;
import com.valrerix.engine.Engines.Graphics.VAOS.VBO;
import com.valrerix.engine.Engines.Graphics.VAOS.VIO;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Native.Base.NativeByteBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeCharBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Physics.PhysicsEngine;
import com.valrerix.engine.Engines.Sound.Native.NativeSoundEmitter;
import com.valrerix.engine.Engines.Sound.SoundEngine;
import com.valrerix.engine.Engines.Utils.Invoke;
import com.valrerix.engine.Engines.Utils.ResettableCountDownLatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Abstract, and an instance (Core.engine) is what object scripts and the sound engine receive;
 * nearly all the frame state is static, so the one frame loop serves whichever instance is passed
 * along.
 */
public abstract class Engine {

    /*SETTINGS*/
    public static final int START_JAVA_AFTER_FRAMES = 10;
    public static final int START_LIGHT_AFTER_FRAMES = 1;
    public static final int START_SHADOWS_AFTER_FRAMES = 1;
    /**
     * Object physics schedules compare it against the draw frame number, and the physics
     * simulation compares it against loadedFrameCount; in both cases physics runs only once the
     * counter reaches 10.
     */
    public static final int START_PHYSICS_AFTER_FRAMES = 10;
    public static final int START_NM_AFTER_FRAMES=10;
    public static final int START_STATIC_BATCHING_AFTER_FRAMES=30;
    public static final int START_BRANEVAN_AFTER_FRAMES=30;
    public static final int START_MULTITHREAD_AFTER_FRAMES = 5;
    public static final int START_VERTEX_LOADING_AFTER_FRAMES = 30;
    /**
     * onDrawFrame renders the scene only when frame is greater than this value, so with -1 the
     * scene is drawn from frame 0 on.
     */
    public static final int START_RENDERING_AFTER_FRAMES = -1;

    /**
     * The frame number last given to onDrawFrame; a value of 0 marks a new run and resets
     * loadedFrameCount.
     */
    public static int frameCount = 0;
    /**
     * Set by onDrawFrame before physics starts, so physicsRunnable on its worker simulates the
     * same world that the GL thread is rendering.
     */
    private static World frameWorld = null;
    /**
     * Lazily loaded by getGameSettings and cleared on a project swap; onDrawFrame updates it only
     * while it is loaded.
     */
    private static GameSettings gameSettings = null;
    /**
     * Counts the draw frames since frame 0 in which WorldController reports a loaded world, so
     * frames spent loading don't advance it and the gates that read it wait for the world.
     */
    public static int loadedFrameCount = 0;
    /**
     * The last surface size given to onSurfaceChanged.
     */
    public static int width, height;
    /**
     * The text views of UIText components, shared by every engine instance.
     */
    public static final com.valrerix.engine.Engines.UI.UIEngine uiEngine = new com.valrerix.engine.Engines.UI.UIEngine();

    static {
        // Registered once at class load; dropping the cached settings on a project swap makes the
        // next getGameSettings call read the newly opened project's file.
        ProjectController.addListener(new PublicCallbacks() {
            @Override
            public void onProjectSwap() {
                gameSettings = null;
            }
        });
    }

    /**
     * The runnables due in the current onFrameUpdate. This list is refilled from apppendRunnables
     * only after the current batch has run, so a posted runnable waits one full onFrameUpdate here
     * before it runs.
     */
    private static final List<JAVARuntime.Runnable> runnables = new ArrayList<>();
    /**
     * Staging list that any thread writes under its own lock; onFrameUpdate moves it into
     * runnables while holding both locks.
     */
    private static final List<JAVARuntime.Runnable> apppendRunnables = new ArrayList<>();

    /**
     * The engine runnables being run in the current onFrameUpdate. It is empty between frames,
     * because each pass clears it after moving the survivors back to engAppendRunnables.
     */
    private static final List<EngineRunnable> engRunnables = new ArrayList<>();
    /**
     * Engine runnables waiting for the next onFrameUpdate: new ones from runOnEngine and those
     * that returned true on the last pass.
     */
    private static final List<EngineRunnable> engAppendRunnables = new ArrayList<>();

    public static List<Invoke> destroyInvokes = new ArrayList<>();

    /**
     * The components whose parallel callbacks run each world frame; the set changes only inside
     * parallelUpdateComponents, from the two staging lists.
     */
    private static final HyperParallelList<Component> parallelAllComponents = new HyperParallelList<>(100);

    /**
     * Called by parallelStream for each element, and routes each component to
     * callParallelUpdateToComponent.
     */
    private static final HyperParallelList.StreamListener<Component> parallelComponentsStreamListener = new HyperParallelList.StreamListener<Component>() {
        @Override
        public void on(Component element) {
            callParallelUpdateToComponent(element);
        }
    };

    /**
     * Staged additions and removals, so that callers, including the stream callbacks themselves,
     * never change parallelAllComponents while it is being streamed.
     */
    private static final List<Component> appendParallelAllComponents = new ArrayList<>(10);
    private static final List<Component> removeParallelAllComponents = new ArrayList<>(10);

    /**
     * Editor-only objects updated beside the world's roots but not held by the World. Only
     * onDrawFrame and the world walks touch this list; other threads go through spawnGhosts and
     * removeGhosts.
     */
    private static final List<GameObject> ghostObjects = new ArrayList<>(10);

    /**
     * Synchronized wrappers, and onDrawFrame also locks each one while draining it, so spawnGhost
     * and removeGhost can be called from any thread.
     */
    private static final List<GameObject> spawnGhosts = Collections.synchronizedList(new ArrayList<>());
    private static final List<GameObject> removeGhosts = Collections.synchronizedList(new ArrayList<>());

    /**
     * AtomicIntegers, so increments from concurrent callers are not lost. They are reset at the
     * start of each world frame and copied into the World at its end.
     */
    public static final AtomicInteger tempObjCount = new AtomicInteger();
    public static final AtomicInteger tempTransformCount = new AtomicInteger();
    private static final AtomicInteger tempComponentCount = new AtomicInteger();

    /**
     * Plain per-frame counters that are reset in onDrawFrame and copied into the World's
     * pooled-object counts after post-update.
     */
    public static int tempPooledObjectCount = 0;
    public static int tempRenderedPooledObjectCount = 0;

    /**
     * Reset each world frame and copied into the World's physics counts only after the latch wait,
     * so the physics worker has finished writing them by then.
     */
    public static int tempPhysicsObjs = 0;
    public static int tempPhysicsColliders = 0;
    public static int tempPhysicsTerrainChunks = 0;

    /**
     * The meshes of the older generation (VOS Vertex) that are registered by path, such as the
     * VOS terrain's.
     */
    public final com.valrerix.engine.Engines.Engine.Controllers.VertexController vertexController = new com.valrerix.engine.Engines.Engine.Controllers.VertexController();
    /**
     * The older generation's imported meshes (VOS Mesh) by file, beside vertexController.
     */
    public final com.valrerix.engine.Engines.Engine.Controllers.ObjController objController = new com.valrerix.engine.Engines.Engine.Controllers.ObjController();

    /**
     * Reset at the start of each world frame and copied into world.drawCalls after post-update.
     */
    public static int tempDrawCalls = 0;

    @Deprecated
    public static final GraphicsEngine graphicsEngine = new GraphicsEngine();
    /**
     * Stepped only from physicsRunnable, on the worker thread.
     */
    public static final PhysicsEngine physicsEngine = new PhysicsEngine();
    @Deprecated
    public static final SoundEngine soundEngine = new SoundEngine(null);
    @Deprecated
    public static final Input input = new Input();
    /**
     * Receives loadedFrameCount on every draw frame that passes the GPU check.
     */
    private static final NMGenerator nmGenerator = new NMGenerator();
    public static final WorldBraneVan worldBraneVan = new WorldBraneVan();
    public static final BrushLoader brushLoader = new BrushLoader();
    public static final FontController fontController = new FontController();
    public static final SupremeUI supremeUI = new SupremeUI();

    /**
     * Incremented once for each onFrameUpdate that gets past the GPU check, and readable from any
     * thread through getFrameID.
     */
    private static final AtomicInteger frameID = new AtomicInteger();

    /**
     * Runs the runnable at once when called on the GL thread that the surface and frame callbacks
     * recorded. From any other thread, or before any callback has recorded a thread, it is queued
     * and runs later on the GL thread in onFrameUpdate.
     */
    public static void runOnEngine(JAVARuntime.Runnable runnable) {
        Objects.requireNonNull(runnable, "runnable can't be null");
        if (runningThread != null) {
            if (Thread.currentThread() == runningThread) {
                runnable.run();
                return;
            }
        }
        synchronized (apppendRunnables) {
            apppendRunnables.add(runnable);
        }
    }

    /**
     * Always queues, even on the GL thread, so the runnable runs in a later onFrameUpdate and not
     * inside the caller's current stack.
     */
    public static void postOnEngine(JAVARuntime.Runnable runnable) {
        Objects.requireNonNull(runnable, "runnable can't be null");
        synchronized (apppendRunnables) {
            apppendRunnables.add(runnable);
        }
    }

    /**
     * On the GL thread the runnable runs at once: a false result ends it, and a true result falls
     * through so it is queued to run again. Off the GL thread it is only queued, and onFrameUpdate
     * re-runs it each frame until it returns false or interrupt removes it.
     */
    public static void runOnEngine(EngineRunnable runnable) {
        Objects.requireNonNull(runnable, "runnable can't be null");
        if (runningThread != null) {
            if (Thread.currentThread() == runningThread) {
                if (!runnable.run())
                    return;
            }
        }
        synchronized (engAppendRunnables) {
            engAppendRunnables.add(runnable);
        }
    }

    /**
     * Takes the locks in the same order as onFrameUpdate (engRunnables, then engAppendRunnables),
     * so the two never wait on each other's lock. A call from another thread waits while a pass
     * holds the locks, then removes the runnable from both lists so it is not run again.
     */
    public static void interrupt(EngineRunnable runnable) {
        Objects.requireNonNull(runnable, "runnable can't be null");
        synchronized (engRunnables) {
            synchronized (engAppendRunnables) {
                engRunnables.remove(runnable);
                engAppendRunnables.remove(runnable);
            }
        }
    }

    /**
     * The component joins the parallel set at the start of the next parallel pass, not at once.
     */
    public static void addParallelComponent(Component component) {
        Objects.requireNonNull(component, "component can't be null");
        synchronized (appendParallelAllComponents) {
            appendParallelAllComponents.add(component);
        }
    }

    /**
     * Staged like additions; at the next pass all staged additions are applied before the
     * removals.
     */
    public static void removeParallelComponent(Component component) {
        Objects.requireNonNull(component, "component can't be null");
        synchronized (removeParallelAllComponents) {
            removeParallelAllComponents.add(component);
        }
    }

    public static int getFrameID() {
        return frameID.get();
    }

    /**
     * Each surface and frame callback sets it to the calling thread. Until the first one it is
     * null, which makes the thread checks return false and runOnEngine queue.
     */
    private static Thread runningThread = null;
    /**
     * Set by physicsRunnable each time it runs on a worker.
     */
    private static Thread physicsThread = null;
    private static Thread soundThread = null;
    private static Thread transformThread = null;

    /**
     * True on the GL thread and on the other recorded engine threads, the physics worker among
     * them; false on every thread while the GL thread is still unknown.
     */
    public static boolean isJavaRuntimeEngineThread() {
        if (runningThread == null)
            return false;

        Thread currentThread = Thread.currentThread();
        return currentThread == runningThread || currentThread == physicsThread || currentThread == transformThread || currentThread == soundThread;
    }

    /**
     * True only on the thread that the surface and frame callbacks recorded, the one that receives
     * the GL10 handle in onSurfaceCreated.
     */
    public static boolean isOpenglEngineThread() {
        if (runningThread == null)
            return false;

        Thread currentThread = Thread.currentThread();
        return currentThread == runningThread;
    }

    /**
     * Tells each native buffer, native sound and batcher holder, texture holder, GL object class
     * and controller, plus the graphics engine, normal-map generator and font controller, that the
     * OpenGL context is gone.
     */
    public static void lostContext() {

        NativeByteBuffer.lostContext();
        NativeFloatBuffer.lostContext();
        NativeIntBuffer.lostContext();
        NativeCharBuffer.lostContext();
        NativeSoundEmitter.lostContext();
        NativeBatcher.lostContext();

        HeapTexture.lostContext();
        NativeTextureRGBA4.lostContext();
        NativeTextureR32F.lostContext();

        FBO.lostContext();
        VBO.lostContext();
        VIO.lostContext();
        Shader.lostContext();

        ObjController.lostContext();

        VertexManager.lostContext();
        LPTaskController.lostContext();

        GraphicsEngine.lostContext();
        NMGenerator.lostContext();
        FontController.lostContext();
    }

    /**
     * A narrower reset than lostContext: it tells only the float and int buffers and the three
     * texture data holders that the surface went away.
     */
    public static void surfaceDestroyed() {

        NativeFloatBuffer.surfaceDestroyed();
        NativeIntBuffer.surfaceDestroyed();

        HeapTexture.surfaceDestroyed();
        NativeTextureRGBA4.surfaceDestroyed();
        NativeTextureR32F.surfaceDestroyed();
    }

    /**
     * The UI-thread part of a frame, run by the UIEngine before it syncs the UI texts: the editor
     * bounds are measured again from the panels' views, which only the UI thread may read.
     */
    public void onUIRender(Context context) {
        com.valrerix.engine.Engines.Engine.VOS.Screen.update(this, context);
    }

    /**
     * Records the GL thread first, then loads GPUPlatform, which onFrameUpdate and onDrawFrame
     * wait for before doing anything. The settings are loaded here so that the first frame already
     * finds them cached.
     */
    public static void onSurfaceCreated(GL10 gl, EGLConfig config) {
        runningThread = Thread.currentThread();

        GPUPlatform.load(gl, config);
        Input.init();
        ///load the engines instances
        graphicsEngine.onSurfaceCreated(gl, config);

        getGameSettings();
    }

    /**
     * Records the GL thread as onSurfaceCreated does, then hands the size to each screen holder
     * before the graphics engine resizes.
     */
    public static void onSurfaceChanged(int width, int height) {
        runningThread = Thread.currentThread();
        Engine.width = width;
        Engine.height = height;
        // The surface size, for the three generations of the screen that the code reads.
        Screen.setWidth(width);
        Screen.setHeight(height);
        com.valrerix.engine.Engines.Engine.VOS.Screen.width = width;
        com.valrerix.engine.Engines.Engine.VOS.Screen.height = height;
        app.world.DisplayUtils.setScreenWidth(width);
        app.world.DisplayUtils.setScreenHeight(height);
        graphicsEngine.onSurfaceChanged(width, height);
    }

    /**
     * The non-world half of a frame: it bumps the frame ID, advances each native and GPU resource
     * holder, drains both runnable queues and prepares input. Nothing runs until GPUPlatform is
     * loaded, so runnables posted before then just wait.
     */
    public static void onFrameUpdate(Context context) {
        if (!GPUPlatform.isLoaded())
            return;

        frameID.incrementAndGet();

        runningThread = Thread.currentThread();

        NativeByteBuffer.update();
        NativeFloatBuffer.update();
        NativeIntBuffer.update();
        NativeCharBuffer.update();
        NativeSoundEmitter.update();
        NativeBatcher.update();

        HeapTexture.update();
        NativeTextureRGBA4.update();
        NativeTextureR32F.update();
        TextureInstance.update();

        FBO.update();
        VBO.update();
        VIO.update();
        Shader.update();

        ObjController.update();
        LPTaskController.update();
        Screen.update();

        ///Queued runnables, executed one frame after being posted
        synchronized (runnables) {
            // Example: a runnable posted during frame N is moved in at the end of frame N+1's
            // onFrameUpdate and runs at the start of frame N+2's.
            if (!runnables.isEmpty()) {
                for (int i = 0; i < runnables.size(); i++) {
                    JAVARuntime.Runnable run = runnables.get(i);
                    run.run();
                }
                runnables.clear();
            }
            synchronized (apppendRunnables) {
                if (!apppendRunnables.isEmpty()) {
                    runnables.addAll(apppendRunnables);
                    apppendRunnables.clear();
                }
            }
        }
        ///Engine runnables, re-queued while they return true
        synchronized (engRunnables) {
            synchronized (engAppendRunnables) {
                // All waiting runnables are moved in first, so those queued since the last frame
                // run in this pass. Those that return true go back to the staging list; for
                // example, one that returns true twice and then false runs on three frames in a
                // row.
                engRunnables.addAll(engAppendRunnables);
                engAppendRunnables.clear();

                if (!engRunnables.isEmpty()) {
                    for (int i = 0; i < engRunnables.size(); i++) {
                        EngineRunnable run = engRunnables.get(i);
                        if (run.run())
                            engAppendRunnables.add(run);
                    }
                    engRunnables.clear();
                }
            }
        }


        // Input's per-frame preparation comes last; afterFrameUpdate makes the matching
        // Input.posFrame call.
        Input.preFrame(context);
    }

    /**
     * The world half of a frame, with frame as the caller's frame counter. A null world skips all
     * object work, but the global controllers still update. Physics overlaps with rendering, and
     * post-update runs only after physics has finished.
     */
    public static void onDrawFrame(World world, World oldWorld, int frame) {
        if (!GPUPlatform.isLoaded())
            return;

        frameWorld = world;
        frameCount = frame;
        // Frame 0 starts a new count. For example, frame 0 with a loaded world gives
        // loadedFrameCount 1, each later loaded frame adds one, and frames where the world is
        // still loading leave it unchanged.
        if (frameCount == 0) {
            loadedFrameCount = 0;
        }
        if (WorldController.isLoaded()) {
            loadedFrameCount++;
        }

        // gameSettings may be null if getGameSettings has not run since the last project swap.
        if (gameSettings != null)
            gameSettings.update();

        nmGenerator.update(loadedFrameCount);

        worldBraneVan.update();
        // A queued path search runs on a worker, so the frame doesn't wait for it.
        HyperThread.execute(AsyncPathFinder::update);

        brushLoader.update();

        //FontRenderer
        fontController.update();

        com.valrerix.engine.Engines.Engine.VOS.Multiplayer.Multiplayer.update();

        // All per-frame counters are reset here and written back only after post-update, so the
        // World keeps the previous frame's counts until this frame's are complete.
        if (world != null) {
            tempObjCount.set(0);
            tempTransformCount.set(0);
            tempComponentCount.set(0);

            tempPooledObjectCount = 0;
            tempRenderedPooledObjectCount = 0;

            tempPhysicsObjs = 0;
            tempPhysicsColliders = 0;
            tempPhysicsTerrainChunks = 0;

            tempDrawCalls = 0;

            //Instantiates
            Profile instantiatesProfile = null;
            if (ProfilerV2.isActive())
                instantiatesProfile = ProfilerV2.pushProfile("Instantiates");
            WorldInstantiate.makeInstantiates();
            ProfilerV2.pop(instantiatesProfile);

            //Editor instantiates
            Profile editorInstantiatesProfile = null;
            if (ProfilerV2.isActive())
                editorInstantiatesProfile = ProfilerV2.pushProfile("Editor Instantiates");
            // Spawns are applied before removals, so a ghost that is spawned and removed in the
            // same frame is added and then taken out again.
            synchronized (spawnGhosts) {
                GameObject obj;
                for (int i = 0; i < spawnGhosts.size(); i++) {
                    obj = spawnGhosts.get(i);
                    // Binds the transform to its object before the ghost's first pre-update reads
                    // it.
                    obj.transform.setGameObject(obj);
                    ghostObjects.add(obj);
                }
                spawnGhosts.clear();
            }

            synchronized (removeGhosts) {
                GameObject obj;
                for (int i = 0; i < removeGhosts.size(); i++) {
                    obj = removeGhosts.get(i);
                    obj.ghostDetach();
                    ghostObjects.remove(obj);
                }
                removeGhosts.clear();
            }
            ProfilerV2.pop(editorInstantiatesProfile);

            // Pre-updating SupremeUI
            Profile preUpdateSUIProfile = null;
            if (ProfilerV2.isActive())
                preUpdateSUIProfile = ProfilerV2.pushProfile("SUI pre-update");

            supremeUI.preUpdate();

            ProfilerV2.pop(preUpdateSUIProfile);

            Profile preUpdateProfile = null;
            if (ProfilerV2.isActive())
                preUpdateProfile = ProfilerV2.pushProfile("Pre-update");

            // Runs before the parallel pass, which reads each ObjectComponents' preUpdate* fields.
            // It receives frame, not loadedFrameCount.
            preUpdateWorld(world, frame);

            ProfilerV2.pop(preUpdateProfile);

            Profile parallelUpdateProfile = null;
            if (ProfilerV2.isActive())
                parallelUpdateProfile = ProfilerV2.pushProfile("Parallel-update");

            // Component parallel callbacks run before the module ones and before the regular
            // update pass.
            parallelUpdateComponents();
            UpdateModule.parallelUpdateModules();

            ProfilerV2.pop(parallelUpdateProfile);

            //Updating components
            Profile updateProfile = null;
            if (ProfilerV2.isActive())
                updateProfile = ProfilerV2.pushProfile("Update");

            // updateWorld's parameter named loadedFrameCount receives frame here, so the
            // object-physics gate in updateComponents counts draw frames, not loaded frames.
            updateWorld(world, frame);

            ProfilerV2.pop(updateProfile);

            // Listener and players were set by this frame's component updates.
            Profiller.frameTimes.SOUND_ENGINE.start();
            soundEngine.calculateFrame(Core.engine, Main.getContext());
            Profiller.frameTimes.SOUND_ENGINE.finish();


            //Rendering, while physics runs on another thread
            boolean physicsStarted = false;
            // physicsStarted tells the catch block whether the worker already owns the latch's
            // single count-down.
            try {
                Profile graphicsProfile = ProfilerV2.pushProfile("Graphics");
                Profiller.frameTimes.GRAPHICS_ENGINE.start();

                GraphicsEngine graphicsEngine = Engine.graphicsEngine;
                Profiller.frameTimes.GRAPHICS_PRERENDER.start();
                graphicsEngine.preRender(world);
                Profiller.frameTimes.GRAPHICS_PRERENDER.finish();

                // Physics starts only after preRender, so it runs beside renderScene and the GUI
                // drawing until the latch wait below.
                HyperThread.execute(physicsRunnable);
                physicsStarted = true;

                Profiller.frameTimes.WORLD_RENDERING.start();
                if (frame > START_RENDERING_AFTER_FRAMES)
                    graphicsEngine.renderScene(world);
                Profiller.frameTimes.WORLD_RENDERING.finish();

                // The full-screen quad, GUI and 2D text start at frame 10: frames 0 to 9 draw only
                // the scene.
                if (frame > 9) {
                    graphicsEngine.drawQuadWithRender();
                    graphicsEngine.renderAllGUI();
                    graphicsEngine.fontRenderer2D.render(graphicsEngine);
                }

                // Graphics and sound memory are released at the end of rendering, still before the
                // physics join.
                graphicsEngine.freeMemory();
                soundEngine.freeMemory();

                Profiller.frameTimes.GRAPHICS_ENGINE.finish();
                ProfilerV2.pop(graphicsProfile);

            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
                // If the exception came before the worker started, no other code will count the
                // latch down, so it happens here; otherwise physicsRunnable's finally does it.
                // Either way the count goes from 1 to 0 once, and safeAwait returns.
                if (!physicsStarted)
                    latch.countDown();
            }

            Profile threadJoinProfile = null;
            if (ProfilerV2.isActive())
                threadJoinProfile = ProfilerV2.pushProfile("Thread join");

            // Blocks the GL thread until physics ends, then re-arms the count to 1 for the next
            // frame's worker, so post-update and the counter copy come after physics has finished.
            latch.safeAwait();
            latch.reset();
            ProfilerV2.pop(threadJoinProfile);

            //Pos-Update
            Profile posUpdateProfile = null;
            if (ProfilerV2.isActive())
                posUpdateProfile = ProfilerV2.pushProfile("Pos-update");

            // Post-update comes after the join, so components see this frame's finished physics
            // step.
            posUpdateWorld(world, frame);

            ProfilerV2.pop(posUpdateProfile);


            //Set the profile variables
            world.ObjCount = tempObjCount.get();
            world.MatrixCount = tempTransformCount.get();

            world.pooledObjectCount = tempPooledObjectCount;
            world.visiblePooledObjectCount = tempRenderedPooledObjectCount;

            world.physicsObjsCount = tempPhysicsObjs;
            world.physicsCollidersCount = tempPhysicsColliders;
            world.physicsTerrainChunks = tempPhysicsTerrainChunks;

            world.drawCalls = tempDrawCalls;

            world.componentCount = tempComponentCount.get();

        }
    }

    public static void afterFrameUpdate(Context context) {
        //Clear input
        if (input != null)
            Input.posFrame();
    }

    /**
     * Applies the staged changes, additions first and then removals, each under its own lock. The
     * locks are released before streaming, so a callback that stages a removal does not block.
     */
    private static void parallelUpdateComponents() {
        synchronized (appendParallelAllComponents) {
            parallelAllComponents.addAll(appendParallelAllComponents);
            appendParallelAllComponents.clear();
        }

        synchronized (removeParallelAllComponents) {
            parallelAllComponents.removeAll(removeParallelAllComponents);
            removeParallelAllComponents.clear();
        }

        parallelAllComponents.parallelStream(parallelComponentsStreamListener);
    }

    /**
     * Called once per component per pass from the stream. A component whose object is garbage is
     * logged and staged for removal; the next pass removes it before streaming, so it is logged
     * only once.
     */
    private static void callParallelUpdateToComponent(Component component) {
        if (ObjectUtils.notGarbage(component.gameObject)) {
            ObjectComponents componentsEngine = component.gameObject.getComponentsEngine();
            // Repoints the component at the object recorded in its ObjectComponents' pre-update
            // fields; the flags below come from that same record and not from live object state.
            component.gameObject = componentsEngine.preUpdateObject;
            boolean editor = componentsEngine.preUpdateIsEditor;
            if (!editor)
                tempComponentCount.incrementAndGet();

            if (componentsEngine.preUpdateIsActive) {
                if (component.enabled) {
                    // The first enabled pass runs parallelStart instead of parallelUpdate. The
                    // flag stays set, so disabling and re-enabling the component does not start it
                    // again.
                    if (!component.privatedComponentParallelStartRunned) {
                        component.privatedComponentParallelStartRunned = true;
                        component.parallelStart(component.gameObject, editor);
                    } else {
                        component.parallelUpdate(component.gameObject, editor);
                    }
                } else {
                    component.parallelDisabledUpdate(component.gameObject, editor);
                }
            } else {
                // The object is inactive, so the disabled callback runs with preUpdateObject, the
                // same object that component.gameObject was set to above.
                component.parallelDisabledUpdate(componentsEngine.preUpdateObject, editor);
            }
        } else {
            Log.e("Engine", "Cant update component(" + component.getTittle() + "), due to a null GameObject on Engine.class");
            removeParallelComponent(component);
        }
    }

    /**
     * Walks each root with its whole subtree, then the ghosts, and passes each root as the
     * masterParent of its subtree. Each list's size is read once before its loop, so objects
     * appended during the walk are not visited in this pass.
     */
    public static void preUpdateWorld(World world, int loadedFrameCount) {
        List<GameObject> objects = world.getObjects();
        int vectSize = objects.size();
        GameObject object;

        Profiller.frameTimes.WORLD_PRE_UPDATE.start();
        for (int i = 0; i < vectSize; i++) {
            object = objects.get(i);
            preUpdateComponents(object, object, true);
        }
        Profiller.frameTimes.WORLD_PRE_UPDATE.finish();
        vectSize = ghostObjects.size();

        // The editor's objects (the editor scene's axes, grid and camera) run as ghosts.
        Profiller.frameTimes.EDITOR_PRE_UPDATE.start();
        for (int i = 0; i < vectSize; i++) {
            object = ghostObjects.get(i);
            preUpdateComponents(object, object, true);
        }
        Profiller.frameTimes.EDITOR_PRE_UPDATE.finish();
    }

    /**
     * The enabled state is ANDed down the tree: for example, an enabled child under a disabled
     * parent gets finalEnabled false and disabledPreUpdate. Editor objects get no profiler block,
     * unlike in the update and post-update walks.
     */
    private static void preUpdateComponents(GameObject object, GameObject masterParent, boolean enabledByparentSystems) {
        Profile objectBlock = null;

        if (ProfilerV2.isActive()) {
            if (!object.isEditor())
                objectBlock = ProfilerV2.pushProfile("" + object.getName());
        }

        boolean finalEnabled = false;
        if (enabledByparentSystems && object.isEnabled())
            finalEnabled = true;

        object.masterParent = masterParent;

        if (finalEnabled)
            object.getComponentsEngine().preUpdate(object.isEditor());
        else
            object.getComponentsEngine().disabledPreUpdate(object.isEditor());

        int childrenC = object.childrenCount();

        for (int ichildren = 0; ichildren < childrenC; ichildren++) {
            GameObject object1 = object.childAt(ichildren);

            preUpdateComponents(object1, masterParent, finalEnabled);
        }

        ProfilerV2.pop(objectBlock);
    }

    /**
     * Same two loops as preUpdateWorld, over the world's roots and then the ghosts, with each size
     * read once per loop.
     */
    public static void updateWorld(World world, int loadedFrameCount) {
        List<GameObject> objects = world.getObjects();
        int vectSize = objects.size();
        GameObject object;

        // The world's objects run their components (the user's Java scripts among them) and scripts.
        Profiller.frameTimes.SCRIPTS_UPDATE.start();
        for (int j = 0; j < vectSize; j++) {
            object = objects.get(j);
            updateComponents(object, loadedFrameCount, true);
        }
        Profiller.frameTimes.SCRIPTS_UPDATE.finish();

        vectSize = ghostObjects.size();

        Profiller.frameTimes.EDITOR_UPDATE.start();
        for (int j = 0; j < vectSize; j++) {
            object = ghostObjects.get(j);
            updateComponents(object, loadedFrameCount, true);
        }
        Profiller.frameTimes.EDITOR_UPDATE.finish();
    }

    /**
     * For each object, in order: counters, object.update, matrices from the parent, components,
     * scripts, physics schedules, then the children. Children are updated after their parent's
     * matrices, which they read.
     */
    private static void updateComponents(GameObject object, int loadedFrameCount, boolean enabledByParentSystems) {
        Profile objectBlock = null;

        if (ProfilerV2.isActive()) {
            objectBlock = ProfilerV2.pushProfile("Object (" + object.getName() + ")");
        }

        boolean finalEnable = false;
        if (enabledByParentSystems && object.isEnabled())
            finalEnable = true;

        // The profiler's counts: the world's objects (not the editor's) that are on, and their transforms.
        if (finalEnable && !object.isEditor()) {
            tempObjCount.incrementAndGet();
            if (object.transform != null) tempTransformCount.incrementAndGet();
        }

        object.update();
        // Then its matrices and global values, from its parent's (parents are updated first).
        if (object.transform != null)
            object.transform.calculateMatrixes(object.parent != null && object.parent.transform != null ? object.parent.transform.getMatrixPack() : null);

        if (finalEnable)
            object.getComponentsEngine().update();
        else
            object.getComponentsEngine().disabledUpdate();

        // The object's node and magic scripts run while the game plays; the editor only loads them.
        if (GameController.isRunningExcludePaused()) {
            if (finalEnable) object.getObjectScripts().update(object, Core.engine, Main.getContext());
            else object.getObjectScripts().disabledUpdate(object, Core.engine, Main.getContext());
        } else {
            object.getObjectScripts().editorUpdate(object, Core.engine, Main.getContext());
        }

        // Compares against the parameter, which shadows the static loadedFrameCount; with
        // onDrawFrame's call it holds the draw frame, so the schedules run from frame 10.
        if (loadedFrameCount >= START_PHYSICS_AFTER_FRAMES) {
            object.getObjectPhysics().runSchedules(object);
        }
        int childrenC = object.childrenCount();

        for (int i = 0; i < childrenC; i++) {
            GameObject child = object.childAt(i);
            // A child put in the list directly (a panel's camera rig, a handle's model) takes its
            // parent here, so its matrices and global values come from it.
            child.parent = object;
            updateComponents(child, loadedFrameCount, finalEnable);
        }

        ProfilerV2.pop(objectBlock);
    }

    /**
     * Walks the roots, then the ghosts, like the other passes.
     */
    public static void posUpdateWorld(World world, int loadedFrameCount) {
        List<GameObject> objects = world.getObjects();
        int vectSize = objects.size();
        GameObject object;
        for (int i = 0; i < vectSize; i++) {
            object = objects.get(i);
            posUpdateComponents(object, true);
        }

        vectSize = ghostObjects.size();
        for (int i = 0; i < vectSize; i++) {
            object = ghostObjects.get(i);
            posUpdateComponents(object, true);
        }
    }

    /**
     * A disabled object records only an empty "Disabled" profiler entry. Its children are still
     * visited with finalEnable false, so the whole subtree records such entries.
     */
    private static void posUpdateComponents(GameObject object, boolean enabledByparentSystems) {
        Profile objectBlock = null;

        if (ProfilerV2.isActive()) {
            objectBlock = ProfilerV2.pushProfile("Pos-Object (" + object.getName() + ")");
        }

        boolean finalEnable = false;
        if (enabledByparentSystems && object.isEnabled())
            finalEnable = true;

        if (finalEnable)
            object.getComponentsEngine().posUpdate();
        else ProfilerV2.pushPopProfile("Disabled");

        int childrenC = object.childrenCount();

        for (int i = 0; i < childrenC; i++) {
            GameObject child = object.childAt(i);
            posUpdateComponents(child, finalEnable);
        }

        ProfilerV2.pop(objectBlock);
    }

    /**
     * Runs on a HyperThread worker once per world frame. The finally counts the latch down even if
     * physics throws, so the GL thread's safeAwait does not block forever.
     */
    private static final Runnable physicsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                physicsThread = Thread.currentThread();
                Profile profile = null;
                if (ProfilerV2.isActive())
                    profile = ProfilerV2.pushProfile("Physics");
                Profiller.frameTimes.PHYSICS_ENGINE.start();
                updatePhysicsWorld(frameWorld);
                Profiller.frameTimes.PHYSICS_ENGINE.finish();
                ProfilerV2.pop(profile);
            } finally {
                latch.countDown();
            }
        }
    };

    /**
     * One count per frame: physicsRunnable or the exception path in onDrawFrame counts it down,
     * and the GL thread waits on it and resets it.
     */
    private static final ResettableCountDownLatch latch = new ResettableCountDownLatch(1);

    static {
        // Points libGDX's global Gdx handles at the engine's connector classes at class load, so
        // libGDX code that reads Gdx.gl, Gdx.graphics or Gdx.app reaches them.
        Gdx.gl = new GDXGL();
        Gdx.gl20 = new GDXGL();
        Gdx.graphics = new GDXGraphics();
        Gdx.app = new GDXApp();
    }

    /**
     * Updates the objects' physics and runs the physics simulation
     */
    private static void updatePhysicsWorld(World world) {
        // Reads the static loadedFrameCount, unlike updateComponents, so the simulation waits
        // until the counter reaches 10. Only the world's root objects are passed to their
        // ObjectPhysics here; children are not walked.
        if (loadedFrameCount >= START_PHYSICS_AFTER_FRAMES) {

            //Compute the objects
            Profile objectsQueue = null;
            if (ProfilerV2.isActive())
                objectsQueue = ProfilerV2.pushProfile("Objects update");
            GameObject object;

            List<GameObject> objects = world.getObjects();
            int vectSize = objects.size();
            for (int i = 0; i < vectSize; i++) {
                object = objects.get(i);
                if (object.isEnabled())
                    object.getObjectPhysics().update(object);
                else
                    object.getObjectPhysics().disabledUpdate(object);
            }
            ProfilerV2.pop(objectsQueue);


            Profile engineQueue = null;
            if (ProfilerV2.isActive())
                engineQueue = ProfilerV2.pushProfile("Simulation");
            Profiller.frameTimes.PHYSICS_SIMULATION.start();
            // While the game is stopped or paused, stoppedUpdate runs instead of
            // physicsEngine.update.
            if (GameController.isRunningExcludePaused())
                physicsEngine.update(world);
            else
                physicsEngine.stoppedUpdate(world);
            Profiller.frameTimes.PHYSICS_SIMULATION.finish();
            ProfilerV2.pop(engineQueue);
        }

    }

    /**
     * Uses the context from Main.getContext().
     */
    public static GameSettings getGameSettings() {
        return getGameSettings(Main.getContext());
    }

    /**
     * Loads once and caches: it reads _PROJECT/settings.config as JSON into GameSettings, and any
     * exception or null result falls back to a default instance. onDeserialize runs on both paths,
     * and the same instance is returned until a project swap clears it.
     */
    public static GameSettings getGameSettings(Context context) {
        if (gameSettings == null) {
            try {
                gameSettings = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson("_PROJECT/settings.config", context), GameSettings.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (gameSettings == null) {
                gameSettings = new GameSettings();
            }
            gameSettings.onDeserialize();
        }
        return gameSettings;
    }

    /**
     * Queued; the object joins the ghosts at the next onDrawFrame that has a world, before that
     * frame's pre-update.
     */
    public static void spawnGhost(GameObject object) {
        synchronized (spawnGhosts) {
            spawnGhosts.add(object);
        }
    }

    public static void spawnGhosts(List<GameObject> objects) {
        synchronized (spawnGhosts) {
            spawnGhosts.addAll(objects);
        }
    }

    /**
     * Queued; the removal happens after that frame's spawns, and ghostDetach runs before the
     * object leaves the list.
     */
    public static void removeGhost(GameObject object) {
        synchronized (removeGhosts) {
            removeGhosts.add(object);
        }
    }

    public static void removeGhosts(List<GameObject> objects) {
        synchronized (removeGhosts) {
            removeGhosts.addAll(objects);
        }
    }
}
