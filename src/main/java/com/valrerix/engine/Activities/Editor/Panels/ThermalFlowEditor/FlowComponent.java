/*
 * A component that, on every update, calls the empty preUpdate hook and then the base update, so
 * subclasses can run work just before it.
 */
package com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class FlowComponent extends Component {
    public FlowComponent() {
        super("Not serialized");
    }

    /**
     * Runs before update in each frame after the first.
     */
    public void preUpdate(GameObject gameObject, boolean editor) {
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        // The engineAndroid flag is passed on as preUpdate's editor argument.
        preUpdate(gameObject, engineAndroid);
        super.update(gameObject, engine, context, engineAndroid);
    }

    @Override
    public Component clone() {
        // A fresh instance is returned, because the class holds no state of its own to copy.
        return new FlowComponent();
    }
}
