/*
 * Single-method callback that runs an action given an Android Context.
 */
package com.valrerix.engine.Engines.Utils;

import android.content.Context;

public interface InvokeListener {
    void run(Context c);
}
