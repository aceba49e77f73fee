/*
 * Re-imports every OBJ model in the loaded project. reImportAllObjs shows a progress popup and
 * gathers the project's file tree on the calling thread. It then walks that tree on a background
 * thread, calling recursively on each top entry. recursively descends into directories and passes
 * each OBJ file's project-relative path to CreateFilesUtils.extractObj. The listener receives the
 * same dialog once the walk ends, so closing or updating the popup is left to it.
 */
package com.valrerix.engine.Core.Components.ProjectController.Utils;

import android.content.Context;
import android.os.AsyncTask;

import com.valrerix.engine.Activities.Editor.Panels.Files.CreateFilesUtils;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Components.ProjectController.PFOptions;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.util.List;

public class UpgradeModels {

    public void reImportAllObjs(final Context context, final PopupDialog dialog, final AsyncListener listener) {

        // The popup is shown before the file list is built and before the background work begins.
        dialog.showProgress("Importing", "Constructing models...");

        // The file list is built here on the calling thread, so the background runnable only walks
        // a list fixed at this point.
        final List<PFile> projectFiles = ProjectController.getProjectFiles(context, new PFOptions(PFOptions.Order.Alphabetical, false, true, true, false));

        // AsyncTask.execute runs the runnable on AsyncTask's default background executor, so
        // onFinish is called off the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                for (PFile file : projectFiles) {
                    recursively(file, context, dialog);
                }

                if (listener != null) {

                    listener.onFinish(dialog);

                }

            }
        });

    }

    /**
     * CALL THIS FUNCTION IN ASYNC THREAD
     */
    public void recursively(PFile file, Context context, PopupDialog progresss) {
        // Entries of any type other than Directory or Obj are ignored.
        if (file.type == PFile.Type.Directory) {
            for (PFile subFile : file.getFiles()) {
                recursively(subFile, context, progresss);
            }
        } else if (file.type == PFile.Type.Obj) {
            String filePath = file.path;
            // The project location is matched as plain text; removing it and the slash after it
            // turns "<root>/models/a.obj" into "models/a.obj".
            filePath = filePath.replace(ProjectController.getLoadedProjectLocation(context) + "/", "");
            CreateFilesUtils.extractObj(filePath, context);
        }
    }
}
