package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.SuperClasses;

import android.content.Context;

import com.valrerix.engine.Utils.ProjectFile.PFile;

/**
 * One kind of page of the scripting editor. ScriptingCore keeps the known kinds and asks each
 * whether it can open a file; the page then goes through open, save and close.
 */
public abstract class ScriptingInterface {
    protected Context context;

    public void init() {
    }

    public void openScript(PFile file, Context context) {
        this.context = context;
    }

    /**
     * Called when another file takes the place of the open one.
     */
    public void replaceScript(PFile file, Context context) {
        this.context = context;
    }

    public void onClose(Context context) {
    }

    public void unload() {
    }

    public boolean saveScript(Context context) {
        return false;
    }

    public boolean hasScript() {
        return false;
    }

    public String getOpenFile() {
        return null;
    }

    public abstract boolean supportFile(PFile file);
}
