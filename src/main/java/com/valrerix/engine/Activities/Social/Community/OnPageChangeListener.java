/*
 * Callback that CommunityFragment.changePage calls with the newly shown feed.
 */
package com.valrerix.engine.Activities.Social.Community;

public interface OnPageChangeListener {
    void onChangePage(CommunityFragment.CurrentPage currentPage);
}
