/*
 * Holds image file extensions as one bracketed, comma-separated string.
 */
package app.assets2;

public class FileExtensions {
    public String extensions = "[.png,.jpg]";
}
