/*
 * Receives the selected TabLayout tab and an integer id.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import com.google.android.material.tabs.TabLayout;

public interface TabCallbacks {
    public void onTabSelected(TabLayout.Tab tab, int id);
}
