/*
 * Turns a list of MPBuild records into rows inflated from mp_single_build, each showing the app
 * name, the local project name, a package and version line and the build's status text from
 * BuildViewer.statusText. Tapping a row passes that build's id to the StoreAdapterListener.
 * setList swaps in a new list and refreshes the rows. destroy empties the list and drops the
 * context and listener.
 */
package com.valrerix.engine.Activities.Social.CloudBuild;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreAdapterListener;
import com.valrerix.engine.Core.Components.PackageBuilder.MarketPlace.MPBuild;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class BuildAdapter extends ArrayAdapter {

    List<MPBuild> itens = new ArrayList<MPBuild>();
    StoreAdapterListener listener;
    private Context context;


    public BuildAdapter(Context context, int resource, List<MPBuild> itens, StoreAdapterListener listener){
        super(context, resource, itens);
        this.itens = itens;
        this.listener = listener;
        this.context = context;

    }

    @Override
    public int getCount() {

        // The list may have been replaced by setList, so count the current one
        return this.itens == null ? 0 : this.itens.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;

        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated for every position; convertView is not used.
        v = vi.inflate(R.layout.mp_single_build, null);

        if (v == null) return v;

        LinearLayout toucharea = v.findViewById(R.id.toucharea);
        final TextView tittle = v.findViewById(R.id.tittle);
        final TextView username = v.findViewById(R.id.username);

        final ImageView topback = v.findViewById(R.id.thumb);


        final MPBuild pack = this.itens.get(position);

        if (pack != null) {

            // If any of the four views is missing, the row is returned with nothing filled in and
            // no click handler.
            if (tittle != null && username != null && topback != null && toucharea != null) {

                // The listener field is read at click time, so after destroy a tap on an existing
                // row does nothing.
                toucharea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null){
                            listener.selectPackage(pack.id);
                        }
                    }
                });

                tittle.setText(pack.appname);
                username.setText(pack.local_project_name);

                // The package, its version and the build's status, as the build's screen words it.
                TextView desc = v.findViewById(R.id.desc);
                TextView status = v.findViewById(R.id.statustext);
                // For example, packagename "com.app.demo", versioname "1.2" and versioncode 5 give
                // "com.app.demo 1.2 (5)".
                if (desc != null) desc.setText(pack.packagename + " " + pack.versioname + " (" + pack.versioncode + ")");
                String statusText = BuildViewer.statusText(getContext(), pack);
                // An unrecognised status makes statusText return null, and the status view then
                // keeps the text from the layout.
                if (status != null && statusText != null) status.setText(statusText);

                ImageUtils.setFromResources(topback, R.drawable.pack_shadow, getContext());



            }
        }

        return v;

    }

    /**
     * The list passed in is kept as the same object, so this also empties the caller's list;
     * notifyDataSetChanged is not called here.
     */
    public void deletList(){
        this.itens.clear();
    }

    /**
     * getCount reads this field, which is why the rows follow the new list even though the parent
     * adapter was built with the old one.
     */
    public void setList(List<MPBuild> itens){
        this.itens = itens;
        this.notifyDataSetChanged();
    }

    /**
     * After this, rows can still be drawn, but taps do nothing.
     */
    public void destroy(){
        this.deletList();
        this.context = null;
        this.listener = null;
    }



}
