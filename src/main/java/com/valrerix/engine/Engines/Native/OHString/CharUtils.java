/*
 * Compares two chars without regard to case: equal as given, after upper-casing, or after upper-
 * then lower-casing.
 */
package com.valrerix.engine.Engines.Native.OHString;

public class CharUtils {
    
    public static boolean charactersEqualIgnoringCase(char a, char b) {
        return a == b
            || Character.toUpperCase(a) == Character.toUpperCase(b)
            || Character.toLowerCase(Character.toUpperCase(a)) == Character.toLowerCase(Character.toUpperCase(b));
    }
}
