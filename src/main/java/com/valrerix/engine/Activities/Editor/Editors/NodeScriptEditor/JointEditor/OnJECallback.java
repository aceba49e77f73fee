/*
 * Receives the edited joint list when a nested joint editor finishes.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.JointEditor;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Joint;

import java.util.List;

public interface OnJECallback {
    public void onResult(List<Joint> selJoints);
}
