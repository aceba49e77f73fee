package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.SuperClasses.ScriptingInterface;
import com.valrerix.engine.Utils.ProjectFile.PFile;

/**
 * The page shown for a Java script while the Java tools are not installed; it is reached through
 * the editor's MissingJava state, not chosen for a file.
 */
public class MissingJavaInterface extends ScriptingInterface {
    @Override
    public boolean supportFile(PFile file) {
        return false;
    }
}
