package com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.Inputs;

import com.valrerix.engine.Engines.Input.VOS.Touch;

import org.ValreRix.ThermalFlow.Connections.Types.CursorPoint;
import org.ValreRix.ThermalFlow.EditorListener;

/**
 * One action of a finger on the flow panel, from touch down (start) through the drag (update) to
 * release or cancel. cancel may get a null touch when a second finger ends the action.
 */
public abstract class UserInput {
    public abstract void start(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks);

    public abstract void update(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks);

    public abstract void release(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks);

    public abstract void cancel(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks);
}
