/*
 * Hooks EditorTasker calls on a task: refresh for status text, onDestroy on expiry.
 */
package com.valrerix.engine.Activities.Editor.Tasks;

public interface Callbacks {

    String refresh();

    void onDestroy();
}
