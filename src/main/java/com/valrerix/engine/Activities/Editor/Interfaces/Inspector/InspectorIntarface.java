/*
 * Callbacks for selecting a game object, or a mesh by name, in the inspector.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public interface InspectorIntarface {
    void selectGameObject(GameObject gameObject);
    void selectMesh(String mesh);
}
