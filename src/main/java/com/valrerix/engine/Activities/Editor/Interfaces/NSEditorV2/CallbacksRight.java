/*
 * Single-method listener that is given the NSEItem to refresh.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.NSEditorV2;

public interface CallbacksRight {
    void refreshObject(NSEItem o);
}
