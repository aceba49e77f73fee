package com.valrerix.engine.Core.Components.ProjectController.Utils;

import android.content.Context;

import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the ProjectVersion of the loaded project, read from and written to its _EDITOR/pv.config.
 */
public class VersionController {
    public static final String FILE = "pv.config";

    private ProjectVersion projectVersion = new ProjectVersion();

    public ProjectVersion getProjectVersion() {
        return projectVersion;
    }

    public static File getPVFile(String projectLocation) {
        return new File(projectLocation + "/" + Core.settingsController.editor.privateEngineFolder + "/" + FILE);
    }

    /**
     * Null when the project has no readable pv.config.
     */
    public static ProjectVersion read(String projectLocation, Context context) {
        try {
            String json = Core.classExporter.loadJsonFromRoot(getPVFile(projectLocation).getPath(), context);
            return json == null ? null : Core.classExporter.getBuilder().fromJson(json, ProjectVersion.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the loaded project's pv.config (a project without one gets a new version), stamps it
     * with this app's version and the open time and saves it. A project saved by a newer app than
     * this one is not stamped; the editor is told through exitZeroEditor instead.
     */
    public void load(Context context, VersionController2Editor listener) {
        ProjectVersion read = read(ProjectController.getLoadedProjectLocation(context), context);
        projectVersion = read != null ? read : new ProjectVersion();

        int appCode = Core.settingsController.getAppVersionCode(context);
        if (appCode > 0 && projectVersion.appVersionCode > appCode) {
            if (listener != null) listener.exitZeroEditor();
            return;
        }

        projectVersion.appVersionCode = appCode;
        projectVersion.appVersionName = Core.settingsController.getAppVersion(context);
        projectVersion.lastOpen = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        savePVFile(context);
    }

    public boolean savePVFile(Context context) {
        File file = getPVFile(ProjectController.getLoadedProjectLocation(context));
        return Core.classExporter.exportJsonToRoot(file.getPath(), Core.classExporter.getBuilder().toJson(projectVersion));
    }
}
