/*
 * Shows a plain ListView fed by PFileTreeAdapter from FolderSelectorCore's static files and
 * registers itself there, so FolderSelectorCore.refresh reaches it while its view exists. A tap
 * toggles the folder's open flag, calls the listener, then rebuilds the rows.
 */
package com.valrerix.engine.AttachFragments.FolderSelector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valrerix.engine.AttachFragments.PFileTreeAdapter;
import com.valrerix.engine.Utils.ProjectFile.PFile;

/**
 * Tree of the folders given to FolderSelectorCore.show. Tapping a row opens or closes it and
 * tells the listener.
 */
public class FolderSelectorFragment extends Fragment {
    private PFileTreeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        // Files given to show before this view exists are picked up here.
        adapter = new PFileTreeAdapter(getContext(), FolderSelectorCore.files);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PFile file = adapter.getItem(position);
            // Only folders toggle, but plain files still reach the listener.
            if (file.isDirectory()) file.getSettings().open = !file.getSettings().open;
            if (FolderSelectorCore.listener != null) FolderSelectorCore.listener.OnUserSelected(file);
            // Without this rebuild the changed open flag would not add or remove rows.
            refresh();
        });
        FolderSelectorCore.fragment = this;
        return listView;
    }

    void refresh() {
        // Once the view is destroyed the adapter is null, so this does nothing.
        if (adapter != null) adapter.setRoots(FolderSelectorCore.files);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checked so a newer fragment's registration is not wiped.
        if (FolderSelectorCore.fragment == this) FolderSelectorCore.fragment = null;
        adapter = null;
    }
}
