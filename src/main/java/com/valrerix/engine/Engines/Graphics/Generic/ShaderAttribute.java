package com.valrerix.engine.Engines.Graphics.Generic;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;

/**
 * A named uniform of a shader. Its location is looked up again only when the shader's program
 * changes; -1 means the program does not declare it.
 */
public class ShaderAttribute {
    public final String name;
    private int location = -1;
    private int lastProgram = -99;

    public ShaderAttribute(String name) {
        this.name = name;
    }

    public boolean present(Shader shader) {
        int program = shader.getProgram();
        if (program != lastProgram) {
            lastProgram = program;
            location = OGLES.glGetUniformLocation(program, name);
        }
        return location >= 0;
    }

    public int get() {
        return location;
    }
}
