/*
 * Two no-argument callbacks: one for a successful import, one for an error.
 */
package com.valrerix.engine.Activities.Editor.BuildAPKActivity;

public interface OnIconListener {
    void importedSuccess();

    void onError();
}
