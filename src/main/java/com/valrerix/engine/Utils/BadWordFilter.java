package com.valrerix.engine.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Masks offensive words in text users post to the community: each listed word, matched whole and
 * in any case, becomes asterisks of the same length.
 */
public class BadWordFilter {

    private static final String[] WORDS = {"fuck", "fucking", "shit", "bitch", "bastard", "asshole", "cunt", "dick", "porra", "caralho", "merda", "puta"};

    private static final Pattern PATTERN = Pattern.compile("\\b(" + String.join("|", WORDS) + ")\\b", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    public static String getCensoredText(String text) {
        if (text == null) return null;
        Matcher matcher = PATTERN.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(out, "*".repeat(matcher.group().length()));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
