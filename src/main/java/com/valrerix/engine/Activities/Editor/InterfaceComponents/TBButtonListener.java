/*
 * Callback told of a tap on a TBButton, with its view and drawing context.
 */
package com.valrerix.engine.Activities.Editor.InterfaceComponents;

import android.content.Context;
import android.view.View;

public interface TBButtonListener {
    void onClick(View view, Context context, TBButton button);
}
