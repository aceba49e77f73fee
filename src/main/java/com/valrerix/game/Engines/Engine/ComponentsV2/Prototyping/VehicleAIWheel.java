/*
 * Marks a wheel on a game object as a steer and/or torque wheel for the VehicleAI on that same
 * object. On each onRefresh while ContextSystem is active, it registers with that VehicleAI,
 * leaving any earlier one. It also caches the object's VehicleWheel, which VehicleAI reads through
 * getVehicleWheel to apply steer angle and torque. onDetach unregisters it.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Prototyping;

import com.valrerix.game.Engines.Engine.ComponentsV2.Vehicle.VehicleWheel;
import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;

import app.annotations2.ContextSystem;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import serialization.SerializedField;

public class VehicleAIWheel extends Component {

    public static String typeName = "VehicleAIWheel";
    public static Class wheelClass = VehicleAIWheel.class;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return wheelClass;
            }

            @Override
            public String getComponentName() {
                return typeName;
            }
        });
    }

    /**
     * Cached from the owning game object and looked up again when null or when it belongs to a
     * different object.
     */
    public VehicleWheel vehicleWheel;
    /**
     * The VehicleAI this wheel is currently registered with, or null; kept in step with that
     * component's wheel list.
     */
    public VehicleAI vehicleAI;

    @SerializedField
    private boolean steerWheel = false;

    @SerializedField
    private boolean torqueWheel = false;


    public JAVARuntime.Component runtimeComponent;

    public VehicleAIWheel() {
        super(typeName);
        vehicleAI = null;
    }

    public boolean isSteerWheel() {
        return steerWheel;
    }

    public boolean isTorqueWheel() {
        return torqueWheel;
    }

    public VehicleWheel getVehicleWheel() {
        return vehicleWheel;
    }

    @Override
    public String getTypeName() {
        return "VehicleAIWheel";
    }

    @Override
    public ComponentType getType() {
        return ComponentType.VehicleAIWheel;
    }

    @Override
    public void onRefresh(GameObject gameObject, boolean fromPlayer) {
        super.onRefresh(gameObject, fromPlayer);

        if (ContextSystem.isActive()) {
            // When the object's VehicleAI differs from the stored one, the wheel is first removed
            // from the old list, so it is not left there.
            VehicleAI vehicleAI = (VehicleAI) gameObject.findComponent(ComponentType.VehicleAI);
            if (vehicleAI != null) {
                if (vehicleAI != this.vehicleAI) {
                    if (this.vehicleAI != null) {
                        this.vehicleAI.removeWheel(this);
                        this.vehicleAI = null;
                    }
                    this.vehicleAI = vehicleAI;
                    this.vehicleAI.addWheel(this);
                    this.vehicleAI = vehicleAI;
                }
            } else {
                // With no VehicleAI on the object, the wheel leaves the old one's list so it stops
                // being driven.
                if (this.vehicleAI != null) {
                    this.vehicleAI.removeWheel(this);
                    this.vehicleAI = null;
                }
            }

            // The owner check replaces a cached VehicleWheel that belongs to another game object.
            if (vehicleWheel == null || vehicleWheel.gameObject != gameObject) {
                vehicleWheel = (VehicleWheel) gameObject.getComponent(ComponentType.VehicleWheel);
            }
        }
    }

    @Override
    public Component clone() {
        // Copies only the two flags; the clone links itself to a VehicleAI and VehicleWheel on its
        // own first refresh while ContextSystem is active.
        VehicleAIWheel vehicleAIWheel = new VehicleAIWheel();
        vehicleAIWheel.steerWheel = steerWheel;
        vehicleAIWheel.torqueWheel = torqueWheel;
        return vehicleAIWheel;
    }

    @Override
    public void onDetach() {
        // Unregistering stops VehicleAI from casting and driving a detached wheel.
        if (vehicleAI != null) {
            vehicleAI.removeWheel(this);
            vehicleAI = null;
        }
    }

    public void setSteerWheel(boolean steerWheel) {
        this.steerWheel = steerWheel;
    }

    public void setTorqueWheel(boolean torqueWheel) {
        this.torqueWheel = torqueWheel;
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component runtimeComponent) {
        this.runtimeComponent = runtimeComponent;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (runtimeComponent == null) runtimeComponent = new JAVARuntime.VehicleAIWheel(this);
        return runtimeComponent;
    }
}
