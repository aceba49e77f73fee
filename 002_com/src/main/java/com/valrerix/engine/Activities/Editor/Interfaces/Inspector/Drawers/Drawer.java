package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers;

import android.app.Activity;
import android.view.LayoutInflater;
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
    public void clear() {
        topContent.removeAllViews();
        midContent.removeAllViews();
        bottomContent.removeAllViews();
    }

    public void show() {}
}
