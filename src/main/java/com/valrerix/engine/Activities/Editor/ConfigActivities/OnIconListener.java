/*
 * Callback pair through which importUri reports whether the icon was saved.
 */
package com.valrerix.engine.Activities.Editor.ConfigActivities;

public interface OnIconListener {
    void importedSuccess();

    void onError();
}
