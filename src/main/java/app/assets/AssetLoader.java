package app.assets;

import android.content.Context;

import com.google.gson.Gson;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;

/**
 * Reads and writes the texts of project files and packed assets ("@@ASSET@@..." paths) for the
 * 001 renderers and caches, through the engine's class exporter, which resolves the paths. A file
 * that can't be read gives null.
 */
public class AssetLoader {

    public AssetLoader() {
    }

    public static String readText(String path, Context context) {
        return Core.classExporter.loadJson(path, context);
    }

    public static String readAsset(String path, Context context) {
        return Core.classExporter.loadJson(path, context);
    }

    public static String readFile(String path) {
        return Core.classExporter.loadJson(path, Main.getContext());
    }

    /**
     * True when the text was written.
     */
    public static boolean writeText(String path, String text, Context context) {
        return Core.classExporter.exportJson(path, text, context);
    }

    /**
     * The engine's Gson, configured as the rest of the project files use it.
     */
    public static Gson getGson() {
        return Core.classExporter.getBuilder();
    }
}
