package com.valrerix.engine.Engines.Engine.ComponentUtils;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIViewIDUtils;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import identity.Guid;

import java.io.Serializable;

import com.google.gson.annotations.Expose;

import objects.GameObjectUtils;

import resolvers.GuidResolver;

/**
 * Points to a GameObject by guid and caches the resolved object and one component at runtime.
 */
public class ObjectReference implements Serializable {

    @Expose
    public Guid guid = null;
    public GameObject gameObject;
    public int retryCount;

    //runtime caches
    public Component cachedComponent;

    public ObjectReference() {
    }

    public ObjectReference(Guid guid) {
        this.guid = guid;
    }

    public ObjectReference(GameObject gameobject) {
        setGameObject(gameobject);
    }

    public ObjectReference(Guid guid, GameObject gameObject) {
        this.guid = guid;
        this.gameObject = gameObject;
    }

    public static ObjectReference copy(ObjectReference ref) {
        if (ref != null) return ref.clone();
        return null;
    }

    @Override
    public ObjectReference clone() {
        // Only the guid is carried over. The copy resolves its object again, with a fresh retry
        // count.
        return new ObjectReference(Guid.copy(guid));
    }

    public Guid getGuid() {
        return guid;
    }

    public GameObject getGameObject() {
        return gameObject;
    }

    public int getInstanceId() {
        return SUIViewIDUtils.determineViewID(gameObject);
    }

    /**
     * A destroyed object is dropped and looked up again by guid, so an object that is alive under
     * the same guid can take its place.
     */
    public boolean isValid() {
        if (GameObjectUtils.isDestroyed(getGameObject())) {
            gameObject = null;
            resolve();
        }

        return GameObjectUtils.isAlive(getGameObject());
    }

    public <T extends Component> T getComponent(Component.ComponentType type) {
        resolve();

        if (getGameObject() != null) {
            // Drops the cached component when it belongs to a different object than the current
            // one.
            if (cachedComponent != null && cachedComponent.gameObject != getGameObject())
                cachedComponent = null;

            if (cachedComponent == null)
                cachedComponent = getGameObject().getComponent(type);

            return (T) cachedComponent;
        }

        return null;
    }

    /**
     * Assigning the same object does nothing. A new object also replaces the guid and resets
     * retryCount, which gives resolve three new attempts.
     */
    public void setGameObject(GameObject gameObject) {
        if (this.gameObject != gameObject) {
            this.gameObject = gameObject;
            this.guid = gameObject == null ? null : gameObject.getInfo().getGuid().clone();
            this.retryCount = 0;
        }
    }

    public void setGuid(Guid guid) {
        this.guid = guid;
    }

    /**
     * An empty or null guid always clears gameObject. A guid lookup runs at most three times until
     * setGameObject resets the count, so an unresolved guid stops costing lookups.
     */
    public void resolve() {
        if (guid == null || guid.isEmpty())
            gameObject = null;

        if (gameObject != null) return;

        if (retryCount < 3) {
            if (guid == null || guid.isEmpty()) return;
            gameObject = GuidResolver.resolve(guid, WorldController.loadedWorld);
            retryCount++;
        }
    }

}
