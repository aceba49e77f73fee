/*
 * A scope block for creating a gizmo, inflated from nse_create_gizmo by default or from a layout
 * the caller picks; all view work is left to ScopeHolder.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ScopeHolder;
import com.valrerix.engine.R;

public class CreateGizmoHolder extends ScopeHolder {

    public CreateGizmoHolder(LayoutInflater inflater, Context context, ViewGroup parent) {
        super(inflater, R.layout.nse_create_gizmo, context, parent);
    }

    /**
     * Lets a caller use this holder type with a different layout resource.
     */
    public CreateGizmoHolder(LayoutInflater inflater, Context context, int layout, ViewGroup parent) {
        super(inflater, layout, context, parent);
    }
}
