package com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers.ObjectDrawer;

import java.io.Serializable;

/**
 * The editor-side state of an object or inspector group: whether it is unfolded (open), whether it
 * is shown, and its depth in the tree. Saved with its owner.
 */
public class InspectorEditor implements Serializable {

    @Expose
    public boolean open;
    @Expose
    public boolean visible = true;
    public transient int depth;
    /**
     * The inspector tab last shown for the owner; reopening the object shows it again.
     */
    @Expose
    public ObjectDrawer.Tab tab = ObjectDrawer.Tab.Transform;

    public InspectorEditor() {
    }

    public InspectorEditor(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Shows or hides the owner and, through their own editors, all its descendants.
     */
    public void setVisible(GameObject owner, boolean visible) {
        this.visible = visible;
        if (owner == null) return;
        for (GameObject child : owner.getChildren()) {
            child.getEditor().setVisible(child, visible);
        }
    }

    @Override
    public InspectorEditor clone() {
        InspectorEditor editor = new InspectorEditor(open);
        editor.visible = visible;
        editor.depth = depth;
        editor.tab = tab;
        return editor;
    }
}
