/*
 * Holds a vertex shader's source text along with a serialized vs string and a mode value; compiled
 * and file are transient, so they exist only at runtime. New scripts start with vs set to
 * defaultVertexSource and mode set to MODE_DEFAULT.
 */
package com.valrerix.engine.Engines.Graphics.RuntimeShading;

import com.google.gson.annotations.Expose;

public class VertexShaderScript {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;

    @Expose
    private String code;

    public transient String compiled;

    /**
     * Project path the editor loaded this script from and saves it back to; not serialized.
     */
    public transient String file;

    @Expose
    public String vs;

    @Expose
    public int mode = MODE_DEFAULT;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public VertexShaderScript(String code) {
        this.code = code;
        vs = defaultVertexSource;
    }

    public static final String defaultVertexSource = "&e4@seg$5!68#@asd77j#s@#*f@#%64a#eq!54@";


}
