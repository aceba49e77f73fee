/*
 * Resolves script-visible folder paths from the app context: the loaded project's location with a
 * trailing slash, and an internal folder that is created on demand.
 */
package JAVARuntime;

import app.assets.CompiledAssets;
import com.valrerix.engine.Activities.Main.Core.Main;

@ClassCategory(cat = "Platform")
public final class Directories{

    private Directories(){}

    public static String getProjectFolder(){
        final CompiledAssets assets = new CompiledAssets();
        return com.valrerix.engine.Core.Components.ProjectController.ProjectController.getLoadedProjectLocation(Main.getContext()) + "/";
    }

    public static String internal(){
        final String path = com.valrerix.engine.Engines.Utils.Directories.internal(Main.getContext());
        final java.io.File f = new java.io.File(path);
        // mkdirs also creates any missing parent folders.
        if(!f.exists()) f.mkdirs();
        return path;
    }
}
