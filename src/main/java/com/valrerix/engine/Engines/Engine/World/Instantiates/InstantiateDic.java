/*
 * Holds one queued instantiation: either a game object with its parent, optionally at a position
 * given by index, or an InstantiateObj. The third constructor leaves both objects null and
 * useIndex false. turnGarbage marks whichever objects are present as garbage and drops all three
 * references.
 */
package com.valrerix.engine.Engines.Engine.World.Instantiates;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class InstantiateDic {

    public InstantiateObj instantiateObj;
    public GameObject gameObject;
    public GameObject parent;
    /**
     * True only when the index constructor was used; otherwise index keeps its default 0 and
     * should not be read as a position.
     */
    public boolean useIndex;

    public int index;


    public InstantiateDic(GameObject gameObject, GameObject parent) {
        this.gameObject = gameObject;
        this.parent = parent;
        this.useIndex = false;
    }

    public InstantiateDic(GameObject gameObject, GameObject parent, int index) {
        this.gameObject = gameObject;
        this.parent = parent;
        this.index = index;
        this.useIndex = true;
    }

    public InstantiateDic(InstantiateObj instantiateObj) {
        this.instantiateObj = instantiateObj;
    }

    public void turnGarbage() {
        if (gameObject != null) gameObject.turnGarbage();
        gameObject = null;
        if (parent != null) parent.turnGarbage();
        parent = null;
        instantiateObj = null;
    }
}
