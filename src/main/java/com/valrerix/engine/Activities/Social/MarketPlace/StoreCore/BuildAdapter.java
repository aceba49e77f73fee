/*
 * Adapts a list of MPBuild items into rows built from mp_single_build, showing each item's appname
 * and local_project_name over a fixed thumbnail. A tap on a row's touch area passes that item's id
 * to the StoreAdapterListener's selectPackage. Rows are read from the adapter's own itens
 * reference, which setList swaps and deletList empties. destroy drops the context and listener, so
 * later taps do nothing.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Core.Components.PackageBuilder.MarketPlace.MPBuild;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class BuildAdapter extends ArrayAdapter {
    /**
     * Holds the list object passed in, not a copy, so clearing it also empties the caller's list.
     */
    List<MPBuild> itens = new ArrayList<>();
    private Context context;
    StoreAdapterListener listener;

    public BuildAdapter(Context context, int textViewResourceId, List<MPBuild> objects, StoreAdapterListener listener) {
        super(context, textViewResourceId, objects);
        this.itens = objects;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts itens rather than the superclass list, so the row count follows whatever list
        // setList last set.
        return itens.size();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, and the view passed in for reuse is replaced.
        v = inflater.inflate(R.layout.mp_single_build, null);

        if (v == null)
            return v;

        LinearLayout toucharea = v.findViewById(R.id.toucharea);

        final TextView tittle = (TextView) v.findViewById(R.id.tittle);
        TextView username = (TextView) v.findViewById(R.id.username);
        final ImageView thumb = (ImageView) v.findViewById(R.id.thumb);

        final MPBuild pack = itens.get(position);

        if (pack != null && tittle != null && username != null && thumb != null && toucharea != null) {
            toucharea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check keeps taps harmless after destroy clears the listener.
                    if (listener != null)
                        listener.selectPackage(pack.id);
                }
            });

            tittle.setText(pack.appname);
            username.setText(pack.local_project_name);
            ImageUtils.setFromResources(thumb, R.drawable.pack_shadow, getContext());

        }

        return v;
    }

    public void deletList() {
        itens.clear();
    }

    public void setList(List<MPBuild> itens) {
        this.itens = itens;
        notifyDataSetChanged();
    }

    public void destroy() {
        deletList();
        context = null;
        listener = null;
    }
}
