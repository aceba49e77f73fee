package com.valrerix.engine.Core.Components.ModuleControler.Objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A project file (path inside the project) that a module pipeline hands back to the editor.
 */
public class FileCall implements Serializable {

    @Expose
    private String path;

    public FileCall(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
