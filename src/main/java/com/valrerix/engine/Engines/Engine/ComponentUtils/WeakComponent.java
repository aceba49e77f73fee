/*
 * Holds a component through a weak reference, so holding it does not keep the component reachable;
 * validate reports whether it is still alive.
 */
package com.valrerix.engine.Engines.Engine.ComponentUtils;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import java.lang.ref.WeakReference;

public class WeakComponent <T>{

    private OHString file;
    private WeakReference<Component> weak = null;

    public WeakComponent(Component component){
        weak = new WeakReference<>(component);
    }

    public boolean validate(){
        return weak.get() != null;
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result.
     */
    public <T extends Component> T get(){
        return (T) weak.get();
    }
}
