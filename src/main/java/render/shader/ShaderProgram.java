package render.shader;

import app.shader.ShaderCompileListener;
import app.shader.ShaderErrorListener2;
import guid.Guid;
import nodes.ShaderListUtils;

/**
 * Compiles the sources of a shader list into a {@link gles.ShaderProgram}
 * and tracks its render state.
 */
public class ShaderProgram {

    /**
     * Vertex compile error of the last build.
     */
    public String name;

    /**
     * Error text that is only cleared on a successful build.
     */
    public String group;

    /**
     * Active compiled program handle (when compile succeeded).
     */
    public gles.ShaderProgram program;

    /**
     * Shader sources used by this wrapper.
     */
    public final ShaderListUtils shaderList;

    /**
     * Uniform helper for the compiled program.
     */
    public ShaderUniforms uniforms;

    /**
     * Matrix helper for the compiled program.
     */
    public MatrixSet matrices;

    /**
     * True while a render section is active between prepare/end calls.
     */
    public boolean inRender;

    /**
     * Optional diagnostic toggles.
     */
    public boolean verbose = false;
    public boolean dumpSource = false;

    /**
     * Compile and state flags.
     */
    public boolean compiled = false;
    public boolean failed = false;

    /**
     * Optional source cache used across recompile attempts.
     */
    public String cachedVertex = null;
    public String cachedGeometry = null;
    public String cachedFragment = null;

    /**
     * Error texts of the last build: fragment compile, program and shader errors.
     */
    public String label;
    public String description;
    public String category;

    /**
     * Creates a new wrapper bound to a shader source list.
     *
     * @param shaderList shader sources to compile.
     */
    public ShaderProgram(ShaderListUtils shaderList) {
        // The list is kept by reference, so edits made to it are seen as modifications on the next
        // compile.
        this.shaderList = shaderList;
    }

    /**
     * Returns a copy built from a clone of the source list.
     *
     * @param shaderProgram source program, may be null.
     * @return copied wrapper instance, or null.
     */
    public static ShaderProgram copy(ShaderProgram shaderProgram) {
        if (shaderProgram == null) return null;
        // Copies only the sources. The copy starts with no compiled program, cached sources, flags
        // or error texts, and must be compiled on its own.
        return new ShaderProgram(shaderProgram.shaderList.clone());
    }

    /**
     * Formats the lines of a {@link Guid} with line numbers.
     *
     * @param source source text.
     * @return formatted source or null.
     */
    public static String formatSourceTest(Guid source) {
        if (source == null) return null;

        StringBuilder builder = new StringBuilder();
        String[] split = source.split("\n");

        for (int i = 0; i < split.length; i++) {
            String line = split[i];
            builder.append("[").append(i).append("]").append(":").append(line).append("\n");
        }

        return builder.toString();
    }

    /**
     * Formats a GLSL source string with line numbers.
     *
     * @param source source string.
     * @return formatted source or null.
     */
    public static String formatSourceText(String source) {
        if (source == null) return null;

        StringBuilder builder = new StringBuilder();
        // String.split drops trailing empty lines, and numbering starts at 0. For example,
        // "a\nb\n" gives "[0]:a\n[1]:b\n".
        String[] split = source.split("\n");

        for (int i = 0; i < split.length; i++) {
            String line = split[i];
            builder.append("[").append(i).append("]").append(":").append(line).append("\n");
        }

        return builder.toString();
    }

    /**
     * Formats a shader descriptor for inspection and error reporting.
     *
     * @param descriptor shader descriptor.
     * @return text representation, or an empty string for null.
     */
    public static String describe(ShaderProgram descriptor) {
        // A null descriptor yields an empty string rather than "null".
        if (descriptor != null) return descriptor.toString();
        else return "";
    }

    /**
     * Binds and returns the internal compiled program.
     *
     * @return low-level {@link gles.ShaderProgram}.
     */
    public gles.ShaderProgram getProgram() {
        // Binds on every call. Throws a NullPointerException until a compile has succeeded.
        program.bind();
        return program;
    }

    /**
     * Closes a render section and unbinds the shader.
     */
    public void endRender2() {
        // Must follow a compile or prepare that returned true. A second call in a row throws.
        if (!inRender) {
            throw new RuntimeException("the \"prepareRender()\" method was not called");
        }

        inRender = false;
        program.unbind();
    }

    /**
     * @return fragment compile error, or null.
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the group error text, or null.
     */
    public String getGroup() {
        return group;
    }

    /**
     * @return program error, or null.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return shader error, or null.
     */
    public String getCategory() {
        return category;
    }

    /**
     * @return uniform helper for the compiled program.
     */
    public <T extends ShaderUniforms> T getUniforms() {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) uniforms;
    }

    /**
     * @return matrix helper for the current shader.
     */
    public <T extends MatrixSet> T getMatrices() {
        return (T) matrices;
    }

    /**
     * @return vertex compile error, or null.
     */
    public String getName() {
        return name;
    }

    /**
     * Creates the default uniform resolver for this shader.
     *
     * @param program compiled {@link gles.ShaderProgram} program id.
     * @return resolved uniforms.
     */
    public ShaderUniforms createUniforms(int program) {
        // Overridable factory. compile calls it with the GL program id while that program is
        // bound.
        return new ShaderUniforms(program);
    }

    /**
     * @return true when a compiled program is available and currently valid.
     */
    public final boolean isReady() {
        // failed is checked as well because the verbose listeners can set it even when a program
        // object was built.
        return compiled && program != null && !failed;
    }

    /**
     * Invalidates cached compiled state if source was modified.
     */
    public void invalidateIfStale() {
        // Unlike compile, this keeps the regenerated text, so the next build compiles that
        // snapshot. markClean stops compile from seeing the same modification again.
        if (isReady() && shaderList.isModified()) {
            cachedVertex = shaderList.generateVertex();
            cachedGeometry = shaderList.generateGeometry();
            cachedFragment = shaderList.generateFragment();

            shaderList.markClean();

            compiled = false;
            program = null;
            failed = false;
        }
    }

    /**
     * @return multi-line source dump for diagnostics.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("");
        builder.append("Vertex:").append("\n");
        // formatSourceText returns null for a missing stage, and StringBuilder appends that as the
        // text "null".
        builder.append(formatSourceText(shaderList.getVertexSource())).append("\n");
        builder.append("Geometry:").append("\n");
        builder.append(formatSourceText(shaderList.getGeometrySource())).append("\n");
        builder.append("Fragment:").append("\n");
        builder.append(formatSourceText(shaderList.getFragmentSource()));

        return builder.toString();
    }

    /**
     * Compiles and loads the shader if needed.
     *
     * @return true if the shader is ready for render usage.
     */
    public boolean prepare() {
        return compile(false);
    }

    /**
     * Compiles and loads the shader if needed.
     *
     * @param forceDump should force source dump in the log.
     * @return true if the compile finished successfully.
     */
    public boolean compile(boolean forceDump) {
        // Each successful compile leaves a render section open, so endRender2 must come before the
        // next call.
        if (inRender) {
            throw new RuntimeException("the \"endRender()\" method was not called");
        }

        // A ready program is dropped when sources change. failed is reset so the new sources get a
        // build attempt.
        if (isReady() && shaderList.isModified()) {
            compiled = false;
            program = null;
            failed = false;
            System.out.println("Invalidate by modifications");
        }

        // Already built: only opens a render section, without binding the program.
        if (isReady()) {
            inRender = true;
            return true;
        }

        // Once failed is set, every call returns false without retrying. Both invalidation paths
        // require a ready program, and a ready program never has failed set, so only an outside
        // write clears it.
        if (failed) {
            return false;
        }

        // Throws before any GL work when the vertex or fragment source is null.
        checkSources();

        // Text cached by invalidateIfStale wins over freshly generated text.
        String vertexTxt = cachedVertex != null
                ? cachedVertex
                : shaderList.generateVertex();

        // generated for its side effects only, the geometry stage is not built
        String geometryTxt = cachedGeometry != null
                ? cachedGeometry
                : shaderList.generateGeometry();

        String fragmentTxt = cachedFragment != null
                ? cachedFragment
                : shaderList.generateFragment();

        if (dumpSource) {
            StringBuilder body = new StringBuilder();
            body.append("RTCC_BUILD").append("\n");
            body.append("Vertex:").append("\n");
            body.append(formatSourceText(vertexTxt)).append("\n");
            body.append("Fragment:").append("\n");
            body.append(formatSourceText(fragmentTxt));
            System.out.println(body.toString());
        }

        gles.ShaderProgram.ShaderBuilder builder = new gles.ShaderProgram.ShaderBuilder();

        builder.setVertexSource(vertexTxt);
        builder.setFragmentSource(fragmentTxt);

        // The caches and the modified mark are cleared before compiling, so a failed build does
        // not reuse the snapshot and later edits are detected anew.
        cachedVertex = null;
        cachedGeometry = null;
        cachedFragment = null;
        shaderList.markClean();

        builder.createProgram();

        // In verbose mode the listeners record each error text and set failed. Otherwise errors
        // show only through isVertexCompiled and isFragmentCompiled.
        if (verbose) {
            builder.compileVertexChecked(new ShaderCompileListener() {
                @Override
                public void onError(String error) {
                    System.out.println("Failed to compile vertex:" + error);
                    failed = true;
                    name = error;
                }
            });
            builder.compileFragmentChecked(new ShaderCompileListener() {
                @Override
                public void onError(String error) {
                    System.out.println("Failed to compile fragment:" + error);
                    failed = true;
                    label = error;
                }
            });

        } else {
            builder.compileVertex();
            builder.compileFragment();
        }

        if (builder.isVertexCompiled() && builder.isFragmentCompiled()) {

            if (verbose) {
                // The listener can set failed while a program is still returned. That build is
                // then treated as failed and compiled stays false.
                program = builder.buildAndLink(new ShaderErrorListener2() {
                    @Override
                    public void onError(String error, String type) {
                        System.out.println("Program error:" + error);
                        System.out.println("Shader error:" + type);
                        failed = true;
                        description = error;
                        category = type;
                    }
                });
            } else {
                program = builder.build();
            }

            // A null program does not set failed, so the next compile retries the whole build.
            if (program != null && !failed) {
                compiled = true;

                // The program is bound while locations are looked up. uniforms and matrices
                // replace those from any earlier build.
                program.bind();

                uniforms = createUniforms(program.getProgram());
                matrices = new MatrixSet();

                program.unbind();
                // The program is left unbound but the section is open, so the caller must still
                // call endRender2. getProgram binds it again.
                inRender = true;

                // Error texts are cleared only here. After a failure, texts from earlier builds
                // that were not overwritten remain.
                description = null;
                category = null;
                name = null;
                group = null;
                label = null;

                if (verbose) {
                    System.out.println("Shader compile successfully");
                }

                if (forceDump) {
                    StringBuilder body = new StringBuilder();
                    body.append("RenderPassDump").append("\n");
                    body.append("Vertex:").append("\n");
                    body.append(formatSourceText(vertexTxt)).append("\n");
                    body.append("Fragment:").append("\n");
                    body.append(formatSourceText(fragmentTxt));
                    System.out.println(body.toString());
                }

                return true;
            } else {
                System.out.println("Shader compile error");
                if (forceDump) {
                    StringBuilder body = new StringBuilder();
                    body.append("RenderPassDump").append("\n");
                    body.append("Vertex:").append("\n");
                    body.append(formatSourceText(vertexTxt)).append("\n");
                    body.append("Fragment:").append("\n");
                    body.append(formatSourceText(fragmentTxt));
                    System.out.println(body.toString());
                }
            }
        } else {
            // From here on, compile returns false straight away.
            failed = true;
            System.out.println("Vertex/Fragment shader was not compiled successfully");
        }

        return false;
    }

    /**
     * Sets a bool global.
     *
     * @param key   global name.
     * @param value boolean value.
     */
    public void setBoolUniform(String key, boolean value) {
        // Stored on the shader source list, not uploaded to the compiled program.
        shaderList.setBool(key, value);
    }

    /**
     * Sets an int global.
     *
     * @param key   global name.
     * @param value int value.
     */
    public void setIntUniform(String key, int value) {
        shaderList.setInt(key, value);
    }

    /**
     * Ensures all required source stages exist.
     */
    public final void checkSources() {
        // Geometry is not required because compile builds only the vertex and fragment stages.
        if (shaderList.getVertexSource() == null) {
            throw new NullPointerException("Can't build a null vertex shader");
        }

        if (shaderList.getFragmentSource() == null) {
            throw new NullPointerException("Can't build a null fragment shader");
        }
    }
}
