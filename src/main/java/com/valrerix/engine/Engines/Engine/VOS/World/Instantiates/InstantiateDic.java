/*
 * Holds one pending instantiation: either a game object with its parent and an optional child
 * index, or an InstantiateObj. TurnGarbage disposes of both game objects and clears every
 * reference.
 */
package com.valrerix.engine.Engines.Engine.VOS.World.Instantiates;

import com.valrerix.engine.Engines.Engine.World.Instantiates.InstantiateObj;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class InstantiateDic {

    public GameObject gameObject, parent;
    /**
     * True only when the three-argument constructor set index; the other constructors leave index
     * at 0.
     */
    public boolean useIndex;
    public int index;
    public InstantiateObj instantiateObj;

    public InstantiateDic(GameObject gameObject, GameObject parent) {
        this.gameObject = gameObject;
        this.parent = parent;
        useIndex = false;
    }

    public InstantiateDic(GameObject gameObject, GameObject parent, int index) {
        this.gameObject = gameObject;
        this.parent = parent;

        this.index = index;
        useIndex = true;
    }

    public InstantiateDic(InstantiateObj instantiateObj) {
        this.instantiateObj = instantiateObj;
    }

    /**
     * Calls turnGarbage on the parent as well as the child, then nulls all three references, so a
     * second call finds nothing left to release.
     */
    public void TurnGarbage(Engine e, Context c) {
        if (gameObject != null)
            gameObject.turnGarbage(e, c);
        gameObject = null;
        if (parent != null)
            parent.turnGarbage(e, c);
        parent = null;

        instantiateObj = null;
    }
}
