/*
 * Callback giving the replacement for text captured between two tags.
 */
package com.valrerix.engine.Utils.StringFunctions;

public interface ReplaceInterface {
    String replaceText(String text);
}
