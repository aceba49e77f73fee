/*
 * Holds an input listener weakly so registration does not keep it alive; validate and weakTest
 * both report whether it remains, and get then returns null.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents;

import java.lang.ref.WeakReference;

public class SUIEventReference {
    public WeakReference<SUIInputListener> weakReference = null;

    public SUIEventReference(SUIInputListener listener){
        this.weakReference = new WeakReference<>(listener);
    }

    public boolean validate(){
        return this.weakReference.get() != null;
    }

    public boolean weakTest(){
        return this.weakReference.get() != null;
    }

    public SUIInputListener get(){
        return this.weakReference.get();
    }
}
