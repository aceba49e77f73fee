/*
 * Host hooks the project file list calls; the row arrow and indent spacer trigger openClose.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles;

import com.valrerix.engine.Utils.ProjectFile.PFile;

public interface Callbacks {
    void openClose(PFile file);

    boolean openFile(PFile file);

    void select(PFile file);

    void destroy(int position);

    void refresh();
}
