/*
 * Holds a version-one vehicle wheel from saved data and builds a current VehicleWheel from it on
 * upgrade.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheel;

import java.io.Serializable;

@Deprecated
public class V1LoaderVehicleWheel implements Serializable {
    @Expose
    private float radius = 0.5f;
    @Expose
    private float suspensionRestLength = 0.2f;
    @Expose
    private float frictionSlip = 0.9f;
    @Expose
    private boolean steerable = false;
    @Expose
    private Type type = Type.Model;

    @Expose
    public boolean showGizmo;

    public VehicleWheel upgrade() {

        // Only Model is checked, so ContactPoint and a null type both end as ContactPoint; the
        // last constructor argument is always false.
        VehicleWheel.Type type = VehicleWheel.Type.ContactPoint;
        type = this.type == Type.Model ? VehicleWheel.Type.Model : type;

        return new VehicleWheel(radius, suspensionRestLength, frictionSlip, steerable, type, showGizmo, false);
    }

    public enum Type {
        ContactPoint,
        Model
    }
}
