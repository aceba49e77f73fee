/*
 * Grows lights on demand and creates each LightConfig lazily, so any non-negative id returns the
 * same object each time. For example, id 12 enlarges the array to 13 slots.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Utils;

public class GLCache {
    public int lastFrameLightCount = 0;
    private LightConfig[] lights = new LightConfig[10];

    public LightConfig getLight(int id) {
        if (id >= lights.length)
            lights = java.util.Arrays.copyOf(lights, id + 1);

        if (lights[id] == null)
            lights[id] = new LightConfig();

        return lights[id];
    }

}
