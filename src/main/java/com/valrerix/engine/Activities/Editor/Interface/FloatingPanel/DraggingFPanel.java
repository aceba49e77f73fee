/*
 * Holder pairing integer touch coordinates with float panel coordinates; it has no behaviour.
 */
package com.valrerix.engine.Activities.Editor.Interface.FloatingPanel;

public class DraggingFPanel {
    public int itouchPosX;
    public int itouchPosY;
    public float ipanelPosX;
    public float ipanelPosY;

    public DraggingFPanel() {
    }
}
