/*
 * Caches the uniform location of one named shader variable and looks it up again only when the
 * program id differs from the one last seen. resolve reports whether the location is non-negative;
 * resolveRequired throws instead.
 */
package render.shader;

import gl.GlCalls;

/**
 * Helper to retrieve the uniforms locations of the shader
 */
public class ShaderAttribute {
    public int location = -1;
    /**
     * Starts at -99 so that the first refresh against a program performs a lookup.
     */
    public int lastProgramId = -99;
    public String name;

    public ShaderAttribute(String name) {
        this.name = name;
    }

    public int getLocation() {
        return location;
    }

    public boolean resolve(gles.ShaderProgram program) {
        refresh(program);
        return location >= 0;
    }

    public boolean resolveRequired(gles.ShaderProgram program) {
        refresh(program);
        if (location < 0) {
            throw new RuntimeException("The attribute " + name + " is not present here!");
        }
        return true;
    }

    public final void refresh(gles.ShaderProgram program) {
        if (this.lastProgramId != program.getProgram()) {
            lastProgramId = program.getProgram();
            this.location = GlCalls.getUniformLocation(program.getProgram(), name);
        }
    }
}
