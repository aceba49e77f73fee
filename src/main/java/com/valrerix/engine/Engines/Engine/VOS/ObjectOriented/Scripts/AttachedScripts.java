/*
 * Records one script attached to an object: its folder, file name, enabled flag, global variables
 * and editor state. clone copies the strings and flag and deep-copies the variables through
 * cloneGV, but does not carry over the editor, which getEditor then creates lazily on the copy.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AttachedScripts implements Serializable {

    @Expose
    public String folder;
    @Expose
    public String fileName;
    @Expose
    public boolean enabled;
    @Expose
    public List<Variable> global_variables;
    @Expose
    public Editor editor;

    /**
     * The list is stored by reference, so later changes the caller makes to it show up here.
     */
    public AttachedScripts(String file, String fileName, boolean enabled, List<Variable> global_variables) {
        this.folder = file;
        this.fileName = fileName;
        this.enabled = enabled;
        this.global_variables = global_variables;
    }

    @Override
    public AttachedScripts clone() {
        return new AttachedScripts(folder, fileName, enabled, cloneGV());
    }

    public List<Variable> cloneGV() {
        List<Variable> cloneGV = new LinkedList<>();

        // This step swaps a null list on this object for an empty one, so reading a copy also
        // changes the original.
        if (global_variables == null) global_variables = new ArrayList<>();

        // Null entries are skipped, so a list [a, null, b] clones to a LinkedList of two copies.
        for (Variable variable : global_variables) {
            if (variable != null) cloneGV.add(variable.clone());
        }

        return cloneGV;
    }

    public Editor getEditor() {

        // Created lazily, so objects deserialized or cloned without an editor get a fresh one on
        // first access.
        if (editor == null) editor = new Editor();

        return editor;
    }
}
