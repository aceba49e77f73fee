/*
 * Turns single-finger touches on the flow editor panel into edits: connecting or disconnecting
 * points, dragging elements, or passing taps to the script's touch areas. The first preUpdate call
 * runs start, which takes the panel and camera from the listener and registers a 10 by 10 cursor
 * point; each later call tracks one touch. A touch going down picks a UserInput gesture, and each
 * following frame feeds it update. The touch ending ends the gesture with release, and a second
 * finger ends it with cancel. The cursor point follows the touch in world space and is shown only
 * while a touch is held.
 */
package com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor;

import JAVARuntime.GUIUtils;
import JAVARuntime.Input;

import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.Inputs.Callbacks;
import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.Inputs.ConnectingDots;
import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.Inputs.DisconnectingDots;
import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.Inputs.MovingElement;
import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.Inputs.UserInput;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.Connections.Connection;
import org.ValreRix.ThermalFlow.Connections.Types.CursorPoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Rect.MidEntryRect;

public class ThermalFlowUserControl {

    private ThermalFlowCamera camera;
    private EditorListener editorListener;
    /**
     * This is the single touch being followed. It is cleared when it leaves the panel, ends, or a
     * second finger appears.
     */
    private Touch selectedTouch;
    public ThermalFlowEditor editor3DViewer;
    private CursorPoint cursorPoint = null;
    /**
     * When false, the next preUpdate runs start instead of handling input. destroy resets it, so a
     * later preUpdate registers a new cursor point.
     */
    private boolean startRunned = false;
    /**
     * These buffers are reused every frame. getTouchWorldPos overwrites touchPos and rayDirection
     * on each call.
     */
    private final Vector2 touchPos = new Vector2();
    private final RayDirection rayDirection = new RayDirection();
    /**
     * Holds the active gesture, or null. Each gesture is started, updated, then either released or
     * cancelled, and the reference is dropped after that.
     */
    private UserInput userInput = null;
    private final MidEntryRect tempAreaRect = new MidEntryRect();
    private final Vector2 tempVector2 = new Vector2();

    /**
     * Gives gestures the touch-to-world conversion without exposing the private method.
     */
    private final Callbacks inputCallbacks = new Callbacks() {
        @Override
        public Vector2 getTouchWorldPos(Touch touch, Vector2 vector2) {
            return ThermalFlowUserControl.this.getTouchWorldPos(touch, vector2);
        }
    };


    public void start(EditorListener editorListener) {
        this.editorListener = editorListener;
        editor3DViewer = editorListener.getPanel();
        camera = editorListener.getCamera();

        cursorPoint = new CursorPoint(new OHString(StringUtils.randomUUID()), editorListener, new Vector2());
        cursorPoint.setW(10);
        cursorPoint.setH(10);
        editorListener.addConnectablePoint(cursorPoint);
    }

    public void update(EditorListener editorListener) {

    }

    public void preUpdate(EditorListener editorListener) {
        if (!startRunned) {
            start(editorListener);
            startRunned = true;
        } else {
            // A touch dragged outside the panel is dropped without calling release or cancel on
            // the active gesture.
            if (selectedTouch != null && !editor3DViewer.isTouchInside(selectedTouch))
                selectedTouch = null;

            if (cursorPoint == null) {
                System.out.println("Cursor point is null on ThermalFlowUserControl");
                return;
            }

            if (hasOnlyOneFinger()) {
                boolean notReallyTouching = false;
                if (selectedTouch == null) {
                    // A new touch is taken only when it goes down this frame. notReallyTouching
                    // stops onTouchPressed from also running in that same frame.
                    selectedTouch = editor3DViewer.determineTouch(GUIUtils.TouchFilter.Down, true);
                    if (selectedTouch != null) {
                        editor3DViewer.getTouchPosition(selectedTouch, touchPos);
                        camera.screenPointToWorldRay(touchPos, rayDirection);
                        // Centres the cursor on the touch. For example, a world point of (100, 40)
                        // minus half the 10-unit size puts the cursor's corner at (95, 35).
                        cursorPoint.setX(rayDirection.origin.getX() + rayDirection.dir.getX() - (cursorPoint.getW() / 2.0f));
                        cursorPoint.setY(rayDirection.origin.getY() + rayDirection.dir.getY() - (cursorPoint.getH() / 2.0f));
                        onTouchDown(selectedTouch);
                        notReallyTouching = true;
                    }
                }

                if (selectedTouch != null) {
                    // This runs every frame so the cursor keeps following the finger.
                    editor3DViewer.getTouchPosition(selectedTouch, touchPos);
                    camera.screenPointToWorldRay(touchPos, rayDirection);
                    cursorPoint.setX(rayDirection.origin.getX() + rayDirection.dir.getX() - (cursorPoint.getW() / 2.0f));
                    cursorPoint.setY(rayDirection.origin.getY() + rayDirection.dir.getY() - (cursorPoint.getH() / 2.0f));

                    if (!notReallyTouching)
                        onTouchPressed(selectedTouch);

                    // The end is checked after the update, so the gesture sees the final position
                    // before release.
                    if (selectedTouch.isUp() || !selectedTouch.isPressed()) {
                        onTouchRelease(selectedTouch);
                        selectedTouch = null;
                    }
                }
            } else {
                if (selectedTouch != null) {
                    onTouchCancel(selectedTouch);
                    selectedTouch = null;
                } else {
                    // With no touch held, a leftover gesture is cancelled with a null touch.
                    if (userInput != null) {
                        userInput.cancel(null, editorListener, cursorPoint, inputCallbacks);
                        userInput = null;
                    }
                }
            }
            // Runs after the branches above, so the cursor hides in the same frame the touch is
            // cleared.
            cursorPoint.setVisible(selectedTouch != null);
        }
    }

    public void posUpdate(EditorListener editorListener) {

    }

    public void destroy() {
        // Only the flag resets; this class does not remove the earlier cursor point from the
        // listener.
        startRunned = false;
    }

    private void onTouchDown(Touch touch) {
        // Any leftover gesture is cancelled first, so at most one gesture is ever active.
        if (userInput != null) {
            userInput.cancel(null, editorListener, cursorPoint, inputCallbacks);
            userInput = null;
        }

        Vector2 touchWorldPos = getTouchWorldPos(touch, tempVector2);
        // Checks run in priority order: a point within 5 units starts a connection gesture,
        // otherwise a slidable element is dragged, otherwise the touch areas get the tap.
        ConnectablePoint nearestPoint = editorListener.findConnectablePoint(touchWorldPos.x, touchWorldPos.y, 5);
        if (nearestPoint != null) {
            // If a connection already has this point as its B end, the touch detaches it.
            // Otherwise a new connection is drawn from the point.
            Connection found = editorListener.getScript().findConnectionHasB(nearestPoint);
            if (found != null) {
                userInput = new DisconnectingDots(found);
                userInput.start(touch, editorListener, cursorPoint, inputCallbacks);
            } else {
                userInput = new ConnectingDots(nearestPoint);
                userInput.start(touch, editorListener, cursorPoint, inputCallbacks);
            }
        } else {
            FlowElement flowElement = editorListener.getScript().findSlidableArea(touchWorldPos.x, touchWorldPos.y);
            if (flowElement != null) {
                userInput = new MovingElement(flowElement);
                userInput.start(touch, editorListener, cursorPoint, inputCallbacks);
            } else {
                // Areas are tested in index order, edges included. For example, x=0 and w=20
                // contains 20 but not 20.5. The first area whose onTouchDown returns true stops
                // the loop, so later overlapping areas are not told.
                for (int i = 0; i < editorListener.getScript().getTouchAreasCount(); i++) {
                    editorListener.getScript().getTouchArea(i, tempAreaRect);
                    float x = tempAreaRect.x;
                    float y = tempAreaRect.y;
                    float w = tempAreaRect.w;
                    float h = tempAreaRect.h;

                    if (touchWorldPos.x >= x && touchWorldPos.x <= x + w &&
                            touchWorldPos.y >= y && touchWorldPos.y <= y + h) {
                        if (editorListener.getScript().onTouchDown(touch, touchWorldPos, i)) {
                            break;
                        }
                    }
                }
            }
        }
    }

    private void onTouchPressed(Touch touch) {
        if (userInput != null)
            userInput.update(touch, editorListener, cursorPoint, inputCallbacks);
    }

    private void onTouchRelease(Touch touch) {
        if (userInput != null) {
            userInput.release(touch, editorListener, cursorPoint, inputCallbacks);
            userInput = null;
        }
    }

    private void onTouchCancel(Touch touch) {
        if (userInput != null) {
            userInput.cancel(touch, editorListener, cursorPoint, inputCallbacks);
            userInput = null;
        }
    }

    private boolean hasOnlyOneFinger() {
        // Looks only at touch index 1, the second finger. The result is true only when that finger
        // is neither down nor pressed this frame.
        return !(Input.getTouch(1).isDown() || (Input.getTouch(1).isPressed() && Input.getTouch(1).isUp())) &&
                !(Input.getTouch(1).isDown() || Input.getTouch(1).isPressed());
    }

    private Vector2 getTouchWorldPos(Touch touch, Vector2 vector2) {
        // A null buffer gets a fresh vector. No half-size offset is subtracted, so this is the
        // touch point itself, and the camera is read from the listener rather than the cached
        // field.
        if (vector2 == null) vector2 = new Vector2();
        editor3DViewer.getTouchPosition(touch, touchPos);
        editorListener.getCamera().screenPointToWorldRay(touchPos, rayDirection);
        vector2.setX(rayDirection.origin.getX() + rayDirection.dir.getX());
        vector2.setY(rayDirection.origin.getY() + rayDirection.dir.getY());
        return vector2;
    }
}
