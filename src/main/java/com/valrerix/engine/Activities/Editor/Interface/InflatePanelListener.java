/*
 * Callback that is handed a Panel to inflate; listPanelsMenu takes one when building its menu
 * items.
 */
package com.valrerix.engine.Activities.Editor.Interface;

import com.valrerix.engine.Activities.Editor.Interface.Panel.Panel;

public interface InflatePanelListener {
    void inflatePanel(Panel panel);
}
