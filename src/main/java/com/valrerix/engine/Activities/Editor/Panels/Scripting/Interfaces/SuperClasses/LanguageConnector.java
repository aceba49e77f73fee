package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.SuperClasses;

/**
 * Link from a code editor language (its provider and parser) back to the scripting page using it.
 */
public interface LanguageConnector {
}
