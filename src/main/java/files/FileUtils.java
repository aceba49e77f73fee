package files;

/**
 * Path helpers for project and asset file names. Paths are plain strings with "/" separators.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Collapses doubled slashes, so "root/" + "/" + "name" becomes "root/name". A leading
     * scheme such as "@@ASSET@@" is kept as it is. Null stays null.
     */
    public static String normalize(String path) {
        if (path == null) return null;
        while (path.contains("//")) {
            path = path.replace("//", "/");
        }
        return path;
    }

    /**
     * True when the name ends in one of the extensions, given as one or more endings joined by
     * "|" (".vertex|.vtx"). Case counts; a null name has no extension.
     */
    public static boolean hasExtension(String name, String extensions) {
        if (name == null || extensions == null) return false;
        for (String extension : extensions.split("\\|")) {
            if (!extension.isEmpty() && name.endsWith(extension)) return true;
        }
        return false;
    }

    /**
     * Same as normalize.
     */
    public static String normalizePath(String path) {
        return normalize(path);
    }

    /**
     * The path without its last part ("a/b/c.vertex" gives "a/b"); "" when there is no "/".
     */
    public static String getParentPath(String path) {
        if (path == null) return null;
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(0, slash) : "";
    }
}
