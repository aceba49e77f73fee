/*
 * Callback that receives a game object when one is selected.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public interface InspectorToEditorInterface {
    void selectGameObject(GameObject gameObject);
}
