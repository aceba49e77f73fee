/*
 * Tab selection callback that receives the TabLayout tab and an integer id.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Callbacks;

import com.google.android.material.tabs.TabLayout;

public interface TabCallbacks {
    void onTabSelected(TabLayout.Tab tab, int id);
}
