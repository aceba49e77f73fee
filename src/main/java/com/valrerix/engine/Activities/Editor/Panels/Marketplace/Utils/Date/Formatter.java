package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Utils.Date;

/**
 * The two forms of a time unit that DateUtils appends to a count: singular after 1, plural after any
 * other count (e.g. " dia" and " dias").
 */
public class Formatter {

    private final String singular;
    private final String plural;

    public Formatter(String singular, String plural) {
        this.singular = singular;
        this.plural = plural;
    }

    public String getSingular() {
        return singular;
    }

    public String getPlural() {
        return plural;
    }
}
