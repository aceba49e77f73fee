/*
 * A scope block built from nse_method that exposes its name label, so callers can show the
 * method's name.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ScopeHolder;
import com.valrerix.engine.R;

public class MethodHolder extends ScopeHolder {
    /**
     * The text view with id name in nse_method; callers set its text.
     */
    public TextView tittle;

    public MethodHolder(LayoutInflater inflater, Context context, ViewGroup parent) {
        super(inflater, R.layout.nse_method, context, parent);
        tittle = getRoot().findViewById(R.id.name);
    }
}
