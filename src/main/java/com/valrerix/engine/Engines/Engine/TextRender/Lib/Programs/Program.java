/*
 * Builds and owns one GL program linked from a vertex and a fragment shader. A subclass's init()
 * passes its sources and attribute list to init(String, String, AttribVariable[]), which compiles
 * both stages, attaches them, binds each attribute location and links, then sets initialized.
 * getHandle returns the program id. delete detaches and deletes both shaders, then deletes the
 * program, and does nothing unless init has run since the last delete.
 */
package com.valrerix.engine.Engines.Engine.TextRender.Lib.Programs;

import com.valrerix.engine.Engines.Engine.TextRender.Lib.AttribVariable;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

/**
 * A GL program of the text renderer: subclasses give their sources in init().
 */
public abstract class Program {
    private int programHandle;
    private int vertexShaderHandle;
    private int fragmentShaderHandle;
    private boolean initialized;

    public abstract void init();

    /**
     * Compiles both stages, binds each attribute to its fixed location and links.
     */
    public void init(String vertexShaderCode, String fragmentShaderCode, AttribVariable[] programVariables) {
        vertexShaderHandle = OGLES.loadVertexShader(vertexShaderCode);
        fragmentShaderHandle = OGLES.loadFragmentShader(fragmentShaderCode);
        programHandle = OGLES.glCreateProgram();
        OGLES.glAttachShader(programHandle, vertexShaderHandle);
        OGLES.glAttachShader(programHandle, fragmentShaderHandle);
        for (AttribVariable variable : programVariables) {
            // Locations must be bound before glLinkProgram, because GL applies attribute bindings
            // at link time.
            OGLES.glBindAttribLocation(programHandle, variable.getHandle(), variable.getName());
        }
        OGLES.glLinkProgram(programHandle);
        initialized = true;
    }

    public int getHandle() {
        return programHandle;
    }

    public void delete() {
        if (!initialized) return;
        OGLES.glDetachShader(programHandle, vertexShaderHandle);
        OGLES.glDetachShader(programHandle, fragmentShaderHandle);
        OGLES.glDeleteShader(vertexShaderHandle);
        OGLES.glDeleteShader(fragmentShaderHandle);
        OGLES.glDeleteProgram(programHandle);
        initialized = false;
    }
}
