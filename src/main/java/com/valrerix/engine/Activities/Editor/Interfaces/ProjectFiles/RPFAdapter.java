/*
 * Feeds a RecyclerView with one pf_right row per PFile, where each row carries only an alert icon
 * that is shown when that file has alerts. Tapping the icon joins the file's alerts into numbered
 * text and shows it in a focusable popup placed against the anchor view given at construction.
 * setObjects swaps the list and by default refreshes every row. destroy drops the context,
 * inflater and list, so it belongs at the end of the adapter's use.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ProjectFile.Alert;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.util.ArrayList;
import java.util.List;

public class RPFAdapter extends RecyclerView.Adapter<RPFAdapter.ViewHolder> {
    /**
     * Inflater supplied by the caller; it inflates only the popup content, while mInflater, built
     * from the context, inflates the rows.
     */
    private  LayoutInflater layoutInflater;
    private List<PFile> objects;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Single view shared by every row as the reference point for the alert popup.
     */
    private View anchor;

    @SuppressWarnings("all")
    private Activity activity;

    // data is passed into the constructor
    RPFAdapter(Activity activity, Context context, FragmentManager fragmentManager, List<PFile> data, LayoutInflater layoutInflater, View anchor) {
        this.activity = activity;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.objects = data;
        this.layoutInflater = layoutInflater;
        this.anchor = anchor;
    }


    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pf_right, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the display elements for each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PFile file = objects.get(position);

        // A null entry returns before touching the holder, so a recycled row keeps whatever icon
        // state it was last bound with.
        if(file == null){
            return;
        }

        // Visibility is set in both branches because holders are reused; without the GONE branch,
        // a row for a file with no alerts could keep the icon of an earlier file.
        if(file.alerts != null && file.alerts.size() != 0){
            holder.alertIcon.setVisibility(View.VISIBLE);
            holder.alertIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLineTips(file.alerts, anchor, 0, 0 );
                }
            });
        } else {
            holder.alertIcon.setVisibility(View.GONE);
        }


    }

    // total number of cells
    @Override
    public int getItemCount() {
        return objects.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView alertIcon;


        ViewHolder(View itemView) {
            super(itemView);
            alertIcon = itemView.findViewById(R.id.vision);

        }

    }

    /**
     * Numbers the alerts from 1 because i is incremented before it is appended; two alerts with
     * texts a and b give "1: a\n\n2: b\n\n".
     */
    private void showLineTips(ArrayList<Alert> alerts, View anchor, int x,int y){
        String t = "";

        // If alerts is null, size() throws here, the text stays empty and the method returns below
        // without a popup.
        try {
            int i = 0;

            while (i < alerts.size()){
                Alert line = alerts.get(i);

                i++;
                t += i + ": " + line.text + "\n\n";
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        String text = t;

        if(text.isEmpty()){
            return;
        }

        View vi = layoutInflater.inflate(R.layout.codeview_linetip, null);

        TextView poo = vi.findViewById(R.id.textView);

        poo.setText(text);

        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        // Width is a fixed 500 pixels while height wraps the alert text.
        popupWindow.setWidth(500);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Finally, show the popup window at the anchor view
        popupWindow.setContentView(vi);
        // The y offset adds 50dp, converted to pixels, so with the 0,0 passed from the row the
        // popup sits 50dp below the top.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.FILL_HORIZONTAL, x, y + Mathf.dpToPx(50, context)); // the last two are x and y offsets

    }

    public void setObjects(List<PFile> objects) {
        setObjects(objects, true);
    }

    /**
     * Passing false lets the caller swap the list and send its own change notification.
     */
    public void setObjects(List<PFile> objects, boolean update_by_list) {
        this.objects = objects;

        if (update_by_list) {
            notifyDataSetChanged();
        }
    }

    /**
     * The list is cleared in place, so a caller still holding the same list instance also sees it
     * empty.
     */
    public void destroy() {
        context = null;

        if (objects != null) objects.clear();
        objects = null;
        mInflater = null;
    }


}
