// Stand-in for blacksquircle language-base's LanguageStyler: the part of a language that styles its text.
package org.blacksquircle.ui.language.base.styler;

public interface LanguageStyler {
}
