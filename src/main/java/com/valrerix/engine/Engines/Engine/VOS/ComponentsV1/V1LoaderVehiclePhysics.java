/*
 * Holds version-one vehicle suspension settings from saved data and passes all five unchanged to a
 * new VehiclePhysics on upgrade.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics;

import java.io.Serializable;

@Deprecated
public class V1LoaderVehiclePhysics implements Serializable {
    /**
     * Starts at 50, with compression 0.7, damping 0.8 and stiffness 40 as the other starting
     * values.
     */
    @Expose
    public float maxSuspensionTravelCm = 50;

    @Expose
    public float suspensionCompression = 0.7f;
    @Expose
    public float suspensionDamping = 0.8f;
    @Expose
    public float suspensionStiffness = 40.0f;

    @Expose
    public boolean staticConfigs = true;

    public VehiclePhysics upgrade() {
        return new VehiclePhysics(maxSuspensionTravelCm, suspensionCompression, suspensionDamping, suspensionStiffness, staticConfigs);
    }
}
