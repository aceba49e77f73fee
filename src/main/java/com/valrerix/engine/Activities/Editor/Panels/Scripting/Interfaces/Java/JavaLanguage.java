/*
 * Bundles Java support for the editor's language framework. The constructor builds one suggestion
 * provider and one parser, both given the same connector, plus a styler that takes none. Each
 * getter returns those same instances on every call.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.Java;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.SuperClasses.LanguageConnector;

import org.blacksquircle.ui.language.base.Language;
import org.blacksquircle.ui.language.base.parser.LanguageParser;
import org.blacksquircle.ui.language.base.provider.SuggestionProvider;
import org.blacksquircle.ui.language.base.styler.LanguageStyler;

public class JavaLanguage implements Language {

    private LanguageConnector languageConnector;
    private JavaProvider javaProvider;
    private JavaParser javaParser;
    private JavaStyler styler;

    public JavaLanguage(LanguageConnector connector) {
        javaProvider = new JavaProvider(connector);
        javaParser = new JavaParser(connector);
        styler = new JavaStyler();
    }

    @Override
    public LanguageParser getParser() {
        return javaParser;
    }

    @Override
    public SuggestionProvider getProvider() {
        return javaProvider;
    }

    @Override
    public LanguageStyler getStyler() {
        return styler;
    }

    @Override
    public String getName() {
        // The reported name is a fixed constant, whatever connector was passed in.
        return "java";
    }
}
