/*
 * Holds one Gson-saved boolean, on by default, and offers it to the editor inspector as a
 * single-line boolean entry for automatic recompiling. Setting the entry copies the Variable's
 * boolean into the field and marks the project settings for saving. Getting it renders the field
 * as the text "true" or "false" in a new Variable.
 */
package com.valrerix.engine.Engines.Engine.Settings;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class JavaSettings implements Serializable {

    @Expose
    public boolean automaticCompiler;

    public JavaSettings() {
        automaticCompiler = true;
    }

    public List<InsEntry> getInspectorEntries(final Context context) {
        List<InsEntry> entryList = new LinkedList<>();
        // With no context the project settings can't be reached to flag a save, so an empty list
        // is returned.
        if (context == null) {
            return entryList;
        }

        entryList.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // A null variable is ignored, leaving both the value and the save flag unchanged.
                if (variable != null) {
                    automaticCompiler = variable.booolean_value;
                    Core.engine.getGameSettings(context).pendingSaves = true;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + automaticCompiler);
            }
        }, "Automatic recompile", InsEntry.Type.SingleLineBoolean));
        return entryList;
    }

}
