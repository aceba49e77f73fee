package assets;

import com.valrerix.engine.Core.Core;

import java.io.InputStream;

/**
 * Opens project files and packed assets by their project path for the 001 components. The
 * engine's class exporter resolves the path: a path inside the packed assets ("@@ASSET@@...")
 * opens from the app's assets, any other one from the loaded project's folder. A file that
 * can't be opened gives null.
 */
public final class AssetLoader {

    private AssetLoader() {
    }

    public static InputStream open(String path) {
        return Core.classExporter.getInputStream(path);
    }

    public static InputStream openStream(String path) {
        return Core.classExporter.getInputStream(path);
    }
}
