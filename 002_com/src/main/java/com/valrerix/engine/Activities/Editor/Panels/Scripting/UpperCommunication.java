package com.valrerix.engine.Activities.Editor.Panels.Scripting;

import android.view.View;

public interface UpperCommunication {

    View changeState(Scripting.State state);

    /**
     * Counterpart of changeState; reports the Scripting.State currently in effect.
     */
    Scripting.State getState();

}
