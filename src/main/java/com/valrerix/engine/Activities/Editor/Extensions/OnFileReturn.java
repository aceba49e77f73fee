/*
 * Receives the raw activity result of a file pick from the helper.
 */
package com.valrerix.engine.Activities.Editor.Extensions;

import android.app.Activity;
import android.content.Intent;

public interface OnFileReturn {
    void onSuccess(int requestCode, int resultCode, Intent data, Activity activity);
}
