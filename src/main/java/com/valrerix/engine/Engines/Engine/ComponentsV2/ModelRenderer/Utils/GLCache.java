package com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Utils;

public class GLCache {
    public int lastFrameLightCount = 0;
    private LightConfig[] lights = new LightConfig[10];

    public LightConfig getLight(int index) {
        // Growing copies the existing entries into an array of exactly index + 1. A negative index
        // throws.
        if (index >= this.lights.length) {
            this.lights = java.util.Arrays.copyOf(this.lights, index + 1);
        }

        if (this.lights[index] == null) {
            this.lights[index] = new LightConfig();
        }

        return this.lights[index];
    }
}
