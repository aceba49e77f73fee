package com.valrerix.engine.Activities.Editor.Panels.Scripting;

import android.view.View;

public interface UpperCommunication {

    View changeState(ScriptingEditor.State state);

    /**
     * Counterpart of changeState; reports the ScriptingEditor.State currently in effect.
     */
    ScriptingEditor.State getState();

}
