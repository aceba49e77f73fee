package textureloading;

import android.content.Context;

import com.google.gson.Gson;
import com.valrerix.engine.Core.Components.ClassExporter.ClassExporter;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

import java.io.File;

import textureerrors.TextureNotFoundException;

/**
 * Finds the image file behind a texture path: a path starting with ClassExporter.ASSET_TAG names
 * an app asset, an existing absolute path is taken as is, anything else is relative to the loaded
 * project (an asset path too when the project is a compiled one). The texture's settings are
 * stored beside the image as "path.config" (json).
 */
public class TextureLoader {

    /**
     * The asset loaded in place of a texture that can't be found.
     */
    public static final String FALLBACK_ASSET = "Engine/Textures/fallback.png";

    public static class TextureLoadRequest {
        public String path;
        public boolean fromAssets;
    }

    public static void resolve(Context context, String path, TextureLoadRequest request) {
        locate(context, path, request, true);
    }

    /**
     * Fills request with the file of path. allowAssets false refuses asset paths.
     */
    public static void locate(Context context, String path, TextureLoadRequest request, boolean allowAssets) {
        if (path == null || path.isEmpty()) {
            throw new TextureNotFoundException("Empty texture path");
        }
        if (path.startsWith(ClassExporter.ASSET_TAG)) {
            if (!allowAssets) {
                throw new TextureNotFoundException("Texture " + path + " is an asset");
            }
            request.fromAssets = true;
            request.path = path.substring(ClassExporter.ASSET_TAG.length());
            return;
        }
        File file = new File(path);
        if (!file.isAbsolute() || !file.exists()) {
            String project = Core.projectController.getLoadedProjectLocation(context);
            // A compiled project lives in the app's assets.
            if (project != null && project.startsWith(ClassExporter.ASSET_TAG)) {
                locate(context, project + "/" + path, request, allowAssets);
                return;
            }
            file = new File(project, path);
        }
        if (!file.isFile()) {
            throw new TextureNotFoundException("Texture not found: " + path);
        }
        request.fromAssets = false;
        request.path = file.getAbsolutePath();
    }

    public static void resolveFallback(Context context, TextureLoadRequest request) {
        request.fromAssets = true;
        request.path = FALLBACK_ASSET;
    }

    /**
     * The settings stored for path; when there are none (or they can't be read), a default
     * config if createIfMissing, else null.
     */
    public static TextureConfig loadConfig(String path, Context context, boolean createIfMissing) {
        TextureConfig config = null;
        try {
            String json = Core.classExporter.loadJson(path + ".config", context);
            if (json != null) {
                config = new Gson().fromJson(json, TextureConfig.class);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (config == null && createIfMissing) {
            config = new TextureConfig();
        }
        return config;
    }
}
