/*
 * Wraps a single file path string. The no-argument constructor leaves path null until setFilePath
 * is called.
 */
package com.valrerix.engine.Engines.Engine.PFile;

public class EmbedPFile {

    public String path;

    public EmbedPFile(String path) {
        this.path = path;
    }

    public EmbedPFile() {

    }


    public String getFilePath() {
        return path;
    }

    public void setFilePath(String path) {
        this.path = path;
    }

}
