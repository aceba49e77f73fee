/*
 * Holds an Axis weakly, so it does not keep the Axis from being collected. The name is copied at
 * construction, so getName still works after the Axis is gone.
 */
package com.valrerix.engine.Engines.Input.VOS;

import java.lang.ref.WeakReference;

public class AxisReference {

    private WeakReference<Axis> weakVertex = null;
    private final String name;

    /**
     * A null axis throws NullPointerException here, because getName is called on it.
     */
    public AxisReference(Axis axis){
        this.weakVertex = new WeakReference<>(axis);
        this.name = axis.getName();
    }

    public boolean validate(){
        return weakVertex.get() != null;
    }

    public Axis get(){
        return weakVertex.get();
    }

    public String getName() {
        return name;
    }
}
