/*
 * Opens RequestUpdateDialog for one project and passes it the project and confirm callback through
 * static fields, which the dialog reads and may clear.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers;

import android.content.Context;
import android.content.Intent;

import com.valrerix.engine.Activities.Home.ProjectFolder;

public abstract class RequestUpdateCore {
    public static RequestUpdateListener listener;
    public static ProjectFolder selectedProject;

    public static void requestUpdate(Context context, ProjectFolder selectedProject, RequestUpdateListener listener){
        RequestUpdateCore.selectedProject = selectedProject;
        RequestUpdateCore.listener = listener;

        Intent intent = new Intent(context, RequestUpdateDialog.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.getApplicationContext().startActivity(intent);
    }

}
