/*
 * Holds one string setting, token, which Gson saves through its @Expose field, and shows it in the
 * editor inspector as a single string entry. Setting that entry stores the new text and marks the
 * project's GameSettings as needing a save. Getting it returns the current token wrapped in a
 * Variable.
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

public class CloudSettings implements Serializable {

    @Expose
    public String token;

    public CloudSettings(){
        token = "";
    }

    public List<InsEntry> getInspectorEntries(final Context context){
        List<InsEntry> entryList = new LinkedList<>();

        // Without a context the project settings can't be looked up to flag the save, so no
        // entries are offered.
        if(context == null){
            return entryList;
        }

        entryList.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null){
                    token = variable.str_value;
                    Core.engine.getGameSettings(context).pendingSaves = true;
                }
            }

            @Override
            public Variable get() {
                // The "" + token concatenation turns a null token into the text "null" instead of
                // failing.
                return new Variable("", "" + token);
            }
        }, "Token", InsEntry.Type.SLString));

        return entryList;
    }
}
