// Stand-in for blacksquircle language-base's Language (not served under org.blacksquircle): a code editor
// language names itself and hands out its parser, suggestion provider and styler.
package org.blacksquircle.ui.language.base;

import org.blacksquircle.ui.language.base.parser.LanguageParser;
import org.blacksquircle.ui.language.base.provider.SuggestionProvider;
import org.blacksquircle.ui.language.base.styler.LanguageStyler;

public interface Language {
    String getName();

    LanguageParser getParser();

    SuggestionProvider getProvider();

    LanguageStyler getStyler();
}
