package com.valrerix.engine.Engines.Utils.Models.Obj;

import android.content.Context;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.ClassExporter.ClassExporter;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;

import java.io.IOException;
import java.io.InputStream;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjReader;
import de.javagl.obj.ObjUtils;

/**
 * Reads Wavefront OBJ models, from the loaded project or from the app's assets (the engine's own
 * models). The result is triangulated with one index per vertex, ready for ObjConverter; null
 * when the file cannot be read.
 */
public class ObjImport {

    public Obj loadFromProject(String path) {
        return loadFromProject(path, Main.getContext());
    }

    public Obj loadFromProject(String path, Context context) {
        return read(Core.classExporter.getLoadInputStream(path, context));
    }

    public Obj loadFromEngine(String path) {
        return loadFromEngine(path, Main.getContext());
    }

    public Obj loadFromEngine(String path, Context context) {
        // The create menu's paths carry the asset tag; the asset manager takes the path without it.
        if (path.startsWith(ClassExporter.ASSET_TAG)) path = path.substring(ClassExporter.ASSET_TAG.length());
        while (path.startsWith("/")) path = path.substring(1);
        try {
            return read(context.getAssets().open(path));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The project folder that models extracted from the OBJ at path go to: beside it, in
     * "<name>.meta" (path may start with the project's location or be project-relative).
     */
    public static String getModelFolder(String path) {
        return getModelFolder(path, Main.getContext());
    }

    public static String getModelFolder(String path, Context context) {
        String root = ProjectController.getLoadedProjectLocation(context);
        if (root != null && !root.isEmpty() && path.startsWith(root)) path = path.substring(root.length());
        while (path.startsWith("/")) path = path.substring(1);
        int dot = path.lastIndexOf('.');
        return (dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ".meta";
    }

    private static Obj read(InputStream is) {
        if (is == null) return null;
        try (InputStream in = is) {
            return ObjUtils.convertToRenderable(ObjReader.read(in));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
