/*
 * Pairs a direction vector with a scale factor; the one-argument constructor sets the multiplier
 * to 1, and the other passes a sign such as -1.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class AxisResult {

    public Vector3 axis;
    public float multiplier;

    public AxisResult(Vector3 axis) {
        this.axis = axis;
        this.multiplier = 1;
    }

    public AxisResult(Vector3 axis, float multiplier) {
        this.axis = axis;
        this.multiplier = multiplier;
    }
}
