/*
 * Runs an EditorActivityLandScape on the "Demo" project and leaves the editor page twice, once
 * with the context menu's exit and once with a Back key press. The assertProjectsPage helper runs
 * after each way out. It checks the page recorded by Main, the fragment in the page container and
 * that the activity stays open. Core.swapProject between the two checks brings the editor page
 * back.
 */
package com.valrerix.engine.Activities.Editor.Extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.valrerix.engine.Activities.Home.Fragments.Projects.ProjectsFragment;
import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The context menu's exit, and Back, leave the editor page for the projects page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ContextMenuExitTest {

    /**
     * Idles the main looper first, because the page swap is posted rather than done inside the
     * click.
     */
    private static void assertProjectsPage(EditorActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Main.CurrentPage.Projects, Main.getCurrentPage());
        // The container must now hold a ProjectsFragment, not merely report the Projects page.
        assertEquals(ProjectsFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.editor_page_container).getClass());
        // Leaving the editor only swaps fragments, so the hosting activity must not be finishing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitAndBackReturnToTheProjects() {
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        // Loads the project and switches to the editor page once the looper runs.
        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Main.CurrentPage.Editor, Main.getCurrentPage());

        // The context menu has to be opened first so that its exit button is the one that gets
        // tapped.
        activity.findViewById(R.id.opencontextmenu).performClick();
        activity.findViewById(R.id.cm_exit).performClick();
        assertProjectsPage(activity);

        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Main.CurrentPage.Editor, Main.getCurrentPage());
        // Both the down and the up event are sent, as a real key press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertProjectsPage(activity);
    }
}
