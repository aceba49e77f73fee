/*
 * An AbsListView scroll listener whose two callbacks have empty bodies, so attaching it reacts to
 * neither scroll-state changes nor scroll positions.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Search;

import android.widget.AbsListView;

public class AbsOnScrollListener implements AbsListView.OnScrollListener {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
