/*
 * Declares a styling entry point that takes source text, a theme and a list of highlight spans,
 * with parameter names supplied through MethodArgs.
 */
package JAVARuntime;

import java.util.List;

public class TextScriptingStyler {
    @MethodArgs({"source", "theme", "highlightSpans"})
    public void execute(String source, TextScriptingTheme theme, List<TextScriptingSyntaxHighlightSpan> highlightSpans) {
    }
}
