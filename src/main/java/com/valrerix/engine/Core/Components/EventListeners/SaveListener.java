/*
 * Reports a save's outcome, success or error, along with the activity involved.
 */
package com.valrerix.engine.Core.Components.EventListeners;

import android.app.Activity;

public interface SaveListener {
    void onSuccess(Activity activity);
    void onError(Activity activity);
}
