package com.valrerix.engine.AttachFragments.FilesVisualizer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valrerix.engine.AttachFragments.PFileTreeAdapter;
import com.valrerix.engine.Utils.ProjectFile.PFile;

/**
 * Read-only tree of the files given to FilesVisualizerCore.show; tapping a folder unfolds it.
 */
public class FilesVisualizerFragment extends Fragment {
    private PFileTreeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new PFileTreeAdapter(getContext(), FilesVisualizerCore.files);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PFile file = adapter.getItem(position);
            if (file.isDirectory()) {
                file.getSettings().open = !file.getSettings().open;
                refresh();
            }
        });
        FilesVisualizerCore.fragment = this;
        return listView;
    }

    void refresh() {
        if (adapter != null) adapter.setRoots(FilesVisualizerCore.files);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (FilesVisualizerCore.fragment == this) FilesVisualizerCore.fragment = null;
        adapter = null;
    }
}
