package com.valrerix.engine.Activities.Editor.Utils.TreeList.Extras;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * A small control drawn in a tree row, next to the name; height is the row's height in pixels.
 */
public abstract class ExtraEntry {
    public abstract void draw(LayoutInflater inflater, Context context, LinearLayout parent, int height);
}
