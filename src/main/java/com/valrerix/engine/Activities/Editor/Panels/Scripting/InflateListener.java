/*
 * Callback that receives a View once its inflation has finished.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting;

import android.view.View;

public interface InflateListener {
    void onFinish(View view);
}
