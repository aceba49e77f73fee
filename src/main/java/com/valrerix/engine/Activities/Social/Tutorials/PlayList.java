/*
 * Presents a playlist as a Video, so list code that takes videos can also show it.
 */
package com.valrerix.engine.Activities.Social.Tutorials;

public class PlayList extends Video {

    public Video firstVideo;

    public String pID;
    public String pTittle;
    public String pUserID;
    public String pLang;
    public String pUserName;


    /**
     * All nine superclass fields are set to empty strings. Each overridden getter reads either
     * this object's playlist fields or firstVideo, so firstVideo must be non-null for getId,
     * getYoutube_id, getDatetime and getThumbURL.
     */
    public PlayList(String pID, String tittle, String user_id, String lang, String username, Video firstVideo) {
        super("", "", "", "", "", "", "", "", "");
        this.firstVideo = firstVideo;

        this.pTittle = tittle;
        this.pID = pID;
        this.pUserID = user_id;
        this.pLang = lang;
        this.pUserName = username;
    }

    @Override
    public String getId() {
        return firstVideo.getId();
    }

    @Override
    public String getYoutube_id() {
        return firstVideo.getYoutube_id();
    }

    @Override
    public String getDatetime() {
        return firstVideo.getDatetime();
    }

    @Override
    public String getTittle() {
        return pTittle;
    }

    @Override
    public String getUser_id() {
        return pUserID;
    }

    @Override
    public String getLang() {
        return pLang;
    }

    @Override
    public String getUsername() {
        return pUserName;
    }

    @Override
    public String getPlaylist() {
        // Returns the playlist id, which PlayListViewsController sends as the playlist parameter
        // and compares to detect a playlist switch.
        return pID;
    }

    @Override
    public String getThumbURL() {
        return firstVideo.getThumbURL();
    }
}
