/*
 * Declares a callback contract: a per-object boolean filter plus two notifications that take no
 * arguments.
 */
package com.valrerix.engine.Engines.Engine.ComponentUtils;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public interface ObjectReferenceInspectorListener {
    boolean filterObject(GameObject go);
    void onObjectChanged();
    void refresh();
}
