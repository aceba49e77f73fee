/*
 * Output holder that a DrawInterface fills with a row's text colour.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList;

public class TextViewAppearance {
    public int color;
}
