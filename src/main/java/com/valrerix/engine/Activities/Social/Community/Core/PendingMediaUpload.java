/*
 * Describes one media item waiting to be uploaded: its local Uri, an optional video link, and how
 * many upload attempts have been counted.
 */
package com.valrerix.engine.Activities.Social.Community.Core;

import android.net.Uri;

public class PendingMediaUpload {
    private Uri uri;
    private String videoLink;
    private int uploadTries;

    public PendingMediaUpload(Uri uri) {
        this.uri = uri;
    }

    /**
     * Only this constructor sets videoLink; with the other one it stays null.
     */
    public PendingMediaUpload(Uri uri, String videoLink) {
        this.uri = uri;
        this.videoLink = videoLink;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public int getUploadTries() {
        return uploadTries;
    }

    /**
     * The counter starts at 0 and only grows, since no method resets it.
     */
    public void addUploadTries() {
        uploadTries++;
    }
}
