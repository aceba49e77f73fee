/*
 * Holder of four strings, text, publisher, categories and sortby, set once by the constructor and
 * left public and mutable.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome;

public class Params {
    public String text;
    public String publisher;
    public String categories;
    public String sortby;

    public Params(String text, String publisher, String categories, String sortby) {
        this.text = text;
        this.publisher = publisher;
        this.categories = categories;
        this.sortby = sortby;
    }
}
