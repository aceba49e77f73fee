/*
 * Forms the base physics controller, whose behaviour queries (type, trigger, kinematic, enabled,
 * material, collider) return defaults such as Disabled, false or null. createFromJson picks a
 * concrete subclass by its type name. Each controller owns a ContactTracker that holds the game
 * object added by addToWorld plus recorded contacts, and all body queries go to it. gameObject is
 * transient, so after loading it must be bound again with setGameObject or addToWorld.
 */
package com.valrerix.game.Engines.Engine.ObjectOriented.Physics;

import JAVARuntime.PhysicsEntity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;

import java.io.Serializable;

import annotations.SerializedField;

import assets.AssetLoader;

import jobs.AgentJob;

import contacts.ContactInfo;

import contacts.ContactTracker;

import collision.CollisionProxy;

import forces.ForceAccumulator;

public class PhysicsController extends AgentJob implements Serializable {

    public enum ControllerType {
        Disabled, Rigidbody, AreaTrigger, ForceField, Staticbody, TerrainStaticbody, Characterbody;

        public static ControllerType[] getAllTypes() {
            return new ControllerType[]{Disabled, Rigidbody, AreaTrigger, ForceField, Staticbody, TerrainStaticbody, Characterbody};
        }
    }

    public transient GameObject gameObject;
    public PhysicsEntity physicsEntity;

    /**
     * One tracker is created per controller and never reassigned; it stores both the registered
     * object and the contacts.
     */
    public final ContactTracker world = new ContactTracker();

    /**
     * A per-instance monitor that getLock hands out for callers to synchronize on.
     */
    public final Object lock = new Object();

    @SerializedField
    private InspectorEditor editor;

    /**
     * Maps five names to subclasses; "Disabled", "TerrainStaticbody" or any other string returns
     * null, so ObjectPhysics.fromJson then ends up with no controller.
     */
    public static PhysicsController createFromJson(String type, JsonObject obj) {
        Gson g = AssetLoader.getGson();

        if ("Staticbody".equals(type)) {
            return g.fromJson(obj, Staticbody.class);
        } else if ("Rigidbody".equals(type)) {
            return g.fromJson(obj, Rigidbody.class);
        } else if ("AreaTrigger".equals(type)) {
            return g.fromJson(obj, AreaTrigger.class);
        } else if ("ForceField".equals(type)) {
            return g.fromJson(obj, ForceField.class);
        } else if ("Characterbody".equals(type)) {
            return g.fromJson(obj, Characterbody.class);
        }

        return null;
    }

    public Freeze getFreeze() {
        return null;
    }

    public String getPhysicsName() {
        return "";
    }

    /**
     * The base answer is Disabled; ObjectPhysics compares these values to skip swaps between
     * controllers of the same type.
     */
    public ControllerType getType() {
        return ControllerType.Disabled;
    }

    public void onInit() {
    }

    public boolean isReady() {
        return world.isReady();
    }

    public void removeFromWorld() {
        world.removeObject(gameObject);
    }

    public void onDestroy() {
    }

    /**
     * Created lazily around this controller and reused afterwards.
     */
    public PhysicsEntity getPhysicsEntity() {
        if (physicsEntity == null) {
            physicsEntity = new PhysicsEntity(this);
        }

        return physicsEntity;
    }

    public void clearGameObject() {
        this.gameObject = null;
    }

    /**
     * gameObject is stored before registration, so later removeFromWorld calls pass the same
     * object.
     */
    public void addToWorld(GameObject gameObject) {
        this.gameObject = gameObject;
        world.addObject(gameObject);
    }

    /**
     * Any exception from the tracker is printed and swallowed, so the caller continues even if the
     * contact was not stored.
     */
    public void addBody(ContactInfo contact) {
        try {
            world.addContact(contact);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The base returns null; ObjectPhysics.clone copies a controller only through a subclass
     * override.
     */
    @Override
    public PhysicsController clone() {
        return null;
    }

    public boolean containsBodyNamed(String id) {
        return world.containsContact(id);
    }

    /**
     * Indexes into the tracker's contacts, valid from zero up to getBodyCount minus one.
     */
    public ContactInfo getBody(int index) {
        return world.getContact(index);
    }

    public int getBodyCount() {
        return world.getContactCount();
    }

    public void setGameObject(GameObject gameObject) {
        this.gameObject = gameObject;
    }

    public boolean isTrigger() {
        return false;
    }

    public ContactInfo findBody(GameObject gameObject) {
        return world.findContact(gameObject);
    }

    public void onStart() {
    }

    public Object getLock() {
        return lock;
    }

    public boolean isKinematic() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public CollisionProxy getMaterial() {
        return null;
    }

    public ForceAccumulator getCollider() {
        return null;
    }

    /**
     * Created on first request, so a loaded controller without an editor still gets one.
     */
    public InspectorEditor getEditor() {
        if (editor == null) {
            editor = new InspectorEditor();
        }

        return editor;
    }

}
