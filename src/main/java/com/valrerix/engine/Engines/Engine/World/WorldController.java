package com.valrerix.engine.Engines.Engine.World;

/**
 * The world the engine runs. The world loader sets loadedWorld when a world is ready and clears
 * it when the world is unloaded; the frame loop and the editor read it. While the loader loads a
 * world to put in place, it reports its progress here (startLoad, objectLoaded, endLoad).
 */
public class WorldController {

    public static World loadedWorld;

    private static volatile String loadingWorldFile;
    private static volatile String loadMessage;
    private static volatile float stepLoaded;
    private static volatile int loadedCount, loadCount;

    /**
     * True when a world is in place and no other is loading.
     */
    public static boolean isLoaded() {
        return loadedWorld != null && loadingWorldFile == null;
    }

    /**
     * A world starts loading from file: its first step reads the file.
     */
    public static void startLoad(String file) {
        loadedCount = 0;
        loadCount = 0;
        stepLoaded = 0;
        loadMessage = "\"1/2\",\"World\",\"Reading\",\"" + file + "\"";
        loadingWorldFile = file;
    }

    /**
     * The world being loaded holds count objects, of which loaded are read (its second step).
     * Nothing is reported while no world loads.
     */
    public static void objectLoaded(int loaded, int count) {
        if (loadingWorldFile == null) return;
        loadedCount = loaded;
        loadCount = count;
        stepLoaded = count > 0 ? loaded / (float) count : 1;
        loadMessage = "\"2/2\",\"Objects\",\"Loading\"";
    }

    /**
     * The load ended: its world is in place, or it didn't load.
     */
    public static void endLoad() {
        loadingWorldFile = null;
        loadMessage = null;
    }

    /**
     * The current step as quoted, comma-separated fields: step, what, action and (while the file
     * is read) the file; null while no world loads.
     */
    public static String getLoadMessage() {
        return loadMessage;
    }

    /**
     * How far the current step is, 0 to 1.
     */
    public static float getStepLoaded() {
        return stepLoaded;
    }

    /**
     * The file of the world being loaded; "" while none is.
     */
    public static String getLoadingWorldFile() {
        String file = loadingWorldFile;
        return file != null ? file : "";
    }

    public static int getLoadedCount() {
        return loadedCount;
    }

    public static int getLoadCount() {
        return loadCount;
    }

    /**
     * Asked when a world cannot be loaded: returns the world to use instead.
     */
    public interface LoadListener {
        World onFailed();
    }
}
