package com.valrerix.engine.Engines.Engine.TextRender.Lib;

/**
 * The vertex attributes of the text programs, each bound to a fixed location before linking.
 */
public enum AttribVariable {
    A_Position(1, "a_Position"),
    A_TexCoordinate(2, "a_TexCoordinate"),
    A_MVPMatrixIndex(3, "a_MVPMatrixIndex");

    private final int handle;
    private final String name;

    AttribVariable(int handle, String name) {
        this.handle = handle;
        this.name = name;
    }

    public int getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }
}
