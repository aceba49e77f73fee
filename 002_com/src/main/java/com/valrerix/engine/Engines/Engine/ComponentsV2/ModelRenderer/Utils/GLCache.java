package com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Utils;

public class GLCache {
    public int lastFrameLightCount = 0;
    private LightConfig[] lights = new LightConfig[10];

    public LightConfig getLight(int index) {
        // Growing allocates an array of exactly index + 1 and discards the existing entries, which
        // are recreated empty on demand. A negative index throws.
        if (index >= this.lights.length) {
            this.lights = new LightConfig[index + 1];
        }

        if (this.lights[index] == null) {
            this.lights[index] = new LightConfig();
        }

        return this.lights[index];
    }
}
