/*
 * Attaches a raycast vehicle from the JBullet physics library to a game object's rigid body while
 * the game runs. It also exposes the suspension settings to the editor inspector and the driving
 * controls to NodeScript. Each update checks the object's active physics controller. If it is a
 * Rigidbody and no vehicle exists, create builds the tuning, the vehicle and its wheels, and
 * addToPhysics adds the vehicle to the dynamics world. A missing or swapped controller removes and
 * drops the vehicle. posPhysic then copies wheel state back. The wheel list order gives the wheel
 * ids that the script calls use.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.dynamics.DynamicsWorld;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.vehicle.RaycastVehicle;
import com.bulletphysics.dynamics.vehicle.VehicleTuning;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Vehicle.CustomVehicleRaycaster;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheel;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class VehiclePhysics implements Serializable {
    @Expose
    public float maxSuspensionTravelCm = 50;
    /**
     * Stored as a factor. updateTunning multiplies it by 2*sqrt(suspensionStiffness) before Bullet
     * sees it, so the defaults 0.7 and 40 give 0.7*12.649 = about 8.85.
     */
    @Expose
    public float suspensionCompression = 0.7f;
    /**
     * Scaled like suspensionCompression. With the defaults, 0.8*12.649 gives about 10.12 in the
     * tuning.
     */
    @Expose
    public float suspensionDamping = 0.8f;
    /**
     * Passed to the tuning unchanged, and also drives the scale factor applied to compression and
     * damping.
     */
    @Expose
    public float suspensionStiffness = 40f;

    /**
     * When true, the tuning and wheels get their values only when the vehicle is created. When
     * false, every running update recomputes the tuning and pushes it into each wheel, so
     * inspector edits take effect live.
     */
    @Expose
    public boolean staticConfigs = true;

    /**
     * Built lazily by createDefaultTunning. It is kept across removeFromPhysics, so a re-created
     * vehicle reuses the same object.
     */
    private transient VehicleTuning tuning;
    /**
     * Non-null only between addToPhysics and removeFromPhysics. Every control and query method
     * checks it and does nothing, or returns 0, without it.
     */
    private transient RaycastVehicle vehicle;
    /**
     * A wheel's position in this list is the id that findWheelID returns and that setTorque,
     * setBrake and setSteering pass to Bullet.
     */
    private transient List<VehicleWheel> wheels = new LinkedList<>();

    @Expose
    private Editor editor;

    /**
     * The controller captured when the vehicle was added. Each update compares it by identity with
     * the current active controller to detect a swap.
     */
    transient public Rigidbody rigidbody;
    transient public GameObject gameObject;
    /**
     * Set true at the end of addToPhysics and false at the start of removeFromPhysics. update uses
     * it to choose between adding and checking for removal.
     */
    transient public boolean isOnPhysics;

    /**
     * Speed in km/h that setSteeringRV divides the current speed by. It is set only through
     * setMaxSpeed.
     */
    transient public float maxSpeed = 0;
    /**
     * Degrees, like minSteerAngle. Both bound the steering limit that setSteeringRV computes, and
     * only that method reads them.
     */
    transient public float maxSteerAngle;
    transient public float minSteerAngle;

    /**
     * Keeps the field defaults. The script constructor VehiclePhysics() creates instances this
     * way.
     */
    public VehiclePhysics() {

    }

    /**
     * Takes exactly the exposed suspension settings, which is what clone copies.
     */
    public VehiclePhysics(float maxSuspensionTravelCm, float suspensionCompression, float suspensionDamping, float suspensionStiffness, boolean staticConfigs) {
        this.maxSuspensionTravelCm = maxSuspensionTravelCm;
        this.suspensionCompression = suspensionCompression;
        this.suspensionDamping = suspensionDamping;
        this.suspensionStiffness = suspensionStiffness;
        this.staticConfigs = staticConfigs;
    }

    /**
     * Called every frame for an enabled component. The scale is forced to 1 before any check, so
     * it is reset even while the game isn't running.
     */
    public void update(GameObject gameObject, Engine engine, Context context) {
        this.gameObject = gameObject;
        this.gameObject.transform.getScale().set(1f);

        // Outside a running game nothing is added, removed or retuned.
        if (Core.gameController.isRunning()) {
            // Attaches only when the active controller is a Rigidbody. After any removal, the next
            // update re-enters here and builds a fresh vehicle if a Rigidbody is active again.
            if (!isOnPhysics)
                if (this.gameObject.getObjectPhysics().getActivePhysicsController() != null && this.gameObject.getObjectPhysics().getActivePhysicsController() instanceof Rigidbody) {
                    rigidbody = (Rigidbody) this.gameObject.getObjectPhysics().getActivePhysicsController();
                    addToPhysics(engine);
                }

            if (isOnPhysics) {
                // Controller gone, or no longer a Rigidbody.
                if (this.gameObject.getObjectPhysics().getActivePhysicsController() == null || !(this.gameObject.getObjectPhysics().getActivePhysicsController() instanceof Rigidbody)) {
                    removeFromPhysics(engine);
                }
                // Controller replaced by another object, caught by reference comparison. The
                // vehicle is removed so the next update rebuilds it on the new body.
                if (rigidbody != this.gameObject.getObjectPhysics().getActivePhysicsController()) {
                    removeFromPhysics(engine);
                }

                // isOnPhysics is checked again because the removals above can clear it during this
                // same call.
                if (isOnPhysics && vehicle != null) {
                    // updateTunning runs first so each wheel receives the freshly scaled values.
                    if (!staticConfigs) {
                        updateTunning();

                        for (VehicleWheel wheel : wheels) {
                            wheel.updateValues(this, tuning);
                        }
                    }
                }
            }
        }
    }

    /**
     * Used while the component is disabled. It only detaches the vehicle and never re-adds it,
     * whether or not the game is running.
     */
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
        this.gameObject = gameObject;

        if (isOnPhysics) {
            removeFromPhysics(engine);
        }
    }

    /**
     * Same detach as disabledUpdate, for callers without a game object. It is harmless when
     * nothing is attached.
     */
    public void disable(Engine engine) {
        if (isOnPhysics) {
            removeFromPhysics(engine);
        }
    }

    /**
     * Runs after the physics step. Each wheel reads its own state back through getValues; without
     * a vehicle there is nothing to read.
     */
    public void posPhysic(Engine engine, Context context) {
        //update the wheels transforms
        if (vehicle != null) {
            for (VehicleWheel wheel : wheels) {
                wheel.getValues(engine, context);
            }
        }
    }

    /**
     * create must run before addVehicle, because it is what assigns vehicle. The flag is set only
     * after the vehicle is in the world.
     */
    private void addToPhysics(Engine engine) {
        create(rigidbody.getBulletRigibody(), engine.physicsEngine.dynamicsWorld);
        engine.physicsEngine.dynamicsWorld.addVehicle(vehicle);
        isOnPhysics = true;
    }

    /**
     * Nulling vehicle and rigidbody makes the next addToPhysics build a new vehicle rather than
     * reuse this one.
     */
    private void removeFromPhysics(Engine engine) {
        isOnPhysics = false;
        engine.physicsEngine.dynamicsWorld.removeVehicle(vehicle);
        vehicle = null;
        rigidbody = null;
    }

    /**
     * createDefaultTunning builds the tuning only once, so updateTunning follows it to apply the
     * current settings even to a reused tuning. The tuning reaches Bullet per wheel through
     * addToVehicle rather than through the constructor. setCoordinateSystem(0, 1, 2) makes x the
     * right axis, y the up axis and z the forward axis.
     */
    public void create(RigidBody rigidBody, DynamicsWorld dynamicsWorld) {
        createDefaultTunning();
        updateTunning();

        vehicle = new RaycastVehicle(null, rigidBody, new CustomVehicleRaycaster(dynamicsWorld));
        vehicle.setCoordinateSystem(0, 1, 2);

        for (VehicleWheel w : wheels) {
            w.addToVehicle(vehicle, tuning, this);
        }
    }

    //add this wheel to the physics model
    public void addWheel(VehicleWheel wheel, Engine engine) {
        // wheels is transient, and Java deserialization skips field initializers, so the list may
        // be null here and is recreated.
        if (wheels == null)
            wheels = new LinkedList<>();
        wheels.add(wheel);

        // With a live vehicle the wheel joins it now. Otherwise it joins when create walks the
        // list.
        if (vehicle != null)
            wheel.addToVehicle(vehicle, tuning, this);
    }

    //remove this wheel from the physics
    public void removeWheel(VehicleWheel wheel, Engine engine) {
        if (wheels == null)
            wheels = new LinkedList<>();
        // The matching wheel info also leaves the vehicle, so later wheels shift down by one in
        // both lists. For example, removing id 1 of 4 makes the former ids 2 and 3 become 1 and 2.
        wheels.remove(wheel);

        if (vehicle != null)
            vehicle.wheelInfo.remove(wheel.wheelInfo);
    }

    /**
     * Returns an empty list without a context. Otherwise it returns one Suspension component whose
     * entries read and write the settings fields directly. An edit reaches Bullet only through a
     * later updateTunning, either on the next running update when staticConfigs is false or on the
     * next create.
     */
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> insEntries = new LinkedList<>();
        if (context == null) return insEntries;

        // Makes sure a tuning exists even when no vehicle has been built yet.
        createDefaultTunning();

        InsEntry suspension = new InsEntry(new InsComponent("Suspension", false));
        suspension.insComponent.topbarColor = R.color.mp_back;

        // Each entry pairs a setter with a getter. The setter ignores a null variable and
        // otherwise stores float_value. The getter wraps the current value as text in a new
        // Variable.
        suspension.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    maxSuspensionTravelCm = variable.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + maxSuspensionTravelCm);
            }
        }, "Length ", InsEntry.Type.SLFloat));

        suspension.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    suspensionCompression = variable.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + suspensionCompression);
            }
        }, "Compression ", InsEntry.Type.SLFloat));

        suspension.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    suspensionDamping = variable.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + suspensionDamping);
            }
        }, "Damping ", InsEntry.Type.SLFloat));

        suspension.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    suspensionStiffness = variable.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + suspensionStiffness);
            }
        }, "Stiffness ", InsEntry.Type.SLFloat));

        // The boolean entry reads booolean_value instead of float_value.
        suspension.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    staticConfigs = variable.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + staticConfigs);
            }
        }, "Static suspension", InsEntry.Type.SingleLineBoolean));


        insEntries.add(suspension);
        return insEntries;
    }

    /**
     * Copies only the five exposed settings. The clone gets an empty wheel list, no editor, no
     * vehicle and default steering limits.
     */
    @Override
    public VehiclePhysics clone() {
        return new VehiclePhysics(maxSuspensionTravelCm, suspensionCompression, suspensionDamping, suspensionStiffness, staticConfigs);
    }

    /**
     * Returns -1 when the wheel is null or not in this vehicle's list.
     */
    public int findWheelID(VehicleWheel vehicleWheel) {
        return wheels.indexOf(vehicleWheel);
    }

    /**
     * Ignored without a vehicle. An AssertionError from Bullet is reported as an invalid wheel id.
     * Any other exception only prints a stack trace.
     */
    public void setTorque(float value, int wheelID) {
        if (vehicle != null) {
            try {
                vehicle.applyEngineForce(value, wheelID);
            } catch (AssertionError e) {
                Core.console.LogError("Vehicle physics invalid wheel id " + wheelID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard and error handling as setTorque.
     */
    public void setBrake(float value, int wheelID) {
        if (vehicle != null) {
            try {
                vehicle.setBrake(value, wheelID);
            } catch (AssertionError e) {
                Core.console.LogError("Vehicle physics invalid wheel id " + wheelID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes degrees and converts them to radians for Bullet. The angle is not limited, unlike in
     * setSteeringRV.
     */
    public void setSteering(float value, int wheelID) {
        if (vehicle != null) {
            try {
                vehicle.setSteeringValue(Mathf.toRadians(value), wheelID);
            } catch (AssertionError e) {
                Core.console.LogError("Vehicle physics invalid wheel id " + wheelID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Limits the angle by speed. The ratio |speed|/maxSpeed shrinks the limit linearly from
     * maxSteerAngle, and the limit is held between minSteerAngle and maxSteerAngle. Example:
     * maxSteerAngle 30, minSteerAngle 5, maxSpeed 100 and speed -50 give ratio 0.5 and a limit of
     * 15, so a request of 25 becomes 15. At speed 120 the raw limit is -6, which is raised to 5.
     */
    public void setSteeringRV(float value, int wheelID) {
        if (vehicle != null) {
            float mspeed = vehicle.getCurrentSpeedKmHour() / maxSpeed;
            // Reversing gives a negative speed. Its magnitude is used so the limit narrows the
            // same way in both directions.
            if (vehicle.getCurrentSpeedKmHour() < 0)
                mspeed = (-vehicle.getCurrentSpeedKmHour()) / maxSpeed;

            float angleLimit = Mathf.clamp(minSteerAngle, maxSteerAngle - (maxSteerAngle * mspeed), maxSteerAngle);
            // Keeps the requested angle within ±angleLimit, preserving its sign.
            float steerAngle = Mathf.clamp(-angleLimit, value, angleLimit);

            try {
                vehicle.setSteeringValue(Mathf.toRadians(steerAngle), wheelID);
            } catch (AssertionError e) {
                Core.console.LogError("Vehicle physics invalid wheel id " + wheelID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns Bullet's signed km/h speed. It returns 0 when there is no vehicle or the call
     * throws.
     */
    public float getSpeedInKMH() {
        if (vehicle != null) {
            try {
                return vehicle.getCurrentSpeedKmHour();
            } catch (AssertionError | Exception e) {
                e.printStackTrace();
            }
        }
        return 0f;
    }

    /**
     * Read only by setSteeringRV.
     */
    public void setMaxSpeed(float sp) {
        maxSpeed = sp;
    }

    public void setMinSteerAngle(float sg) {
        minSteerAngle = sg;
    }

    public void setMaxSteerAngle(float sg) {
        maxSteerAngle = sg;
    }

    /**
     * Returns the live list. Adding or removing through it bypasses addWheel and removeWheel, so
     * the vehicle's wheel info is not updated.
     */
    public List<VehicleWheel> getWheels() {
        return wheels;
    }

    /**
     * Needs tuning to be non-null. Every caller either runs createDefaultTunning first or runs
     * only once a vehicle exists. frictionSlip is always 1. Compression and damping are multiplied
     * by 2*sqrt(stiffness); for stiffness 40 that factor is about 12.649.
     */
    private void updateTunning() {
        float sqrt = Mathf.sqrt(suspensionStiffness) * 2f;

        tuning.frictionSlip = 1f;
        tuning.maxSuspensionTravelCm = maxSuspensionTravelCm;
        tuning.suspensionCompression = suspensionCompression * sqrt;
        tuning.suspensionDamping = suspensionDamping * sqrt;
        tuning.suspensionStiffness = suspensionStiffness;
    }

    /**
     * Builds and fills the tuning only on first use. Later calls leave it alone, so setting
     * changes need an explicit updateTunning.
     */
    private void createDefaultTunning() {
        if (tuning == null) {
            tuning = new VehicleTuning();
            updateTunning();
        }
    }

    /**
     * Created lazily so a deserialized instance without an editor still returns one.
     */
    public Editor getEditor() {
        if (editor == null)
            editor = new Editor();
        return editor;
    }

    /**
     * Cached scripting wrapper, created on first request.
     */
    JAVARuntime.VehiclePhysics run;

    /**
     * Returns the same wrapper on every call, so scripts always see one object per vehicle.
     */
    public JAVARuntime.VehiclePhysics toJAVARuntime() {
        if (run == null)
            run = new JAVARuntime.VehiclePhysics(this);
        return run;
    }

    /**
     * Both stay null until initInterpreteList runs.
     */
    public static List<CD> constructors;
    public static CD[] dictionary;

    /**
     * Fills dictionary with the NodeScript calls on a VehiclePhysics variable. The number after
     * each callback is how many arguments that callback reads.
     */
    public static void initInterpreteList() {
        List<CD> inter = new ArrayList<>();

        // A null argument returns null before anything else is checked. Every other failure
        // returns false, and a parent whose type is not VehiclePhysics returns false without
        // logging. A wrongly typed argument is logged and left at 0, and the call still goes
        // ahead.
        inter.add(new CD(new Caller("applyTorque()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                float value = 0;
                int wheelID = 0;

                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: applyTorque() was called with the [0] variable null");
                    return null;
                }
                if (pl.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: applyTorque() was called with the [1] variable null");
                    return null;
                }

                if (pl.getParent() != null) {
                    if (pl.getParent().vehiclePhysics != null) {
                        if (pl.getParent().type == Variable.Type.VehiclePhysics) {

                            if (pl.getVariables().get(0).type == Variable.Type.Float) {
                                value = pl.getVariables().get(0).float_value;
                            } else if (pl.getVariables().get(0).type == Variable.Type.Int) {
                                value = pl.getVariables().get(0).int_value;
                            } else {
                                Core.console.LogError("NS Error: applyTorque() needs a int/float [0] variable");
                            }

                            if (pl.getVariables().get(1).type == Variable.Type.Int) {
                                wheelID = pl.getVariables().get(1).int_value;
                            } else {
                                Core.console.LogError("NS Error: applyTorque() needs a int [1] variable");
                            }

                            pl.getParent().vehiclePhysics.setTorque(value, wheelID);
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling applyTorque() on a null vehiclePhysics");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling applyTorque() on a null vehiclePhysics");
                }

                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // Same argument handling as applyTorque, ending in setBrake.
        inter.add(new CD(new Caller("setBrake()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                float value = 0;
                int wheelID = 0;

                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: setBrake() was called with the [0] variable null");
                    return null;
                }
                if (pl.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: setBrake() was called with the [1] variable null");
                    return null;
                }

                if (pl.getParent() != null) {
                    if (pl.getParent().vehiclePhysics != null) {
                        if (pl.getParent().type == Variable.Type.VehiclePhysics) {

                            if (pl.getVariables().get(0).type == Variable.Type.Float) {
                                value = pl.getVariables().get(0).float_value;
                            } else if (pl.getVariables().get(0).type == Variable.Type.Int) {
                                value = pl.getVariables().get(0).int_value;
                            } else {
                                Core.console.LogError("NS Error: setBrake() needs a int/float [0] variable");
                            }

                            if (pl.getVariables().get(1).type == Variable.Type.Int) {
                                wheelID = pl.getVariables().get(1).int_value;
                            } else {
                                Core.console.LogError("NS Error: setBrake() needs a int [1] variable");
                            }

                            pl.getParent().vehiclePhysics.setBrake(value, wheelID);
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling setBrake() on a null vehiclePhysics");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling setBrake() on a null vehiclePhysics");
                }

                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // Takes no arguments. It returns 0f whenever the parent checks fail.
        inter.add(new CD(new Caller("getSpeedKMH()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {

                if (pl.getParent() != null) {
                    if (pl.getParent().vehiclePhysics != null) {
                        if (pl.getParent().type == Variable.Type.VehiclePhysics) {
                            return new Variable("", pl.getParent().vehiclePhysics.getSpeedInKMH());
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling getSpeedKMH() on a null vehiclePhysics");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling getSpeedKMH() on a null vehiclePhysics");
                }
                return new Variable("", 0f);
            }
        }, 0, Variable.Type.Float)));

        // Passes the angle in degrees to setSteering, which converts it and applies no limit.
        inter.add(new CD(new Caller("setSteering()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                float value = 0;
                int wheelID = 0;

                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: setSteering() was called with the [0] variable null");
                    return null;
                }
                if (pl.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: setSteering() was called with the [1] variable null");
                    return null;
                }

                if (pl.getParent() != null) {
                    if (pl.getParent().vehiclePhysics != null) {
                        if (pl.getParent().type == Variable.Type.VehiclePhysics) {

                            if (pl.getVariables().get(0).type == Variable.Type.Float) {
                                value = pl.getVariables().get(0).float_value;
                            } else if (pl.getVariables().get(0).type == Variable.Type.Int) {
                                value = pl.getVariables().get(0).int_value;
                            } else {
                                Core.console.LogError("NS Error: setSteering() needs a int/float [0] variable");
                            }

                            if (pl.getVariables().get(1).type == Variable.Type.Int) {
                                wheelID = pl.getVariables().get(1).int_value;
                            } else {
                                Core.console.LogError("NS Error: setSteering() needs a int [1] variable");
                            }

                            pl.getParent().vehiclePhysics.setSteering(value, wheelID);
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling setSteering() on a null vehiclePhysics");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling setSteering() on a null vehiclePhysics");
                }

                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // Same argument handling, but it calls setSteeringRV, so the angle is limited by current
        // speed.
        inter.add(new CD(new Caller("setSteeringRelativeVelocity()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                float value = 0;
                int wheelID = 0;

                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: setSteeringRelativeVelocity() was called with the [0] variable null");
                    return null;
                }
                if (pl.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: setSteeringRelativeVelocity() was called with the [1] variable null");
                    return null;
                }

                if (pl.getParent() != null) {
                    if (pl.getParent().vehiclePhysics != null) {
                        if (pl.getParent().type == Variable.Type.VehiclePhysics) {

                            if (pl.getVariables().get(0).type == Variable.Type.Float) {
                                value = pl.getVariables().get(0).float_value;
                            } else if (pl.getVariables().get(0).type == Variable.Type.Int) {
                                value = pl.getVariables().get(0).int_value;
                            } else {
                                Core.console.LogError("NS Error: setSteering() needs a int/float [0] variable");
                            }

                            if (pl.getVariables().get(1).type == Variable.Type.Int) {
                                wheelID = pl.getVariables().get(1).int_value;
                            } else {
                                Core.console.LogError("NS Error: setSteering() needs a int [1] variable");
                            }

                            pl.getParent().vehiclePhysics.setSteeringRV(value, wheelID);
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling setSteeringRelativeVelocity() on a null vehiclePhysics");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling setSteeringRelativeVelocity() on a null vehiclePhysics");
                }

                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // Exposed to scripts as setSteerMaxSpeed(). It stores the divisor that setSteeringRV uses,
        // and an int argument is widened to float.
        inter.add(new CD(new Caller("setSteerMaxSpeed()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                float value = 0;

                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: setMaxSpeed() was called with the 1 variable null");
                    return null;
                }

                if (pl.getParent() != null) {
                    if (pl.getParent().vehiclePhysics != null) {
                        if (pl.getParent().type == Variable.Type.VehiclePhysics) {

                            if (pl.getVariables().get(0).type == Variable.Type.Float) {
                                value = pl.getVariables().get(0).float_value;
                            } else if (pl.getVariables().get(0).type == Variable.Type.Int) {
                                value = pl.getVariables().get(0).int_value;
                            } else {
                                Core.console.LogError("NS Error: setMaxSpeed() needs a int/float 1 variable");
                            }

                            pl.getParent().vehiclePhysics.setMaxSpeed(value);
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling setMaxSpeed() on a null vehiclePhysics");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling setMaxSpeed() on a null vehiclePhysics");
                }

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        // One numeric argument in degrees, stored as the upper bound used by setSteeringRV.
        inter.add(new CD(new Caller("setMaxSteerAngle()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                float value = 0;

                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: setMaxSteerAngle() was called with the 1 variable null");
                    return null;
                }

                if (pl.getParent() != null) {
                    if (pl.getParent().vehiclePhysics != null) {
                        if (pl.getParent().type == Variable.Type.VehiclePhysics) {

                            if (pl.getVariables().get(0).type == Variable.Type.Float) {
                                value = pl.getVariables().get(0).float_value;
                            } else if (pl.getVariables().get(0).type == Variable.Type.Int) {
                                value = pl.getVariables().get(0).int_value;
                            } else {
                                Core.console.LogError("NS Error: setMaxSteerAngle() needs a int/float 1 variable");
                            }

                            pl.getParent().vehiclePhysics.setMaxSteerAngle(value);
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling setMaxSteerAngle() on a null vehiclePhysics");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling setMaxSteerAngle() on a null vehiclePhysics");
                }

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        // One numeric argument in degrees, stored as the lower bound used by setSteeringRV.
        inter.add(new CD(new Caller("setMinSteerAngle()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                float value = 0;

                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: setMinSteerAngle() was called with the 1 variable null");
                    return null;
                }

                if (pl.getParent() != null) {
                    if (pl.getParent().vehiclePhysics != null) {
                        if (pl.getParent().type == Variable.Type.VehiclePhysics) {

                            if (pl.getVariables().get(0).type == Variable.Type.Float) {
                                value = pl.getVariables().get(0).float_value;
                            } else if (pl.getVariables().get(0).type == Variable.Type.Int) {
                                value = pl.getVariables().get(0).int_value;
                            } else {
                                Core.console.LogError("NS Error: setMinSteerAngle() needs a int/float 1 variable");
                            }

                            pl.getParent().vehiclePhysics.setMinSteerAngle(value);
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling setMinSteerAngle() on a null vehiclePhysics");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling setMinSteerAngle() on a null vehiclePhysics");
                }

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        // Answers with the wheel's list index from findWheelID. A wheel not in this vehicle's
        // list, or a wrongly typed argument (which leaves wheel null), gives -1.
        inter.add(new CD(new Caller("getWheelID()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                VehicleWheel wheel = null;

                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getWheelID() was called with the 1 variable null");
                    return null;
                }

                if (pl.getParent() != null) {
                    if (pl.getParent().vehiclePhysics != null) {
                        if (pl.getParent().type == Variable.Type.VehiclePhysics) {

                            if (pl.getVariables().get(0).type == Variable.Type.VehicleWheel) {
                                wheel = pl.getVariables().get(0).vehicleWheel;
                            } else {
                                Core.console.LogError("NS Error: getWheelID() needs a VehicleWheel 1 variable");
                            }

                            return new Variable("", pl.getParent().vehiclePhysics.findWheelID(wheel));
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling getWheelID() on a null vehiclePhysics");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling getWheelID() on a null vehiclePhysics");
                }

                return new Variable("", false);
            }
        }, 1, Variable.Type.Int)));

        // Both lists are built together, so after this call dictionary and constructors are both
        // populated.
        dictionary = inter.toArray(new CD[inter.size()]);
        getConstructors();
    }

    /**
     * Replaces any earlier list on each call.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("VehiclePhysics()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Builds an instance only when the parent marks a `new` expression. Otherwise it
                // returns null.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New)
                    return new Variable("", new VehiclePhysics());
                return null;
            }
        }, 0, Variable.Type.VehiclePhysics)));
    }

    /**
     * Used by the inspector alongside getTittle to color and label this component's panel.
     */
    public int getInspectorColor() {
        return R.color.inspector_vehicle;
    }

    public String getTittle() {
        return "VehiclePhysics";
    }


}
