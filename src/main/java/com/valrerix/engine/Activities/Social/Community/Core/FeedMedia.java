package com.valrerix.engine.Activities.Social.Community.Core;

/**
 * One media item of a community post: the server's image id, or a video link for videos, and the
 * post it belongs to (set once the post is built).
 */
public class FeedMedia {
    private String id;
    private String videoLink;
    private FeedPost parentPost;

    public FeedMedia(String id, String videoLink) {
        this.id = id;
        this.videoLink = videoLink;
    }

    public String getId() {
        return id;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public FeedPost getParentPost() {
        return parentPost;
    }

    public void setParentPost(FeedPost parentPost) {
        this.parentPost = parentPost;
    }
}
