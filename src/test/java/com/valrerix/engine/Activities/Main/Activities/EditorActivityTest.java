/*
 * Checks the editor activity's page switching end to end. shown() scans the support fragment
 * manager for the single visible fragment in the page container. open() clicks a top-bar button
 * and drains the main looper, then checks the page Main reports, the fragment shown and the bar's
 * visibility. Each test clears the loaded project first so the activity starts on the project
 * list.
 */
package com.valrerix.engine.Activities.Main.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Editor.ProjectEditorFragment;
import com.valrerix.engine.Activities.Home.Fragments.Projects.ProjectsFragment;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Activities.Social.CloudBuild.CloudBuildFragment;
import com.valrerix.engine.Activities.Social.Community.CommunityFragment;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.EarnFragment;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.StoreFragment;
import com.valrerix.engine.Activities.Social.Tutorials.TutorialsFragment;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The editor activity opens on the project list, a project swap brings the editor page, and the
 * top bar opens each page (shown again when the editor page hid it).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /** The one page fragment shown. */
    static Fragment shown(EditorActivity activity) {
        Fragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Hidden pages stay in the manager, so only an unhidden fragment in the page container
            // counts.
            if (f.getId() == R.id.editor_page_container && !f.isHidden()) {
                // A second visible page fails here, which catches overlapping pages.
                assertEquals(null, found);
                found = f;
            }
        }
        // Null when no page is visible, and callers then throw on getClass().
        return found;
    }

    static void open(EditorActivity activity, int button, Main.CurrentPage page, Class<?> fragment) {
        activity.findViewById(button).performClick();
        // Idling the main looper lets the posted fragment transactions and page change finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, Main.getCurrentPage());
        assertEquals(fragment, shown(activity).getClass());
        // The bar is checked after every switch, so a bar hidden earlier must be shown again by
        // the page change.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_topbar).getVisibility());
    }

    @Test
    public void projectSwapShowsTheEditorAndTheTopBarOpensEachPage() {
        TestAccounts.standIn();
        // With no loaded project name the activity opens on the project list, not an editor.
        ProjectController.setLoadedProjectName(null);
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        // Setup must have registered this very activity as MainCore's page listener.
        assertEquals(activity, MainCore.pageToMainListener.getActivity());
        assertEquals(Main.CurrentPage.Projects, Main.getCurrentPage());
        assertEquals(ProjectsFragment.class, shown(activity).getClass());

        Core.swapProject("Demo");
        // Idling after the swap lets the switch to the editor page complete before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Main.CurrentPage.Editor, Main.getCurrentPage());
        assertEquals(ProjectEditorFragment.class, shown(activity).getClass());

        // Playing maximized hides the bar; the next page shows it again.
        MainCore.pageToMainListener.openCloseTopbar(false);
        // The first open() runs with the bar hidden, so it checks that a page switch brings the
        // bar back.
        open(activity, R.id.page_store, Main.CurrentPage.Marketplace, StoreFragment.class);
        open(activity, R.id.page_community, Main.CurrentPage.Community, CommunityFragment.class);
        open(activity, R.id.page_cloudbuild, Main.CurrentPage.CloudBuild, CloudBuildFragment.class);
        open(activity, R.id.page_earn, Main.CurrentPage.EarnCoins, EarnFragment.class);
        open(activity, R.id.page_tutorials, Main.CurrentPage.Tutorials, TutorialsFragment.class);
        open(activity, R.id.page_projects, Main.CurrentPage.Projects, ProjectsFragment.class);
        // No idle follows this click, so the editor fragment must already be shown once the click
        // returns.
        activity.findViewById(R.id.page_editor).performClick();
        assertEquals(ProjectEditorFragment.class, shown(activity).getClass());
    }

    @Test
    public void recreatedActivityShowsOnePageAtATime() {
        TestAccounts.standIn();
        ProjectController.setLoadedProjectName(null);
        // The controller is kept so the same activity can be recreated below.
        ActivityController<EditorActivityLandScape> controller = Robolectric.buildActivity(EditorActivityLandScape.class).setup();
        open(controller.get(), R.id.page_store, Main.CurrentPage.Marketplace, StoreFragment.class);

        // As after a change of system setting or a return to a killed process.
        EditorActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the project list is the one visible page; shown() fails if the restored
        // store page is also visible.
        assertEquals(ProjectsFragment.class, shown(activity).getClass());
        // Opening the store again checks that switching still hides the restored page beneath it.
        open(activity, R.id.page_store, Main.CurrentPage.Marketplace, StoreFragment.class);
    }
}
