/*
 * Declares the hooks the editor core calls to add, remove and focus module tabs.
 */
package com.valrerix.engine.Activities.Editor.Core;

import com.valrerix.engine.Activities.Editor.Modules.Core.Module;

public interface EditorCallbacks {
    void addModuleTab(Module module);
    void removeModuleTab(Module module);
    void requestFocus(Module module);
}
