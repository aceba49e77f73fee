/*
 * Told of each tapped row, whether a file or a folder.
 */
package com.valrerix.engine.AttachFragments.FolderSelector;

import com.valrerix.engine.Utils.ProjectFile.PFile;

public interface Listener {
    void OnUserSelected(PFile file);
}
