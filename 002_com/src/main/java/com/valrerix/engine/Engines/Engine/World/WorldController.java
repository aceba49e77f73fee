package com.valrerix.engine.Engines.Engine.World;

/**
 * The world the engine runs. The world loader sets loadedWorld when a world is ready and clears
 * it when the world is unloaded; the frame loop and the editor read it.
 */
public class WorldController {

    public static World loadedWorld;

    public static boolean isLoaded() {
        return loadedWorld != null;
    }

    /**
     * Asked when a world cannot be loaded: returns the world to use instead.
     */
    public interface LoadListener {
        World onFailed();
    }
}
