/*
 * Pairs a game object o with another game object newParent in two public mutable fields.
 */
package com.valrerix.engine.Engines.Engine.VOS.World;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class Moves {
    public GameObject o, newParent;

    public Moves(GameObject o, GameObject newParent) {
        this.o = o;
        this.newParent = newParent;
    }
}
