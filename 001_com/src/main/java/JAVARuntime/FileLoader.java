package JAVARuntime;

import java.io.IOException;
import java.io.InputStream;

import io.AssetPaths;

/**
 * Load text from files and write text to files
 */
@ClassCategory(cat = "Files")
public final class FileLoader {

    /**
     * Write on a file
     *
     * @param text Text to Write
     * @param file Any File, even outside of the project files folder
     * @throws IOException File Exception
     */
    @MethodArgs({"text", "file"})
    public static void exportTextToFile(String text, java.io.File file) throws IOException {
        // Any path is accepted, even outside the project folder; an IOException from the write
        // goes straight to the caller.
        AssetPaths.writeText(text, file);
    }

    /**
     * Get a copy of File as String
     *
     * @param file Any File
     * @return String inside of the file
     */
    @MethodArgs("file")
    public static String loadTextFromFile(ProjectFile file) {
        // Unlike the other overloads, this one declares no IOException; the text is read from the
        // project file's own stream.
        return AssetPaths.readText(file.getInputStream());
    }

    /**
     * Write on a file
     *
     * @param text  Text to Write
     * @param path Any File, even outside of the project files folder
     * @throws IOException File Exception
     */
    @MethodArgs({"text", "file"})
    public static void exportTextToFile(String text, String path) throws IOException {
        // A relative path resolves against the process working directory, not the project folder.
        AssetPaths.writeText(text, new java.io.File(path));
    }

    /**
     * Get a copy of File as String
     *
     * @param file Any File
     * @return String inside of the file
     */
    @MethodArgs("file")
    public static String loadTextFromFile(java.io.File file) throws IOException {
        return AssetPaths.readText(file);
    }

    /**
     * Get a copy of File as String
     *
     * @param inputStream Any InputStream
     * @return String inside of the InputStream
     */
    @MethodArgs("inputStream")
    public static String loadTextFromFile(InputStream inputStream) throws IOException {
        return AssetPaths.readText(inputStream);
    }

    /**
     * Only static methods; no instances.
     */
    private FileLoader() {

    }
}
