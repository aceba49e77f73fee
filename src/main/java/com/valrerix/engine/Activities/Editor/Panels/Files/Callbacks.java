/*
 * Callback set that file actions call into; Files implements it, and only openFile and refresh do
 * work there.
 */
package com.valrerix.engine.Activities.Editor.Panels.Files;

import com.valrerix.engine.Utils.ProjectFile.PFile;

public interface Callbacks {
    void select(PFile file);

    boolean openFile(PFile file);

    void openClose(PFile file);

    void refresh();

    void destroy(int count);
}
