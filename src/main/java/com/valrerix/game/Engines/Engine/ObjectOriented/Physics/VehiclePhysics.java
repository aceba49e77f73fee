/*
 * Wraps a raycast vehicle that runs on the dynamics body of the game object's Rigidbody, and holds
 * its wheels, suspension tuning and steering limits. While playing, attachTo builds the vehicle
 * the first time a Rigidbody is found and destroys it when the physics component is gone or
 * replaced. Otherwise it applies the suspension settings again and refreshes each wheel. On every
 * call it also makes sure a center-of-mass child holds the other children. initPhysics goes
 * through createVehicleBody, which prepares the tuning, creates the vehicle with a layer-filtered
 * raycaster and attaches every wheel, then adds the vehicle to the shared dynamics world. The
 * brake, steering and engine setters act only while a vehicle exists.
 */
package com.valrerix.game.Engines.Engine.ObjectOriented.Physics;

import com.valrerix.game.Engines.Engine.ComponentsV2.Vehicle.VehicleWheel;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.game.Engines.Engine.Settings.Physics.ExposableLayerReference;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import app.annotations2.ContextSystem;

import app.world.Engine;

import identity.Guid;

import annotations.SerializedField;

import objects.ObjectUtils;

import maths.MathUtils;

import physics.PhysicsWorld;

import physics.LayerFilteredRaycaster;

import bodies.DynamicsBody;
import bodies.DynamicsWorld;

import logging.ErrorReporter;

import vehicle.Vehicle;
import vehicle.VehicleTuning;

public class VehiclePhysics implements Serializable {
    @SerializedField
    public float maxSuspensionTravelCm = 50f;
    @SerializedField
    public float suspensionStiffness = 40f;
    @SerializedField
    public final ExposableLayerReference layerReference = new ExposableLayerReference();
    /**
     * Passed as the first bound to the clamp in applySteeringLimit, with steeringTarget as the
     * other bound.
     */
    public transient float suspensionRest;
    public transient float steeringTarget;
    public transient Vehicle vehicle;
    public transient VehicleTuning tuning;
    /**
     * Being transient, it is null after Java deserialization; addWheel and removeWheel replace a
     * null list with an empty one.
     */
    public transient List<VehicleWheel> wheels = new LinkedList();
    @SerializedField
    private InspectorEditor editor;
    public transient float referenceSpeed = 0.0f;
    public transient GameObject gameObject;
    public transient Rigidbody rigidbody;
    /**
     * True from initPhysics until destroyVehicle; attachTo uses it to choose between building the
     * vehicle and checking it.
     */
    public transient boolean initialized;
    /**
     * Filled from the center-of-mass child's position only when that child is already the object's
     * single child.
     */
    public final Vector3 centerOfMass = new Vector3();

    public JAVARuntime.VehiclePhysics runtimeVehicle;

    public void attachTo(GameObject gameObject) {
        this.gameObject = gameObject;
        // The scale is reset to 1 on every attach, whether or not the game is playing.
        gameObject.transform.setScale(1f);

        // Building and checking the vehicle happen only while playing; otherwise only the
        // center-of-mass step at the end runs.
        if (ContextSystem.isPlaying()) {
            if (!this.initialized && this.gameObject.getComponents().getPhysicsComponent() != null &&
                    this.gameObject.getComponents().getPhysicsComponent() instanceof Rigidbody) {
                this.rigidbody = (Rigidbody) this.gameObject.getComponents().getPhysicsComponent();
                this.initPhysics();
            }

            // Either check can tear the vehicle down, and destroyVehicle clears initialized, so
            // the test that follows skips the refresh once that happens.
            if (this.initialized) {
                if (this.gameObject.getComponents().getPhysicsComponent() == null || !(this.gameObject.getComponents().getPhysicsComponent() instanceof Rigidbody)) {
                    this.destroyVehicle();
                }

                if (this.rigidbody != this.gameObject.getComponents().getPhysicsComponent()) {
                    this.destroyVehicle();
                }

                if (this.initialized && this.vehicle != null) {
                    this.applySuspensionSettings();

                    for (int wheelIndex = 0; wheelIndex < this.wheels.size(); ++wheelIndex) {
                        VehicleWheel wheel = this.wheels.get(wheelIndex);
                        wheel.refresh(this, tuning);
                    }
                }
            }
        }

        ensureCenterOfMass(gameObject);
    }

    /**
     * A sole child tagged center_of_mass only has its position copied into centerOfMass. With
     * several children, child 0 is reused only if it carries the tag; otherwise a new object with
     * the tag is created and parented. Every other child is then moved under it.
     */
    public final void ensureCenterOfMass(GameObject vehicle) {
        // First option is already having one
        if (vehicle.getChildCount() == 1) {
            final GameObject first = vehicle.getChild(0);
            if ("center_of_mass".equals(Guid.normalize(first.getTagComponent().getTag()))) {
                first.transform.copyPositionInto(centerOfMass);
                return;
            }
        }

        GameObject centerOfMass;

        if (vehicle.getChildCount() > 1) {
            centerOfMass = vehicle.getChild(0);
            if (!"center_of_mass".equals(Guid.normalize(centerOfMass.getTagComponent().getTag()))) {
                centerOfMass = null;
            }
        } else {
            centerOfMass = null;
        }

        if (centerOfMass == null) {
            centerOfMass = new GameObject("Center of mass");
            centerOfMass.getTagComponent().setTag("center_of_mass");
            ObjectUtils.setParent(
                    centerOfMass,
                    vehicle
            );
        }

        // Reparent other objects to it
        for (int index = 0; index < vehicle.getChildCount(); ++index) {
            GameObject child = vehicle.getChild(index);
            if (child != centerOfMass) {
                ObjectUtils.reparent(child, centerOfMass, true);
                --index;
            }
        }
    }

    /**
     * Example: at the default stiffness of 40, the divisor of 40 gives compression damping 0.83
     * and relaxation damping 0.88; a stiffness of 80 doubles them to 1.66 and 1.76. Requires
     * tuning to be non-null.
     */
    public final void applySuspensionSettings() {
        float enableAffector = 40;
        float suspensionStiffness = this.suspensionStiffness;
        tuning.maxSuspensionTravel = maxSuspensionTravelCm;
        tuning.dampingCompression = suspensionStiffness / enableAffector * 0.83f;
        tuning.dampingRelaxation = suspensionStiffness / enableAffector * 0.88f;
        tuning.suspensionStiffness = suspensionStiffness;
    }

    /**
     * Requires rigidbody to be set; initialized is marked only after the vehicle has been added to
     * the world.
     */
    public final void initPhysics() {
        DynamicsBody e = this.rigidbody.getDynamicsBody();
        PhysicsWorld world = Engine.physicsWorld;
        this.createVehicleBody(e, world.dynamicsWorld);
        world.dynamicsWorld.addVehicle(this.vehicle);
        this.initialized = true;
    }

    /**
     * A wheel added before the vehicle exists is attached later, when createVehicleBody runs.
     */
    public void addWheel(VehicleWheel wheel) {
        if (this.wheels == null) {
            this.wheels = new LinkedList<VehicleWheel>();
        }

        this.wheels.add(wheel);

        if (this.vehicle != null) {
            wheel.attach(this.vehicle, this.tuning, this);
        }

    }

    /**
     * Copies only the two suspension values; the layer, wheels, center of mass and all runtime
     * state are not carried over.
     */
    public VehiclePhysics clone() {
        VehiclePhysics clone = new VehiclePhysics();
        clone.maxSuspensionTravelCm = this.maxSuspensionTravelCm;
        clone.suspensionStiffness = this.suspensionStiffness;
        return clone;
    }

    public void createVehicleBody(DynamicsBody parentBody, DynamicsWorld physicsWorld) {
        // Prepare the tuning
        ensureTuning();
        applySuspensionSettings();

        vehicle = new Vehicle(null, parentBody, new LayerFilteredRaycaster(physicsWorld, layerReference));

        vehicle.setCoordinateSystem(0, 1, 2);

        // Attach all the wheels
        for (int i = 0; i < wheels.size(); i++) {
            wheels.get(i).attach(vehicle, tuning, this);
        }
    }

    /**
     * Creates the tuning only once and reuses it afterwards; createVehicleBody applies the
     * suspension settings again in either case.
     */
    public final void ensureTuning() {
        if (tuning == null) {
            tuning = new VehicleTuning();
            applySuspensionSettings();
        }
    }

    public void onDisabled() {
        if (initialized)
            destroyVehicle();
    }

    /**
     * Changing the owner drops a built vehicle; attachTo builds it again for the new owner while
     * playing.
     */
    public void setOwner(GameObject owner) {
        this.gameObject = owner;
        if (initialized)
            destroyVehicle();
    }

    public int indexOfWheel(VehicleWheel wheel) {
        return wheels.indexOf(wheel);
    }

    public InspectorEditor getEditor() {
        if (this.editor == null) {
            this.editor = new InspectorEditor();
        }
        return this.editor;
    }

    /**
     * A speed of NaN, and any error thrown while reading the speed, both come back as 0.
     */
    public float getSpeed() {
        if (vehicle != null) {
            try {
                float speed = vehicle.getCurrentSpeed();
                if (Float.isNaN(speed))
                    return 0f;
                return speed;
            } catch (AssertionError | Exception e) {
                e.printStackTrace();
            }
        }

        return 0f;
    }

    public List<VehicleWheel> getWheels() {
        return wheels;
    }

    /**
     * Resets each wheel only while a vehicle exists; a wheel that fails to reset does not stop the
     * others.
     */
    public void updateWheels() {
        if (vehicle != null) {
            for (int i = 0; i < wheels.size(); i++) {
                VehicleWheel wheel = wheels.get(i);
                try {
                    wheel.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the vehicle from the world and drops both references; wheels and tuning are kept, so
     * a later initPhysics attaches the same wheels again.
     */
    public final void destroyVehicle() {
        this.initialized = false;
        PhysicsWorld world = Engine.physicsWorld;
        world.dynamicsWorld.removeVehicle(this.vehicle);
        this.vehicle = null;
        this.rigidbody = null;
    }

    /**
     * Besides removing the wheel from the list, it removes the wheel's info from the live vehicle
     * when there is one.
     */
    public void removeWheel(VehicleWheel wheel) {
        if (this.wheels == null) {
            this.wheels = new LinkedList<VehicleWheel>();
        }

        this.wheels.remove(wheel);

        if (this.vehicle != null) {
            this.vehicle.wheelInfos.remove(wheel.wheelInfo);
        }
    }

    /**
     * An AssertionError from the vehicle is reported as an invalid wheel id; any other exception
     * is only printed.
     */
    public void setWheelBrake(float brake, int w) {
        if (vehicle != null) {
            try {
                vehicle.setBrake(brake, w);
            } catch (AssertionError E) {
                ErrorReporter.report("Vehicle physics invalid wheel id " + w);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setReferenceSpeed(float referenceSpeed) {
        this.referenceSpeed = referenceSpeed;
    }

    public void setSteeringTarget(float steeringTarget) {
        this.steeringTarget = steeringTarget;
    }

    public void setSuspensionRest(float suspensionRest) {
        this.suspensionRest = suspensionRest;
    }

    /**
     * The angle is taken in degrees and converted to radians before it reaches the vehicle.
     */
    public void setWheelSteering(float angle, int wheel) {
        if (vehicle != null) {
            try {
                vehicle.setSteering((float) MathUtils.toRadians(angle), wheel);
            } catch (AssertionError E) {
                ErrorReporter.report("Vehicle physics invalid wheel id " + wheel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The steering limit narrows as speed nears referenceSpeed. Example: with steeringTarget 30,
     * half the reference speed gives 30 - 0.5*30 = 15, and a suspensionRest of 10 keeps the limit
     * at 15. At full reference speed the middle term is 0, so the clamp raises it to 10. The angle
     * is then clamped to plus or minus that limit.
     */
    public void applySteeringLimit(float angle, int wheel) {
        if (vehicle != null) {
            float speed = MathUtils.abs(vehicle.getCurrentSpeed()) / MathUtils.abs(referenceSpeed);
            float abs = MathUtils.abs(MathUtils.clamp(suspensionRest, steeringTarget - speed * steeringTarget, steeringTarget));
            try {
                vehicle.setSteering((float) MathUtils.toRadians(MathUtils.clamp(-abs, angle, abs)), wheel);
            } catch (AssertionError E) {
                ErrorReporter.report("Vehicle physics invalid wheel id " + wheel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setWheelEngineForce(float force, int w) {
        if (vehicle != null) {
            try {
                vehicle.applyEngineForce(force, w);
            } catch (AssertionError E) {
                ErrorReporter.report("Vehicle physics invalid wheel id " + w);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the runtime wrapper on the first request and returns that same wrapper afterwards.
     */
    public JAVARuntime.VehiclePhysics getRuntime() {
        if (runtimeVehicle == null)
            this.runtimeVehicle = new JAVARuntime.VehiclePhysics(this);
        return runtimeVehicle;
    }
}
