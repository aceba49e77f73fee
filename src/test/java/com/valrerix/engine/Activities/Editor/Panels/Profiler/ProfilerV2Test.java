package com.valrerix.engine.Activities.Editor.Panels.Profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Record measures the next frame, shows it and stops measuring. */
@RunWith(RobolectricTestRunner.class)
public class ProfilerV2Test {

    @Test
    public void recordShowsTheNextFrame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProfilerV2 panel = new ProfilerV2();
        panel.activity = activity;
        panel.context = activity;
        panel.layoutInflater = LayoutInflater.from(activity);
        View root = panel.onAttach();
        WorldController.loadedWorld = new World();

        root.findViewById(R.id.recordButton).performClick();
        ProfilerV2.beginFrame();
        Profile physics = ProfilerV2.pushProfile("Physics");
        Thread.sleep(2);
        ProfilerV2.pop(physics);
        ProfilerV2.endFrame();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, root.findViewById(R.id.treeContent).getVisibility());
        assertTrue(physics.getElapsedMilliSeconds() >= 1);
        assertFalse(panel.allowMeasure());
        panel.onDetach();
        WorldController.loadedWorld = null;
    }
}
