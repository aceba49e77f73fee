package com.valrerix.engine.Engines.Utils;

import android.content.Context;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;

import java.io.File;

/**
 * A file path relative to the loaded project, resolved to a real location
 * whether the project is compiled or not.
 */
public class PFile {
    private String filePath;

    /**
     * With no path set, getAbsolutePath ends in the text "null".
     */
    public PFile() {
    }

    public PFile(String string) {
        filePath = string;
    }

    public PFile(String string, boolean resourceFlag) {
        // The boolean is not used
        filePath = string;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Get the Absolute Path of the file; in a compiled project the stored path is returned as is
     */
    public String getAbsolutePath() {
        Context context = Main.getContext();

        // Outside a compiled project the stored path is treated as relative and is prefixed with
        // the project location.
        if (!ProjectController.getLoadedProjectName().equals("@compiled@")) {
            String localPath = ProjectController.getLoadedProjectLocation(context) + "/";

            File file = new File(localPath);

            if (!file.exists()) {
                // Only the project folder is created, not any folders inside filePath.
                file.mkdir();
            }

            return ProjectController.getLoadedProjectLocation(context) + "/" + this.getFilePath();
        } else {
            return this.getFilePath();
        }
    }

    @Override
    public String toString() {
        return this.getFilePath();
    }
}
