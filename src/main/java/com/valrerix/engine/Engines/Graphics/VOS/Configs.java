/*
 * Serializable settings made of a list of per-shader configs and two light-count limits. Gson
 * includes only the fields marked @Expose when it filters by that annotation, so needsSave is not
 * written out.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;

import java.io.Serializable;
import java.util.ArrayList;

public class Configs implements Serializable {

    @Expose
    public ArrayList<ShaderConfig> shaderConfigs = null;

    @Expose
    public int LIGHTS_FIT_IN_16_VARYING = 0;

    @Expose
    public int LIGHTS_FIT_IN_256_UNIFORMS = 0;


    public boolean needsSave = false;

    public Configs(int LIGHTS_FIT_IN_16_VARYING, int LIGHTS_FIT_IN_256_UNIFORMS) {
        shaderConfigs = new ArrayList<>();
        this.LIGHTS_FIT_IN_16_VARYING = LIGHTS_FIT_IN_16_VARYING;
        this.LIGHTS_FIT_IN_256_UNIFORMS = LIGHTS_FIT_IN_256_UNIFORMS;
    }

    /**
     * Searches linearly by name and skips null entries. On a miss it fetches the shader from the
     * manager, builds a config with that shader's version and two false flags, then appends it. A
     * later call with the same name finds the stored entry.
     */
    public ShaderConfig searchShader(String shaderName, ShaderManager shaderManager) {
        for (ShaderConfig s : shaderConfigs)
            if (s != null) if (s.name.equals(shaderName)) return s;

        //Create shaderConfig
        ShaderV2 shader = shaderManager.getShaderV2(shaderName);
        ShaderConfig shaderConfig = new ShaderConfig(shaderName, shader.version, false, false);

        shaderConfigs.add(shaderConfig);

        return shaderConfig;
    }
}
