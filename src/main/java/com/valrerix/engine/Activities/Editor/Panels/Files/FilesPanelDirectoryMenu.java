/*
 * Default directory-menu hook that returns a null menu item for every file.
 */
package com.valrerix.engine.Activities.Editor.Panels.Files;

import com.valrerix.engine.Utils.PopupMenu.MenuItem;

import java.io.File;

public class FilesPanelDirectoryMenu {
    public MenuItem getMenuItem(File file){
        return null;
    }
}
