package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils;

/**
 * A small icon shown in a component box's title bar.
 */
public class TopbarExtra {
    public int icon;

    public TopbarExtra(int icon) {
        this.icon = icon;
    }
}
