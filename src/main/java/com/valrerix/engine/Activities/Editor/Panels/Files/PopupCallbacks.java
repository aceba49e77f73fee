/*
 * Callback pair: onSuccess carries a text result, while onError carries nothing.
 */
package com.valrerix.engine.Activities.Editor.Panels.Files;

public interface PopupCallbacks {
    void onSuccess(String text);
    void onError();
}
