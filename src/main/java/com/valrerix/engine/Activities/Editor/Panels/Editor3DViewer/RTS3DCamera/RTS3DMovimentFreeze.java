/*
 * Holds two public flags, horizontal and vertical, both initially false.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera;

public class RTS3DMovimentFreeze {
    public boolean horizontal = false;
    public boolean vertical = false;
}
