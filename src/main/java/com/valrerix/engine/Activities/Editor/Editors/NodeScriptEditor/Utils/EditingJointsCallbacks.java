package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Joint;

/**
 * Callbacks de adição de uma nova joint
 */
public interface EditingJointsCallbacks {
    /**
     * Called with the newly created joint, which the receiver then adds.
     */
    void addJoint(Joint newJoint);
}
