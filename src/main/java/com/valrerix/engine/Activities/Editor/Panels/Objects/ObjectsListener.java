/*
 * Callbacks that report object additions, refreshes, removals, full reloads and moves from one
 * parent to another.
 */
package com.valrerix.engine.Activities.Editor.Panels.Objects;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public interface ObjectsListener {

    void addObject(GameObject object);

    void refreshObject(GameObject object);

    void removeObject(GameObject object);

    void reloadAll();

    void swapObject(GameObject obj, GameObject parent, GameObject newParent);

}
