/*
 * Shows live editor profiling figures in four text views: scene counts, frame rate, time spent in
 * each frame stage, and memory. A main-thread Handler fires every 1500 ms. Each tick queues a step
 * on EditorCore.runnables, and that step posts back to the UI thread, where the views are
 * refreshed and the next tick is posted. Three flags carry the chain's state across ticks.
 * looprunning stops a second chain from starting, WaitingShot stops round trips from stacking up,
 * and BreakLoop asks the chain to end at its next UI callback. setUserVisibleHint, onCreateView
 * and onDestroyView start and stop the chain through these flags.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Profiler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrerix.engine.Activities.Editor.Core.EditorCore;
import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Core.Components.WorldController.WorldController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.ConcurrentModificationException;

public class ProfilerFragment extends Fragment {

    /**
     * The context passed to onAttach, later handed to Profiller.updateMemory so memory figures can
     * be read.
     */
    private Context editorActivity;
    /**
     * Delay in milliseconds passed to postDelayed before each tick.
     */
    private static final int UPDATE_INTERVAL = 1500;

    TextView frame, perf, stat, memory;
    private Handler handler;
    private Runnable run;
    /**
     * Set to ask the chain to stop. The UI callback reads it, clears it and ends the chain.
     */
    boolean BreakLoop = false;
    /**
     * True from the moment loop() posts until the chain ends, so extra loop() calls return without
     * posting a second chain.
     */
    private boolean looprunning = false;
    /**
     * True while a round trip is queued and has not yet come back to the UI thread.
     */
    public boolean WaitingShot = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        editorActivity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_proffiler, container, false);

        // A refresh still in flight from onDestroyView then keeps the chain going.
        BreakLoop = false;
        // This must follow inflation, because it finds the four text views that every later
        // refresh writes to.
        getViews(view, getContext());

        return view;
    }

    private void getViews(View view, Context context){
        stat = view.findViewById(R.id.stat);
        perf = view.findViewById(R.id.perf);
        frame = view.findViewById(R.id.frame);
        memory = view.findViewById(R.id.memory);

        // The delta time picks the first layout, and only when the views are created. For example,
        // 0.016 gives the full view with FPS, while 0 or 2 gives the reduced view. Every later
        // tick calls updateValues whatever the delta time.
        if (Time.getDeltaTime() > 0.001F && Time.getDeltaTime() < 1) {
            updateValues();
        } else {
            hideValues();
        }

        // Starts the periodic refresh. If a chain is already running, this call does nothing.
        loop();
    }

    /**
     * Builds each text from static engine state and writes it straight to the views, so it must
     * run on the UI thread after getViews has filled them in.
     */
    private void updateValues() {
        WorldController worldController = Core.worldController;
        String statText = "";
        // The scene may be absent. When it is, the object counts are left out and the stat text
        // may be empty.
        if (worldController != null && Core.worldController.loadedScene != null) {
            statText += Core.worldController.loadedScene.ObjCount + " Active Objects\n";
            statText += Core.worldController.loadedScene.MatrixCount + " Active Transforms\n";
            statText += Core.worldController.loadedScene.pooledObjectCount + " Pooled Objects\n";
            statText += Core.worldController.loadedScene.visiblePooledObjectCount + " Visible Pooled Objects\n";
        }

        if (Core.engine != null && Core.engine.graphicsEngine != null && Core.engine.graphicsEngine.materialManager != null && Core.engine.graphicsEngine.materialManager.materials != null) {
            statText += (Core.engine.graphicsEngine.materialManager.materials.size()) + " Materials\n";
        }

        this.stat.setText(statText);

        String Fps = Profiller.frameRate + " FPS\n";
        // frameTimeMid is multiplied by 1000 before it is printed with the ms label.
        Fps += Mathf.floatToString(Profiller.frameTimeMid * 1000.0F, 0) + " ms\n";

        this.perf.setText(Fps);

        String FPSStepsText = "";

        FPSStepsText += "Engine: \n";
        FPSStepsText += "Instantiates " + Profiller.frameTimes.INSTANTIATES.toString() + "\n";
        FPSStepsText += "Editor pre-update " + Profiller.frameTimes.EDITOR_PRE_UPDATE.toString() + "\n";
        FPSStepsText += "Editor update " + Profiller.frameTimes.EDITOR_UPDATE.toString() + "\n";
        FPSStepsText += "World pre-update " + Profiller.frameTimes.WORLD_PRE_UPDATE.toString() + "\n";
        FPSStepsText += "World update " + Profiller.frameTimes.WORLD_UPDATE.toString() + "\n";
        FPSStepsText += "Scripts update " + Profiller.frameTimes.SCRIPTS_UPDATE.toString() + "\n";
        FPSStepsText += "\n";
        FPSStepsText += "Graphics (" + Profiller.frameTimes.GRAPHICS_ENGINE.toString() + ")\n";
        FPSStepsText += "-Pre-render: " + Profiller.frameTimes.GRAPHICS_PRERENDER.toString() + "\n";
        FPSStepsText += "-Render: " + Profiller.frameTimes.WORLD_RENDERING.toString() + "\n";
        FPSStepsText += "--Shadow pass: " + Profiller.frameTimes.SHADOW_PASS.toString() + "\n";
        // The right side is evaluated before the append. If the engine, the graphics engine or
        // LIGHTS_LINK is null, the whole light-pass line is left out and no partial text is added.
        try {
            FPSStepsText += "--" + Core.engine.graphicsEngine.LIGHTS_LINK.size() + " Light pass: " + Profiller.frameTimes.LIGHT_PASS.toString() + "\n";
        } catch (Exception ignored) {}
        FPSStepsText += "--Models pass: " + Profiller.frameTimes.MODELS_PASS.toString() + "\n";
        FPSStepsText += "--HPOs rendering " + Profiller.frameTimes.GRAPHICS_ENGINE_POOLOBJECTS.toString() + "\n";
        FPSStepsText += "-Pos render: " + Profiller.frameTimes.GRAPHICS_UIRENDERING.toString() + "\n";
        if (Core.worldController != null && Core.worldController.loadedScene != null) {
            FPSStepsText += "-" + Core.worldController.loadedScene.drawCalls + " Draw calls\n";
        }
        FPSStepsText += "\n";
        FPSStepsText += "Physics (" + Profiller.frameTimes.PHYSICS_ENGINE.toString() + ")\n";
        FPSStepsText += "-Simulation " + Profiller.frameTimes.PHYSICS_SIMULATION.toString() + "\n";
        if (Core.worldController != null && Core.worldController.loadedScene != null) {
            FPSStepsText += "-" + Core.worldController.loadedScene.physicsObjsCount + " Objects\n";
            FPSStepsText += "-" + Core.worldController.loadedScene.physicsCollidersCount + " Colliders\n";
            FPSStepsText += "-" + Core.worldController.loadedScene.physicsTerrainChunks + " Terrain chunks\n";
        }
        FPSStepsText += "\n";
        FPSStepsText += "Sound (" + Profiller.frameTimes.SOUND_ENGINE.toString() + ")\n";
        FPSStepsText += "\n";

        this.frame.setText(FPSStepsText);

        // Refreshes Profiller.memory before it is read below. This is the only place in this class
        // where that happens.
        Profiller.updateMemory(editorActivity);

        String memoryStats = "";

        if (Profiller.memory != null) {
            memoryStats += "Device\n RAM: " + Profiller.memory.formatToText(Profiller.memory.DeviceRam) + "\n";
            memoryStats += " Allocated: " + Profiller.memory.formatToText(Profiller.memory.AllocatedMemory) + "\n";
            memoryStats += " Native: " + Profiller.memory.formatToText(Profiller.memory.NativeAllocatedMemory) + "\n";
            memoryStats += "\nDedicated\n";
            memoryStats += " Max: " + Profiller.memory.formatToText(Profiller.memory.MaxMemory) + "\n";
            memoryStats += " Used: " + Profiller.memory.formatToText(Profiller.memory.VMHeap) + "\n";
            // Used heap divided by maximum heap, times 100, shown as a percentage of the dedicated
            // heap.
            memoryStats += " " + Mathf.floatToString(Profiller.memory.VMHeap / Profiller.memory.MaxMemory * 100.0F, 0) + "%\n";
        }

        this.memory.setText(memoryStats);
    }

    /**
     * Same stat and memory sections as updateValues, with the perf view cleared and a different
     * list of graphics and physics stages. It does not call updateMemory, so the memory text shows
     * whatever Profiller.memory already holds, or nothing if it is null.
     */
    private void hideValues() {
        WorldController worldController = Core.worldController;
        String statText = "";
        if (worldController != null && Core.worldController.loadedScene != null) {
            statText += Core.worldController.loadedScene.ObjCount + " Active Objects\n";
            statText += Core.worldController.loadedScene.MatrixCount + " Active Transforms\n";
            statText += Core.worldController.loadedScene.pooledObjectCount + " Pooled Objects\n";
            statText += Core.worldController.loadedScene.visiblePooledObjectCount + " Visible Pooled Objects\n";
        }

        if (Core.engine != null && Core.engine.graphicsEngine != null && Core.engine.graphicsEngine.materialManager != null && Core.engine.graphicsEngine.materialManager.materials != null) {
            statText += (Core.engine.graphicsEngine.materialManager.materials.size()) + " Materials\n";
        }

        this.stat.setText(statText);
        this.perf.setText("");

        String FPSStepsText = "";

        FPSStepsText += "Engine: \n";
        FPSStepsText += "Instantiates " + Profiller.frameTimes.INSTANTIATES.toString() + "\n";
        FPSStepsText += "Editor pre-update " + Profiller.frameTimes.EDITOR_PRE_UPDATE.toString() + "\n";
        FPSStepsText += "Editor update " + Profiller.frameTimes.EDITOR_UPDATE.toString() + "\n";
        FPSStepsText += "World pre-update " + Profiller.frameTimes.WORLD_PRE_UPDATE.toString() + "\n";
        FPSStepsText += "World update " + Profiller.frameTimes.WORLD_UPDATE.toString() + "\n";
        FPSStepsText += "Scripts update " + Profiller.frameTimes.SCRIPTS_UPDATE.toString() + "\n";
        FPSStepsText += "\n";
        FPSStepsText += "Graphics: " + Profiller.frameTimes.GRAPHICS_ENGINE.toString() + "\n";
        FPSStepsText += "-Depth pass: " + Profiller.frameTimes.DEPTH_PASS.toString() + "\n";
        FPSStepsText += "-Shadow pass: " + Profiller.frameTimes.SHADOW_PASS.toString() + "\n";
        FPSStepsText += "-Light pass: " + Profiller.frameTimes.LIGHT_PASS.toString() + "\n";
        FPSStepsText += "-Models pass: " + Profiller.frameTimes.MODELS_PASS.toString() + "\n";
        FPSStepsText += "-HPOs rendering " + Profiller.frameTimes.GRAPHICS_ENGINE_POOLOBJECTS.toString() + "\n";
        FPSStepsText += "\n";
        FPSStepsText += "Physics: \n";
        FPSStepsText += "Total " + Profiller.frameTimes.PHYSICS_ENGINE.toString() + "\n";
        FPSStepsText += "Simulation " + Profiller.frameTimes.PHYSICS_SIMULATION.toString() + "\n";
        if (Core.worldController != null && Core.worldController.loadedScene != null) {
            FPSStepsText += "Objects " + Core.worldController.loadedScene.physicsObjsCount + "\n";
            FPSStepsText += "Colliders " + Core.worldController.loadedScene.physicsCollidersCount + "\n";
            FPSStepsText += "Terrain chunks " + Core.worldController.loadedScene.physicsTerrainChunks + "\n";
        }
        FPSStepsText += "\n";
        FPSStepsText += "Others: \n";
        FPSStepsText += "Sound " + Profiller.frameTimes.SOUND_ENGINE.toString() + "\n";

        this.frame.setText(FPSStepsText);

        String memoryStats = "";

        if (Profiller.memory != null) {
            memoryStats += "Device\n RAM: " + Profiller.memory.formatToText(Profiller.memory.DeviceRam) + "\n";
            memoryStats += " Allocated: " + Profiller.memory.formatToText(Profiller.memory.AllocatedMemory) + "\n";
            memoryStats += " Native: " + Profiller.memory.formatToText(Profiller.memory.NativeAllocatedMemory) + "\n";
            memoryStats += "\nDedicated\n";
            memoryStats += " Max: " + Profiller.memory.formatToText(Profiller.memory.MaxMemory) + "\n";
            memoryStats += " Used: " + Profiller.memory.formatToText(Profiller.memory.VMHeap) + "\n";
            memoryStats += " " + Mathf.floatToString(Profiller.memory.VMHeap / Profiller.memory.MaxMemory * 100.0F, 0) + "%\n";
        }

        this.memory.setText(memoryStats);
    }

    private void loop() {
        // Both setUserVisibleHint and onCreateView call this, so the early return is what keeps a
        // single chain alive.
        if(looprunning) return;
        looprunning = true;

        // Created once and reused, so the removeCallbacks in onDestroyView targets the same queue
        // the runnable was posted to.
        if(handler == null) handler = new Handler();

        // The runnable is kept in run so the UI step can post it again and onDestroyView can
        // remove it.
        handler.postDelayed(run = new Runnable() {
            @Override
            public void run() {

                Log.e("Handler repeat", ProfilerFragment.this.getClass().getName() + " l:227");

                looprunning = true;

                // If the previous round trip has not come back yet, this tick queues nothing and
                // posts nothing. The pending round trip posts the next tick when it returns.
                if(!WaitingShot){
                    WaitingShot = true;

                    // The step is added to EditorCore.runnables and runs whenever that list is
                    // processed. Only after that does it hop to the UI thread.
                    runOnEngine(new JAVARuntime.Runnable() {
                        @Override
                        public void run() {

                            runOnUI(new JAVARuntime.Runnable() {
                                @Override
                                public void run() {
                                    // Figures are recomputed only while the editor page is current
                                    // and the left panel is open. Otherwise the tick just keeps
                                    // the chain going.
                                    if(MainCore.pageToMainListener.getCurrentPage() == EditorActivity.CurrentPage.Editor &&
                                    MainCore.pageToMainListener.isLeftOpen()) updateValues();

                                    // Cleared before the stop check so a later restart is not
                                    // blocked by a stale flag.
                                    WaitingShot = false;

                                    // A stop resets both flags, so a later loop() call can start a
                                    // new chain from scratch.
                                    if(BreakLoop){
                                        looprunning = false;
                                        BreakLoop = false;
                                        return;
                                    }

                                    // Posts the same runnable again, so ticks are 1500 ms apart
                                    // plus the time the engine round trip takes.
                                    handler.postDelayed(run, UPDATE_INTERVAL);
                                }
                            });

                        }
                    });
                }

            }
        }, UPDATE_INTERVAL);
    }

    public void runOnEngine(JAVARuntime.Runnable work){
        runOnEngine(work, 0);
    }

    /**
     * Tries the add again after a ConcurrentModificationException. Counts 0 through 3 each retry,
     * so there are at most five attempts in all. After that the work is dropped with only a
     * printed stack trace.
     */
    private void runOnEngine(JAVARuntime.Runnable work, int count){
        try{
            EditorCore.runnables.add(work);
        } catch (ConcurrentModificationException e){
            e.printStackTrace();
            if(count <= 3) runOnEngine(work, count + 1);
        }
    }

    public void runOnUI(final JAVARuntime.Runnable work){
        // Runs on the activity reached through core2editor, not on this fragment's host, and wraps
        // the engine runnable in a platform Runnable.
        Core.eventListeners.core2editor.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                work.run();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Showing the fragment clears any pending stop. If the chain is still running, loop()
        // returns early and that chain simply carries on.
        if(isVisibleToUser){
            BreakLoop = false;
            loop();
        }else BreakLoop = true;
    }

    @Override
    public void onDestroyView() {
        // Stops the refresh chain with the views; a later onCreateView starts it again.
        if(handler != null && run != null) handler.removeCallbacks(run);
        // If a round trip is in flight, its UI callback sees BreakLoop and ends the chain there.
        // Otherwise the pending tick was just removed, so the chain is marked stopped right away.
        if(WaitingShot) BreakLoop = true;
        else looprunning = false;
        super.onDestroyView();
    }

}
