/*
 * Reads and writes a GameObject, and also supplies an extra title, a parent GameObject and whether
 * selecting is allowed.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public interface ObjectEntryCallback {
    public GameObject get();

    public void set(GameObject gameObject);

    public String getExtraTittle();

    public GameObject getParent();

    public boolean allowSelect();
}
