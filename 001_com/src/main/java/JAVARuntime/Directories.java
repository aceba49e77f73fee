package JAVARuntime;

import app.assets.CompiledAssets;
import app.engine.EngineHub;
import storage.InternalStorage;

import app.AppContext;

@ClassCategory(cat = "Platform")
public final class Directories{

    private Directories(){}

    public static String getProjectFolder(){
        final CompiledAssets assets = EngineHub.assetLoader;
        // The returned path always ends in "/", so file names can be appended directly.
        return CompiledAssets.compiledPath(AppContext.getContext()) + "/";
    }

    public static String internal(){
        final String path = InternalStorage.getPath(AppContext.getContext());
        final java.io.File f = new java.io.File(path);
        // Creates the folder and its parents on first use. The path is returned either way.
        if(!f.exists()) f.mkdirs();
        return path;
    }
}
