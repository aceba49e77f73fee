/*
 * Holds the ids of one GL program and its vertex and fragment shaders. compile builds both shaders
 * through GlUtil and links them with the given attributes; release deletes all three and clears
 * linked.
 */
package shader;

import android.opengl.GLES20;
import gl.GlCalls;
import gl.GlUtil;
import gl.VertexAttribute;

public abstract class GlProgram {
    public int programId;
    public int vertexShader;
    public int fragmentShader;
    public boolean linked = false;

    public void release(){
        GlCalls.deleteShader(vertexShader);
        GlCalls.deleteShader(fragmentShader);
        GlCalls.deleteProgram(programId);
        linked = false;
    }
    public int getProgramId() {
        return programId;
    }

    /**
     * Passes null sources and attributes here; MaskedSpriteProgram overrides it to supply its own.
     */
    public void compileDefault(){
        compile(null, null, null);
    }

    public void compile(final String vertexShaderCode, final String fragmentShaderCode, final VertexAttribute[] attributes) {
        // Compile the shaders.
       vertexShader = GlUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
       fragmentShader = GlUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

        programId = GlUtil.createProgram(vertexShader, fragmentShader, attributes);
        linked = true;
    }

    public boolean isLinked() {
        return linked;
    }
}
