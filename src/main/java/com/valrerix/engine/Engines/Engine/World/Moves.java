package com.valrerix.engine.Engines.Engine.World;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * A queued reparenting: object o moves under newParent (null moves it to the world root).
 */
public class Moves {

    public GameObject o;
    public GameObject newParent;

    public Moves(GameObject o, GameObject newParent) {
        this.o = o;
        this.newParent = newParent;
    }
}
