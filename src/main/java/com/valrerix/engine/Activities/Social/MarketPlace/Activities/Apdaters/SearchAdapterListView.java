/*
 * Adapts a list of store packages for a ListView: each call to getView inflates mp_single_pack_v2
 * and fills it through HomeListController.createPackageOnList. Selecting a package in a row is
 * forwarded to the AdapterToActivity listener given at construction. addPosts and setList change
 * the backing list and refresh the whole view.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Activities.Apdaters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.HomeListController;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.PackageInstanceListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapterListView extends ArrayAdapter {
    /**
     * The empty initial list is always replaced by the constructor's argument.
     */
    private List<StorePackage> itens = new ArrayList<>();
    private Context context;
    private AdapterToActivity listener;

    public SearchAdapterListView(Context context, int id, List<StorePackage> itens, AdapterToActivity listener) {
        super(context, id, itens);
        this.context = context;
        this.itens = itens;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Counts the field, which setList may point at a list other than the one passed to the
        // superclass.
        return itens.size();
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated with no parent on every call; the two annotations silence the
        // matching lint checks.
        View itemView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mp_single_pack_v2, null);
        if (itemView == null) return itemView;
        // A position past the end yields the empty inflated row instead of an index exception.
        if (itens.size() <= position) return itemView;
        StorePackage sp = itens.get(position);
        HomeListController.createPackageOnList(context, sp, itemView, new PackageInstanceListener() {
            @Override
            public void selectPackage(StorePackage storePackage) {
                // Forwards the row's selection to the listener given at construction.
                listener.openPackage(storePackage);
            }
        });
        return itemView;
    }

    public void addPosts(List<StorePackage> newList) {
        int s1 = itens.size();
        int s2 = newList.size();
        itens.addAll(newList);
        // Notifies a full refresh rather than a range, as ArrayAdapter has no range insert
        // notification.
        notifyDataSetChanged();
    }

    public List<StorePackage> getItens() {
        return itens;
    }

    /**
     * Drops the listener and context references; the package list is kept.
     */
    public void destroy() {
        listener = null;
        context = null;
    }

    public void setList(List<StorePackage> computedList) {
        // Replaces the reference, so later addPosts calls append to the new list.
        itens = computedList;
        notifyDataSetChanged();
    }
}
