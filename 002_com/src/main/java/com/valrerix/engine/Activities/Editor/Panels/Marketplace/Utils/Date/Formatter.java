package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Utils.Date;

/**
 * The two forms of a time unit that DateUtils appends to a count: str1 after 1, str2 after any
 * other count (e.g. " dia" and " dias").
 */
public class Formatter {

    private final String str1;
    private final String str2;

    public Formatter(String str1, String str2) {
        this.str1 = str1;
        this.str2 = str2;
    }

    public String getStr1() {
        return str1;
    }

    public String getStr2() {
        return str2;
    }
}
