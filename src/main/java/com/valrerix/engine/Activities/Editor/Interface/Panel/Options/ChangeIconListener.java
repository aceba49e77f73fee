/*
 * Callback that RightOption.setIcon invokes after switching to a resource icon.
 */
package com.valrerix.engine.Activities.Editor.Interface.Panel.Options;

public interface ChangeIconListener {
    void refreshIcon();
}
