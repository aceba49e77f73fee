package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.SuperClasses.ScriptingInterface;
import com.valrerix.engine.Utils.ProjectFile.PFile;

/**
 * The page shown while no script is open; it opens no file.
 */
public class WelcomeInterface extends ScriptingInterface {
    @Override
    public boolean supportFile(PFile file) {
        return false;
    }
}
