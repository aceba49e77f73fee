/*
 * Legacy wheel record whose radius, suspension rest length and friction slip are copied onto a new
 * VehicleWheel.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.game.Engines.Engine.ComponentsV2.Vehicle.VehicleWheel;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class V1LoaderVehicleWheel implements Serializable {

    @SerializedField
    private float radius = 0.5f, suspensionRestLength = 0.2f, frictionSlip = 0.9f;

    /**
     * Creates a default wheel and overwrites its three fields, so an unchanged record yields 0.5
     * radius, 0.2 rest length and 0.9 friction slip.
     */
    public VehicleWheel toVehicleWheel() {
        VehicleWheel vehicleWheel = new VehicleWheel();
        vehicleWheel.radius = radius;
        vehicleWheel.suspensionRestLength = suspensionRestLength;
        vehicleWheel.frictionSlip = frictionSlip;
        return vehicleWheel;
    }

}
