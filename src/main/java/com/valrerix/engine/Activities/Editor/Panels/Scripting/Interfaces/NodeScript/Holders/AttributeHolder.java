/*
 * Builds a scope block from the nse_attribute layout and exposes its horizontal content row, so
 * callers can place attribute pieces into it.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ScopeHolder;
import com.valrerix.engine.R;

public class AttributeHolder extends ScopeHolder {
    /**
     * The row with id horizontalContent in the inflated layout; it is null if that layout lacks
     * the id.
     */
    public LinearLayout horizontalContent;

    public AttributeHolder(LayoutInflater inflater, Context context, ViewGroup parent) {
        super(inflater, R.layout.nse_attribute, context, parent);
        horizontalContent = getRoot().findViewById(R.id.horizontalContent);
    }
}
