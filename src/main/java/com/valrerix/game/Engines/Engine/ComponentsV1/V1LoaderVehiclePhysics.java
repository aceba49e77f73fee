/*
 * Legacy vehicle-physics record whose two suspension settings are copied onto a new
 * VehiclePhysics.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.game.Engines.Engine.ObjectOriented.Physics.VehiclePhysics;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class V1LoaderVehiclePhysics implements Serializable {

    @SerializedField
    public float maxSuspensionTravelCm = 50, suspensionStiffness = 40;

    /**
     * Creates a default VehiclePhysics and then overwrites both suspension fields, so a record
     * left at its defaults yields 50 travel and 40 stiffness.
     */
    public VehiclePhysics toVehiclePhysics() {
        VehiclePhysics vehiclePhysics = new VehiclePhysics();
        vehiclePhysics.maxSuspensionTravelCm = maxSuspensionTravelCm;
        vehiclePhysics.suspensionStiffness = suspensionStiffness;
        return vehiclePhysics;
    }

}
