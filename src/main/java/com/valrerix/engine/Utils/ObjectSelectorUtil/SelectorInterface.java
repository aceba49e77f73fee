package com.valrerix.engine.Utils.ObjectSelectorUtil;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * Receives the object chosen in the object selector.
 */
public interface SelectorInterface {

    void select(GameObject object);

}
