/*
 * Base class for the tab viewers, holding the grid, context, activity, popup dialog and editor
 * callback that a subclass needs. Its lifecycle and list methods are empty hooks for subclasses to
 * override. destroy nulls every reference, so a viewer must not be used after it.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers;

import android.app.Activity;
import android.content.Context;

import com.valrerix.engine.Activities.Editor.Utils.ExpandableHeightGridView;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;

import java.util.List;

public class GridViewer {
    public ExpandableHeightGridView gridView;
    public Context context;
    public Activity activity;
    public ViewerListener listener;
    public PopupDialog popupDialog;

    public GridViewer(Context context, Activity activity, ExpandableHeightGridView gridView, PopupDialog dialog, ViewerListener listener) {
        this.context = context;
        this.activity = activity;
        this.gridView = gridView;
        this.listener = listener;
        this.popupDialog = dialog;
    }

    public void init(boolean visible) {

    }

    public void setList(boolean show) {

    }

    public void updateList(List<Object> objects) {

    }

    public void addItem(Object o) {

    }

    /**
     * Subclasses release their own state first and then call this, because it nulls the fields
     * they depend on.
     */
    public void destroy() {
        context = null;
        activity = null;
        gridView = null;
        listener = null;
        popupDialog = null;
    }

    public void deleteList() {

    }
}
