/*
 * Works out the folder for a project's internal data. For any loaded project not named
 * "@compiled@" it is the project location plus "/internal/", made first if absent. For
 * "@compiled@" it is the external storage folder with a trailing slash. The no-argument overload
 * takes the context from Main.
 */
package com.valrerix.engine.Engines.Utils;

import android.content.Context;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Utils.Folders;

import java.io.File;

public class Directories {
    /**
     *
     * @return the project internal location
     */
    public static String internal(){
        return internal(Main.getContext());
    }
    /**
     *
     * @return the project internal location
     */
    public static String internal(Context context){
        if(!ProjectController.getLoadedProjectName().equals("@compiled@")){
            String path = ProjectController.getLoadedProjectLocation(context) + "/" + "internal" + "/";
            File file = new File(path);

            if(!file.exists()){
                // mkdir makes only the last folder level, and its result is not checked.
                file.mkdir();
            }

            return ProjectController.getLoadedProjectLocation(context) + "/" + "internal" + "/";
        }else{
            String path = Folders.getExternalStorageFolder(context) + "/";

            // Collapses doubled slashes. For example, a storage folder that already ends in "/"
            // gives ".../x//", and this turns it into ".../x/".
            if(path.contains("//")){
                path = path.replace("//", "/");
            }

            return path;
        }
    }
}
