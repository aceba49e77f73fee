/*
 * Directions in which a split area can close, with None for no closing.
 */
package com.valrerix.engine.Activities.Editor.Interface.Areas.Enums;

public enum  CloseDirection {
    CloseDown,
    CloseUp,
    None
}
