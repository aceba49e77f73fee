package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base inspector page holding the shared containers. Subclasses override show to fill them and
 * clear to release what they built.
 */
public class Drawer {

    public LinearLayout topContent, midContent, bottomContent;
    public RecyclerView listView;
    public LayoutInflater layoutInflater;
    public Activity context;

    public Drawer(LinearLayout topContent, LinearLayout midContent, LinearLayout bottomContent, RecyclerView listView, Activity context, LayoutInflater layoutInflater){
        this.topContent = topContent;
        this.midContent = midContent;
        this.bottomContent = bottomContent;
        this.listView = listView;
        this.context = context;
        this.layoutInflater = layoutInflater;
    }

    /**
     * Only the three containers are emptied; listView is left untouched.
     */
    /**
     * The panel layout's form: a scroll view whose content takes both the middle and the bottom
     * part.
     */
    public Drawer(View scrollView, LinearLayout scrollContent, LinearLayout topContent, RecyclerView listView, Activity context, LayoutInflater layoutInflater){
        this(topContent, scrollContent, scrollContent, listView, context, layoutInflater);
    }

    /**
     * Empties the page; the flag says whether the selection went away (true) or another page
     * replaces this one (false).
     */
    public void clear(boolean clear) {
        clear();
    }

    /**
     * Re-reads the shown values of a layer (negative: all).
     */
    public void refresh(int layer) {
        if (listView != null && listView.getAdapter() != null) listView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds the page again, for a layer whose entries changed.
     */
    public void reload(int layer) {
        clear();
        show();
    }

    public void refreshAll() {
        refresh(-1);
    }

    public void clear() {
        topContent.removeAllViews();
        midContent.removeAllViews();
        bottomContent.removeAllViews();
    }

    public void show() {}
}
