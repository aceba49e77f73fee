/*
 * Every edit of the code field passes through one TextWatcher. onTextChanged notes where a single
 * typed newline landed. afterTextChanged then copies the previous line's leading spaces and tabs
 * after it, strips and reapplies the colour spans over the whole text, and rebuilds the gutter.
 * The colour and pattern setters recolour at once and the listener setter rebuilds the gutter, so
 * they can be called before or after text is set.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The script editor's code view: a line-number gutter (getRows) beside the code field (getCode).
 * Comments and the scripting API's names are coloured as the text changes, Enter keeps the
 * previous line's indentation when auto indent is on, and each gutter line shows the mark the
 * LineTipsListener gives it.
 */
public class SyntaxView extends LinearLayout {
    private static final Pattern JAVA_COMMENTS = Pattern.compile("//[^\\n]*|/\\*(?:.|\\n)*?\\*/");

    private final TextView rows;
    private final EditText code;
    private boolean autoIndent = false;
    private int commentColor = Color.GRAY;
    private int javaRuntimeColor = Color.BLUE;
    private Pattern commentsPattern = JAVA_COMMENTS;
    private Pattern javaRuntimeKeywordsPattern;
    private LineTipsListener lineTipsListener;
    private String language;
    /**
     * Set while afterTextChanged edits the text, so the change caused by its own indent insert
     * returns at once instead of recursing.
     */
    private boolean highlighting = false;

    public SyntaxView(Context context) {
        this(context, null);
    }

    public SyntaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        rows = new TextView(context);
        rows.setGravity(Gravity.END | Gravity.TOP);
        rows.setTypeface(Typeface.MONOSPACE);
        addView(rows, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        code = new EditText(context);
        code.setGravity(Gravity.START | Gravity.TOP);
        code.setTypeface(Typeface.MONOSPACE);
        // With no wrapping, each line of text is one line of the view and matches one gutter
        // number.
        code.setHorizontallyScrolling(true);
        addView(code, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        code.addTextChangedListener(new TextWatcher() {
            private int newLineAt = -1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single inserted newline counts; a paste of several characters or a
                // deletion gets no indent.
                newLineAt = (autoIndent && count == 1 && s.charAt(start) == '\n') ? start : -1;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (highlighting) return;
                highlighting = true;
                try {
                    if (newLineAt >= 0) {
                        // The mark is cleared before inserting, because the insert runs the
                        // watcher again.
                        int at = newLineAt;
                        newLineAt = -1;
                        String indent = indentOfLineBefore(s, at);
                        // Inserted just after the new newline: for "  foo" with Enter at index 5,
                        // the indent "  " lands at 6 and starts the new line.
                        if (!indent.isEmpty()) s.insert(at + 1, indent);
                    }
                    highlight(s);
                } finally {
                    highlighting = false;
                }
                // Outside the guard, so after a nested change only the outer call rebuilds the
                // gutter.
                refreshLineCounter();
            }
        });
    }

    public EditText getCode() {
        return code;
    }

    public TextView getRows() {
        return rows;
    }

    public void setAutoIndent(boolean autoIndent) {
        this.autoIndent = autoIndent;
    }

    public void setCommentColor(int color) {
        this.commentColor = color;
        highlight(code.getText());
    }

    public void setJavaRuntimeColor(int color) {
        this.javaRuntimeColor = color;
        highlight(code.getText());
    }

    public void setJavaRuntimeKeywordsPattern(Pattern pattern) {
        this.javaRuntimeKeywordsPattern = pattern;
        highlight(code.getText());
    }

    /**
     * "JAVA" (and any C-like language) uses // and block comments.
     */
    public void setLanguage(String language) {
        this.language = language;
        // Every language gets the same comment pattern; the name is only stored.
        this.commentsPattern = JAVA_COMMENTS;
        highlight(code.getText());
    }

    public void setLineTipsListener(LineTipsListener lineTipsListener) {
        this.lineTipsListener = lineTipsListener;
        refreshLineCounter();
    }

    public void setFontSize(int px) {
        code.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        // The gutter uses the same size, so its numbers stay level with the code lines.
        rows.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void refreshLineCounter() {
        // getLineCount is 0 before the field is laid out, so in that case the lines are counted
        // from the text.
        refreshLineCounter(code.getLineCount() > 0 ? code.getLineCount() : countLines(code.getText()));
    }

    /**
     * Writes the numbers 1..lines in the gutter, each followed by its line's mark.
     */
    public void refreshLineCounter(int lines) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // At least one row, so an empty field still shows 1.
        for (int row = 1; row <= Math.max(lines, 1); row++) {
            sb.append(String.valueOf(row));
            TipType tip = lineTipsListener != null ? lineTipsListener.determineTipToLine(row) : TipType.None;
            // Only Error and Alert add a mark, a red " !" or a yellow " ?" after the number; other
            // tips show the bare number.
            if (tip == TipType.Error || tip == TipType.Alert) {
                int start = sb.length();
                sb.append(tip == TipType.Error ? " !" : " ?");
                sb.setSpan(new ForegroundColorSpan(tip == TipType.Error ? Color.RED : Color.YELLOW), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // No newline after the last row, so the gutter has exactly as many lines as it
            // numbers.
            if (row < Math.max(lines, 1)) sb.append('\n');
        }
        rows.setText(sb);
    }

    private void highlight(Editable text) {
        if (text == null) return;
        // All foreground colour spans are removed first, so old colours don't stay on text that no
        // longer matches.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        if (javaRuntimeKeywordsPattern != null) colour(text, javaRuntimeKeywordsPattern, javaRuntimeColor);
        if (commentsPattern != null) colour(text, commentsPattern, commentColor);
    }

    private static void colour(Editable text, Pattern pattern, int color) {
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            // Skips empty matches, which would make zero-length spans.
            if (m.end() > m.start()) {
                text.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static String indentOfLineBefore(CharSequence s, int newLine) {
        int lineStart = newLine;
        while (lineStart > 0 && s.charAt(lineStart - 1) != '\n') lineStart--;
        int end = lineStart;
        while (end < newLine && (s.charAt(end) == ' ' || s.charAt(end) == '\t')) end++;
        return s.subSequence(lineStart, end).toString();
    }

    private static int countLines(CharSequence s) {
        int lines = 1;
        // Lines are the newlines plus one: "a\nb" gives 2 and an empty text gives 1.
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == '\n') lines++;
        return lines;
    }
}
