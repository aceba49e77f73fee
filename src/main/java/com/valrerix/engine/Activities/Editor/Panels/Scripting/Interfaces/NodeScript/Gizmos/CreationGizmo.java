/*
 * Placeholder row that marks where new content can be created in the node script list. It reports
 * type -2, counts no Java line and uses a fixed method colour. Its height and width come from the
 * editor's tab, connector and gizmo dimensions. bind stores the holder's item view, and getCoords
 * needs that view, so it works only after a bind.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Gizmos;

import JAVARuntime.Point2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders.CreateGizmoHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.NS2AdapterHolder;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.R;

import org.ValreRix.NodeScriptV2.NodeScriptV2;

public class CreationGizmo implements NS2AdapterHolder {

    /**
     * Entry this gizmo belongs to; getParentType and getParent read it.
     */
    private NS2AdapterHolder parent;
    private int depth;
    public boolean match;
    private View view;

    private int height;
    private int width;

    public CreationGizmo(int depth, NS2AdapterHolder parent) {

        this.depth = depth;
        this.parent = parent;

        int tabSize = (int) Main.getContext().getResources().getDimension(R.dimen.nse2_tab);
        int connectorHeight = (int) Main.getContext().getResources().getDimension(R.dimen.nse2_connector_height);
        int gizminGizmoWidth = (int) Main.getContext().getResources().getDimension(R.dimen.nse2_gizmo_width);

        // Height is two connector heights plus the gizmo body, and width is the gizmo body plus
        // one tab width.
        this.height = connectorHeight + connectorHeight + (int)Main.getContext().getResources().getDimension(R.dimen.nse2_gizmo_height);
        this.width = gizminGizmoWidth + tabSize;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, LayoutInflater layoutInflater, Context context) {
        CreateGizmoHolder cgh = (CreateGizmoHolder)holder;
        this.view = cgh.itemView;
    }

    public Point2 getCoords(){
        int coors[] = new int[2];
        view.getLocationOnScreen(coors);

        // Centre of the gizmo box from its top-left corner on screen; a view at (100, 400) with
        // width 60 and height 40 gives (130, 420).
        return new Point2(coors[0] + (width/2), coors[1] + (height/2));
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The touch area is twice the gizmo width and the same height.
     */
    public Point2 getTouchSize(){
        return new Point2(getWidth() * 2, getHeight());
    }

    @Override
    public boolean countHasJavaLine() {
        return false;
    }

    @Override
    public int getParentType() {
        return parent.getType();
    }

    @Override
    public int getType() {
        // Being negative, this type is skipped when Adapter searches upward for the entry whose
        // colour fills an indent stripe.
        return -2;
    }

    @Override
    public NS2AdapterHolder fixedTo() {
        return null;
    }

    @Override
    public void setFixedTo(NS2AdapterHolder oha) {

    }

    /**
     * Under a parent of type 5, the parent is cast to NodeScriptV2 and the result is the index of
     * its last method, so 3 methods give 2 and none gives -1. Any other parent type, or an
     * exception, gives 0.
     */
    @Override
    public int getIndexInParent() {

        try {

            if (getParentType() == 5) {
                return ((NodeScriptV2) parent).methods.size() - 1;
            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public NS2AdapterHolder getParent() {
        return parent;
    }

    @Override
    public int getColor() {
        return R.color.nse2_method_dark;
    }

    @Override
    public int getDepth() {
        return depth;
    }

    @Override
    public void setDepth(int da) {
        this.depth = da;
    }

    @Override
    public RecyclerView.ViewHolder newHolder(Context context, ViewGroup parent) {
        return new CreateGizmoHolder(LayoutInflater.from(context), context, parent);
    }

    @Override
    public String getTittle() {
        return null;
    }
}
