/*
 * Holds one public TimeCounter slot per engine stage, such as scripts, render passes, physics and
 * sound, which Profiller.PreUpdate clears through Reset. A slot is filled through its own
 * start/finish or appendTime calls. Reset then moves each slot's running time into its last-frame
 * value, and that saved value is what toString, and so logDump, prints.
 */
package com.valrerix.engine.Engines.Engine.VOS.Profiller.Extends;

import android.util.Log;

public class FrameTimes
{
    public FrameTimes()
    {

    }

    /**
     * Every counter is created with the object, so any stage can be timed without a null check.
     */
    public TimeCounter INSTANTIATES = new TimeCounter();
    public TimeCounter EDITOR_PRE_UPDATE = new TimeCounter();
    public TimeCounter EDITOR_UPDATE = new TimeCounter();
    public TimeCounter WORLD_PRE_UPDATE = new TimeCounter();
    public TimeCounter WORLD_UPDATE = new TimeCounter();
    public TimeCounter SCRIPTS_UPDATE = new TimeCounter();
    public TimeCounter GRAPHICS_ENGINE = new TimeCounter();
    public TimeCounter GRAPHICS_PRERENDER = new TimeCounter();
    public TimeCounter WORLD_RENDERING = new TimeCounter();
    public TimeCounter DEPTH_PASS = new TimeCounter();
    public TimeCounter SHADOW_PASS = new TimeCounter();
    public TimeCounter LIGHT_PASS = new TimeCounter();
    public TimeCounter MODELS_PASS = new TimeCounter();
    public TimeCounter GRAPHICS_UIRENDERING = new TimeCounter();
    public TimeCounter GRAPHICS_ENGINE_POOLOBJECTS = new TimeCounter();
    public TimeCounter PHYSICS_ENGINE = new TimeCounter();
    public TimeCounter PHYSICS_SIMULATION = new TimeCounter();
    public TimeCounter SOUND_ENGINE = new TimeCounter();

    /**
     * Must run before the new frame's timings begin. Reset copies the running interval into
     * lastFrameValue and zeroes it, so calling it mid-frame publishes a partial time, and calling
     * it twice publishes zero.
     */
    public void Reset()
    {
        INSTANTIATES.reset();
        EDITOR_PRE_UPDATE.reset();
        EDITOR_UPDATE.reset();
        WORLD_PRE_UPDATE.reset();
        WORLD_UPDATE.reset();
        SCRIPTS_UPDATE.reset();
        GRAPHICS_ENGINE.reset();
        GRAPHICS_PRERENDER.reset();
        GRAPHICS_ENGINE_POOLOBJECTS.reset();
        WORLD_RENDERING.reset();
        DEPTH_PASS.reset();
        SHADOW_PASS.reset();
        LIGHT_PASS.reset();
        MODELS_PASS.reset();
        GRAPHICS_UIRENDERING.reset();
        PHYSICS_ENGINE.reset();
        PHYSICS_SIMULATION.reset();
        SOUND_ENGINE.reset();
    }

    /**
     * Writes a single multi-line debug entry under the PROFILLER tag. Each value is the last-frame
     * time that TimeCounter.toString has already converted from seconds to milliseconds.
     */
    public void logDump()
    {
        Log.d("PROFILLER",
                "FRAMETIMES:"

                + "\n" +
                "  INSTANTIATES: " + INSTANTIATES.toString() + " ms "

                + "\n" +
                "  EDITOR_PRE_UPDATE: " + EDITOR_PRE_UPDATE.toString() + " ms"
                + "\n" +
                "  EDITOR_UPDATE: " + EDITOR_UPDATE.toString() + " ms "
                + "\n" +
                "  WORLD_PRE_UPDATE: " + WORLD_PRE_UPDATE.toString() + " ms"
                + "\n" +
                "  WORLD_UPDATE: " + WORLD_UPDATE.toString() + " ms "
                + "\n" +
                "  GRAPHICS_ENGINE: " + GRAPHICS_ENGINE.toString() + " ms "
                + "\n" +
                "  PHYSICS_ENGINE: " + PHYSICS_ENGINE.toString() + " ms "
                + "\n" +
                "  PHYSICS_SIMULATION: " + PHYSICS_SIMULATION.toString() + " ms "
                + "\n" +
                "  SOUND_ENGINE: " + SOUND_ENGINE.toString() + " ms "

                + "\n"
        );
    }
}
