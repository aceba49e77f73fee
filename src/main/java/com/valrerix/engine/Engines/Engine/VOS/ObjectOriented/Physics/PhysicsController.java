package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics;

import JAVARuntime.PhysicsEntity;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.List;

public class PhysicsController implements Serializable {

    /**
     * Transient, so it is never serialized; it is set again on each update or disabledUpdate call
     * and is null after turnGarbage.
     */
    public transient GameObject gameObject;
    @Expose
    private Editor editor;
    private PhysicsEntity run;

    public void update(GameObject gameObject, Engine engine, Context context) {
        // Stores the owner on every frame, so the reference stays current even for a controller
        // that was just deserialized.
        this.gameObject = gameObject;
    }

    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
        this.gameObject = gameObject;
    }

    public void disable() {

    }

    public void reset() {

    }

    public void onDeletedCollider() {

    }


    public enum Type {
        Disabled,
        Rigidbody,
        AreaTrigger,
        ForceField,
        Staticbody,
        TerrainStaticbody
    }

    public void turnGarbage(Engine engine, Context context) {
        // Drops the owner reference; later calls that use gameObject see null until the next
        // update.
        this.gameObject = null;
        //To the trash
    }

    public Editor getEditor() {
        // Created on first access, so an instance deserialized without an editor still gets one.
        if (editor == null) {
            editor = new Editor();
        }
        return editor;
    }

    /**
     * Return the color resource for this class
     */
    public int getColor() {
        return R.color.hierarchy_container_tittle;
    }

    /**
     * Return true if the collider is setted to this class on physics
     */
    public boolean isOnPhysics() {
        return false;
    }

    /**
     * Return all information for the editor and all editable entries
     */
    public List<InsEntry> getInspectorEntries(Context c) {
        // The base class has no entries and returns null, not an empty list.
        return null;
    }

    /**
     * Return true if the collider is enabled
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * Return a string with the name for this class
     */
    public String getTittle() {
        return "";
    }

    /**
     * Return the unique type for this class
     */
    public Type getType() {
        return Type.Disabled;
    }

    public boolean enablePredictUnconstraintMotion(){
        return false;
    }

    /**
     * Instantiate the PhysicsEntity
     */
    public PhysicsEntity toJAVARuntime() {
        // Created lazily and cached, so every call returns the same PhysicsEntity for this
        // controller.
        if (run == null) {
            run = new PhysicsEntity(this);
        }
        return run;
    }

    /**
     * Return the current Physic Colision for this class if have one
     */
    public CollisionObject getBulletObject() {
        return null;
    }

    /**
     * Add a Colision instance
     */
    public void addCollision(Collision c) {

    }

    /**
     * Clear all colision instances
     */
    public void clearColisions() {

    }

    /**
     * Return the constraints for physic colision class
     */
    public Freeze getFreeze() {
        return null;
    }

    /**
     * Syncronize the graphical gameobject with physics transform
     */
    public void posPhysic(Engine engine, Context context) {

    }

    /** Method for deserialize this classes, return the null if not a extension or the correct extension if exists  */
    public static PhysicsController deserializeType(String tittle, String from) {
        // Matches the title exactly and case-sensitively, and only for these four subclasses. A
        // null or unknown title, "Disabled" or "TerrainStaticbody" returns null, so callers must
        // handle a null result.
        Gson gson = Core.classExporter.getBuilder();
        if ("Staticbody".equals(tittle)) {
            return gson.fromJson(from, Staticbody.class);
        } else if ("Rigidbody".equals(tittle)) {
            return gson.fromJson(from, Rigidbody.class);
        } else if ("AreaTrigger".equals(tittle)) {
            return gson.fromJson(from, AreaTrigger.class);
        } else if ("ForceField".equals(tittle)) {
            return gson.fromJson(from, ForceField.class);
        }
        return null;
    }

    /**
     * Colliders hold this while they add or remove child shapes of this controller's body.
     */
    public final transient Object lock = new Object();

    public Object getLock() {
        return lock;
    }

    /** Get the bullet shapes  */
    public CompoundShape getBulletShape() {
        return null;
    }

    /** Method for clone this physic collider  */
    public PhysicsController clone(Engine engine, Context context) {
        // The base class returns null, so callers must check the result.
        return null;
    }
}
