/*
 * Holds a vehicle wheel together with a game object in two public, mutable fields set by the
 * constructor.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Vehicle;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class VehicleWheelSearch {
    public VehicleWheel wheel;
    public GameObject object;

    public VehicleWheelSearch(VehicleWheel wheel, GameObject object) {
        this.wheel = wheel;
        this.object = object;
    }
}
