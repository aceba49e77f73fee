/*
 * Pairs an integer pointer with a weak reference to a VBO, so holding this object does not keep
 * the VBO reachable.
 */
package com.valrerix.engine.Engines.Graphics.VAOS;

import java.lang.ref.WeakReference;

public class VBOReference {
    public WeakReference weakVBO = null;
    public int pointer;

    public VBOReference(VBO vbo, int pointer){
        weakVBO = new WeakReference<>(vbo);
        this.pointer = pointer;
    }

    public boolean validate(){
        // True while the VBO has not been garbage collected; weakTest() performs the same check.
        return weakVBO.get() != null;
    }

    public boolean weakTest(){
        return weakVBO.get() != null;
    }
}
