package com.valrerix.engine.Core.Components.ClassExporter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the text files of the editor: JSON and scripts of the loaded project (paths
 * relative to the project folder), the editor's own settings (under the settings directory),
 * files anywhere ("root" paths) and, for paths starting with ASSET_TAG (also a compiled project's
 * location), the app's assets.
 * Loads answer null when the file can't be read; exports answer whether the file was written.
 */
public class ClassExporter {

    public static final String ASSET_TAG = "@@ASSET@@";

    /**
     * Only fields marked with Expose are written and read; an OHString is written as its text.
     */
    private final Gson builder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(OHString.class, (JsonSerializer<OHString>) (src, type, c) -> OHString.serialize(src))
            .registerTypeAdapter(OHString.class, (JsonDeserializer<OHString>) (json, type, c) -> OHString.deserialize(json))
            .create();

    public Gson getBuilder() {
        return builder;
    }

    //Project files

    public String loadJson(String path) {
        return loadJson(path, Main.getContext());
    }

    public String loadJson(String path, Context context) {
        String full = projectPath(path, context);
        if (full.startsWith(ASSET_TAG)) {
            return read(openAsset(full, context));
        }
        return loadJsonFromRoot(full, context);
    }

    public String loadJson(String folder, String fileName, Context context) {
        return loadJson(join(folder, fileName), context);
    }

    public boolean exportJson(String path, String json, Context context) {
        return exportJsonToRoot(projectPath(path, context), json);
    }

    public boolean exportJson(String folder, String fileName, String json, Context context) {
        return exportJson(join(folder, fileName), json, context);
    }

    public FileOutputStream getExportOutputStream(String path, Context context) throws FileNotFoundException {
        File file = new File(projectPath(path, context));
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        return new FileOutputStream(file);
    }

    public InputStream getInputStream(String path) {
        return getLoadInputStream(path, Main.getContext());
    }

    public InputStream getLoadInputStream(String path, Context context) {
        String full = projectPath(path, context);
        if (full.startsWith(ASSET_TAG)) {
            return openAsset(full, context);
        }
        try {
            return new FileInputStream(full);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    //Editor settings

    public String loadSettingJson(String folder, String fileName, Context context) {
        return loadJsonFromRoot(join(Core.settingsController.editor.getSettingsDirectory(context), join(folder, fileName)), context);
    }

    public boolean exportSettingJson(String folder, String fileName, String json, Context context) {
        return exportJsonToRoot(join(Core.settingsController.editor.getSettingsDirectory(context), join(folder, fileName)), json);
    }

    //Any file

    public String loadJsonFromRoot(String path, Context context) {
        try {
            return read(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    public String loadJsonFromRoot(String folder, String fileName, Context context) {
        return loadJsonFromRoot(join(folder, fileName), context);
    }

    public boolean exportJsonToRoot(String path, String json) {
        if (json == null) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean exportJsonToRoot(String folder, String fileName, String json) {
        return exportJsonToRoot(join(folder, fileName), json);
    }

    public boolean exportJsonToRoot(String folder, String fileName, String json, Context context) {
        return exportJsonToRoot(join(folder, fileName), json);
    }

    //Helpers

    /**
     * Project paths are relative to the loaded project's folder; asset paths are kept. A compiled
     * project's location is itself an asset path.
     */
    private String projectPath(String path, Context context) {
        if (path != null && path.startsWith(ASSET_TAG)) return path;
        return join(Core.projectController.getLoadedProjectLocation(context), path);
    }

    /**
     * The asset manager takes no doubled slash, which project paths can hold (a world's meta
     * folder is "/Files/Worlds//Main.meta"): each run of slashes counts as one.
     */
    private static InputStream openAsset(String path, Context context) {
        String assetPath = path.substring(ASSET_TAG.length()).replaceAll("/{2,}", "/");
        while (assetPath.startsWith("/")) assetPath = assetPath.substring(1);
        try {
            return context.getAssets().open(assetPath);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Joins two path parts with exactly one "/" between them.
     */
    static String join(String folder, String fileName) {
        if (folder == null || folder.isEmpty()) return fileName;
        if (fileName == null || fileName.isEmpty()) return folder;
        boolean folderEndsWithSlash = folder.endsWith("/"), fileNameStartsWithSlash = fileName.startsWith("/");
        if (folderEndsWithSlash && fileNameStartsWithSlash) return folder + fileName.substring(1);
        if (folderEndsWithSlash || fileNameStartsWithSlash) return folder + fileName;
        return folder + "/" + fileName;
    }

    private static String read(InputStream in) {
        if (in == null) return null;
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
