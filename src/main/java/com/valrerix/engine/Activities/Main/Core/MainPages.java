package com.valrerix.engine.Activities.Main.Core;

/**
 * Holds the enums shared by Main and EditorActivity, so Main.CurrentPage and
 * EditorActivity.CurrentPage are the same type, and the main screen's listener needs no activity.
 */
public interface MainPages {

    /**
     * The orientation lock the editor activity was opened with.
     */
    enum LoadedOrientation {
        LandScape,
        Portrait,
        Unlock
    }

    enum CurrentPage {
        Projects,
        Community,
        Marketplace,
        EarnCoins,
        CloudBuild,
        Tutorials,
        Editor,
        OutOfApp
    }
}
