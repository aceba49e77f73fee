package com.valrerix.engine.AttachFragments.FolderSelector;

import android.content.Context;

import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.util.List;

/**
 * Holds what the FolderSelectorFragment shows: a tree of folders to pick from and who is told of
 * the pick. The fragment may be created before or after show.
 */
public class FolderSelectorCore {
    static List<PFile> files;
    static Listener listener;
    static FolderSelectorFragment fragment;

    public static void show(Context context, List<PFile> files, Listener listener) {
        FolderSelectorCore.files = files;
        FolderSelectorCore.listener = listener;
        refresh();
    }

    /**
     * Shows the tree again after its files or their open states changed.
     */
    public static void refresh() {
        if (fragment != null) fragment.refresh();
    }
}
