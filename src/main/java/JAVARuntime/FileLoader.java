package JAVARuntime;

import java.io.IOException;
import java.io.InputStream;

import com.valrerix.engine.Engines.Utils.IOFileLoader;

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
        IOFileLoader.exportTextToFile(text, file);
    }

    /**
     * Get a copy of File as String
     *
     * @param file Any File
     * @return String inside of the file
     */
    @MethodArgs("file")
    public static String loadTextFromFile(PFile file) {
        // Unlike the other overloads, this one declares no IOException; the text is read from the
        // engine's exporter at the file's project path.
        return IOFileLoader.loadTextFromFile(file);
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
        IOFileLoader.exportTextToFile(text, new java.io.File(path));
    }

    /**
     * Get a copy of File as String
     *
     * @param file Any File
     * @return String inside of the file
     */
    @MethodArgs("file")
    public static String loadTextFromFile(java.io.File file) throws IOException {
        return IOFileLoader.loadTextFromFile(file);
    }

    /**
     * Get a copy of File as String
     *
     * @param inputStream Any InputStream
     * @return String inside of the InputStream
     */
    @MethodArgs("inputStream")
    public static String loadTextFromFile(InputStream inputStream) throws IOException {
        // Read line by line like the engine's file loader: every line, the last one too, ends in "\n".
        java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(inputStream));
        StringBuilder text = new StringBuilder();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            text.append(line).append("\n");
        }
        return text.toString();
    }

    /**
     * Only static methods; no instances.
     */
    private FileLoader() {

    }
}
