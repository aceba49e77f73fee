/*
 * Shows one visibility icon per game object in a RecyclerView, and toggles that object's editor
 * visibility when the icon is tapped. onBindViewHolder draws the icon from the object's current
 * state through refreshIcon. The click handler flips the state, redraws the same holder and
 * reports the object through CallbacksRight. The row list is held by reference and replaced
 * through setObjects, which either requests a full refresh or leaves the notify call to the
 * caller.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.WorldObjects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.List;

public class RAdapter extends RecyclerView.Adapter<RAdapter.ViewHolder> {

    /**
     * Held by reference, so a caller that changes this list must send a matching notify before the
     * RecyclerView reads it again.
     */
    private List<GameObject> objects;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * May be null; the click handler checks it before reporting.
     */
    private CallbacksRight callback;

    // data is passed into the constructor
    RAdapter(Context context, List<GameObject> data, CallbacksRight callback) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        objects = data;
        this.callback = callback;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.wo_object_right, parent, false);
        return new ViewHolder(view);
    }


    // binds the data to the visible viewHolder
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position must be below objects.size(), which getItemCount reports from this same list.
        final GameObject object = objects.get(position);

        // Rows with no object or no transform clear the icon and listener left from the holder's
        // previous use and return early.
        if (object == null || object.transform == null) {
            holder.icon.setOnClickListener(null);
            holder.icon.setImageDrawable(null);
            return;
        }

        refreshIcon(holder, object);

        // Holders are recycled, so each bind sets a new listener that replaces the one from the
        // holder's earlier row. The lambda keeps this bind's object and holder.
        holder.icon.setOnClickListener((v) -> {
            if (object == null) {
                return;
            }

            object.getEditor().setVisible(object, !object.getEditor().isVisible());
            refreshIcon(holder, object);

            if (callback != null) {
                callback.refreshObject(object);
            }
        });
    }

    /**
     * Chooses the drawable from the object's current visibility: vision when it is visible,
     * vision_off otherwise. Called after each toggle so the icon follows the new state.
     */
    private void refreshIcon(ViewHolder holder, GameObject object) {
        if (object.getEditor().isVisible()) {
            ImageUtils.setFromResources(holder.icon, R.drawable.vision, context);
        } else {
            ImageUtils.setFromResources(holder.icon, R.drawable.vision_off, context);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return objects.size();
    }


    public void setObjects(List<GameObject> objs) {
        setObjects(objs, true);
    }

    /**
     * With notify false, the caller must send its own precise notify so that adapter positions
     * stay in step with the new list.
     */
    public void setObjects(List<GameObject> objs, boolean notify) {
        objects = objs;

        if (notify) {
            notifyDataSetChanged();
        }
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.vision);
        }

    }

    public void destroy() {
    }
}
