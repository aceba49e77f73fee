/*
 * Receives the chosen project file; null means the pick returned nothing.
 */
package com.valrerix.engine.Utils.FileSelectorUtil;

import com.valrerix.engine.Utils.ProjectFile.PFile;

public interface SelectorInterface {

    void select(PFile fileReturn);

}
