/*
 * Single callback that receives a SearchParams object for a search.
 */
package com.valrerix.engine.Activities.Social.Tutorials;

public interface Listener {
    public void onSearch(SearchParams searchParams);
}
