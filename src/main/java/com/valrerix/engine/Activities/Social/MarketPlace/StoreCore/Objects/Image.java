/*
 * An image id plus a flag that is set once its load succeeds.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects;

public class Image {
    public String id;
    public boolean loaded;

    public Image(String id) {
        this.id = id;
    }
}
