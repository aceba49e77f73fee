/*
 * Scope holder that adds nothing of its own: it passes the inflater, layout resource, context and
 * root straight to ScopeHolder, so inflation and attachment work as ScopeHolder does them.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ScopeHolder;

public class UndefinedHolder extends ScopeHolder {

    public UndefinedHolder(LayoutInflater inflater, int resource, Context context, ViewGroup root) {
        super(inflater, resource, context, root);
    }

}
