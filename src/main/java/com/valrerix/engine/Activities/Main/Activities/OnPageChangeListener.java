package com.valrerix.engine.Activities.Main.Activities;

import com.valrerix.engine.Activities.Main.Core.Main;

/**
 * Listener that is notified when the current page changes
 */
public interface OnPageChangeListener {

    /**
     * Receive when you have changed the page
     */
    void onChangePage(Main.CurrentPage nextPage);

}
