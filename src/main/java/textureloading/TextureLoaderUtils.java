package textureloading;

/**
 * Helpers for TextureLoader's requests.
 */
public class TextureLoaderUtils {

    /**
     * Asset paths are relative to the assets root: strips leading slashes.
     */
    public static void prepareAsset(TextureLoader.TextureLoadRequest request) {
        String path = request.path;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        request.path = path;
    }
}
