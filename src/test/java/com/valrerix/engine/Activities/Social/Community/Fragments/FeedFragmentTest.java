package com.valrerix.engine.Activities.Social.Community.Fragments;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Social.Community.Activities.CommunityPublishActivity;
import com.valrerix.engine.Activities.Social.Community.CommunityFragment;
import com.valrerix.engine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.engine.Activities.Social.Community.Core.FeedPost;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A post written on the publish screen reaches the backend stand-in and is listed by the
 * community feed when it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    static boolean lists(FeedFragment feed, String text) {
        for (FeedPost p : feed.getPosts()) if (text.equals(p.getText())) return true;
        return false;
    }

    @Test
    public void feedListsPublishedPost() throws Exception {
        TestAccounts.signIn("poster");
        CommunityFragment.currentPage = CommunityFragment.CurrentPage.Feed;
        CommunityPublishActivity publish = Robolectric.buildActivity(CommunityPublishActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.text)).setText("My first rolling ball game");
        publish.findViewById(R.id.publishButton).performClick();
        TestAccounts.await(publish::isFinishing);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedFragment feed = new FeedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        CommunityCore.notifyVisible(true);
        TestAccounts.await(() -> lists(feed, "My first rolling ball game"));
        assertTrue(lists(feed, "My first rolling ball game"));
    }
}
