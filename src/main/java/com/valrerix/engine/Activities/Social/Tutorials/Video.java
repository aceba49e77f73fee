/*
 * Holds one tutorial video's fields as plain strings set once in the constructor. getThumbURL
 * turns youtube_id into a thumbnail address through the server preferences in
 * Core.settingsController, and addView posts this video's id with the user's post token to the
 * backend's view counter.
 */
package com.valrerix.engine.Activities.Social.Tutorials;

import android.content.Context;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.util.HashMap;

/**
 * One tutorial video from the backend's YouTube list: its row fields and the YouTube thumbnail
 * made from its YouTube id.
 */
public class Video {
    private String id;
    private String tittle;
    private String description;
    private String youtube_id;
    private String user_id;
    private String lang;
    private String datetime;
    private String username;
    private String playlist;

    /**
     * Arguments are stored as given, with no checks, so any field may be null and its getter then
     * returns null.
     */
    public Video(String id, String tittle, String description, String youtube_id, String user_id, String lang,
                 String datetime, String username, String playlist) {
        this.id = id;
        this.tittle = tittle;
        this.description = description;
        this.youtube_id = youtube_id;
        this.user_id = user_id;
        this.lang = lang;
        this.datetime = datetime;
        this.username = username;
        this.playlist = playlist;
    }

    public String getId() {
        return id;
    }

    public String getTittle() {
        return tittle;
    }

    public String getDescription() {
        return description;
    }

    public String getYoutube_id() {
        return youtube_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getLang() {
        return lang;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getUsername() {
        return username;
    }

    public String getPlaylist() {
        return playlist;
    }

    /**
     * Built on every call rather than stored, so it follows the current server preferences.
     */
    public String getThumbURL() {
        return Core.settingsController.serverPreferences.getYoutubeMidThumb(getYoutube_id());
    }

    /**
     * Counts one view of this video on the backend; the answer is not needed.
     */
    public void addView(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoid", getId());
        // The token entries are merged after videoid, so if the token map had a videoid key its
        // value would replace this one.
        params.putAll(Core.settingsController.userController.getPostToken(context));
        // Both callbacks are empty, so success and failure are both ignored and nothing is
        // retried.
        new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {
            }

            @Override
            public void processError(String error) {
            }
        }).execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/youtube/", "addView.php"), params, context));
    }
}
