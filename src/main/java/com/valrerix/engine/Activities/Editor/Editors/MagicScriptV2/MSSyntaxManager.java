/*
 * Keeps compiled regexes as static state and pushes them into a CodeView. Each theme clears the
 * view's pattern list, sets the background and text colours, adds number, operator, word, string
 * and comment patterns in its own colours, and rehighlights the current text. The four word
 * patterns stay null until init runs, and also for any word list that comes back empty; the themes
 * built on apply then leave that group uncoloured. applyJavaTheme uses only the fixed patterns, so
 * it works without init.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV2;

import android.content.Context;
import android.graphics.Color;

import com.amrdeveloper.codeview.CodeView;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.MSCompillerDic;

import java.util.regex.Pattern;

/**
 * Syntax colors of the script editor. init builds the patterns from MSCompillerDic (call
 * MSCompillerDic.init first); each theme sets the editor colors and highlights with them.
 */
public class MSSyntaxManager {

    /**
     * Built by init from the script dictionary; null before init or when a list is empty.
     */
    private static Pattern keywords, methods, types, statics;
    /**
     * Whole numbers with an optional fraction, such as 42 and 3.14; the word boundaries skip
     * digits inside names such as x1.
     */
    private static final Pattern NUMBERS = Pattern.compile("\\b(\\d+(\\.\\d+)?)\\b");
    /**
     * A double-quoted run on one line; the first quote after the opening one ends it.
     */
    private static final Pattern STRINGS = Pattern.compile("\"[^\"\\n]*\"");
    private static final Pattern COMMENTS = Pattern.compile("//[^\\n]*");
    private static final Pattern OPERATORS = Pattern.compile("[+\\-*/=<>!&|]");
    private static final Pattern JAVA_KEYWORDS = Pattern.compile("\\b(abstract|boolean|break|byte|case|catch|char|class|continue|default|do|double|else|enum|extends|final|finally|float|for|if|implements|import|instanceof|int|interface|long|new|null|package|private|protected|public|return|short|static|super|switch|this|throw|throws|true|false|try|void|while)\\b");

    public static void init() {
        keywords = words(MSCompillerDic.getPattern(MSCompillerDic.keywords));
        methods = words(MSCompillerDic.getPattern(MSCompillerDic.methods));
        types = words(MSCompillerDic.getPattern(MSCompillerDic.variables));
        statics = words(MSCompillerDic.getPattern(MSCompillerDic.itsmagicstatics));
    }

    private static Pattern words(String alternatives) {
        // The dictionary string is used as a regex alternation and wrapped in word boundaries, so
        // a name matches only as a whole word and never inside a longer identifier.
        return alternatives.isEmpty() ? null : Pattern.compile("\\b(" + alternatives + ")\\b");
    }

    public static void applyDefaultTheme(Context context, CodeView codeView) {
        applyMonokaiTheme(context, codeView);
    }

    public static void applyJavaTheme(Context context, CodeView codeView) {
        codeView.setBackgroundColor(Color.parseColor("#2B2B2B"));
        codeView.setTextColor(Color.parseColor("#A9B7C6"));
        // Clears the previous theme's patterns, so colours don't pile up when switching themes.
        codeView.resetSyntaxPatternList();
        codeView.addSyntaxPattern(NUMBERS, Color.parseColor("#6897BB"));
        codeView.addSyntaxPattern(OPERATORS, Color.parseColor("#A9B7C6"));
        codeView.addSyntaxPattern(JAVA_KEYWORDS, Color.parseColor("#CC7832"));
        codeView.addSyntaxPattern(STRINGS, Color.parseColor("#6A8759"));
        codeView.addSyntaxPattern(COMMENTS, Color.parseColor("#808080"));
        codeView.reHighlightSyntax();
    }

    public static void applyMonokaiTheme(Context context, CodeView codeView) {
        apply(codeView, "#272822", "#F8F8F2", "#F92672", "#66D9EF", "#A6E22E", "#FD971F", "#AE81FF", "#E6DB74", "#75715E");
    }

    public static void applyNoctisWhiteTheme(Context context, CodeView codeView) {
        apply(codeView, "#F4F6F6", "#005661", "#FF5792", "#0095A8", "#B3694D", "#E64100", "#5842FF", "#00B368", "#8CA6A6");
    }

    public static void applyFiveColorsDarkTheme(Context context, CodeView codeView) {
        apply(codeView, "#1E1E1E", "#D4D4D4", "#C586C0", "#DCDCAA", "#4EC9B0", "#9CDCFE", "#B5CEA8", "#CE9178", "#6A9955");
    }

    public static void applyOrangeBoxTheme(Context context, CodeView codeView) {
        apply(codeView, "#282828", "#EBDBB2", "#FB4934", "#FE8019", "#FABD2F", "#83A598", "#D3869B", "#B8BB26", "#928374");
    }

    /**
     * Colours are hex strings given to Color.parseColor in this order: background, text, keyword,
     * method, type, static, number, string, comment; operators share the keyword colour.
     */
    private static void apply(CodeView codeView, String background, String text, String keyword, String method, String type,
                              String staticColor, String number, String string, String comment) {
        codeView.setBackgroundColor(Color.parseColor(background));
        codeView.setTextColor(Color.parseColor(text));
        codeView.resetSyntaxPatternList();
        codeView.addSyntaxPattern(NUMBERS, Color.parseColor(number));
        codeView.addSyntaxPattern(OPERATORS, Color.parseColor(keyword));
        if (keywords != null) codeView.addSyntaxPattern(keywords, Color.parseColor(keyword));
        if (methods != null) codeView.addSyntaxPattern(methods, Color.parseColor(method));
        if (types != null) codeView.addSyntaxPattern(types, Color.parseColor(type));
        if (statics != null) codeView.addSyntaxPattern(statics, Color.parseColor(staticColor));
        codeView.addSyntaxPattern(STRINGS, Color.parseColor(string));
        codeView.addSyntaxPattern(COMMENTS, Color.parseColor(comment));
        // Repaints the text already in the view with the new patterns.
        codeView.reHighlightSyntax();
    }
}
