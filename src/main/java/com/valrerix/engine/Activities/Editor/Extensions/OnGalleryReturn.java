/*
 * Receives the raw activity result of a gallery pick from the helper.
 */
package com.valrerix.engine.Activities.Editor.Extensions;

import android.app.Activity;
import android.content.Intent;

public interface OnGalleryReturn {
    void onSuccess(int requestCode, int resultCode, Intent data, Activity activity);
}
