/*
 * Accepts every GameObject in filterObject and ignores both change and refresh notifications,
 * giving a listener that does nothing.
 */
package com.valrerix.engine.Engines.Engine.ComponentUtils;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class DefaultObjectReferenceInspectorListener implements ObjectReferenceInspectorListener {
    @Override
    public boolean filterObject(GameObject go) {
        return true;
    }

    @Override
    public void onObjectChanged() {

    }

    @Override
    public void refresh() {

    }
}
