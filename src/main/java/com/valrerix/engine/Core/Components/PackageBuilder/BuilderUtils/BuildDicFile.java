package com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils;

/**
 * One file of a build: its path in the project (orig) and the name it has in the built package.
 */
public class BuildDicFile {
    private String orig;
    private String newName;

    public BuildDicFile(String orig, String newName) {
        this.orig = orig;
        this.newName = newName;
    }

    public String getOrig() {
        return orig;
    }

    public String getNewName() {
        return newName;
    }

    /**
     * The path by which the built package reaches the file.
     */
    public String getPath() {
        return newName;
    }
}
