/*
 * Lets editor panels ask the main screen which side panels are open and how large each panel area
 * is.
 */
package com.valrerix.engine.Activities.Editor.Panels;

public interface EditorPanelsToMainListener {
    boolean isLeftOpen();
    boolean isRightOpen();
    boolean isBottomOpen();

    int measureLeftPanels();
    int measureRightPanels();
    int measureBottomPanels();
    int measureTopPanels();
}
