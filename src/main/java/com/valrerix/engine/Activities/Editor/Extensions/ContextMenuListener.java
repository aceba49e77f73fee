/*
 * Callback contract with two hooks: an exit notice and a request to lock orientation to a
 * LayoutSettings.LockOrientation value.
 */
package com.valrerix.engine.Activities.Editor.Extensions;

import com.valrerix.engine.Activities.Editor.LayoutSettings.LayoutSettings;

public interface ContextMenuListener {
	public void onExit();
	public void lockOrientation(LayoutSettings.LockOrientation lo);
}
