package com.valrerix.engine.Core.Components.Settings.Editor;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;

import java.io.File;

/**
 * Editor settings: where the editor keeps projects, backups, its own settings, plugins and
 * exported packages (folders inside the app's files folder, made on first use), how often the
 * inspector refreshes its values, and how the editor-only gizmos are drawn.
 */
public class Editor {

    /**
     * Each project keeps its editor data in this folder.
     */
    public String privateEngineFolder = "_EDITOR";

    //Inspector value refresh, in milliseconds; entries pick a random delay between min and max
    public int inspectorRefreshRate = 200;
    public int inspectorRefreshRateMin = 150;
    public int inspectorRefreshRateMax = 300;

    //Gizmos
    public Gizmo CANVASSQUARE = new Gizmo("Editor/Gizmos/Canvas/square.obj", true, "SelfIlumin/Simple", "@@ASSET@@/Editor/Gizmos/Canvas/square.png", new ColorINT(255, 255, 255), false);
    public Gizmo BONEPOINT = new Gizmo("Editor/Gizmos/Bone/point.obj", true, "SelfIlumin/Simple", null, new ColorINT(0, 160, 255), false);
    public Gizmo BONEMODEL = new Gizmo("Editor/Gizmos/Bone/bone.obj", true, "SelfIlumin/Simple", null, new ColorINT(0, 160, 255), true);
    public Gizmo BONE_BIASSTEP = new Gizmo("Editor/Gizmos/Bone/point.obj", true, "SelfIlumin/Simple", null, new ColorINT(255, 160, 0), false);
    public Gizmo LASER = new Gizmo("Editor/Gizmos/Laser/laser.obj", true, "SelfIlumin/Simple", null, new ColorINT(255, 0, 0), false);

    public String getEngineDirectory(Context context) {
        return folder(context.getFilesDir().getAbsolutePath());
    }

    public String getProjectsDirectory(Context context) {
        return folder(getEngineDirectory(context) + "/Projects");
    }

    public String getBackupsDirectory(Context context) {
        return folder(getEngineDirectory(context) + "/Backups");
    }

    public String getSettingsDirectory(Context context) {
        return folder(getEngineDirectory(context) + "/Settings");
    }

    public String getPluginsDirectory(Context context) {
        return folder(getEngineDirectory(context) + "/Plugins");
    }

    public String getExportedPackagesDirectory(Context context) {
        return folder(getEngineDirectory(context) + "/ExportedPackages");
    }

    private static String folder(String path) {
        File file = new File(path);
        if (!file.exists()) file.mkdirs();
        return path;
    }
}
