/*
 * No-argument action that PopupMenu runs when this node's platform item is clicked.
 */
package com.valrerix.engine.Utils.PopupMenu;

public interface OnSelectedListener {
    public void onSelected();
}
