/*
 * Panel intent carrying an in-project path, set once at construction.
 */
package com.valrerix.engine.Activities.Editor.Interface.Intents;

public class OpenFileIntent extends PanelIntent {
    public String inProjectPath;

    public OpenFileIntent(String inProjectPath){
        this.inProjectPath = inProjectPath;
    }
}
