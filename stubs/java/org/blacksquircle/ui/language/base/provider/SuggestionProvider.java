// Stand-in for blacksquircle language-base's SuggestionProvider: the source of a language's code suggestions.
package org.blacksquircle.ui.language.base.provider;

public interface SuggestionProvider {
}
