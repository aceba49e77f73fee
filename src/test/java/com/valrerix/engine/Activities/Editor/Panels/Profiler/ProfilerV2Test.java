/*
 * Builds a ProfilerV2 panel by hand, filling in the activity, context and inflater it reads, and
 * attaches it. An empty World is set as the static loaded world before one frame is drawn through
 * Core. After Record is pressed and that frame is drawn and the main looper idled, the tree view
 * must be visible and measuring switched off. The panel is detached and the static world cleared
 * at the end.
 */
package com.valrerix.engine.Activities.Editor.Panels.Profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Record measures the next frame that Core runs, shows it and stops measuring. */
@RunWith(RobolectricTestRunner.class)
public class ProfilerV2Test {

    @Test
    public void recordShowsTheNextFrame() throws Exception {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        ProfilerV2 panel = new ProfilerV2();
        panel.activity = activity;
        panel.context = activity;
        panel.layoutInflater = LayoutInflater.from(activity);
        // onAttach returns the panel's root view, which is searched below for the record button
        // and the tree.
        View root = panel.onAttach();
        WorldController.loadedWorld = new World();

        root.findViewById(R.id.recordButton).performClick();
        Core.onDrawFrame(800, 480, null, null, activity);
        // Idles the main looper so any UI work the frame posted runs before the visibility check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, root.findViewById(R.id.treeContent).getVisibility());
        assertFalse(panel.allowMeasure());
        panel.onDetach();
        // loadedWorld is static, so it is cleared to keep this World out of other tests.
        WorldController.loadedWorld = null;
    }
}
