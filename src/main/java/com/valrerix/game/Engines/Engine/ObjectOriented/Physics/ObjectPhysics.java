/*
 * Holds one game object's physics setup, made of a PhysicsController and an optional
 * VehiclePhysics, and moves it to and from JSON through the AssetLoader Gson. Editors request a
 * change with the queue methods, which only record pending values and flags; applyPendingChanges
 * later swaps them in and detaches whatever they replace. initPhysics and attach both branch on
 * whether gameObject.instance is the gameObject itself. Only in that case is the controller
 * registered in its world and the vehicle attached; otherwise the controller is merely bound and
 * the vehicle disabled. gameObject must be set before attach, initPhysics or wakePhysics run.
 */
package com.valrerix.game.Engines.Engine.ObjectOriented.Physics;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;

import java.io.Serializable;

import annotations.SerializedField;

import assets.AssetLoader;

public class ObjectPhysics implements Serializable {

    public GameObject gameObject;
    public JAVARuntime.ObjectPhysics runtimePhysics;

    @SerializedField
    public InspectorEditor editor;
    @SerializedField
    private PhysicsController physicsController;
    @SerializedField
    private VehiclePhysics vehiclePhysics;
    /**
     * Transient, so queued changes are never written by Gson and last only until
     * applyPendingChanges.
     */
    public transient PhysicsController pendingPhysicsController;
    public transient VehiclePhysics pendingVehiclePhysics;

    public boolean controllerChanged = false;
    public boolean vehicleChanged = false;
    public ObjectPhysics() {
    }

    public ObjectPhysics(PhysicsController physicsController) {
        this.physicsController = physicsController;
    }

    /**
     * Gson builds fields against the declared PhysicsController type, so the controller is rebuilt
     * from the top-level "type" property that toJson writes. For example, "Rigidbody" yields a
     * Rigidbody, while a name createFromJson does not map, such as "Disabled", replaces the
     * controller with null.
     */
    public static ObjectPhysics fromJson(JsonObject obj) {
        Gson gson = AssetLoader.getGson();

        ObjectPhysics op = null;
        try {
            op = gson.fromJson(obj, ObjectPhysics.class);
        } catch (JsonSyntaxException ignored) {
            // falls back to a fresh instance below
        }

        if (op == null) {
            op = new ObjectPhysics();
        }

        if (obj.has("physicsController")) {
            JsonObject physicsObj = obj.get("physicsController").getAsJsonObject();
            PhysicsController controller = PhysicsController.createFromJson(obj.get("type").getAsString(), physicsObj);
            op.setPhysicsController(controller);
        }

        return op;
    }

    /**
     * A non-null controller of the same type as the current one is ignored, so queuing a Rigidbody
     * over a Rigidbody does nothing. A Rigidbody over a Staticbody, or null to remove the
     * controller, is recorded as a change.
     */
    public void queuePhysicsController(PhysicsController newPhysicsController) {
        if (newPhysicsController != null) {
            if (physicsController != null) {
                if (physicsController.getType() == newPhysicsController.getType()) {
                    return;
                }
            }
        }

        controllerChanged = true;
       pendingPhysicsController = newPhysicsController;
    }

    /**
     * Only adding a vehicle where none exists, or removing an existing one, is queued; replacing
     * one vehicle with another, or null with null, is ignored.
     */
    public void queueVehiclePhysics(VehiclePhysics vp) {
        if (vehiclePhysics != null && vp != null) {
            return;
        }

        if (vehiclePhysics == null && vp == null) {
            return;
        }

        vehicleChanged = true;
        pendingVehiclePhysics = vp;
    }

    /**
     * Copies only the controller and vehicle; gameObject, editor, runtime wrapper and pending
     * state start empty, so gameObject must be set before use. The base PhysicsController.clone
     * returns null, so a usable copy depends on the subclass.
     */
    @Override
    public ObjectPhysics clone() {
        ObjectPhysics newSelf = new ObjectPhysics();
        if (physicsController != null) {
            newSelf.physicsController = physicsController.clone();
        }

        if (vehiclePhysics != null) {
            newSelf.vehiclePhysics = vehiclePhysics.clone();
        }

        return newSelf;
    }

    /**
     * Unlike initPhysics, this never adds the controller to its world; on a non-instance object
     * the vehicle is disabled rather than bound.
     */
    public void attach() {
        if (gameObject.instance == gameObject) {
            if (this.physicsController != null) {
                this.physicsController.setGameObject(gameObject);
            }

            if (this.vehiclePhysics != null) {
                this.vehiclePhysics.setOwner(gameObject);
            }
        } else {
            if (this.physicsController != null) {
                this.physicsController.setGameObject(gameObject);
            }

            if (this.vehiclePhysics != null) {
                this.vehiclePhysics.onDisabled();
            }
        }
    }

    /**
     * Gives the same value as getPhysicsController, null when none is set.
     */
    public PhysicsController getActivePhysicsController() {
        if (this.physicsController != null) {
            return this.physicsController;
        }

        return null;
    }

    public InspectorEditor getEditor() {
        if (editor == null) {
            editor = new InspectorEditor();
        }

        return editor;
    }

    public PhysicsController getPhysicsController() {
        return physicsController;
    }

    /**
     * A missing controller is reported as Disabled rather than null.
     */
    public PhysicsController.ControllerType getPhysicsType() {
        if (physicsController == null) {
            return PhysicsController.ControllerType.Disabled;
        }

        return physicsController.getType();
    }

    /**
     * Produces the names createFromJson switches on, and "Disabled" when no controller is set.
     */
    public String getPhysicsTypeName() {
        return (physicsController != null ? physicsController.getType().name() : "Disabled");
    }

    public VehiclePhysics getVehiclePhysics() {
        return vehiclePhysics;
    }

    public boolean hasPhysicsController() {
        return physicsController != null;
    }

    /**
     * Acts only when gameObject is its own instance: the object is taken out of the controller's
     * contact tracker and the vehicle's wheels are updated.
     */
    public void wakePhysics() {
        if (this.gameObject.instance == gameObject) {
            if (physicsController != null) {
                physicsController.removeFromWorld();
            }

            if (vehiclePhysics != null) {
                vehiclePhysics.updateWheels();
            }
        }
    }

    /**
     * The outgoing controller's gameObject is cleared before the swap, and the incoming one has
     * none until attach or initPhysics binds it.
     */
    public void applyPendingChanges() {
        if (controllerChanged) {
            if (this.physicsController != null) {
                physicsController.clearGameObject();
            }

            this.physicsController = pendingPhysicsController;
            controllerChanged = false;
        }

        if (vehicleChanged) {
            // The replaced vehicle is disabled before the pending one takes its place.
            if (this.vehiclePhysics != null) {
                this.vehiclePhysics.onDisabled();
            }

            this.vehiclePhysics = pendingVehiclePhysics;
            pendingVehiclePhysics = null;
            vehicleChanged = false;
        }
    }

    public JsonElement toJson() {
        // The added "type" property is what fromJson reads back to choose the controller subclass.
        JsonElement el = AssetLoader.getGson().toJsonTree(this);
        ((JsonObject) el).addProperty("type", getPhysicsTypeName());

        return el;
    }

    public void setEditor(InspectorEditor editor) {
        this.editor = editor;
    }

    public void setPhysicsController(PhysicsController physicsController) {
        this.physicsController = physicsController;
    }

    public void setVehiclePhysics(VehiclePhysics vehiclePhysics) {
        this.vehiclePhysics = vehiclePhysics;
    }

    /**
     * Created on first request and reused afterwards.
     */
    public JAVARuntime.ObjectPhysics getRuntimePhysics() {
        if(runtimePhysics == null) {
            runtimePhysics = new JAVARuntime.ObjectPhysics(this);
        }
        return runtimePhysics;
    }

    /**
     * Takes effect immediately, bypassing the queue, and resets no pending flags.
     */
    public void removePhysicsController() {
        if(physicsController != null) {
            physicsController.clearGameObject();
        }
        physicsController = null;
    }

    /**
     * For the object that is its own instance, this registers the controller with its contact
     * tracker and attaches the vehicle; for any other object it only binds the controller and
     * disables the vehicle.
     */
    public void initPhysics() {
        if (gameObject.instance == gameObject) {
            if (this.physicsController != null) {
                this.physicsController.addToWorld(gameObject);
            }

            if (this.vehiclePhysics != null) {
                this.vehiclePhysics.attachTo(gameObject);
            }
        } else {
            if (this.physicsController != null) {
                this.physicsController.setGameObject(gameObject);
            }

            if (this.vehiclePhysics != null) {
                this.vehiclePhysics.onDisabled();
            }
        }
    }

}
