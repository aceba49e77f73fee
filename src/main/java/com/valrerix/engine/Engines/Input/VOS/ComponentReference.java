/*
 * Holds a Component weakly, so this reference does not keep the component alive once nothing else
 * refers to it.
 */
package com.valrerix.engine.Engines.Input.VOS;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;

import java.lang.ref.WeakReference;

public class ComponentReference {

    private WeakReference<Component> weakVertex = null;

    public ComponentReference(Component component){
        this.weakVertex = new WeakReference<>(component);
    }

    /**
     * Reports true only while the component has not been collected.
     */
    public boolean validate(){
        return weakVertex.get() != null;
    }

    /**
     * Returns null once the component has been collected, so check the result.
     */
    public Component get(){
        return weakVertex.get();
    }

}
