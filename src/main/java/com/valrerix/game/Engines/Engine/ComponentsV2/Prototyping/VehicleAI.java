/*
 * Drives a vehicle toward a target object by setting full-magnitude steer angle and torque on its
 * linked wheels. VehicleAIWheel components on the same game object join and leave the wheels list
 * through addWheel and removeWheel. Each onRefresh resolves the target reference, finds where the
 * target lies relative to the vehicle's forward axis, and sends a signed steer angle and torque to
 * every steer or torque wheel. Nothing is driven unless ContextSystem is active and the target is
 * valid.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Prototyping;

import com.valrerix.game.Engines.Engine.ComponentUtils.ObjectReference;
import com.valrerix.game.Engines.Engine.ComponentsV2.Vehicle.VehicleWheel;
import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

import app.annotations2.ContextSystem;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import serialization.SerializedField;

public class VehicleAI extends Component {

    public static final String typeName = "VehicleAI";
    public static final Class componentClass = VehicleAI.class;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return componentClass;
            }

            @Override
            public String getComponentName() {
                return typeName;
            }
        });
    }


    public JAVARuntime.Component runtimeComponent;

    @SerializedField
    private float maxTorque = 100f;

    @SerializedField
    private float maxSteerAngle = 25f;

    @SerializedField
    private boolean reverseWhenTargetIsBehind = false;

    @SerializedField
    private ObjectReference targetReference = new ObjectReference();

    public final Vector3 forward = new Vector3();
    public final Vector3 toTarget = new Vector3();
    /**
     * The setter can replace this object, and each refresh with a valid target overwrites its
     * contents with the target's position.
     */
    public Vector3 targetPosition = new Vector3();
    /**
     * Holds VehicleAIWheel entries, since onRefresh casts each one; addWheel, removeWheel and
     * onRefresh all lock this list before using it.
     */
    public final List<Component> wheels = new ArrayList<>();


    public void addWheel(VehicleAIWheel wheel) {
        synchronized (wheels) {
            wheels.add(wheel);
        }
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.VehicleAI;
    }


    public GameObject getTarget() {
        return targetReference.getGameObject();
    }

    public Vector3 getTargetPosition() {
        return targetPosition;
    }

    public void removeWheel(VehicleAIWheel wheel) {
        synchronized (wheels) {
            wheels.remove(wheel);
        }
    }

    public void setTarget(GameObject target) {
        targetReference.setGameObject(target);
    }

    /**
     * Null is rejected because onRefresh passes this vector to copyPosition; the caller's own
     * object is stored, not a copy.
     */
    public void setTargetPosition(Vector3 targetPosition) {
        if (targetPosition != null) {
            this.targetPosition = targetPosition;
        } else throw new NullPointerException("target position can't be null");
    }

    @Override
    public void onRefresh(GameObject gameObject, boolean fromPlayer) {
        super.onRefresh(gameObject, fromPlayer);
        // A failure while resolving the target or driving wheels is printed here rather than
        // thrown out of onRefresh.
        try {
            targetReference.resolve();

            if (ContextSystem.isActive() && targetReference.isValid()) {
                targetReference.getGameObject().getTransform().copyPosition(targetPosition);

                gameObject.transform.getForward(forward);
                // toTarget = normalize(targetPosition - own position); e.g. own (0,0,0) and target
                // (3,0,4) give (0.6,0,0.8).
                toTarget.copySet(targetPosition);
                toTarget.subtractSelfVector(gameObject.transform.getPosition());
                toTarget.normalizeSelf();

                // dot > 0 means the target is in front. Only the sign of the angle about the up
                // axis is used, to pick left or right; its size is ignored.
                float dot = Vector3.dot(forward, toTarget);
                float cross = Vector3.signedAngle(forward, toTarget, Vector3.getUp());

                // Drive backwards when the target is behind (if enabled), steer toward the target's side
                float torqueAmount = reverseWhenTargetIsBehind ? (dot > 0 ? 1 : -1) : 1;
                // Steering is all-or-nothing: a positive angle gives +maxSteerAngle, and zero or
                // negative gives -maxSteerAngle (-25 by default). With reverseWhenTargetIsBehind
                // on, dot <= 0 likewise gives -maxTorque, e.g. -100.
                float steerAmount = cross > 0 ? 1 : -1;

                synchronized (wheels) {
                    for (int i = 0; i < wheels.size(); i++) {
                        // Null entries and wheels without a VehicleWheel are skipped; a wheel
                        // flagged as neither steer nor torque is left untouched.
                        VehicleAIWheel wheel = (VehicleAIWheel) wheels.get(i);
                        if (wheel != null) {
                            VehicleWheel vehicleWheel = wheel.getVehicleWheel();
                            if (vehicleWheel != null) {
                                if (wheel.isSteerWheel())
                                    vehicleWheel.setSteerAngle(maxSteerAngle * steerAmount);
                                if (wheel.isTorqueWheel())
                                    vehicleWheel.setTorque(maxTorque * torqueAmount);
                            }
                        }
                    }
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public Component clone() {
        // Copies the tuning fields and a clone of the target reference only; the wheel list starts
        // empty and the runtime component is built lazily.
        VehicleAI vehicleAI = new VehicleAI();
        vehicleAI.maxTorque = maxTorque;
        vehicleAI.maxSteerAngle = maxSteerAngle;
        vehicleAI.reverseWhenTargetIsBehind = reverseWhenTargetIsBehind;
        vehicleAI.targetReference = targetReference.clone();
        return vehicleAI;
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component runtimeComponent) {
        this.runtimeComponent = runtimeComponent;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (runtimeComponent == null) runtimeComponent = new JAVARuntime.VehicleAI(this);
        return runtimeComponent;
    }

    public VehicleAI() {
        super(typeName);
    }

    public float getMaxSteerAngle() {
        return maxSteerAngle;
    }

    public float getMaxTorque() {
        return maxTorque;
    }

    public void setMaxSteerAngle(float maxSteerAngle) {
        this.maxSteerAngle = maxSteerAngle;
    }

    public void setMaxTorque(float maxTorque) {
        this.maxTorque = maxTorque;
    }
}
