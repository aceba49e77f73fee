/*
 * Holds one pending joint-list edit: the joints to show, the callback that takes the edited list
 * back, and the owner of that list. The owner is either a function or a joint, set by whichever
 * constructor is used, and the other owner field stays null.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.JointEditor;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Joint;

import java.util.List;

public class JointEdit {
    public OnJECallback onJECallbacks;
    public List<Joint> selectedJoints;
    public Function parent;
    public Joint parentJ;

    public JointEdit(List<Joint> selectedJoints, OnJECallback onJECallbacks, Function parent) {
        this.onJECallbacks = onJECallbacks;
        this.selectedJoints = selectedJoints;
        this.parent = parent;
    }

    public JointEdit(List<Joint> selectedJoints, OnJECallback onJECallbacks, Joint parentJ) {
        this.onJECallbacks = onJECallbacks;
        this.selectedJoints = selectedJoints;
        this.parentJ = parentJ;
    }

}
