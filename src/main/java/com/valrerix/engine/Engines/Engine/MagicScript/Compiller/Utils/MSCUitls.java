/*
 * Static character-class checks and a fixed whitelist of single-character symbols, with no shared
 * state.
 */
package com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils;

import java.util.regex.Pattern;

public class MSCUitls {

    /**
     * Returns true when no character outside ASCII 0-9 is found, so an empty string also counts as
     * numerical; the pattern is compiled again on every call.
     */
    public static boolean isNumerical(String text) {
        Pattern pattern = Pattern.compile("[^0-9]");
        return !pattern.matcher(text).find();
    }

    /**
     * Same scheme with ASCII letters only, so accented or other non-ASCII letters make it return
     * false.
     */
    public static boolean isAlphabetical(String text) {
        Pattern pattern = Pattern.compile("[^a-zA-Z]");
        return !pattern.matcher(text).find();
    }

    /**
     * Accepts any mix of ASCII letters and digits, and also the empty string.
     */
    public static boolean isAlphaNumerical(String text) {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        return !pattern.matcher(text).find();
    }

    /**
     * Compares the whole string, so only a single symbol can match; "<=" or an empty string
     * returns false, and a null value throws on the first equals call.
     */
    public static boolean isSupportedCaracter(String value) {
        if (value.equals("(")) {
            return true;
        }

        if (value.equals(")")) {
            return true;
        }

        if (value.equals("{")) {
            return true;
        }


        if (value.equals("}")) {
            return true;
        }

        if (value.equals("/")) {
            return true;
        }

        if (value.equals("*")) {
            return true;
        }

        if (value.equals("+")) {
            return true;
        }

        if (value.equals("-")) {
            return true;
        }

        if (value.equals("|")) {
            return true;
        }

        if (value.equals("&")) {
            return true;
        }

        if (value.equals("!")) {
            return true;
        }

        if (value.equals(".")) {
            return true;
        }

        if (value.equals(";")) {
            return true;
        }

        if (value.equals("[")) {
            return true;
        }

        if (value.equals("]")) {
            return true;
        }

        if (value.equals("=")) {
            return true;
        }

        if (value.equals("\"")) {
            return true;
        }

        if (value.equals(">")) {
            return true;
        }

        if (value.equals("<")) {
            return true;
        }

        if (value.equals(",")) {
            return true;
        }

        return false;
    }

}
