/*
 * Turns Android view input from mouse devices into shared Input state. Each of the three handlers
 * first copies the Alt key state into Input.modifier, for every device. Touch events from a mouse
 * update the cursor position, the dirty flag and the left and right held flags. Hover updates only
 * the position, and generic motion passes on the vertical scroll amount. Events from other devices
 * return false, so the view system goes on handling them.
 */
package app.input;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

public class MotionInputListener implements View.OnHoverListener, View.OnGenericMotionListener, View.OnTouchListener {

    /**
     * The context is accepted but not stored or used.
     */
    public MotionInputListener(Context c) {}

    /**
     * All bits of SOURCE_MOUSE must be set in the device's source mask.
     */
    public static boolean isMouseDevice(InputDevice device) {
        return (device.getSources() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if((event.getMetaState() & android.view.KeyEvent.META_ALT_ON) != 0){
            Input.modifier.setHeld(true);
        } else {
            Input.modifier.setHeld(false);
        }

        // Android returns null for an unknown device id, and such events are treated as non-mouse.
        InputDevice device = InputDevice.getDevice(event.getDeviceId());
        if (device != null && isMouseDevice(device)) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:  {
                    // Button state is compared by equality, so a press must come from exactly one
                    // button. With both primary and secondary down, neither branch matches and the
                    // event is not consumed.
                    if (event.getButtonState() == MotionEvent.BUTTON_PRIMARY) {
                        float x = event.getX();
                        float y = event.getY();
                        Input.Mouse.x.set((int) x);
                        Input.Mouse.y.set((int) y);
                        Input.Mouse.dirty.set(true);
                        Input.Mouse.leftHeld.set(true);
                        return true;
                    }

                    if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                        float x = event.getX();
                        float y = event.getY();
                        Input.Mouse.x.set((int) x);
                        Input.Mouse.y.set((int) y);
                        Input.Mouse.dirty.set(true);
                        Input.Mouse.rightHeld.set(true);
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A drag updates the position only while the held flag from the press is set
                    // and the matching button bit is still present.
                    if (Input.Mouse.leftHeld.get() && (event.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0) {
                        float x = event.getX();
                        float y = event.getY();
                        Input.Mouse.x.set((int) x);
                        Input.Mouse.y.set((int) y);
                        Input.Mouse.dirty.set(true);
                        return true;
                    }

                    if (Input.Mouse.rightHeld.get() && (event.getButtonState() & MotionEvent.BUTTON_SECONDARY) != 0) {
                        float x = event.getX();
                        float y = event.getY();
                        Input.Mouse.x.set((int) x);
                        Input.Mouse.y.set((int) y);
                        Input.Mouse.dirty.set(true);
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:  {
                    // On release the button's bit has left the button state. Left is checked
                    // first, so if both are held, one up event clears only the left flag.
                    if (Input.Mouse.leftHeld.get() && (event.getButtonState() & MotionEvent.BUTTON_PRIMARY) == 0) {
                        float x = event.getX();
                        float y = event.getY();
                        Input.Mouse.x.set((int) x);
                        Input.Mouse.y.set((int) y);
                        Input.Mouse.dirty.set(true);
                        Input.Mouse.leftHeld.set(false);
                        return true;
                    }

                    if (Input.Mouse.rightHeld.get() && (event.getButtonState() & MotionEvent.BUTTON_SECONDARY) == 0) {
                        float x = event.getX();
                        float y = event.getY();
                        Input.Mouse.x.set((int) x);
                        Input.Mouse.y.set((int) y);
                        Input.Mouse.dirty.set(true);
                        Input.Mouse.rightHeld.set(false);
                        return true;
                    }
                    break;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if((event.getMetaState() & android.view.KeyEvent.META_ALT_ON) != 0){
            Input.modifier.setHeld(true);
        } else {
            Input.modifier.setHeld(false);
        }

        InputDevice device = InputDevice.getDevice(event.getDeviceId());
        if (device != null && isMouseDevice(device)) {
            float x = event.getX();
            float y = event.getY();
            Input.Mouse.x.set((int) x);
            Input.Mouse.y.set((int) y);
            Input.Mouse.dirty.set(true);
            // Hover always returns false, so the view still receives the event after the position
            // is recorded.
            return false;
        }
        return false;
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        if((event.getMetaState() & android.view.KeyEvent.META_ALT_ON) != 0){
            Input.modifier.setHeld(true);
        } else {
            Input.modifier.setHeld(false);
        }

        // The raw action value is compared without masking, and scroll is taken only from mouse
        // devices.
        if (MotionEvent.ACTION_SCROLL == event.getAction()) {
            InputDevice device = InputDevice.getDevice(event.getDeviceId());
            if (device != null && isMouseDevice(device)) {
                float scrollDelta = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                // Only the vertical axis is forwarded, and horizontal scroll is ignored.
                Input.Mouse.wheel.setDelta(scrollDelta);
                return true;
            }
        }
        return false;
    }
}
