/*
 * Callback contract through which a component is told which game object has been selected.
 */
package com.valrerix.engine.Activities.Editor.Panels.Utils;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public interface Editor2Module {

    public void onSelectObject(GameObject gameObject);

}
