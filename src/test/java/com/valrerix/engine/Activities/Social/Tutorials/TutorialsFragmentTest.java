package com.valrerix.engine.Activities.Social.Tutorials;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.Post.modules.PostAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The tutorials page lists the playlists the backend stand-in holds when it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialsFragmentTest {

    @Test
    public void playlistIsListed() throws Exception {
        Map<String, String> video = TestAccounts.signIn("teacher");
        video.put("playlist", "First steps");
        video.put("tittle", "Moving a cube");
        PostAPI.makeServiceCall(Core.settingsController.serverPreferences.getUrl("backend/view/youtube/", "addVideo.php"), video, true);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TutorialsFragment page = new TutorialsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        TestAccounts.await(() -> !page.getPackages().isEmpty());
        assertEquals("First steps", page.getPackages().get(0).getTittle());
    }
}
