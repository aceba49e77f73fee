/*
 * Exercises GameController's static play state against JCompiler's static compiling flag, which
 * the test sets by reflection. One listener records each callback name. The test checks that
 * startGame returns false and notifies no one while compiling, and that start, pause and unpause
 * then each notify once, in that order. The @After step clears the flag and the static running and
 * paused fields, because this static state would otherwise carry over into later tests in the same
 * JVM.
 */
package com.valrerix.engine.Core.Components.GameController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valrerix.engine.Core.Components.JCompiler.JCompiler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Play in the editor: refused while the scripts compile; otherwise play, pause and unpause reach the listeners. */
@RunWith(RobolectricTestRunner.class)
public class GameControllerTest {
    private static void setCompiling(boolean value) throws Exception {
        // The compiler sets this flag while a compile runs; the test stands in for a running compile.
        Field f = JCompiler.class.getDeclaredField("compiling");
        // Lets the write succeed even if the field is not accessible from the test.
        f.setAccessible(true);
        // The target is null because compiling is a static field.
        f.set(null, value);
    }

    @After
    public void reset() throws Exception {
        setCompiling(false);
        GameController.gameRunning = false;
        GameController.paused = false;
    }

    @Test
    public void playIsRefusedWhileScriptsCompile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        Object owner = new Object();
        GameController.registerListener(new GameControllerListener(owner, new GameControllerInterface() {
            public void onPlay() { events.add("play"); }
            public void onPause() { events.add("pause"); }
            public void onUnpause() { events.add("unpause"); }
            public void onStop() { events.add("stop"); }
        }));

        setCompiling(true);
        // startGame reports the refusal through its return value, and running stays false.
        assertFalse(GameController.startGame(activity));
        assertFalse(GameController.isRunning());
        assertTrue(events.isEmpty());

        setCompiling(false);
        assertTrue(GameController.startGame(activity));
        GameController.pauseGame(activity);
        assertTrue(GameController.isPaused());
        // Once paused, isRunningExcludePaused is false even though the game was started.
        assertFalse(GameController.isRunningExcludePaused());
        GameController.unPauseGame(activity);
        // Exactly three events: the refused start added nothing and onStop never fires in this
        // test.
        assertEquals(List.of("play", "pause", "unpause"), events);
    }
}
