/*
 * Holds a geometry shader's source text, which is marked @Expose for Gson, plus a transient
 * compiled string that is not serialized.
 */
package com.valrerix.engine.Engines.Graphics.RuntimeShading;

import com.google.gson.annotations.Expose;

public class GeometryShaderScript {

    @Expose
    private String code;

    public transient String compiled;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public GeometryShaderScript(String code) {
        this.code = code;
    }
}
