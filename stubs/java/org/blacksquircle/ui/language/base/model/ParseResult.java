// Stand-in for blacksquircle language-base's ParseResult: the outcome of a LanguageParser run.
package org.blacksquircle.ui.language.base.model;

public class ParseResult {
}
