/*
 * Keeps a wheel component registered with the VehiclePhysics of its object's master parent, and
 * mirrors it as a wheel of a Bullet RaycastVehicle. Each update compares the master's vehicle with
 * the one the wheel last joined, and on a change it leaves the old vehicle and joins the new one.
 * addToVehicle creates the Bullet wheel and stores it in wheelInfo. updateValues pushes settings
 * into that wheel, and getValues copies its simulated pose back onto the object; both do nothing
 * while wheelInfo is null. turnGarbage removes the wheel from its vehicle before the component is
 * discarded.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Vehicle;

import android.content.Context;

import com.bulletphysics.dynamics.vehicle.RaycastVehicle;
import com.bulletphysics.dynamics.vehicle.VehicleTuning;
import com.bulletphysics.dynamics.vehicle.WheelInfo;
import com.bulletphysics.linearmath.Transform;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

/**
 * A wheel of the vehicle on its master object. It joins that object's VehiclePhysics, hangs from
 * the point where its object sits on the chassis, and, as a Model wheel, moves its object with the
 * simulated wheel.
 */
public class VehicleWheel extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "VehicleWheel";

    @Expose
    public float radius = 0.5f;
    @Expose
    public float suspensionRestLength = 0.2f;
    @Expose
    public float frictionSlip = 0.9f;
    @Expose
    public boolean steerable = false;
    @Expose
    public Type type = Type.Model;
    @Expose
    public boolean showGizmo = true;
    @Expose
    public boolean frontWheel = false;

    /**
     * Stays null until addToVehicle runs, and is reset to null whenever the wheel switches
     * vehicles.
     */
    public transient WheelInfo wheelInfo;
    /**
     * Holds the vehicle this wheel last registered with. update compares it by reference with the
     * master's current vehicle.
     */
    private transient VehiclePhysics vehiclePhysics;

    public VehicleWheel() {
        super(SERIALIZED_NAME);
    }

    public VehicleWheel(float radius, float suspensionRestLength, float frictionSlip, boolean steerable, Type type, boolean showGizmo, boolean frontWheel) {
        super(SERIALIZED_NAME);
        this.radius = radius;
        this.suspensionRestLength = suspensionRestLength;
        this.frictionSlip = frictionSlip;
        this.steerable = steerable;
        this.type = type;
        this.showGizmo = showGizmo;
        this.frontWheel = frontWheel;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        super.update(gameObject, engine, context, isPlaying);
        // Without a master parent the method returns early, so any vehicle already joined stays
        // joined.
        if (gameObject == null || gameObject.masterParent == null) return;
        // Joins the vehicle of the master object, and leaves one it no longer belongs to.
        VehiclePhysics current = gameObject.masterParent.getObjectPhysics().getVehiclePhysics();
        // Example: the master swaps vehicle A for vehicle B. The wheel is removed from A,
        // wheelInfo is cleared, and the wheel is added to B. If the new vehicle is null, the wheel
        // only leaves A.
        if (vehiclePhysics != current) {
            if (vehiclePhysics != null) vehiclePhysics.removeWheel(this, engine);
            vehiclePhysics = current;
            // Cleared before joining, so that updateValues and getValues cannot act on a Bullet
            // wheel that belongs to the old vehicle.
            wheelInfo = null;
            if (current != null) current.addWheel(this, engine);
        }
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        if (vehiclePhysics != null) {
            // The wheel leaves the vehicle before super.turnGarbage runs, so the vehicle no longer
            // holds a discarded component.
            vehiclePhysics.removeWheel(this, engine);
            vehiclePhysics = null;
        }
        super.turnGarbage(engine, context);
    }

    /**
     * Adds the Bullet wheel, at the place of this object in the chassis' space, pointing down with
     * the axle along x.
     */
    public void addToVehicle(RaycastVehicle vehicle, VehicleTuning tuning, VehiclePhysics physics) {
        Transform chassis = new Transform();
        vehicle.getChassisWorldTransform(chassis);
        // Applying the inverted chassis transform turns the object's global position into
        // chassis-local space. Example: with the chassis at (0,1,0) and no rotation, a wheel at
        // (1,0.5,2) connects at (1,-0.5,2).
        chassis.inverse();
        Vector3 position = gameObject.transform.getGlobalPosition();
        Vector3f connection = new Vector3f(position.x, position.y, position.z);
        chassis.transform(connection);

        // The suspension points straight down along -y and the axle lies along -x in chassis
        // space. The frontWheel flag is passed on to Bullet's addWheel.
        wheelInfo = vehicle.addWheel(connection, new Vector3f(0, -1, 0), new Vector3f(-1, 0, 0), suspensionRestLength, radius, tuning, frontWheel);
        // Set after addWheel, since the wheel's friction otherwise comes from the shared tuning;
        // this wheel's own value replaces it.
        wheelInfo.frictionSlip = frictionSlip;
    }

    /**
     * Sends changed suspension settings and this wheel's own sizes to the Bullet wheel.
     */
    public void updateValues(VehiclePhysics physics, VehicleTuning tuning) {
        if (wheelInfo == null) return;
        // Shared tuning values come first: suspensionCompression maps to damping on compression
        // and suspensionDamping to damping on relaxation. The last three values come from this
        // component, so inspector edits reach Bullet on the next call.
        wheelInfo.suspensionStiffness = tuning.suspensionStiffness;
        wheelInfo.wheelsDampingCompression = tuning.suspensionCompression;
        wheelInfo.wheelsDampingRelaxation = tuning.suspensionDamping;
        wheelInfo.maxSuspensionTravelCm = tuning.maxSuspensionTravelCm;
        wheelInfo.frictionSlip = frictionSlip;
        wheelInfo.wheelsRadius = radius;
        wheelInfo.suspensionRestLength1 = suspensionRestLength;
    }

    /**
     * After a step a Model wheel puts its object where the simulated wheel is, in its parent's
     * space. A ContactPoint wheel leaves its object alone.
     */
    public void getValues(Engine engine, Context context) {
        if (wheelInfo == null || type != Type.Model || gameObject == null) return;
        // With no parent, the world transform is used directly as the local pose.
        Transform local = new Transform(wheelInfo.worldTransform);
        if (gameObject.parent != null) {
            Transform parent = new Transform();
            parent.setIdentity();
            Vector3 p = gameObject.parent.transform.getGlobalPosition();
            // The parent frame is built from its global position and rotation only, so the
            // parent's scale is not removed from the result.
            parent.origin.set(p.x, p.y, p.z);
            parent.setRotation(gameObject.parent.transform.getGlobalRotation().toQuat4f());
            parent.inverse();
            // local = inverse(parent) * wheel world, which gives the wheel pose in the parent's
            // space.
            local.mul(parent, wheelInfo.worldTransform);
        }
        gameObject.transform.getPosition().set(local.origin.x, local.origin.y, local.origin.z);
        Quat4f rotation = new Quat4f();
        local.getRotation(rotation);
        gameObject.transform.getRotation().set(rotation);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        // Without a context the inspector gets no entries at all.
        if (context == null) {
            return list;
        }
        // Each getter formats the field as text for a Variable, and each setter ignores a null
        // Variable. Only radius, rest length, friction slip and steerable appear in the inspector.
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) radius = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + radius);
            }
        }, "Radius", InsEntry.Type.SLFloat, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) suspensionRestLength = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + suspensionRestLength);
            }
        }, "Suspension length", InsEntry.Type.SLFloat, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) frictionSlip = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + frictionSlip);
            }
        }, "Friction slip", InsEntry.Type.SLFloat, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) steerable = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + steerable);
            }
        }, "Steerable", InsEntry.Type.SingleLineBoolean, context));
        return list;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_vehicle;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Component.Type getType() {
        return Component.Type.VehicleWheel;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Only the exposed settings are copied. The clone starts with no vehicle and no wheelInfo,
        // and joins a vehicle on its own first update.
        return new VehicleWheel(radius, suspensionRestLength, frictionSlip, steerable, type, showGizmo, frontWheel);
    }

    /**
     * Model wheels are moved with the simulated wheel; a ContactPoint only marks where the wheel
     * touches.
     */
    public enum Type {
        ContactPoint,
        Model
    }
}
