package com.valrerix.engine.Activities.Home;

import android.content.Context;

import com.valrerix.engine.Core.Components.ProjectController.Utils.ProjectVersion;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.File;

/**
 * One tile of the home project list. Type 0 is a project folder, type 1 the "new project" tile.
 * size, projectVersion and the display texts are loaded later by the list.
 */
public class ProjectFolder {
    public String tittle;
    public int type;
    public long size;
    public File file;
    public ProjectVersion projectVersion;
    public String displaySize = "";
    public String displayDate = "";

    public ProjectFolder(String tittle, int type, long size, File file, ProjectVersion projectVersion) {
        this.tittle = tittle;
        this.type = type;
        this.size = size;
        this.file = file;
        this.projectVersion = projectVersion;
    }

    public String getTittle() {
        return tittle;
    }

    public String getFormatedSize(Context context) {
        return StringUtils.formatBytesSize(context, size);
    }
}
