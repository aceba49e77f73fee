/*
 * A scope block whose layout the caller chooses, exposing one text view for callers to set.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ScopeHolder;
import com.valrerix.engine.R;

public class EnclosingHolder extends ScopeHolder {

    public TextView textView;

    public EnclosingHolder(LayoutInflater inflater, int id, Context context, ViewGroup parent) {
        super(inflater, id, context, parent);
        // Any layout passed in must contain a view with id text, or textView stays null.
        textView = getRoot().findViewById(R.id.text);
    }
}
