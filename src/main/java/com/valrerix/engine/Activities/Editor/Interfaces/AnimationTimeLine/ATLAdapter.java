/*
 * Feeds a RecyclerView with one timeline cell per ATLKeyFrame in objects. Each cell is a vertical
 * LinearLayout with a small label on top and a mark filling the rest, built in code and sized to
 * size pixels wide at every bind. Selection is held as a frame number: setSelected repaints the
 * old and new cells, and a tap does the same and then reports the frame through callbacks. destroy
 * drops the held references, after which the adapter reports no items.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.AnimationTimeLine;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.R;

import java.util.List;

/**
 * The animation timeline's cells, one per frame, each size pixels wide. A cell shows the second
 * it starts at every fps frames, a mark when the frame holds a keyframe, and the highlight when
 * it is the selected frame. Touching a cell selects its frame and tells the callbacks.
 */
public class ATLAdapter extends RecyclerView.Adapter<ATLAdapter.ViewHolder> {

    private Context context;
    private FragmentManager fragmentManager;
    private List<ATLKeyFrame> objects;
    private Callbacks callbacks;
    /**
     * Cell width in pixels; writing it directly skips the rebind that setSize does.
     */
    public int size;
    /**
     * At least 1, so the modulo and division in onBindViewHolder never divide by zero.
     */
    private final int fps;
    /**
     * A frame number, or -1 for none.
     */
    private int selected = -1;

    public ATLAdapter(Context context, FragmentManager fragmentManager, List<ATLKeyFrame> objects, Callbacks callbacks, int size, int fps) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.objects = objects;
        this.callbacks = callbacks;
        this.size = size;
        this.fps = Math.max(1, fps);
    }

    public void setObjects(List<ATLKeyFrame> objects) {
        setObjects(objects, true);
    }

    public void setObjects(List<ATLKeyFrame> objects, boolean notify) {
        this.objects = objects;
        // With notify false the caller must refresh the list itself.
        if (notify) notifyDataSetChanged();
    }

    public void setSize(int size) {
        // An unchanged size skips a full rebind.
        if (this.size == size) return;
        this.size = size;
        notifyDataSetChanged();
    }

    /**
     * Highlights the cell of frame, without telling the callbacks.
     */
    public void setSelected(int frame) {
        int last = selected;
        selected = frame;
        // The frame number is used as the adapter position, so the right cells repaint only where
        // each cell's frameTime equals its position; values out of range are not notified.
        if (last >= 0 && last < getItemCount()) notifyItemChanged(last);
        if (frame >= 0 && frame < getItemCount()) notifyItemChanged(frame);
    }

    public int getSelected() {
        return selected;
    }

    public void destroy() {
        context = null;
        fragmentManager = null;
        objects = null;
        callbacks = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(parent.getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(9);
        View mark = new View(parent.getContext());
        cell.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the mark fill whatever height the label leaves.
        cell.addView(mark, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return new ViewHolder(cell, label, mark);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ATLKeyFrame frame = objects.get(position);
        // Reset on every bind because size can change after the holder was made.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        // With fps 24, frame 48 shows "2" and frame 50 shows nothing.
        holder.label.setText(frame.frameTime % fps == 0 ? String.valueOf(frame.frameTime / fps) : "");
        holder.label.setTextColor(context.getResources().getColor(R.color.editor3d_v2_high_text_color));
        // 0 is a fully transparent colour, clearing what a recycled holder showed before.
        holder.mark.setBackgroundColor(frame.keyframe != null ? context.getResources().getColor(R.color.editor3d_v2_primary) : 0);
        holder.itemView.setBackgroundColor(frame.frameTime == selected ? context.getResources().getColor(R.color.editor3d_v2_panel_selected_elements) : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects first, so the highlight moves even when callbacks is null, as after
                // destroy.
                setSelected(frame.frameTime);
                if (callbacks != null) callbacks.onSelectFrame(frame.frameTime);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null objects, as after destroy, count as empty.
        return objects == null ? 0 : objects.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final View mark;

        ViewHolder(View itemView, TextView label, View mark) {
            super(itemView);
            this.label = label;
            this.mark = mark;
        }
    }
}
