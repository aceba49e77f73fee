/*
 * Holds the editor screen's pixel width and height, which DivisionArea and SpacingView multiply
 * their 0-to-1 fractions by.
 */
package com.valrerix.engine.Activities.Editor.Interface;

public class Editor3DScreen {
    public int width;
    public int height;
}
