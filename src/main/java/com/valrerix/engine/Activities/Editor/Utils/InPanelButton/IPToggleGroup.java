/*
 * Sets each button's group field to this group, so a click on any of them calls select, which
 * makes that one active and every other one inactive.
 */
package com.valrerix.engine.Activities.Editor.Utils.InPanelButton;

import java.util.Arrays;
import java.util.List;

/**
 * Toggle buttons of which exactly one is active; the first starts active.
 */
public class IPToggleGroup {
    private final List<IPToggleButton> buttons;

    public IPToggleGroup(IPToggleButton... buttons) {
        this.buttons = Arrays.asList(buttons);
        for (IPToggleButton b : buttons) b.group = this;
        if (buttons.length > 0) select(buttons[0]);
    }

    public void select(IPToggleButton button) {
        for (IPToggleButton b : buttons) b.setActive(b == button);
    }

    public int getSelectedIndex() {
        for (int i = 0; i < buttons.size(); i++) if (buttons.get(i).isActive()) return i;
        // Gives -1 when no button is active, for example when the group is empty.
        return -1;
    }
}
