/*
 * Inflates a layout the caller chooses without a parent, adds it to the given group, and exposes
 * its entryContent row for callers to fill.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ViewHolder;
import com.valrerix.engine.R;

public class EntryHolder extends ViewHolder {
    public LinearLayout horizontalContent;

    public EntryHolder(LayoutInflater inflater, int id, Context context, ViewGroup parent) {
        super(inflater.inflate(id, null));
        // The view is added at construction, so holders appear in the order they are created.
        parent.addView(getRoot());
        // The layout passed as id must contain entryContent, or horizontalContent is null.
        horizontalContent = getRoot().findViewById(R.id.entryContent);
    }
}
