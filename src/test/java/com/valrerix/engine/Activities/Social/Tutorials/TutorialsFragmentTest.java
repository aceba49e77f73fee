package com.valrerix.engine.Activities.Social.Tutorials;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Post.modules.PostAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The tutorials page lists the playlists the backend stand-in holds when it shows; a search
 * shows the videos found in their place.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialsFragmentTest {

    static String rows(GridView grid) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tittle)).getText()).append(';');
        }
        return titles.toString();
    }

    static void addVideo(Map<String, String> account, String playlist, String title) {
        account.put("playlist", playlist);
        account.put("tittle", title);
        PostAPI.makeServiceCall(Core.settingsController.serverPreferences.getUrl("backend/view/youtube/", "addVideo.php"), account, true);
    }

    @Test
    public void playlistsAreListedAndASearchShowsItsVideos() throws Exception {
        Map<String, String> account = TestAccounts.signIn("teacher");
        addVideo(account, "First steps", "Moving a cube");
        addVideo(account, "First steps", "Lighting a room");
        ProjectController.setLoadedProjectName(null);
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        activity.findViewById(R.id.page_tutorials).performClick();
        View page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof TutorialsFragment) page = f.getView();
        GridView grid = page.findViewById(R.id.gridView);
        TestAccounts.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals("First steps;", rows(grid));

        ((EditText) page.findViewById(R.id.searchtext)).setText("cube");
        page.findViewById(R.id.gosearch).performClick();
        TestAccounts.await(() -> rows(grid).equals("Moving a cube;"));
        assertEquals("Moving a cube;", rows(grid));
    }
}
