/*
 * Receives events from the object list rows; Adapter calls select, openClose and filter, which
 * chooses between the enabled and disabled title color.
 */
package com.valrerix.engine.Utils.ObjectSelectorUtil;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public interface Callbacks {
    void select(GameObject o);

    void destroy(int pos);

    void openClose(GameObject o);

    void refreshObject(GameObject o);

    void enableDisableObject(GameObject o, boolean value);

    boolean filter(GameObject o);
}
