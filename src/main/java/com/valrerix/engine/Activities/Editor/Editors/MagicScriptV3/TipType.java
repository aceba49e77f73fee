package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV3;

/**
 * The mark a code line gets in the editor's line-number gutter.
 */
public enum TipType {
    None, Alert, Error
}
