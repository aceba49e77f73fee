/*
 * Shows project files in a RecyclerView with one highlighted row and reports that row through
 * AdapterCallbacks. Clicking a row or replacing the list calls select. select repaints the old and
 * new rows and passes on the chosen file, or null when the index is outside the list. Replacing
 * the list always moves the highlight back to row 0.
 */
package com.valrerix.engine.Utils.FileSelectorUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.util.List;

public class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.ViewHolder> {
    /**
     * Position of the highlighted row; it starts at 0, so row 0 is highlighted before any select
     * call.
     */
    private int selected;
    /**
     * Kept by reference, not copied, so destroy clears the caller's own list object.
     */
    private List<PFile> objects;
    private LayoutInflater mInflater;
    private Context context;

    private AdapterCallbacks callbacks;

    SelectorAdapter(Context context, List<PFile> objects, AdapterCallbacks callbacks) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.callbacks = callbacks;
    }

    @Override
    public SelectorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fileselector_single, parent, false);
        return new SelectorAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectorAdapter.ViewHolder holder, int position) {
        // The position is captured for the click listener and is refreshed each time the row is
        // rebound.
        final int index = position;
        final PFile item = objects.get(index);

        if (item == null) return;

        String fileFolder = StringUtils.getFileFolder(item.getPath()) + "/";

        holder.name.setText(item.name);
        holder.path.setText(fileFolder);
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select(index);
            }
        });

        // Textures get the extra icon and every other type hides it; both branches are needed
        // because holders are recycled.
        if (item.getType() == PFile.Type.Texture) {
            holder.iconAlpha.setVisibility(View.VISIBLE);
        } else {
            holder.iconAlpha.setVisibility(View.GONE);
        }

        PFile.setIcon(holder.icon, item, context);

        if (selected == index) {
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            // Resource 0 removes the background, clearing a highlight left over from a recycled
            // holder.
            holder.background.setBackgroundResource(0);
        }

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public void setObjects(List<PFile> list) {
        // Delegates with notification on; that overload already resets to row 0 and calls select.
        setObjects(list, true);
        selected = 0;
        select(0);
    }

    /**
     * With notify false, the caller must notify the RecyclerView itself. Either way row 0 is
     * selected and reported, or null is reported for an empty list.
     */
    public void setObjects(List<PFile> objects, boolean notify) {
        this.objects = objects;
        if (notify) notifyDataSetChanged();

        selected = 0;
        select(0);
    }

    public void select(int index) {
        int before = selected;
        selected = index;

        // The old row is always repainted; it is repainted only once when index equals the current
        // selection.
        notifyItemChanged(before);
        if (before != selected)
            notifyItemChanged(selected);
        if (callbacks != null) {

            // An index at or past the end, including 0 on an empty list, reports null instead of
            // throwing.
            if (objects.size() > 0 && objects.size() > index) {
                callbacks.select(objects.get(selected));
            } else {
                callbacks.select(null);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView path, name;
        ImageView open;
        ImageView icon;
        ImageView iconAlpha;
        LinearLayout background;
        LinearLayout leftSpace;

        ViewHolder(View itemView) {
            super(itemView);
            path = itemView.findViewById(R.id.path);
            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            open = itemView.findViewById(R.id.open);
            icon = itemView.findViewById(R.id.icon);
            background = itemView.findViewById(R.id.linearTopbar);
            iconAlpha = itemView.findViewById(R.id.iconAlpha);
        }
    }

    /**
     * Leaves objects null, so getItemCount and select fail afterwards, and the list passed in is
     * emptied as well.
     */
    public void destroy() {
        context = null;

        if (objects != null) objects.clear();
        objects = null;

        mInflater = null;
    }
}
