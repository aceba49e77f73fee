/*
 * File entry that shows its own name, draws its icon from its path, and keeps a reference to its
 * containing folder.
 */
package com.valrerix.engine.Utils.FileExplorer.Data;

import com.valrerix.engine.Utils.FileExplorer.IconDrawers.FileIconDrawer;

public class EFile extends EElement {

    public String name;
    public EFolder folder;

    public EFile(String name, String path, EFolder folder) {
        super(path, new FileIconDrawer());
        this.name = name;
        this.folder = folder;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

}
