/*
 * Parser for Java source that holds the connector given at construction but yields no parse
 * result, whatever name and source it receives.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.Java;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.SuperClasses.LanguageConnector;

import org.blacksquircle.ui.language.base.model.ParseResult;
import org.blacksquircle.ui.language.base.parser.LanguageParser;

public class JavaParser implements LanguageParser {

    private LanguageConnector languageConnector;

    public JavaParser(LanguageConnector languageConnector) {
        // The reference is kept as given, with no null check.
        this.languageConnector = languageConnector;
    }

    // Parsing is not performed; no result is produced.
    @Override
    public ParseResult execute(String name, String source) {
        return null;
    }

}
