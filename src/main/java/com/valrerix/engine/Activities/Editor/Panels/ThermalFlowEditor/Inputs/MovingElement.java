/*
 * Moves a FlowElement by setting its position to each touch's world position plus the offset taken
 * at start; start must run first, since update and release read offset. The three vectors are
 * reused, and Callbacks.getTouchWorldPos fills touchPos in place.
 */
package com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.Inputs;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Touch;

import org.ValreRix.ThermalFlow.Connections.Types.CursorPoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;

/**
 * Slides a block with the finger, keeping the offset between the finger and the block's position
 * from touch down. A cancel puts it back where it was.
 */
public class MovingElement extends UserInput {
    private final FlowElement flowElement;
    private final Vector2 offset = new Vector2();
    private final Vector2 startPosition = new Vector2();
    private final Vector2 touchPos = new Vector2();

    public MovingElement(FlowElement flowElement) {
        this.flowElement = flowElement;
    }

    @Override
    public void start(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks) {
        callbacks.getTouchWorldPos(touch, touchPos);
        startPosition.set(flowElement.position.x, flowElement.position.y);
        // offset is the element position minus the touch position. A block at (10, 4) touched at
        // (12, 5) gives (-2, -1), so a finger later at (20, 8) puts the block at (18, 7) and the
        // grab point stays under the finger.
        offset.set(flowElement.position.x - touchPos.x, flowElement.position.y - touchPos.y);
    }

    @Override
    public void update(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks) {
        callbacks.getTouchWorldPos(touch, touchPos);
        flowElement.position.set(touchPos.x + offset.x, touchPos.y + offset.y);
    }

    @Override
    public void release(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks) {
        // Release applies the last finger position once more, so the block ends where the finger
        // left it.
        update(touch, editorListener, cursorPoint, callbacks);
    }

    @Override
    public void cancel(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks) {
        // Uses only the position stored at start and never reads touch, so a null touch works
        // here.
        flowElement.position.set(startPosition.x, startPosition.y);
    }
}
