/*
 * Holds one community feed entry for display: ids, text, counters kept as strings, author fields,
 * an attached comment, media and a category. The full constructor marks the entry as Type.Post and
 * points each media item back at this post, while the one-argument constructor sets only a type.
 * Several getters fill in a default on first read and store it, so null fields become placeholders
 * or empty values afterwards. like and unLike change the string like count by one.
 */
package com.valrerix.engine.Activities.Social.Community.Core;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

import java.util.LinkedList;
import java.util.List;

public class FeedPost {
    private String id;
    private String userid;
    private String text;
    private String likesQuantity;
    private String comentsQuantity;
    private String createdAt;
    private String appversion;
    private String sentByUsername;
    private String partenerUser;
    private String admUser;
    private FeedComent coment;

    private List<FeedMedia> mediaList;

    private Type type;

    private Category category;

    /**
     * Unlike the like and comment counters this one is an int, with 0 as the default.
     */
    private int viewQuantity = 0;

    //Use in recyclerview only
    public RecyclerView.ViewHolder tempHolder;

    //Generic post
    public FeedPost(String id, String userid, String text, String likesQuantity, String comentsQuantity, String createdAt, String appversion, String sentByUsername, String partenerUser, String admUser, FeedComent coment, List<FeedMedia> mediaList, Category category, int viewQuantity) {
        this.id = id;
        this.userid = userid;
        this.text = text;
        this.likesQuantity = likesQuantity;
        this.comentsQuantity = comentsQuantity;
        this.createdAt = createdAt;
        this.appversion = appversion;
        this.sentByUsername = sentByUsername;
        this.partenerUser = partenerUser;
        this.admUser = admUser;
        this.coment = coment;
        this.mediaList = mediaList;
        this.type = Type.Post;
        this.category = category;
        this.viewQuantity = viewQuantity;

        // Each passed-in FeedMedia is changed to point at this post, so a media object shared by
        // two posts ends up linked to whichever was built last.
        if (mediaList != null) {
            if (mediaList.size() > 0) {
                for (FeedMedia media : mediaList) {
                    media.setParentPost(this);
                }
            }
        }
    }

    /**
     * Every other field stays null. getId, getText and getCategory then return null, while the
     * username, date, partner, admin and media getters fall back to their defaults.
     */
    public FeedPost(Type type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLikesQuantity() {
        return likesQuantity;
    }

    public void setLikesQuantity(String likesQuantity) {
        this.likesQuantity = likesQuantity;
    }

    public void like() {
        // Passes 0 as the fallback to Mathf.stringToInt, adds one and stores the result as text,
        // so "12" becomes "13".
        likesQuantity = "" + (Mathf.stringToInt(likesQuantity, 0) + 1);
    }

    public void unLike() {
        // There is no lower bound, so "0" becomes "-1".
        likesQuantity = "" + (Mathf.stringToInt(likesQuantity, 0) - 1);
    }

    public String getComentsQuantity() {
        return comentsQuantity;
    }

    public void setComentsQuantity(String comentsQuantity) {
        this.comentsQuantity = comentsQuantity;
    }

    public String getCreatedAt() {
        // Both null and empty values are replaced, and the placeholder is stored, so later reads
        // return it without rebuilding it.
        if (createdAt == null || createdAt.isEmpty())
            createdAt = new MLString("Missing date", "Sem data de publicação").toString();
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getSentByUsername() {
        if (sentByUsername == null || sentByUsername.isEmpty())
            sentByUsername = new MLString("Missing username", "Usuário não identificado").toString();
        return sentByUsername;
    }

    public void setSentByUsername(String sentByUsername) {
        this.sentByUsername = sentByUsername;
    }

    public String getPartenerUser() {
        // Only null becomes empty; an empty string is kept as is.
        if (partenerUser == null) {
            partenerUser = "";
        }
        return partenerUser;
    }

    public void setPartenerUser(String partenerUser) {
        this.partenerUser = partenerUser;
    }

    public String getAdmUser() {
        if (admUser == null) {
            admUser = "";
        }
        return admUser;
    }

    public void setAdmUser(String admUser) {
        this.admUser = admUser;
    }

    public FeedComent getComent() {
        return coment;
    }

    public void setComent(FeedComent coment) {
        this.coment = coment;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<FeedMedia> getMediaList() {
        // Creates and stores an empty list, so callers can add to the returned list and the post
        // keeps those additions.
        if (mediaList == null) {
            mediaList = new LinkedList<>();
        }
        return mediaList;
    }

    /**
     * Unlike the constructor, this setter does not link the new items back to this post.
     */
    public void setMediaList(List<FeedMedia> mediaList) {
        this.mediaList = mediaList;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public int getViewQuantity() {
        return viewQuantity;
    }

    public void setViewQuantity(int viewQuantity) {
        this.viewQuantity = viewQuantity;
    }

    /**
     * Post is set by the full constructor; Publish and Upload arise only through the one-argument
     * constructor or setType.
     */
    public enum Type {
        Post, Publish, Upload
    }

    public enum Category {
        Feed, Official, AskHelp, BugReport
    }
}
