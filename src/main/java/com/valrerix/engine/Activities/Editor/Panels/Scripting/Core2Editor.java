/*
 * Callback for opening a script and checking whether a path is handled.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting;

public interface Core2Editor {
    void openScript(String str);

    boolean possibleSupportedFile(String str);

    boolean supportFile(String str);
}
