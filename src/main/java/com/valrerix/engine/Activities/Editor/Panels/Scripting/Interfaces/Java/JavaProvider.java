package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.Java;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.SuperClasses.LanguageConnector;

import org.blacksquircle.ui.language.base.provider.SuggestionProvider;

/**
 * Suggestion provider handed out by JavaLanguage; it keeps the connector as given.
 */
public class JavaProvider implements SuggestionProvider {

    private LanguageConnector languageConnector;

    public JavaProvider(LanguageConnector languageConnector) {
        this.languageConnector = languageConnector;
    }
}
