package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;

/**
 * The older name of InspectorEditor, kept for the code that still uses it.
 */
public class Editor extends InspectorEditor {

    public Editor() {
    }

    public Editor(boolean open) {
        super(open);
    }

    @Override
    public Editor clone() {
        Editor editor = new Editor(open);
        editor.visible = visible;
        editor.depth = depth;
        return editor;
    }
}
