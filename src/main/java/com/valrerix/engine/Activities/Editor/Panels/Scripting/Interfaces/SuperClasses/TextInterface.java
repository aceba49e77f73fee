package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.SuperClasses;

/**
 * A scripting page that edits its file as plain text. Subclasses load the file into the text and
 * write the text back when saving.
 */
public abstract class TextInterface extends ScriptingInterface {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text != null ? text : "";
    }

    @Override
    public void unload() {
        super.unload();
        text = "";
    }
}
