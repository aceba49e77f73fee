/*
 * One row of the node script editor list: it wraps a single script element, held in the field that
 * type names, together with the Editor that carries the row's open flag and depth.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.NSEditorV2;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;

public class NSEItem {

    /**
     * OnTRUE and OnFALSE are header rows for a method's true and false branches; their method is
     * held in ontrue or onfalse, not method.
     */
    public enum Type { FUNCTION, WORKER, METHOD, OnTRUE, OnFALSE }

    public Editor editor;
    public Type type;

    public NSEItem(Function f, Editor editor){
        function = f;
        this.editor = editor;
        type = Type.FUNCTION;
    }

    public NSEItem(Worker w, Editor editor){
        worker = w;
        this.editor = editor;
        type = Type.WORKER;
    }

    public NSEItem(Method t, Editor editor){
        this.method = t;
        this.editor = editor;
        type = Type.METHOD;
    }

    /**
     * ontrue picks the branch: true gives an OnTRUE row, false an OnFALSE row.
     */
    public NSEItem(Method method, boolean ontrue, Editor editor){
        if(!ontrue){
            this.onfalse = method;
            type = Type.OnFALSE;
        }else{
            this.ontrue = method;
            type = Type.OnTRUE;
        }

        this.editor = editor;
    }

    public Function function;
    public Worker worker;
    public Method method;
    public Method ontrue;
    public Method onfalse;

    /**
     * Creates an Editor on first use, so a row never hands out null.
     */
    public Editor getEditor(){
        if (editor == null)
            editor = new Editor();
        return editor;
    }

    /**
     * Also overwrites the editor's depth on every call.
     */
    public Editor getEditor(int depth){
        if (editor == null)
            editor = new Editor();

        editor.depth = depth;

        return editor;
    }

}
