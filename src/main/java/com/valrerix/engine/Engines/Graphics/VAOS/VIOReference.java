/*
 * Pairs an integer pointer with a weak reference to a VIO, so holding this object does not keep
 * the VIO reachable.
 */
package com.valrerix.engine.Engines.Graphics.VAOS;

import java.lang.ref.WeakReference;

public class VIOReference {
    public WeakReference weakVIO = null;
    public int pointer;

    public VIOReference(VIO vio, int pointer){
        weakVIO = new WeakReference<>(vio);
        this.pointer = pointer;
    }

    public boolean validate(){
        // True while the VIO has not been garbage collected; weakTest() performs the same check.
        return weakVIO.get() != null;
    }

    public boolean weakTest(){
        return weakVIO.get() != null;
    }
}
