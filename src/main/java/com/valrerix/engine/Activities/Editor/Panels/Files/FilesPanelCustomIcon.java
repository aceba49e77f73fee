/*
 * Default icon hook that supports no file and returns a null icon.
 */
package com.valrerix.engine.Activities.Editor.Panels.Files;

import java.io.File;

public class FilesPanelCustomIcon {
    public File getIconForFile(File file){
        return null;
    }
    public boolean supportFile(File file){
        return false;
    }
}
