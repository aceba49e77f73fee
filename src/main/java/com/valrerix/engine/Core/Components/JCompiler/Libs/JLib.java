package com.valrerix.engine.Core.Components.JCompiler.Libs;

import com.google.gson.annotations.Expose;

/**
 * A Java library (jar) of the project, by its path.
 */
public class JLib {
    @Expose
    public String path;

    public JLib(String path) {
        this.path = path;
    }
}
