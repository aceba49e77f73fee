package com.valrerix.engine.Utils.ProjectFile;

/**
 * A note shown on a project file row; important ones are highlighted.
 */
public class Alert {
    public String text;
    public boolean important;

    public Alert(String text, boolean important) {
        this.text = text;
        this.important = important;
    }
}
