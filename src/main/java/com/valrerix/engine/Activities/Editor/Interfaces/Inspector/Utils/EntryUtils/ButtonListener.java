/*
 * Callback with no arguments that a button entry runs when clicked.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils;

public interface ButtonListener {
    void onClick();
}
