package com.valrerix.engine.Engines.Graphics.VOS;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * What Configs keeps for one named shader: the shader version it was made for and whether its
 * lights fit in 16 varyings and in 256 uniforms (the two light limits Configs counts).
 */
public class ShaderConfig implements Serializable {

    @Expose
    public String name;

    @Expose
    public int version;

    @Expose
    public boolean fitIn16Varying;

    @Expose
    public boolean fitIn256Uniforms;

    public ShaderConfig(String name, int version, boolean fitIn16Varying, boolean fitIn256Uniforms) {
        this.name = name;
        this.version = version;
        this.fitIn16Varying = fitIn16Varying;
        this.fitIn256Uniforms = fitIn256Uniforms;
    }
}
