/*
 * Folder entry that shows its own name and a folder icon whose colour changes with selection
 * state.
 */
package com.valrerix.engine.Utils.FileExplorer.Data;

import com.valrerix.engine.Utils.FileExplorer.IconDrawers.FolderIconDrawer;

public class EFolder extends EElement {

    public String name;

    public EFolder(String name, String path) {
        super(path, new FolderIconDrawer());
        this.name = name;
        this.path = path;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

}
