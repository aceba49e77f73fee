/*
 * Builds the file path of a project's 512x app icon PNG, inside the engine's private folder under
 * the project location, either for the loaded project or for a project given by name.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects;

import android.content.Context;

import com.valrerix.engine.Core.Core;

public class ProjectAdapterUtils {
    public static String getAppIconLocation(Context context) {
        return Core.projectController.getLoadedProjectLocation(context) + "/" + Core.settingsController.editor.privateEngineFolder + "/APP/Settings/Icon/512x.png";
    }

    /**
     * Same path as the overload above, but resolved from the named project instead of the loaded
     * one.
     */
    public static String getAppIconLocation(String proj, Context context) {
        return Core.projectController.getProjectLocation(proj, context) + "/" + Core.settingsController.editor.privateEngineFolder + "/APP/Settings/Icon/512x.png";
    }
}
