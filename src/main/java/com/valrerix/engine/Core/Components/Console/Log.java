package com.valrerix.engine.Core.Components.Console;

/**
 * One console entry. Repeated entries with the same tag, title and message are counted in
 * quantity instead of being stored again.
 */
public class Log {

    public String tag;
    public String tittle;
    public String message;
    public int quantity = 1;
    /**
     * Colour resource of the entry's top bar; null uses the panel colour.
     */
    public Integer color;

    private transient EditorData editor;

    public Log(String tag, String tittle, String message) {
        this.tag = tag;
        this.tittle = tittle;
        this.message = message;
    }

    public Log(String tag, String tittle, String message, Integer color) {
        this(tag, tittle, message);
        this.color = color;
    }

    /**
     * Console panel state of this entry (expanded or not); created on first use.
     */
    public EditorData getEditor() {
        if (editor == null) {
            editor = new EditorData();
        }
        return editor;
    }

    public boolean isSame(Log other) {
        return other != null && equalsText(tag, other.tag) && equalsText(tittle, other.tittle) && equalsText(message, other.message);
    }

    private static boolean equalsText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static class EditorData {
        public boolean open;
    }
}
