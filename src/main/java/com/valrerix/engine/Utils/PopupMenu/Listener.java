/*
 * Callback for PopupMenu's plain show methods: the clicked platform item plus its title.
 */
package com.valrerix.engine.Utils.PopupMenu;

public interface Listener {
    public void onItemSelected(android.view.MenuItem item, String selected);
}
