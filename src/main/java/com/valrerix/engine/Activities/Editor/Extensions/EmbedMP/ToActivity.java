/*
 * Callbacks through which the embedded store gets panel sizes, the activity and the root view.
 */
package com.valrerix.engine.Activities.Editor.Extensions.EmbedMP;

import android.app.Activity;
import android.view.View;

public interface ToActivity {

    int calculateLeftPanelSize();

    int calculateTopPanelSize();

    Activity getActivity();

    View getRootView();
}
