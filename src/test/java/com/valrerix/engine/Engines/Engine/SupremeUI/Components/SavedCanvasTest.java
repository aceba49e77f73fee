/*
 * Builds a canvas with two buttons in the editor harness and sets each button's coordinator width
 * and height. It pushes the right button 400 along x, then saves, reopens and plays the world.
 * Play frames run before the right button's screen rect is read. Raw touch events then go to the
 * game's surface view, with frames advanced after each one so the engine can process the input
 * before the pressed state is checked.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.EditorPlay;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A SupremeUI canvas with two buttons sized in the editor comes back from its saved world with their sizes, and a touch on the game view inside a button presses it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class SavedCanvasTest {

    // Builds a single-pointer MotionEvent with down time and event time both set to now and meta
    // state 0. It dispatches the event straight into the view's own touch handling.
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    // Returns the layout injection of the object's SUIRect, cast to the coordinator kind. The cast
    // throws ClassCastException if the rect holds another layout kind. If no SUIRect is found and
    // null comes back, the field access throws.
    private static SUICoordinatorInjection layout(GameObject object) {
        return (SUICoordinatorInjection) object.getObjectComponents().findComponent(SUIRect.class).layoutInjection;
    }

    @Test
    public void buttonsKeepTheirSizesAndTakeTouches() {
        EditorPlay editor = new EditorPlay();
        editor.create("SUI Interface", "Canvas");
        editor.create("SUI Button", "Left");
        // A frame passes before the layout is touched, so the new button has been through the
        // engine once when its fields are set.
        editor.frames(1);
        layout(editor.object("Left")).width = 160;
        layout(editor.object("Left")).height = 80;
        editor.create("SUI Button", "Right");
        editor.frames(1);
        layout(editor.object("Right")).width = 160;
        layout(editor.object("Right")).height = 80;
        // Right spans 400 to 560 on x, apart from Left's 160-wide rect as long as Left starts
        // before 240.
        layout(editor.object("Right")).leftMargin = 400;
        // The sizes asserted below are read after this round trip, so they come from the saved
        // world rather than from the editor objects set above.
        editor.saveReopenPlay();
        // The game takes touches from the tenth frame of its world on.
        editor.frames(10);

        SUIRect right = editor.object("Right").getObjectComponents().findComponent(SUIRect.class);
        // The saved coordinator width must survive, and the rect's screen values must match the
        // layout one to one: x 400, width 160, height 80.
        assertEquals(160, layout(editor.object("Right")).width);
        assertEquals(400, right.screenX);
        assertEquals(160, right.screenW);
        assertEquals(80, right.screenH);
        SUIButton button = editor.object("Right").getObjectComponents().findComponent(SUIButton.class);
        SUIButton other = editor.object("Left").getObjectComponents().findComponent(SUIButton.class);
        // The surface view comes from MainCore's static listener, so it is the view the play
        // session set up.
        View surface = MainCore.pageToMainListener.getSurfaceView();
        // The event system flips a rect's y against the game view's height (480).
        touch(surface, MotionEvent.ACTION_DOWN, right.screenX + 10, 480 - right.screenY - 10);
        // Worked point: with screenX 400 the touch lands at x 410, 10 pixels into the button, and
        // y is 480 minus screenY minus 10, 10 pixels inside it after the flip. Two frames pass
        // before the check.
        editor.frames(2);
        assertTrue(button.isPressed());
        // Only the button under the point is pressed, so Left must stay released.
        assertFalse(other.isPressed());
        // The release goes to the same point, so the up event also falls inside the button.
        touch(surface, MotionEvent.ACTION_UP, right.screenX + 10, 480 - right.screenY - 10);
        editor.frames(2);
        // After two more frames the pressed state must have cleared.
        assertFalse(button.isPressed());
    }
}
