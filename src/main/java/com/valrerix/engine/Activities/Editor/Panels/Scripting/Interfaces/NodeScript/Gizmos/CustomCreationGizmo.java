/*
 * Creation gizmo whose row is inflated from a layout chosen by the caller and whose taps are sent
 * to a GizmoClickListener. Sizes, parent handling and the Java-line rule come from CreationGizmo,
 * while the view type and holder layout come from the layout id.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Gizmos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders.CreateGizmoHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.NS2AdapterHolder;

public class CustomCreationGizmo extends CreationGizmo implements NS2AdapterHolder {

    private int type;
    private int layout;
    private GizmoClickListener clickListener;

    public CustomCreationGizmo(int depth, NS2AdapterHolder parent, int layout, GizmoClickListener clickListener) {
        super(depth, parent);

        // The layout resource id is the view type, so each layout gets its own view type and
        // instances sharing a layout share recycled holders.
        this.type = layout;

        this.layout = layout;
        this.clickListener = clickListener;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * A new listener is set on every bind, so a recycled holder sends taps to the instance bound
     * last. A null listener makes taps do nothing.
     */
    @Override
    public void bind(RecyclerView.ViewHolder holder, LayoutInflater layoutInflater, Context context) {

        CreateGizmoHolder cgh = (CreateGizmoHolder)holder;
        cgh.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public boolean countHasJavaLine() {
        return false;
    }

    /**
     * Uses the CreateGizmoHolder constructor that takes a layout, passing this gizmo's layout.
     */
    @Override
    public RecyclerView.ViewHolder newHolder(Context context, ViewGroup parent) {
        return new CreateGizmoHolder(LayoutInflater.from(context), context, layout, parent);
    }
}
