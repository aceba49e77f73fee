/*
 * Orientations of a split between areas, with None for no split.
 */
package com.valrerix.engine.Activities.Editor.Interface.Areas.Enums;

public enum SplitDirection {
    Horizontal,
    Vertical,
    None
}
