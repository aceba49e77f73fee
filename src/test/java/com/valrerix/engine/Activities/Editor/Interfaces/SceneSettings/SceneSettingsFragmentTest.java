/*
 * Makes a world named World in the Demo project, loads it, types 37 into Min FPS on the third left
 * tab, saves, reloads and reads the setting back. The save writes to the world's file and the
 * reload replaces the loaded scene, so the final check can only pass if the value went through the
 * file. A drawn frame after each load precedes reading the loaded scene.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.Editor.Utils.Utils;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A physics setting changed in the editor's world-settings tab is saved with the world and kept on reload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SceneSettingsFragmentTest {

    /**
     * Depth-first, returning the first TextView whose text equals text, or null; the label's
     * parent is the row that holds its input.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void changedSettingIsSavedWithTheWorld() {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FileUtils.makeScene("/Files/Worlds/", "World", activity));
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity));
        // A frame after loadWorld, before the tab reads the world's settings.
        Core.onDrawFrame(800, 480, null, null, activity);
        shadowOf(Looper.getMainLooper()).idle();

        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = (View) find(activity.getWindow().getDecorView(), "Min FPS").getParent();
        // Utils.getTiet takes the TextInputEditText out of the row's input view.
        TextInputEditText input = Utils.getTiet(row.findViewById(R.id.input));
        input.setText("37");
        // The Done action is how the test commits the typed value.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertTrue(Core.worldController.saveWorld(activity));
        // Reloading the same file replaces the scene in memory, so the value read below comes from
        // what was saved.
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity));
        Core.onDrawFrame(800, 480, null, null, activity);
        assertEquals(37, Core.worldController.loadedScene.getPhysicsSettings().getMinFPS());
    }
}
