package com.valrerix.engine.Engines.Engine.TextRender.Lib;

import com.valrerix.engine.Engines.Engine.TextRender.Lib.Programs.Program;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

/**
 * The GL objects of one loaded font: its program and its glyph texture.
 */
public class GLTextOGLPointers {
    public final Program program;
    public final int textureId;

    public GLTextOGLPointers(Program program, int textureId) {
        this.program = program;
        this.textureId = textureId;
    }

    /**
     * Runs on the GL thread, once the font is no longer used.
     */
    public void destroy() {
        program.delete();
        OGLES.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
