package com.valrerix.engine.Activities.Social.Community.Core;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerix.engine.Core.Components.Settings.Server.ServerPreferences;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shared community state: the post and media opened in the viewers, the posts waiting to be
 * uploaded, the feeds' refresh hook and the listeners told when the community page shows or hides.
 */
public class CommunityCore {

    public static FeedPost selectedPost;
    public static FeedMedia selectedMedia;
    public static Refreshs refreshs;

    private static final List<PostUpload> postUploads = new LinkedList<>();
    private static final List<OnVisibleListener> visibleListeners = new ArrayList<>();

    public static List<PostUpload> getPostUploads() {
        return postUploads;
    }

    public static void addVisibleListener(OnVisibleListener listener) {
        visibleListeners.add(listener);
    }

    public static void removeVisibleListener(OnVisibleListener listener) {
        visibleListeners.remove(listener);
    }

    /**
     * Tells every feed whether the community page is now shown.
     */
    public static void notifyVisible(boolean visible) {
        for (OnVisibleListener listener : new ArrayList<>(visibleListeners)) {
            listener.onVisible(visible);
        }
    }

    /**
     * The server route of a feed category.
     */
    public static String getServerPackageFromCategory(FeedPost.Category category) {
        switch (category) {
            case Official:
                return ServerPreferences.COMMUNITY_OFFICIAL;
            case AskHelp:
                return ServerPreferences.COMMUNITY_ASKHELP;
            case BugReport:
                return ServerPreferences.COMMUNITY_BUGREPORT;
            default:
                return ServerPreferences.COMMUNITY_FEED;
        }
    }

    /**
     * A user's avatar: the first letter of the name over a colour made from the name, so a user
     * keeps the same colour everywhere.
     */
    public static void setAvatar(TextView thumbText, ImageView avatar, String username, Context context) {
        String name = username == null ? "" : username.trim();
        if (thumbText != null) {
            thumbText.setText(name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase());
        }
        if (avatar != null) {
            float hue = (name.hashCode() & 0x7fffffff) % 360;
            avatar.setColorFilter(Color.HSVToColor(new float[]{hue, 0.5f, 0.8f}));
        }
    }
}
