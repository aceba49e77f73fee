/*
 * Lets the visibility-icon list report an object whose editor visibility it has just changed.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.WorldObjects;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public interface CallbacksRight {

    void refreshObject(GameObject object);

}
