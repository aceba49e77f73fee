/*
 * Explorer entry for a non-directory file whose text turns accent-colored when it is a Java source
 * that the compiler reports errors for. Each time the content view is bound, preBindOnViewContent
 * refreshes the error flag from Core.jCompiler, and both text-color getters read that flag. Tree
 * rows and content cells inflate the same layouts that FolderElement uses.
 */
package com.valrerix.engine.Activities.Editor.Panels.Files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeViewHolder;
import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FileExplorer.Data.EFile;
import com.valrerix.engine.Utils.FileExplorer.Data.EFolder;
import com.valrerix.engine.Utils.FileExplorer.Holders.ViewContentHolder;
import com.valrerix.engine.Utils.FormatDictionaries;

public class FileElement extends EFile {
    /**
     * Stays false until a bind finds compile errors, and keeps its last value whenever the
     * compiler has no entry for the class.
     */
    private boolean containsErrors = false;

    public FileElement(String name, String path, EFolder parent) {
        super(name, path, parent);
    }

    @Override
    public void preBindOnViewContent(Context context, ViewContentHolder holder){
        super.preBindOnViewContent(context, holder);

        if (FormatDictionaries.formatMatch(path, FormatDictionaries.JAVA)) {
            // Looks up compiler metadata by file name; a null result means there is no entry, and
            // the flag is left unchanged.
            JavaMetaInfo m = Core.jCompiler.findClass(StringUtils.getFileName(path, true));
            if (m != null) {
                if (m.compileErrors) {
                    containsErrors = true;
                } else {
                    containsErrors = false;
                }
            }
        }
    }

    @Override
    public int getTextColor() {
        // Returns a color resource id, not a color value; errors override the inherited color in
        // both the normal and the selected state.
        return containsErrors ? R.color.colorAccent : super.getTextColor();
    }

    @Override
    public int getSelectedTextColor() {
        return containsErrors ? R.color.colorAccent : super.getSelectedTextColor();
    }

    @Override
    public TreeViewHolder newLeftHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        // The view is inflated with attachToRoot set to false, so the list, not the inflater,
        // attaches it to parent.
        return new TreeViewHolder(inflater.inflate(R.layout.tree_list_view_default_item, parent, false));
    }

    @Override
    public ViewContentHolder newViewContentHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        return new ViewContentHolder(inflater.inflate(R.layout.editor3d_panel_files_content_view_item, parent, false));
    }
}
