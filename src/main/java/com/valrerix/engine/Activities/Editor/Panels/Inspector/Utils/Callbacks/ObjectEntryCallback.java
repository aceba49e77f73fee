/*
 * Gets and sets a GameObject, and also supplies a parent object, a selection flag and extra title
 * text.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Callbacks;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public  interface ObjectEntryCallback {
    GameObject get();
    void set(GameObject object);

    GameObject getParent();

    boolean allowSelect();

    String getExtraTittle();
}
