/*
 * Keeps a GameObject reference that survives saving by storing the object's unique GUID and
 * finding the live object again on demand. resolve is the single lookup path: it searches the
 * loaded world by guid and makes at most three attempts before it stops, until reset or
 * setGameObject with a different object zeroes the counter. getRect, getComponent and isValid all
 * call resolve first, so reading them can trigger a world search. getComponent adds a one-slot
 * component cache keyed by owning object and component type.
 */
package com.valrerix.engine.Engines.Engine.ComponentUtils;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIViewIDUtils;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import java.io.Serializable;

import com.google.gson.annotations.Expose;

import objects.GameObjectUtils;

import com.valrerix.engine.Engines.Engine.World.WorldUtils;

public class ObjectReference implements Serializable {

    /**
     * This is the only field marked with Expose, so a Gson set to honour that annotation writes
     * just the guid and the object has to be found again by resolve after loading.
     */
    @Expose
    public OHString guid = null;
    public GameObject gameObject;
    /**
     * Counts resolve lookups, whether or not they find anything; once it reaches 3, resolve stops
     * searching.
     */
    public int retryCount;

    //runtime caches
    public Component cachedComponent;
    private Component.Type cachedType;

    public ObjectReference() {
    }

    public ObjectReference(OHString guid) {
        this.guid = guid;
    }

    public ObjectReference(GameObject gameobject) {
        setGameObject(gameobject);
    }

    /**
     * Sets both fields without deriving one from the other, so the caller must keep guid and
     * object consistent; resolve clears the object if guid is null or empty.
     */
    public ObjectReference(OHString guid, GameObject gameObject) {
        this.guid = guid;
        this.gameObject = gameObject;
    }

    public static ObjectReference copy(ObjectReference ref) {
        if (ref != null) return ref.clone();
        return null;
    }

    @Override
    public ObjectReference clone() {
        // Only the guid is copied, so the clone starts unresolved with a fresh retry count and
        // finds its object on first use.
        return new ObjectReference(OHString.clone(guid));
    }

    public OHString getGuid() {
        return guid;
    }

    public GameObject getGameObject() {
        return gameObject;
    }

    public GameObject getObject() {
        return getGameObject();
    }

    public GameObject getTarget() {
        return getGameObject();
    }

    /**
     * The SUIRect of the referenced object, resolving it first; null without an object or rect.
     */
    public SUIRect getRect() {
        resolve();
        if (getGameObject() == null) return null;
        return (SUIRect) getGameObject().findComponent(Component.Type.SUIRect);
    }

    public SUIRect getSUIRect() {
        return getRect();
    }

    public int getInstanceId() {
        // Reads the field directly without calling resolve, so it reflects only an object that is
        // already resolved.
        return SUIViewIDUtils.determineViewID(gameObject);
    }

    public boolean isValid() {
        // A destroyed object is dropped and looked up again by guid; if no retries remain, the
        // field stays null and the alive check runs on that.
        if (GameObjectUtils.isDestroyed(getGameObject())) {
            gameObject = null;
            resolve();
        }

        return GameObjectUtils.isAlive(getGameObject());
    }

    public <T extends Component> T getComponent(Component.Type type) {
        resolve();

        if (getGameObject() != null) {
            // Drops the cached component when it belongs to a different object than the current
            // one, or was looked up for a different type.
            if (cachedComponent != null && (cachedComponent.gameObject != getGameObject() || cachedType != type))
                cachedComponent = null;

            if (cachedComponent == null) {
                cachedComponent = getGameObject().findComponent(type);
                cachedType = type;
            }

            // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
            // result. A null lookup result is not cached, so the next call searches again.
            return (T) cachedComponent;
        }

        return null;
    }

    public void setGameObject(GameObject gameObject) {
        // Setting the same object again keeps the guid and the retry count untouched.
        if (this.gameObject != gameObject) {
            this.gameObject = gameObject;
            this.guid = gameObject == null ? null : new OHString(gameObject.getGuid().getUniqueGUID());
            this.retryCount = 0;
        }
    }

    public void update() {
        resolve();
    }

    public void refresh() {
        resolve();
    }

    /**
     * Drops the resolved object and cached component and gives resolve new attempts; the guid
     * stays, so the reference finds its object again.
     */
    public void reset() {
        gameObject = null;
        cachedComponent = null;
        retryCount = 0;
    }

    public void set(GameObject gameObject) {
        setGameObject(gameObject);
    }

    public void setGuid(OHString guid) {
        this.guid = guid;
    }

    public void resolve() {
        // A null or empty guid forces the object to null, even one set through a constructor.
        if (guid == null || guid.isEmpty())
            gameObject = null;

        if (gameObject != null) return;

        // The count rises on hits as well as misses; after three failed searches, later calls do
        // nothing until reset or setGameObject.
        if (retryCount < 3) {
            if (guid == null || guid.isEmpty()) return;
            gameObject = WorldUtils.findObjectWithUniqueGUID(guid.toString(), WorldController.loadedWorld);
            retryCount++;
        }
    }

}
