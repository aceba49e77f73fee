/*
 * Carries one search request's query text, publisher, language code and sort key. The no-arg
 * constructor gives an empty query with no language filter, sorted by publishdateinverse.
 * setDeviceLang sets lang to PT for PT_BR and to EN otherwise.
 */
package com.valrerix.engine.Activities.Social.Tutorials;

import com.valrerix.engine.Activities.Utils.Languages;

public class SearchParams {
    public String text;
    public String publisher;
    public String lang;
    public String sortby;

    public SearchParams() {
        this.text = "";
        this.publisher = "";
        this.lang = "";
        this.sortby = "publishdateinverse";
    }

    public SearchParams(String text, String publisher, String lang, String sortby) {
        this.text = text;
        this.publisher = publisher;
        this.lang = lang;
        this.sortby = sortby;
    }

    public void setDeviceLang() {
        if (Languages.getLanguage() == Languages.Language.PT_BR) {
            this.lang = "PT";
        } else {
            this.lang = "EN";
        }
    }
}
