package com.valrerix.engine.Engines.Graphics.RuntimeShading;

import com.google.gson.annotations.Expose;

/**
 * Only code is serialized. compiled is transient and is not saved.
 */
public class FragmentShaderScript {

    @Expose
    private String code;

    public transient String compiled;

    /**
     * Project path the editor loaded this script from and saves it back to; not serialized.
     */
    public transient String file;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public FragmentShaderScript(String code) {
        this.code = code;
    }
}
