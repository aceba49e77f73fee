/*
 * Inflates the given layout resource with no parent and hands the view to ViewHolder; nothing here
 * attaches it to any layout.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.view.LayoutInflater;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ViewHolder;

public class UndefinedEntryHolder extends ViewHolder {

    public UndefinedEntryHolder(LayoutInflater inflater, int resource) {
        super(inflater.inflate(resource, null));
    }

}
