/*
 * Checks that a touch fed to the engine's input is seen as down, then sliding, then up and finally
 * released, one frame at a time. Each step queues a MotionEvent with onTouch, and preFrame applies
 * it. The test then reads the state, and posFrame closes the frame. The same Touch object for
 * pointer 0 is read across all frames.
 */
package com.valrerix.engine.Engines.Input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Input.VOS.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

    /**
     * Down time and event time are both 0, and the meta state is 0.
     */
    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void touchGoesDownSlidesAndUpFrameByFrame() {
        // The editor's game view hands its touches to the engine's input; each frame takes them over.
        Input input = Engine.input;
        Input.init();

        input.onTouch(null, event(MotionEvent.ACTION_DOWN, 10, 20));
        Input.preFrame(null);
        Touch touch = Input.getTouch(0);
        assertTrue(touch.isDown());
        assertTrue(touch.isPressed());
        assertEquals(10f, touch.getPosition().x, 0f);
        assertEquals(20f, touch.getPosition().y, 0f);
        assertFalse(Input.getTouch(1).isPressed());
        // Closing the frame is what clears the one-frame down flag that is asserted false below.
        Input.posFrame();

        input.onTouch(null, event(MotionEvent.ACTION_MOVE, 15, 20));
        Input.preFrame(null);
        assertFalse(touch.isDown());
        assertTrue(touch.slided);
        // The slide is 15 - 10 = 5 on x, and y stays at 20.
        assertEquals(5f, touch.getSlide().x, 0f);
        assertEquals(5f, input.getMaxSlide().x, 0f);
        Input.posFrame();

        input.onTouch(null, event(MotionEvent.ACTION_UP, 15, 20));
        Input.preFrame(null);
        assertTrue(touch.isUp());
        assertFalse(touch.isPressed());
        Input.posFrame();
        // A frame with no new event: the one-frame up flag drops, and the released state stays.
        Input.preFrame(null);
        assertFalse(touch.isUp());
        assertTrue(touch.isReleased());
    }
}
