package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV3;

/**
 * Asked by SyntaxView for each line (numbered from 1) when it redraws the line-number gutter.
 */
public interface LineTipsListener {
    TipType determineTipToLine(int row);
}
