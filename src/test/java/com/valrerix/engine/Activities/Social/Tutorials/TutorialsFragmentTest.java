package com.valrerix.engine.Activities.Social.Tutorials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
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
 * shows the videos found in their place; a video opened lists its playlist's videos once, and a
 * video of another playlist opened after that list ended lists that playlist's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialsFragmentTest {

    static String rows(AbsListView grid) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tittle)).getText()).append(';');
        }
        return titles.toString();
    }

    /** Taps the row of the grid that shows this title. */
    static void tap(GridView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tittle)).getText())) row.performClick();
        }
    }

    static void addVideo(Map<String, String> account, String playlist, String title) {
        account.put("playlist", playlist);
        account.put("tittle", title);
        PostAPI.makeServiceCall(Core.settingsController.serverPreferences.getUrl("backend/view/youtube/", "addVideo.php"), account, true);
    }

    /** The tutorials page, opened once the stand-in holds the playlists of these videos (pairs of playlist, title). */
    static View openPage(String... videos) {
        Map<String, String> account = TestAccounts.signIn("teacher");
        for (int i = 0; i < videos.length; i += 2) addVideo(account, videos[i], videos[i + 1]);
        ProjectController.setLoadedProjectName(null);
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        activity.findViewById(R.id.page_tutorials).performClick();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof TutorialsFragment) return f.getView();
        return null;
    }

    @Test
    public void playlistsAreListedAndASearchShowsItsVideos() throws Exception {
        View page = openPage("First steps", "Moving a cube", "First steps", "Lighting a room", "Scripting", "Java behaviours");
        GridView grid = page.findViewById(R.id.gridView);
        // Listed, and the paging over (its loading bar hidden).
        TestAccounts.await(() -> grid.getAdapter() != null && rows(grid).contains("Scripting;")
                && page.findViewById(R.id.loadingbar).getVisibility() == View.GONE);
        assertTrue(rows(grid).contains("First steps;Scripting;"));

        ((EditText) page.findViewById(R.id.searchtext)).setText("cube");
        page.findViewById(R.id.gosearch).performClick();
        TestAccounts.await(() -> rows(grid).equals("Moving a cube;"));
        assertEquals("Moving a cube;", rows(grid));
    }

    @Test
    public void anOpenedVideoListsItsPlaylistOnce() throws Exception {
        View page = openPage("Physics", "Falling boxes", "Physics", "Bouncing balls", "Particles", "Sparks from a fire");
        GridView grid = page.findViewById(R.id.gridView);
        TestAccounts.await(() -> grid.getAdapter() != null && rows(grid).contains("Physics;"));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if ("Physics".contentEquals(((TextView) row.findViewById(R.id.tittle)).getText())) row.performClick();
        }
        ListView videos = page.findViewById(R.id.playlist_videosview);
        TestAccounts.await(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 2);
        // The page after the last holds only the video already listed, and ends the paging.
        int[] changes = {0};
        videos.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        TestAccounts.await(() -> changes[0] > 1);
        assertTrue(changes[0] <= 1);

        tap(grid, "Particles");
        TestAccounts.await(() -> rows(videos).equals("Sparks from a fire;"));
        assertEquals("Sparks from a fire;", rows(videos));
    }
}
