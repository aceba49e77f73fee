package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.SuperClasses.ScriptingInterface;
import com.valrerix.engine.Utils.ProjectFile.PFile;

/**
 * The page shown for a script that no editor page opens; it is never chosen for a file itself.
 */
public class MissingEditorInterface extends ScriptingInterface {
    @Override
    public boolean supportFile(PFile file) {
        return false;
    }
}
