/*
 * Lists the source languages the editor can apply syntax themes for.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV2;

public enum Language {
    MagicScript,
    Java,
}
