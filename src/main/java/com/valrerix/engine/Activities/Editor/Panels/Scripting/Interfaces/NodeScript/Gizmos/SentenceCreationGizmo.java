/*
 * Creation gizmo variant with the same behaviour as CreationGizmo: type -2, base layout and sizes,
 * and no counted Java line.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Gizmos;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.NS2AdapterHolder;

public class SentenceCreationGizmo extends CreationGizmo implements NS2AdapterHolder {


    public SentenceCreationGizmo(int depth, NS2AdapterHolder parent) {
        super(depth, parent);
    }

    @Override
    public boolean countHasJavaLine() {
        return false;
    }
}
