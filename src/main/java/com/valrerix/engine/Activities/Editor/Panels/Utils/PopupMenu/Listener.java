/*
 * Callback contract for reporting a chosen popup menu item with its message.
 */
package com.valrerix.engine.Activities.Editor.Panels.Utils.PopupMenu;

import com.valrerix.engine.Utils.PopupMenu.MenuItem;

public interface Listener {
    void onItemSelected(MenuItem menuItem, String message);
}
