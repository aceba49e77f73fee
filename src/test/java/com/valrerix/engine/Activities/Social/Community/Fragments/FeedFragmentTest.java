/*
 * Covers the community feed through the editor activity. One test signs in and publishes a post
 * from CommunityPublishActivity, then polls the RecyclerView until the post's row appears and its
 * like count goes from 0 to 1. The other opens each feed tab, then detaches and reattaches every
 * child fragment. It compares the size of CommunityCore's static visibleListeners list, read by
 * reflection, before and after. The row and holds helpers find a view by recursively matching
 * TextView text.
 */
package com.valrerix.engine.Activities.Social.Community.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Activities.Social.Community.Activities.CommunityPublishActivity;
import com.valrerix.engine.Activities.Social.Community.CommunityFragment;
import com.valrerix.engine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * From the community page: a post written on the publish screen (opened from the feed's publish
 * row) is listed and drawn by the feed, and its like button likes it on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    /** The drawn feed row showing text, or null. */
    static View row(RecyclerView list, String text) {
        // Only children currently laid out are searched, so a row off screen yields null and await
        // keeps polling.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    static boolean holds(View view, String text) {
        // contentEquals compares against the CharSequence itself, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        // A depth-first walk; the instanceof test in the loop condition stops at once for views
        // that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void postIsPublishedListedDrawnAndLiked() throws Exception {
        TestAccounts.signIn("poster");
        // With no loaded project the activity opens on the project list, not an editor.
        ProjectController.setLoadedProjectName(null);
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        activity.findViewById(R.id.page_community).performClick();
        RecyclerView feed = activity.findViewById(R.id.recyclerview);
        TestAccounts.await(() -> row(feed, "Publish something...") != null);

        // The publish row's click starts the publish screen, whose intent is taken from the shadow
        // queue and built into a real activity.
        row(feed, "Publish something...").performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommunityPublishActivity publish = Robolectric.buildActivity(CommunityPublishActivity.class, intent).setup().get();
        ((EditText) publish.findViewById(R.id.text)).setText("My first rolling ball game");
        publish.findViewById(R.id.publishButton).performClick();
        // The feed is the same RecyclerView as before, so the new post must appear without
        // reopening the page.
        TestAccounts.await(() -> row(feed, "My first rolling ball game") != null);

        View post = row(feed, "My first rolling ball game");
        assertEquals("0", ((TextView) post.findViewById(R.id.likes)).getText().toString());
        // openlikes is the view clicked and likes shows the count; the await below waits until the
        // count reads 1.
        post.findViewById(R.id.openlikes).performClick();
        TestAccounts.await(() -> "1".contentEquals(((TextView) post.findViewById(R.id.likes)).getText()));
        assertEquals("1", ((TextView) post.findViewById(R.id.likes)).getText().toString());
    }

    /** Each feed whose view is made again (as on rotating) leaves one page-shown listener, not two. */
    @Test
    public void remadeFeedViewsKeepOneVisibleListenerEach() {
        TestAccounts.standIn();
        ProjectController.setLoadedProjectName(null);
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        activity.findViewById(R.id.page_community).performClick();
        // Visiting every tab creates each feed fragment, so every feed has registered before the
        // count is taken.
        activity.findViewById(R.id.feed_official).performClick();
        activity.findViewById(R.id.feed_askhelp).performClick();
        activity.findViewById(R.id.feed_bugreport).performClick();
        activity.findViewById(R.id.feed_feed).performClick();
        // The list is held live, so size() after the cycle sees any listener the reattach added.
        List<?> listeners = ReflectionHelpers.getStaticField(CommunityCore.class, "visibleListeners");
        int before = listeners.size();
        for (Fragment community : activity.getSupportFragmentManager().getFragments()) {
            if (!(community instanceof CommunityFragment)) continue;
            for (Fragment feed : community.getChildFragmentManager().getFragments()) {
                // Detaching destroys the fragment's view and attaching makes it again, which runs
                // its view setup once more. commitNow applies each step at once.
                community.getChildFragmentManager().beginTransaction().detach(feed).commitNow();
                community.getChildFragmentManager().beginTransaction().attach(feed).commitNow();
            }
        }
        // An equal size means each remade view replaced its listener instead of adding another.
        assertEquals(before, listeners.size());
    }
}
