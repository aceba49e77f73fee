/*
 * Checks the Profiler tab, the fifth child of the left tab strip, against the numbers the engine's
 * frames record. Frames are drawn by hand with Core.onDrawFrame at 800 by 480, and the main
 * looper's clock is advanced so that the tab's timed refresh runs. activeObjects repeats that loop
 * and parses the object count out of the tab's text. Profiller.frameTimes is static and is read
 * directly, and tearDown clears the static OGLES host after each test.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.EditorPlay;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.ShadowNativeLibraries;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Extends.FrameTimes;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Extends.TimeCounter;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.engine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The editor page's Profiler tab shows the frame rate and stage times that the frames measure, and
 * counts the world's objects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land",
        shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class ProfilerFragmentTest {

    @Test
    public void profilerTabShowsMeasuredFrames() throws Exception {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(4).performClick();

        // The tab refreshes every 1.5 s; the frame rate is averaged over 30 frames.
        for (int i = 0; i < 40; i++) {
            // A real 2 ms pause gives each frame a measurable wall-clock duration.
            Thread.sleep(2);
            Core.onDrawFrame(800, 480, null, null, activity);
            // 40 passes of 50 ms is 2 s of looper time, past the 1.5 s refresh, and 40 frames fill
            // the 30-frame average.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A last frame and idle let the final refresh write its text.
        Core.onDrawFrame(800, 480, null, null, activity);
        shadowOf(Looper.getMainLooper()).idle();

        String perf = ((TextView) activity.findViewById(R.id.perf)).getText().toString();
        assertTrue(perf, perf.contains(" FPS"));
        // Besides naming a rate, the text must not be this one fixed reading.
        assertFalse(perf, perf.contains("60 FPS\n60000 ms"));
        // A positive last-frame value shows the stage was timed on a drawn frame.
        assertTrue(Profiller.frameTimes.WORLD_UPDATE.lastFrameValue > 0);
    }

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void profilerCountsAnAddedObject() throws Exception {
        EditorPage page = new EditorPage();
        ((ViewGroup) ((ViewGroup) page.activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(4).performClick();
        // The count is read after a full refresh both times, so the difference must be exactly
        // one.
        int before = activeObjects(page.activity);
        page.newObject("Empty");
        assertEquals(before + 1, activeObjects(page.activity));
    }

    @Test
    public void profilerTimesEachStageTheFrameRuns() throws Exception {
        EditorPlay editor = new EditorPlay();
        ((ViewGroup) ((ViewGroup) editor.activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(4).performClick();
        editor.create("Cube", "Box");
        editor.addComponent("SoundPlayer");
        // Saves the world with its Cube and SoundPlayer, reopens it and starts play.
        editor.saveReopenPlay();
        // Physics starts on the world's tenth frame.
        editor.frames(12);
        // The times are nanoTime differences in seconds; the world has no HPOP and no shadow-casting light.
        for (String stage : new String[]{"INSTANTIATES", "EDITOR_PRE_UPDATE", "EDITOR_UPDATE", "WORLD_PRE_UPDATE", "WORLD_UPDATE",
                "SCRIPTS_UPDATE", "GRAPHICS_ENGINE", "GRAPHICS_PRERENDER", "WORLD_RENDERING", "MODELS_PASS",
                "GRAPHICS_UIRENDERING", "PHYSICS_ENGINE", "PHYSICS_SIMULATION", "SOUND_ENGINE"})
            assertTrue(stage, ((TimeCounter) FrameTimes.class.getField(stage).get(Profiller.frameTimes)).lastFrameValue > 0);
    }

    // Each stage name is read by reflection from FrameTimes; a name with no such field throws and
    // fails the test.
    @Test
    public void aDumpedSectionLogsItsOwnTime() throws Exception {
        // 20 ms of real time passes between push and pop, so the dumped line must not read zero
        // milliseconds.
        Profiller.pushProfile("SECTION", "load");
        Thread.sleep(20);
        Profiller.PopDumpProfile();
        // Only the first log line under the section's tag is checked.
        assertFalse(ShadowLog.getLogsForTag("SECTION").get(0).msg.equals("load: 0 ms"));
    }

    /** The tab's "Active Objects" count once it has refreshed (every 1.5 s). */
    private static int activeObjects(Activity activity) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(2);
            Core.onDrawFrame(800, 480, null, null, activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        String stat = ((TextView) activity.findViewById(R.id.stat)).getText().toString();
        // The text must begin with the number then " Active Objects"; otherwise indexOf gives -1
        // and substring throws.
        return Integer.parseInt(stat.substring(0, stat.indexOf(" Active Objects")));
    }
}
