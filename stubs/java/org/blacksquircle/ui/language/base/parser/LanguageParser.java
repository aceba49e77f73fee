// Stand-in for blacksquircle language-base's LanguageParser: parses a named source text into a ParseResult.
package org.blacksquircle.ui.language.base.parser;

import org.blacksquircle.ui.language.base.model.ParseResult;

public interface LanguageParser {
    ParseResult execute(String name, String source);
}
