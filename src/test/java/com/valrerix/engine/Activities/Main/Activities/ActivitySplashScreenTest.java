/*
 * Drives the launch chain under Robolectric and checks which screen each step starts, using the
 * shadow application's queue of started intents. The queue-draining helper passes over intents
 * whose class lies outside the app's package, so the assertions only ever see app screens. The
 * editor helper starts Core, optionally writes the layout setting, builds the splash screen, and
 * returns the class it opened.
 */
package com.valrerix.engine.Activities.Main.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.valrerix.engine.Activities.MainActivity;
import com.valrerix.engine.Core.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start path: MainActivity opens the splash screen, which opens the editor of the saved lock. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashScreenTest {

    /** The next screen of the app that was started (library activities are passed over). */
    private Intent started() {
        Intent intent;
        // Pops started intents until one names a class under the app's package or the queue is
        // empty. Skipped intents are consumed, so a later call won't see them. Null comes back
        // when no app screen was started.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().startsWith("com.valrerix.engine.")));
        return intent;
    }

    private String editorFor(String config) {
        Context context = RuntimeEnvironment.getApplication();
        // Core.onStart runs first so that Core.classExporter can write the setting below.
        Core.onStart(context);
        // A null config writes nothing, so the splash screen finds no value of its own to read.
        if (config != null) Core.classExporter.exportSettingJson("layout", "editor.config", config, context);
        Robolectric.buildActivity(ActivitySplashScreen.class).setup();
        // If no app screen was started, started() is null and this line throws a
        // NullPointerException instead of failing an assertion.
        return started().getComponent().getClassName();
    }

    @Test
    public void mainActivityOpensTheSplashScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(ActivitySplashScreen.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void savedLockPicksTheEditor() {
        assertEquals(EditorActivityPortrait.class.getName(), editorFor("{\"lockOrientationV2\":\"Portrait\"}"));
    }

    @Test
    public void missingOrBrokenSettingsOpenLandscape() {
        assertEquals(EditorActivityLandScape.class.getName(), editorFor(null));
        // Truncated JSON must still lead to the landscape editor, not to a failure while parsing.
        assertEquals(EditorActivityLandScape.class.getName(), editorFor("{lockOrientationV2:"));
    }
}
