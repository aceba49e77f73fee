/*
 * Callbacks from a project row: open it, start a new project, or drop a deleted row.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers;

import com.valrerix.engine.Activities.Home.ProjectFolder;

public interface ProjectAdapterListener {
    public void openProject(ProjectFolder pack);

    public void newProject();

    public void onDelete(int pos);

}
