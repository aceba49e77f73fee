/*
 * Holds a tag and its stack trace text as a pair.
 */
package com.valrerix.engine.Utils;

class StackTrace {
    public String tag;
    public String stackTrace;

    public StackTrace(String tag, String stackTrace) {
        this.tag = tag;
        this.stackTrace = stackTrace;
    }
}
