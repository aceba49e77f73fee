package com.valrerix.engine.Activities.Main.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrerix.engine.Activities.Editor.ProjectEditorFragment;
import com.valrerix.engine.Activities.Home.Fragments.Projects.ProjectsFragment;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor activity opens on the project list, and a project swap brings the editor page. */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @Test
    public void projectSwapShowsTheEditor() {
        ProjectController.setLoadedProjectName(null);
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        assertEquals(activity, MainCore.pageToMainListener.getActivity());
        assertEquals(Main.CurrentPage.Projects, Main.getCurrentPage());
        assertEquals(ProjectsFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.editor_page_container).getClass());

        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Main.CurrentPage.Editor, Main.getCurrentPage());
        assertEquals(ProjectEditorFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.editor_page_container).getClass());
    }
}
