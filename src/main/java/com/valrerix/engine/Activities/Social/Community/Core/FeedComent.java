/*
 * Holds one comment's server fields as strings, all set once in the constructor. Only the like
 * count changes afterwards, through like and unLike, which parse the stored count and write it
 * back as text.
 */
package com.valrerix.engine.Activities.Social.Community.Core;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

/**
 * The comment shown under a community post, with the feed category it came from (likes go to that
 * feed's server route).
 */
public class FeedComent {
    private String id;
    private String userid;
    private String text;
    private String likesQuantity;
    private String createdAt;
    private String sentByUsername;
    private String partenerUser;
    private String admUser;
    private FeedPost.Category category;

    public FeedComent(String id, String userid, String text, String likesQuantity, String createdAt, String sentByUsername,
                      String partenerUser, String admUser, FeedPost.Category category) {
        this.id = id;
        this.userid = userid;
        this.text = text;
        this.likesQuantity = likesQuantity;
        this.createdAt = createdAt;
        this.sentByUsername = sentByUsername;
        this.partenerUser = partenerUser;
        this.admUser = admUser;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getText() {
        return text;
    }

    public String getLikesQuantity() {
        return likesQuantity;
    }

    /**
     * Same counting as FeedPost.like: a missing count is read as 0.
     */
    public void like() {
        // Example: "7" becomes "8"; null or text that is not a number counts as 0, so it becomes
        // "1".
        likesQuantity = "" + (Mathf.stringToInt(likesQuantity, 0) + 1);
    }

    public void unLike() {
        // Example: "3" becomes "2"; the count is not held at zero, so "0" becomes "-1".
        likesQuantity = "" + (Mathf.stringToInt(likesQuantity, 0) - 1);
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getSentByUsername() {
        return sentByUsername;
    }

    public String getPartenerUser() {
        return partenerUser;
    }

    public String getAdmUser() {
        return admUser;
    }

    /**
     * Decides which feed's server route this comment's likes are sent to.
     */
    public FeedPost.Category getCategory() {
        return category;
    }
}
