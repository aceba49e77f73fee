/*
 * Single no-argument callback, invoked through onClick.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.EntryUtils;

public interface ButtonListener {
    void onClick();
}
