/*
 * Chooses "Portrait" from the context menu's orientation lock on the landscape editor page. It
 * then waits for the editor to relaunch itself through ActivitySplashScreen. The splash activity
 * is then built from that same intent to check that it forwards to EditorActivityPortrait.
 */
package com.valrerix.engine.Activities.Editor.Extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valrerix.engine.Activities.Editor.EditorPage;
import com.valrerix.engine.Activities.Main.Activities.ActivitySplashScreen;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityPortrait;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The context menu's orientation lock saves the layout and reopens the editor locked that way. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class OrientationLockTest {

    @Test
    public void portraitLockReopensTheEditorInPortrait() throws Exception {
        // EditorPage.open(false) is used here, unlike the tests that pass true.
        Activity activity = EditorPage.open(false);
        activity.findViewById(R.id.opencontextmenu).performClick();
        activity.findViewById(R.id.cm_lock_orientation).performClick();
        EditorPage.pick("Portrait");

        // The project is saved off the UI thread, then the editor restarts through the splash.
        Intent restart = null;
        // Polls at most 200 times with a 10 ms sleep each, about two seconds, idling the main
        // looper each time so the posted restart can happen.
        for (int i = 0; i < 200 && restart == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            restart = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ActivitySplashScreen.class.getName(), restart.getComponent().getClassName());
        // The old editor finishes itself once it has started the splash.
        assertTrue(activity.isFinishing());

        // Building the splash from the captured intent carries whatever the editor put in it to
        // choose the orientation.
        Activity splash = Robolectric.buildActivity(ActivitySplashScreen.class, restart).setup().get();
        assertEquals(EditorActivityPortrait.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
