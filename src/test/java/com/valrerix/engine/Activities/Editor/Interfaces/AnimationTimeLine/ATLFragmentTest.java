package com.valrerix.engine.Activities.Editor.Interfaces.AnimationTimeLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Moving an object in the animation editor records a keyframe; play plays the animation. */
@RunWith(RobolectricTestRunner.class)
public class ATLFragmentTest {

    @Test
    public void movingRecordsAKeyframeThatPlaysBack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ATLFragment fragment = new ATLFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.AnimationEditor;
        Animation animation = new Animation();
        Core.eventListeners.core2ATL.loadAnimation(animation);
        shadowOf(Looper.getMainLooper()).idle();

        GameObject cube = new GameObject("Cube");
        cube.transform.setPosition(1, 2, 3);
        Core.eventListeners.core2ATL.onObjectMove(cube);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, animation.frames.size());

        cube.transform.setPosition(0, 0, 0);
        animation.setFrame(cube, 0);
        assertEquals(2, cube.transform.getPosition().y, 0.001);

        Core.editor.worldViewConfig.Animation = animation;
        fragment.getView().findViewById(R.id.atl_play).performClick();
        assertTrue(animation.playing);
    }
}
