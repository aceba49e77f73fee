/*
 * Receives the file a SelectorAdapter row selects, or null when none.
 */
package com.valrerix.engine.Utils.FileSelectorUtil;

import com.valrerix.engine.Utils.ProjectFile.PFile;

public interface AdapterCallbacks {

    void select(PFile file);

}
