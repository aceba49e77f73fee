/*
 * Drives SUI components through hand-run game frames. frame feeds an optional touch to
 * Engine.input and brackets the frame with Input.preFrame and Input.posFrame. Between them it sets
 * Engine.frameCount and runs SUI input preUpdate, then preUpdateWorld and updateWorld. The button
 * test stubs a full-screen game view and the editor hooks, marks the world loaded and the game
 * running, then checks down, pressed and up across frames. The wheel test checks that an untouched
 * wheel eases back toward 0.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Activities.Editor.Panels.GameView.StaticCalls;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Input.Input;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SUIButtonTest {

    /**
     * Static, so the count carries across both tests; each call takes the next number.
     */
    private static int frame = 10;

    // One game frame as Engine.onDrawFrame runs it (layouts aside): touches taken over, SUI input, object updates.
    private static void frame(World world, int action, float x, float y) {
        // -1 means no touch this frame; MotionEvent action codes are never negative.
        if (action >= 0) Engine.input.onTouch(null, MotionEvent.obtain(0, 0, action, x, y, 0));
        Input.preFrame(null);
        Engine.frameCount = frame;
        Engine.supremeUI.getInputEvent().preUpdate();
        Engine.preUpdateWorld(world, frame);
        Engine.updateWorld(world, frame);
        // Input.posFrame closes the frame only after every object has updated.
        Input.posFrame();
        frame++;
    }

    @Test
    public void touchOnButtonReachesItsListener() {
        // The height of 600 sets the flip: the rect's top 100 and height 100 give 600 - 200 = 400
        // up to 600 - 100 = 500.
        Screen.setWidth(800);
        Screen.setHeight(600);
        // A game view filling the screen, as the compiled player sets it; no floating panels.
        GameView.staticCalls = new StaticCalls() {
            public PercentageRect getRect() { return PercentageRect.id; }
            public boolean isVisible() { return true; }
        };
        final PanelsController panels = new PanelsController(null, new FrameLayout(RuntimeEnvironment.getApplication()));
        // Editor3DFragment's static hooks are stubbed so the SUI code can ask for panels and sizes
        // without an editor fragment.
        Editor3DFragment.staticCalls = new Editor3DFragment.StaticCalls() {
            public PanelsController getPanelsController() { return panels; }
            public int measureTopBarPixels() { return 0; }
            public float convertDPToWidthPercentage(float dp) { return 0; }
            public float convertDPToHeightPercentage(float dp) { return 0; }
            public void setTopRightText(String text) { }
        };
        Input.init();
        World world = new World();
        // The same world is set as Core's loaded scene and as WorldController's loaded world, and
        // the game is marked running, before any frame.
        Core.worldController.loadedScene = world;
        WorldController.loadedWorld = world;
        GameController.gameRunning = true;

        SUIRect rect = new SUIRect();
        SUIButton button = new SUIButton();
        // Where the layout placed it (pixels, y from the top).
        rect.screenX = 100; rect.screenY = 100; rect.screenW = 200; rect.screenH = 100;
        world.getObjects().add(new GameObject("Button", rect, button));

        frame(world, -1, 0, 0);
        // Untouched frames report no release.
        frame(world, -1, 0, 0);
        assertFalse(button.isUp());
        // The rect is flipped against the game view height: 100..300 by 400..500.
        frame(world, MotionEvent.ACTION_DOWN, 50, 450);
        frame(world, MotionEvent.ACTION_UP, 50, 450);
        assertFalse(button.isPressed());

        // (200, 450) lies inside both ranges, so down holds on the frame of the touch.
        frame(world, MotionEvent.ACTION_DOWN, 200, 450);
        assertTrue(button.isDown());
        // A frame with no new event keeps the button pressed, but down lasted only the one frame.
        frame(world, -1, 0, 0);
        assertTrue(button.isPressed());
        assertFalse(button.isDown());
        // The release ends the press and reports up on that frame.
        frame(world, MotionEvent.ACTION_UP, 200, 450);
        assertFalse(button.isPressed());
        assertTrue(button.isUp());
        GameController.gameRunning = false;
    }

    @Test
    public void releasedDrivingWheelEasesBackToCentre() {
        Input.init();
        World world = new World();
        SUIRect rect = new SUIRect();
        SUIDrivingWheel wheel = new SUIDrivingWheel();
        rect.screenX = 100; rect.screenY = 100; rect.screenW = 200; rect.screenH = 200;
        world.getObjects().add(new GameObject("Wheel", rect, wheel));
        // Static Time is set to 0.01 for two frames, then set back to 0.
        Time.setDeltaTime(0.01f);
        // Turned by 10 degrees and untouched, so the target angle is 0.
        wheel.lerpedAngle = 10;

        frame(world, -1, 0, 0);
        frame(world, -1, 0, 0);
        Time.setDeltaTime(0);
        // Only checks that the angle moved toward 0, not how far.
        assertTrue(Math.abs(wheel.lerpedAngle) < 10);
    }
}
