/*
 * One row of the focus tree: a GameObject, the title shown for it, and row-local Editor state.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.WOAnimationFocus;

import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class WOFSingle {
    public GameObject gameObject;
    public String tittle;
    public Editor editor;

    public WOFSingle(GameObject gameObject, String name) {
        this.gameObject = gameObject;
        this.tittle = name;
    }

    /**
     * Creates Editor(true) on the first call and caches it, so later calls and both adapters share
     * one instance.
     */
    public Editor getEditor(){
        if (editor == null){
            editor = new Editor(true);
        }
        return editor;
    }
}
