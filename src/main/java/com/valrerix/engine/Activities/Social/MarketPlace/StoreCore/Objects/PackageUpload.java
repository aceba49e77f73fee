/*
 * Holds what one package upload needs: a title and a description, each with a plain and a _pt
 * variant, a categories string, the package file, a thumbnail and a media list as
 * PendingMediaUpload items, a price and the listener to notify. The constructor takes these
 * values, while uploadedToID and the three counters start as null or 0 and are filled in later
 * through their setters and addUploadPackgeTries. The class only stores values and does no checks
 * or uploading itself.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects;

import android.net.Uri;

import com.valrerix.engine.Activities.Social.Community.Core.PendingMediaUpload;

import java.io.File;
import java.util.List;

public class PackageUpload {

    private String tittle;
    private String tittle_pt;
    private String description;
    private String description_pt;
    /**
     * Kept as one string; this class neither parses nor splits it.
     */
    private String categories;
    private File packageFile;
    private PendingMediaUpload thumbnail;
    private List<PendingMediaUpload> mediaList;
    /**
     * A plain int with no range check here.
     */
    private int price;
    private PackageUploadListener listener;
    /**
     * Null until setUploadedToID is called.
     */
    private String uploadedToID;
    /**
     * This field and requestedUploadMedia are only stored and read back through their setters and
     * getters.
     */
    private int requestReturn;
    private int requestedUploadMedia;
    /**
     * Has no setter and changes only through addUploadPackgeTries.
     */
    private int uploadPackageTries;


    public PackageUpload(String tittle, String tittle_pt, String description, String description_pt, String categories, File packageFile, PendingMediaUpload thumbnail, List<PendingMediaUpload> mediaList, int price, PackageUploadListener listener) {
        this.tittle = tittle;
        this.tittle_pt = tittle_pt;
        this.description = description;
        this.description_pt = description_pt;
        this.categories = categories;
        this.packageFile = packageFile;
        this.thumbnail = thumbnail;
        this.mediaList = mediaList;
        this.price = price;
        this.listener = listener;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getTittle_pt() {
        return tittle_pt;
    }

    public void setTittle_pt(String tittle_pt) {
        this.tittle_pt = tittle_pt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription_pt() {
        return description_pt;
    }

    public void setDescription_pt(String description_pt) {
        this.description_pt = description_pt;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public File getPackageFile() {
        return packageFile;
    }

    public void setPackageFile(File packageFile) {
        this.packageFile = packageFile;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up here.
     */
    public List<PendingMediaUpload> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<PendingMediaUpload> mediaList) {
        this.mediaList = mediaList;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public PendingMediaUpload getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(PendingMediaUpload thumbnail) {
        this.thumbnail = thumbnail;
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

    public int getUploadPackageTries() {
        return uploadPackageTries;
    }

    /**
     * Raises the try count by one per call, starting from 0; nothing here resets it.
     */
    public void addUploadPackgeTries() {
        this.uploadPackageTries++;
    }

    /**
     * Wraps the package file as a file-scheme Uri; Uri.fromFile throws NullPointerException if
     * packageFile is null.
     */
    public Uri getPackageUri() {
        return Uri.fromFile(getPackageFile());
    }

    public PackageUploadListener getListener() {
        return listener;
    }

    public void setListener(PackageUploadListener listener) {
        this.listener = listener;
    }
}
