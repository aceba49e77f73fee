package com.valrerix.engine.Core.Components.JCompiller;

/**
 * One message of the Java compiler about a script: its text and the source line it points at.
 * A blocking output (an error) stops the script from being loaded; a non-blocking one is a
 * warning.
 */
public class CompilerOutput {
    public String text = "";
    public int line;
    private final boolean blockCompile;

    public CompilerOutput(boolean blockCompile) {
        this.blockCompile = blockCompile;
    }

    public boolean isBlockCompile() {
        return blockCompile;
    }

    @Override
    public String toString() {
        return "at line " + line + ": " + text;
    }

    /**
     * Text for the line tip popup of the editor, which already shows the line.
     */
    public String toTipString() {
        return "(" + line + ") " + text;
    }
}
