package com.valrerix.engine.Engines.Input.VOS;

import java.lang.ref.WeakReference;

public class KeyReference {

    private WeakReference<Key> weakVertex = null;
    private final String name;

    /**
     * Copies the name so getName still works after the Key has been garbage collected.
     */
    public KeyReference(Key key){
        this.weakVertex = new WeakReference<>(key);
        this.name = key.getName();
    }

    public boolean validate(){
        return weakVertex.get() != null;
    }

    public Key get(){
        return weakVertex.get();
    }

    public String getName() {
        return name;
    }
}
