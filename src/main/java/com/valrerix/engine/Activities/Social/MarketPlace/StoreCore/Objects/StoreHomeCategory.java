/*
 * Home-screen store section with an id, a multilingual title, a parent id, an openable flag kept
 * as text, and the packages listed under it.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects;

import com.valrerix.engine.Utils.MultiLingualString.MLString;

import java.util.LinkedList;
import java.util.List;

public class StoreHomeCategory {
    private String id;
    private MLString tittle;
    private String parent;
    private String openable;
    private List<StorePackage> packages = new LinkedList<>();

    public StoreHomeCategory(String id, MLString tittle, String parent, String openable) {
        this.id = id;
        this.tittle = tittle;
        this.parent = parent;
        this.openable = openable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MLString getTittle() {
        return tittle;
    }

    public void setTittle(MLString tittle) {
        this.tittle = tittle;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * Only the exact text "false" gives false; "true", "" or "False" all give true, and a null
     * value throws NullPointerException.
     */
    public boolean getOpenable() {
        if (openable.equals("false")) {
            return false;
        }
        return true;
    }

    public void setOpenable(String openable) {
        this.openable = openable;
    }

    public List<StorePackage> getPackages() {
        // A list cleared by setPackages(null) is replaced with a new empty one on the next read.
        if (packages == null) {
            packages = new LinkedList<>();
        }
        return packages;
    }

    public void setPackages(List<StorePackage> packages) {
        this.packages = packages;
    }
}
