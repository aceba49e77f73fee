/*
 * Single no-argument callback that is invoked when a press occurs.
 */
package com.valrerix.engine.Activities.Editor.Extensions.CreateNew;

public interface Callback {
    void onPressed();
}
