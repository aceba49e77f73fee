/*
 * Row actions that the world-object list adapter reports back to its owner: open or close, enable,
 * remove by position, select and redraw.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.WorldObjects;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public interface Callbacks {
    void openClose(GameObject object);

    void enableDisableObject(GameObject object, boolean on);

    void destroy(int pos);

    void select(GameObject object);

    void refreshObject(GameObject object);
}
