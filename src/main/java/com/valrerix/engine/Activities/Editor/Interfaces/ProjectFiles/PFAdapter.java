/*
 * Shows a project's files as a flat RecyclerView list, drawing folder nesting by widening a left
 * spacer per depth level and showing an arrow that reflects each entry's open setting. Each bind
 * reads the PFile at the row position, colors the name from its alerts, and sends clicks and long
 * clicks to ProjectFilesUtils. Taps on the arrow or the spacer go to Callbacks.openClose instead.
 * The list is kept by reference and replaced through setObjects, and destroy clears that same list
 * in place.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;
import com.valrerix.engine.Utils.ProjectFile.Alert;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.util.ArrayList;
import java.util.List;

public class PFAdapter extends RecyclerView.Adapter<PFAdapter.ViewHolder> {

    /**
     * Kept by reference rather than copied, so caller edits show up on the next bind; destroy
     * empties this same list.
     */
    private List<PFile> objects;
    private LayoutInflater mInflater;
    private Callbacks callback;
    private Activity activity;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Every alert popup is positioned against this view, whichever row opened it.
     */
    private View anchor;

    // data is passed into the constructor
    PFAdapter(Activity activity, Context context, FragmentManager fragmentManager, List<PFile> data, Callbacks callback, View anchor) {
        this.activity = activity;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.mInflater = LayoutInflater.from(context);
        this.objects = data;
        this.callback = callback;
        this.anchor = anchor;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pf_single, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PFile file;

        // If the position has no entry, the row keeps whatever it showed before.
        try {
            file = objects.get(position);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return;
        }

        // A null entry also leaves the recycled row with its previous contents and listeners.
        if (file == null) return;

        holder.name.setText(file.name);

        // One important alert is enough to color the name with the accent; otherwise the default
        // color set first stays.
        holder.name.setTextColor(context.getResources().getColor(R.color.interface_text_color));
        if (file.alerts != null && file.alerts.size() != 0) {
            for (Alert alert : file.alerts) {
                if (alert.important) {
                    holder.name.setTextColor(context.getResources().getColor(R.color.colorAccent));
                }
            }
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.interface_text_color));
        }

        // The lambda captures this bind's file; rebinding the holder replaces the listener, so a
        // recycled row never opens a stale entry.
        View.OnClickListener o = v -> ProjectFilesUtils.onOpen(file, context, activity, callback);

        holder.icon.setOnClickListener(o);
        holder.name.setOnClickListener(o);

        // lastIndexOf returns -1 when there is no "/", so the whole path is kept;
        // "/p/src/main.java" gives "main.java", then "main" below, while "a.b.c" becomes "a.b".
        String fileNameWithType = file.path.substring(file.path.lastIndexOf("/") + 1);
        String finalFileNameWithoutType;

        if (fileNameWithType.contains(".")) {
            finalFileNameWithoutType = fileNameWithType.substring(0, fileNameWithType.lastIndexOf("."));
        } else {
            finalFileNameWithoutType = fileNameWithType;
        }

        // replace takes the project location plus "/" as literal text and removes every
        // occurrence, leaving the path relative to the project folder.
        String inProjectDirectory = file.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ProjectFilesUtils.FileLongClick(activity, context, v, file, inProjectDirectory, finalFileNameWithoutType, callback);
                // Returning true consumes the long press, so the click listener does not fire
                // when the touch is lifted.
                return true;
            }
        };

        holder.icon.setOnLongClickListener(longClickListener);
        holder.name.setOnLongClickListener(longClickListener);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.leftSpace.getLayoutParams();
        // The width grows linearly with depth: depth 0 gives no indent, and depth 2 gives twice
        // the wo_object_height dimension.
        params.width = context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * file.getSettings().depth;

        //A rotação da seta para abrir a pasta
        if (file.getFiles().size() > 0) {
            // A down arrow marks an open folder and a left arrow a closed one; entries without
            // children get an empty image.
            if (file.getSettings().open) {
                ImageUtils.setFromResources(holder.open, R.drawable.down_arrow, context);
            } else {
                ImageUtils.setFromResources(holder.open, R.drawable.left_arrow, context);
            }
        } else {
            ImageUtils.setFromResources(holder.open, R.drawable.empty_image, context);
        }

        //Configurar o ícone
        PFile.setIcon(holder.icon, file, context);

        // Visibility is set on both branches because holders are recycled and could otherwise keep
        // another row's alert icon.
        if (file.alerts != null && file.alerts.size() != 0) {
            holder.alertIcon.setVisibility(View.VISIBLE);
            holder.alertIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLineTips(file.alerts, anchor, 0, 0);
                }
            });
        } else {
            holder.alertIcon.setVisibility(View.GONE);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return objects.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView open, icon, alertIcon;
        LinearLayout leftSpace;
        LinearLayout background;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            open = itemView.findViewById(R.id.open);
            icon = itemView.findViewById(R.id.icon);
            background = itemView.findViewById(R.id.linearTopbar);

            // The position is read at click time, so the tap follows the row after items move.
            // NO_POSITION (-1) makes get throw, and the catch absorbs that.
            open.setOnClickListener(v -> {
                if (callback != null) {
                    try {
                        PFile file = objects.get(getAdapterPosition());

                        callback.openClose(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The indent spacer gives the same open/close toggle as the arrow, enlarging the tap
            // area on nested rows.
            leftSpace.setOnClickListener(v -> {
                if (callback != null) {
                    try {
                        PFile file = objects.get(getAdapterPosition());

                        callback.openClose(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            alertIcon = itemView.findViewById(R.id.vision);
        }

    }

    // the popup is always placed at the adapter's anchor view
    private void showLineTips(ArrayList<Alert> alerts, View anchor, int x, int y) {
        // Builds a numbered list: alerts "a" and "b" give "1: a\n\n2: b\n\n".
        String all = "";
        try {
            for (int a = 0; a < alerts.size(); a++) {
                all += ((a + 1) + ": " + alerts.get(a).text + "\n\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty alert list produces no popup.
        if (all.isEmpty()) return;

        // A null parent is passed because the popup content has no view parent to attach to.
        View popupView = mInflater.inflate(R.layout.codeview_linetip, null);

        final TextView tv = (TextView) popupView.findViewById(R.id.textView);

        tv.setText(all);

        PopupWindow popupWindow = new PopupWindow(context);
        // Focusable lets the popup take input focus away from the list while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);

        // The only caller passes 0,0, so the popup spans the window's top edge, pushed down 50dp.
        popupWindow.showAtLocation(this.anchor, Gravity.TOP | Gravity.FILL_HORIZONTAL, x, y + Mathf.dpToPx(50, context));
    }

    /**
     * Notifies by default, rebinding every row.
     */
    public void setObjects(List<PFile> newObjects) {
        setObjects(newObjects, true);
    }

    /**
     * Passing false leaves notification to the caller, for example to send finer-grained change
     * events.
     */
    public void setObjects(List<PFile> newObjects, boolean notify) {
        this.objects = newObjects;
        if (notify)
            notifyDataSetChanged();
    }

    /**
     * Drops references to the context, inflater, callback and fragment manager. Clearing empties
     * the caller's list as well, because the adapter holds it by reference.
     */
    public void destroy() {
        context = null;
        if (this.objects != null)
            this.objects.clear();
        this.objects = null;
        mInflater = null;
        callback = null;
        fragmentManager = null;
    }
}
