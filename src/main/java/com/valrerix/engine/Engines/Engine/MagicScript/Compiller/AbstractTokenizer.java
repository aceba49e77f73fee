/*
 * Scans the text once with a single index, picking a branch by the current character; each branch
 * consumes its characters and appends at most one token, and the two-character comparisons are
 * tried before symbol's one-character table.
 */
package com.valrerix.engine.Engines.Engine.MagicScript.Compiller;

/**
 * Splits source text into tokens written one after another as "[TYPE]" or "[TYPE@'value']",
 * e.g. "a.b(1);" gives "[ID@'a'][DOT][ID@'b'][LPAREN][INT@'1'][RPAREN][SEMICOLON]". Spaces and
 * "//" comments are dropped, and so is any character the language does not use.
 */
public class AbstractTokenizer {

    public static String compile(String text) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '/') {
                while (i < n && text.charAt(i) != '\n') i++;
            } else if (Character.isLetter(c) || c == '_') {
                // An identifier starts with a letter or underscore and may continue with digits,
                // so "x_2" is one ID while "2x" is INT then ID.
                int start = i;
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) i++;
                out.append("[ID@'").append(text, start, i).append("']");
            } else if (Character.isDigit(c)) {
                // Only digits are taken, so "2.5" yields INT, DOT, INT for ExpressionReducer to
                // join.
                int start = i;
                while (i < n && Character.isDigit(text.charAt(i))) i++;
                out.append("[INT@'").append(text, start, i).append("']");
            } else if (c == '"') {
                // No escapes are handled; an unclosed string runs to the end of the text, and the
                // i++ after it then leaves i past n, ending the loop.
                int start = ++i;
                while (i < n && text.charAt(i) != '"') i++;
                out.append("[STRING@'").append(text, start, i).append("']");
                i++;
            } else {
                // On the last character there is no pair, and the empty string matches no
                // operator.
                String two = i + 1 < n ? text.substring(i, i + 2) : "";
                String type = two.equals("==") ? "DUALEQUAL" : two.equals("!=") ? "INVERSEEQUAL"
                        : two.equals(">=") ? "EQUALHIGHTHAN" : two.equals("<=") ? "EQUALSMALLTHAN" : null;
                if (type != null) {
                    i += 2;
                } else {
                    type = symbol(c);
                    // Unknown characters are still consumed, so symbol's null only skips the
                    // append below.
                    i++;
                }
                if (type != null) out.append('[').append(type).append(']');
            }
        }
        return out.toString();
    }

    private static String symbol(char c) {
        switch (c) {
            case '=': return "EQUAL";
            case '>': return "HIGHTHAN";
            case '<': return "SMALLTHAN";
            case '+': return "ADD";
            case '-': return "SUB";
            case '*': return "MUL";
            case '/': return "DIV";
            case ';': return "SEMICOLON";
            case ',': return "COMMA";
            case '.': return "DOT";
            case '(': return "LPAREN";
            case ')': return "RPAREN";
            case '{': return "LBRACE";
            case '}': return "RBRACE";
            default: return null;
        }
    }
}
