package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.Java;

import org.blacksquircle.ui.language.base.styler.LanguageStyler;

/**
 * Styler handed out by JavaLanguage.
 */
public class JavaStyler implements LanguageStyler {
}
