/*
 * Gizmo view used outside the RecyclerView. It inflates a layout with no parent, appends it at
 * once to the given LinearLayout, and sends taps to a GizmoClickListener only after bind runs.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Gizmos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ViewHolder;

public class EntryCreationGizmo extends ViewHolder {

    private int layout;
    private LinearLayout parent;
    private GizmoClickListener clickListener;

    @SuppressLint("InflateParams")
    public EntryCreationGizmo(LayoutInflater layoutInflater, Context context, int layout, LinearLayout parent, GizmoClickListener clickListener) {
        // Because it is inflated without a parent, the layout_ attributes on the file's root are
        // dropped, and addView gives it the LinearLayout defaults.
        super(layoutInflater.inflate(layout, null));

        this.layout = layout;
        this.parent = parent;
        parent.addView(getRoot());
        this.clickListener = clickListener;
    }

    /**
     * Taps do nothing until this runs, and a null listener keeps them doing nothing.
     */
    public void bind(){

        getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });
    }
}
