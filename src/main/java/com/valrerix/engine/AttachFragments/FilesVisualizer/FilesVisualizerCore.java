package com.valrerix.engine.AttachFragments.FilesVisualizer;

import android.content.Context;

import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.util.List;

/**
 * Holds the files the FilesVisualizerFragment shows. The fragment may be created before or after
 * show.
 */
public class FilesVisualizerCore {
    static List<PFile> files;
    static FilesVisualizerFragment fragment;

    public static void show(Context context, List<PFile> files) {
        FilesVisualizerCore.files = files;
        if (fragment != null) fragment.refresh();
    }
}
