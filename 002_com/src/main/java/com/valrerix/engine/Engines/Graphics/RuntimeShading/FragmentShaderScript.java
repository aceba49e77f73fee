package com.valrerix.game.Engines.Graphics.RuntimeShading;

import k2.SerializedField;

/**
 * Only code is serialized. compiled is transient and is not saved.
 */
public class FragmentShaderScript {

    @SerializedField
    private String code;

    public transient String compiled;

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
