/*
 * Holds one light's positions, direction, diameter and intensity; reset nulls the three vectors
 * and zeroes both floats so the object can be reused.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Utils;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class LightConfig {
    public Vector3 objPos;
    public Vector3 lightPos;
    public Vector3 lightDirection;
    public float diameter;
    public float intensity;

    public void reset() {
        this.objPos = null;
        this.lightPos = null;
        this.lightDirection = null;
        this.diameter = 0;
        this.intensity = 0;
    }
}
