/*
 * Holds one VehicleWheel together with one GameObject in public, mutable fields that the
 * constructor fills directly.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Vehicle;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class VehicleWheelSearch
{

    public VehicleWheel wheel;
    public GameObject object;


    public VehicleWheelSearch(VehicleWheel wheel, GameObject object)
    {
        this.wheel = wheel;
        this.object = object;
    }
}
