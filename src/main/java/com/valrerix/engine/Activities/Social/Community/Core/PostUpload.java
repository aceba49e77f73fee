/*
 * Holds a post being prepared for sending: its text with Portuguese and other language variants,
 * the media still to upload, the target type, the id it was uploaded to, and request counters.
 * getTextFiltered supplies a censored copy of the text while the stored text stays unchanged.
 */
package com.valrerix.engine.Activities.Social.Community.Core;

import com.valrerix.engine.Utils.BadWordFilter;

import java.util.LinkedList;
import java.util.List;

public class PostUpload {
    private String text;
    private String text_pt;
    private String text_gl;
    private List<PendingMediaUpload> mediaUploadList;
    private Type type;
    private String uploadedToID;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int requestReturn;

    /**
     * Fixed at construction to the size of the media list. Three pending items give 3 and a null
     * list gives 0. Later list changes or setMediaUploadList do not update it.
     */
    private int requestedUploadMedia;

    public PostUpload(String text, List<PendingMediaUpload> mediaUploadList, Type type) {
        this.text = text;
        this.mediaUploadList = mediaUploadList;
        this.type = type;
        if (this.mediaUploadList != null) {
            requestedUploadMedia = mediaUploadList.size();
        }
    }

    public String getText() {
        return text;
    }

    /**
     * The censoring runs on every call, and the result is not cached.
     */
    public String getTextFiltered() {
        return BadWordFilter.getCensoredText(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * A lazily created list leaves requestedUploadMedia at 0, even if items are added later.
     */
    public List<PendingMediaUpload> getMediaUploadList() {
        if (mediaUploadList == null) {
            mediaUploadList = new LinkedList<PendingMediaUpload>();
        }
        return mediaUploadList;
    }

    public void setMediaUploadList(List<PendingMediaUpload> mediaUploadList) {
        this.mediaUploadList = mediaUploadList;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getUploadedToID() {
        return uploadedToID;
    }

    public void setUploadedToID(String uploadedToID) {
        this.uploadedToID = uploadedToID;
    }

    public int getRequestReturn() {
        return requestReturn;
    }

    public void setRequestReturn(int requestReturn) {
        this.requestReturn = requestReturn;
    }

    public int getRequestedUploadMedia() {
        return requestedUploadMedia;
    }

    public void setRequestedUploadMedia(int requestedUploadMedia) {
        this.requestedUploadMedia = requestedUploadMedia;
    }

    public String getText_gl() {
        return text_gl;
    }

    public void setText_gl(String text_gl) {
        this.text_gl = text_gl;
    }

    public String getText_pt() {
        return text_pt;
    }

    public void setText_pt(String text_pt) {
        this.text_pt = text_pt;
    }

    /**
     * Separate from FeedPost.Category. It includes Unsselected, which has no matching category
     * there.
     */
    public enum Type {
        Feed, Akshelp, Bugreport, Unsselected, Official
    }
}
