/*
 * Mutable per-light settings. reset nulls the vectors and zeroes diameter and intensity so the
 * same object can be reused.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Utils;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class LightConfig {
    public Vector3 objPos, lightPos, lightDirection;
    public float diameter, intensity;

    public void reset() {
        objPos = null;
        lightPos = null;
        lightDirection = null;
        diameter = 0;
        intensity = 0;
    }
}
