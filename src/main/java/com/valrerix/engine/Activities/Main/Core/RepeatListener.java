package com.valrerix.engine.Activities.Main.Core;

import android.app.Activity;

/**
 * Listener that is executed by a repeater
 */
public interface RepeatListener {

    /**
     * Runs the repeated action
     */
    void execute(Activity act, Repeater repeater);

}
