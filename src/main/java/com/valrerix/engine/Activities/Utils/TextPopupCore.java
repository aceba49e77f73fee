/*
 * Holds the two strings for a text popup in static fields; show() only stores them and displays
 * nothing. Each getter replaces a null with an empty string and stores it, so readers never get
 * null.
 */
package com.valrerix.engine.Activities.Utils;

public class TextPopupCore {

    public static String redText;
    public static String text;

    public static void show(String redText, String text) {
        TextPopupCore.redText = redText;
        TextPopupCore.text = text;
    }

    public static String getRedText() {
        if (redText == null)
            redText = "";
        return redText;
    }

    public static String getText() {
        if (text == null)
            text = "";
        return text;
    }


}
