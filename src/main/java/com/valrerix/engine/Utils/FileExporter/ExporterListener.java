package com.valrerix.engine.Utils.FileExporter;

/**
 * Asked by FileExporter for the proposed place and name of a file to write, and told the path
 * the user chose.
 */
public interface ExporterListener {

    /**
     * The chosen file's path inside the loaded project's folder; null when the user picked none.
     */
    void onSelected(String path);

    /**
     * The folder proposed, relative to the project.
     */
    String getExamplePath();

    /**
     * The file name proposed, without its format.
     */
    String getExampleFileName();

    /**
     * The file's format without the leading dot ("png").
     */
    String getFileFormat();
}
