/*
 * Supplies the right-hand column beside WOFAdapter's rows, drawing only an eye icon that shows
 * each row's editor visibility. WOFocusFragment hands it the same list and the same notifications
 * as WOFAdapter, so row i in both columns is the same object.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.WOAnimationFocus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.List;

public class WOFRAdapter extends RecyclerView.Adapter<WOFRAdapter.ViewHolder> {

    private List<WOFSingle> objects;
    private Context context;
    private LayoutInflater mInflater;
    private WOFCallbacksRight callback;


    WOFRAdapter(Context context, List<WOFSingle> objects, WOFCallbacksRight delOnClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.callback = delOnClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.wo_object_right, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Same guards as the left column, so a row skipped there is skipped here as well.
        WOFSingle single = objects.get(position);
        if (single == null) return;
        if (single.gameObject.transform == null) return;

        refreshIcon(holder, single);
    }

    /**
     * getEditor creates an Editor on first use, so this never sees null; vision means visible and
     * vision_off means hidden.
     */
    private void refreshIcon(ViewHolder viewHolder, WOFSingle single) {
        if (single.getEditor().isVisible()) {
            ImageUtils.setFromResources(viewHolder.icon, R.drawable.vision, context);
        } else {
            ImageUtils.setFromResources(viewHolder.icon, R.drawable.vision_off, context);
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;


        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.vision);
        }
    }

    public void setObjects(List<WOFSingle> objects) {
        setObjects(objects, true);
    }

    /**
     * With notify false the caller reports the change, as WOFocusFragment does in notifyInserted
     * and notifyRemoved.
     */
    public void setObjects(List<WOFSingle> objects, boolean notify) {
        this.objects = objects;
        if (notify) notifyDataSetChanged();
    }

    public void destroy() {

    }
}
