/*
 * Wraps a linked GL program and its stage shader handles, built step by step through the nested
 * Builder and freed through a deferred queue driven by weak references. Builder calls must run
 * createProgram, then the compile method for each stage, then create, which links the program and
 * returns a new Shader. Every constructed Shader adds a ShaderReference to the static
 * bufferReferences list; lpUpdate moves references whose Shader has been collected to
 * toDeleteBuffers, destroyImmediate moves one on request, and update issues the GL detach and
 * delete calls. The blockUpdate flag lets update drain the queue once, then makes it wait until
 * lpUpdate or lostContext resets the flag.
 */
package com.valrerix.engine.Engines.Graphics.RuntimeShading;

import JAVARuntime.FragmentGLSLFile;
import JAVARuntime.GeometryGLSLFile;
import JAVARuntime.VertexGLSLFile;

import android.opengl.GLES20;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.Utils.GPUPlatform;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.Engines.Utils.IOFileLoader;
import com.valrerix.engine.Engines.Utils.PFile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class Shader {

    /**
     * Drains the delete queue only when it can flip blockUpdate from false to true; after one pass
     * the flag stays true until lpUpdate or lostContext clears it, so repeated calls in between do
     * nothing. Locks nest as bufferReferences then toDeleteBuffers, the same order used by
     * lpUpdate and the destroyImmediate task, and new code should keep that order.
     */
    public static void update() {
        boolean acquired;
        synchronized (blockUpdate) {
            acquired = blockUpdate.compareAndSet(false, true);
        }
        if (acquired) {
            synchronized (bufferReferences) {
                synchronized (toDeleteBuffers) {
                    for (int i = 0; i < toDeleteBuffers.size(); i++) {
                        ShaderReference ref = toDeleteBuffers.get(i);

                        OGLES.glLinkProgram(ref.program);

                        // Each stage shader is detached from the program before it is deleted, and
                        // the program itself is deleted last.
                        OGLES.glDetachShader(ref.program, ref.vertexShader);
                        OGLES.glDeleteShader(ref.vertexShader);

                        // A geometryShader of -1 marks a program built without a geometry stage,
                        // so no geometry detach or delete is issued for it.
                        if (ref.geometryShader >= 0) {
                            OGLES.glDetachShader(ref.program, ref.geometryShader);
                            OGLES.glDeleteShader(ref.geometryShader);
                        }

                        OGLES.glDetachShader(ref.program, ref.fragmentShader);
                        OGLES.glDeleteShader(ref.fragmentShader);

                        OGLES.glDeleteProgram(ref.program);

                    }
                    // Cleared once after the loop rather than per element, so indices stay stable
                    // while iterating.
                    toDeleteBuffers.clear();
                }
            }
        }
    }

    /**
     * Scans every tracked reference and queues those whose Shader has been garbage-collected, then
     * re-arms update by clearing blockUpdate. Collected references are gathered in asyncDelete and
     * removed with one removeAll after the loop, because removing inside the index loop would skip
     * the element after each removal. Example: with references A, B, C where only B's Shader is
     * gone, B lands in toDeleteBuffers and bufferReferences ends as A, C.
     */
    public static void lpUpdate() {
        synchronized (bufferReferences) {
            synchronized (toDeleteBuffers) {
                synchronized (asyncDelete) {
                    for (int i = 0; i < bufferReferences.size(); i++) {
                        ShaderReference ref = bufferReferences.get(i);
                        if (ref != null) {
                            if (!ref.validate()) {
                                toDeleteBuffers.add(ref);
                                asyncDelete.add(ref);
                            }
                        }
                    }

                    if (!asyncDelete.isEmpty()) {
                        bufferReferences.removeAll(asyncDelete);
                        asyncDelete.clear();
                    }
                }
            }
        }

        // Runs even when nothing was queued, so the next update call is allowed to drain again.
        synchronized (blockUpdate) {
            blockUpdate.set(false);
        }
    }

    /**
     * Forgets every tracked and queued reference without issuing any GL calls, and re-arms update.
     * The two lists are locked one after the other here, not nested.
     */
    public static void lostContext() {
        synchronized (bufferReferences) {
            bufferReferences.clear();
        }

        synchronized (toDeleteBuffers) {
            toDeleteBuffers.clear();
        }

        synchronized (blockUpdate) {
            blockUpdate.set(false);
        }
    }

    /**
     * One entry per constructed Shader that has not yet been queued for deletion; guarded by its
     * own monitor.
     */
    private static final List<ShaderReference> bufferReferences = new ArrayList<>();
    /**
     * References whose GL objects update will detach and delete on its next permitted pass.
     */
    private static final List<ShaderReference> toDeleteBuffers = new ArrayList<>();
    /**
     * Scratch list used only inside lpUpdate to batch removals from bufferReferences.
     */
    private static final List<ShaderReference> asyncDelete = new ArrayList<>();
    /**
     * True after update has drained the queue, until lpUpdate or lostContext sets it back to
     * false.
     */
    private static final AtomicBoolean blockUpdate = new AtomicBoolean(false);

    private final int program;
    private final int vertexShader;
    private final int geometryShader;//if geometryShader is not present. the geometryShader should be -1;
    private final int fragmentShader;
    /**
     * Set by destroyImmediate; from then on each handle getter and bind throw
     * IllegalStateException.
     */
    private boolean garbage;

    /**
     * Created on the first toJAVARuntime call and returned from the cache afterwards.
     */
    JAVARuntime.Shader run;

    /**
     * Registers a reference with geometryShader -1, so update skips the geometry stage when this
     * program is deleted.
     */
    public Shader(int program, int vertexShader, int fragmentShader) {
        this.program = program;
        this.vertexShader = vertexShader;
        this.geometryShader = -1;
        this.fragmentShader = fragmentShader;
        synchronized (bufferReferences) {
            bufferReferences.add(new ShaderReference(this, program, vertexShader, fragmentShader));
        }
    }

    /**
     * Registers all four handles; update also detaches and deletes the geometry shader when its
     * handle is 0 or more.
     */
    public Shader(int program, int vertexShader, int geometryShader, int fragmentShader) {
        this.program = program;
        this.vertexShader = vertexShader;
        this.geometryShader = geometryShader;
        this.fragmentShader = fragmentShader;
        synchronized (bufferReferences){
            bufferReferences.add(new ShaderReference(this, program, vertexShader, geometryShader, fragmentShader));
        }
    }

    /**
     * The handles are still held after destroyImmediate, but this and the other getters refuse to
     * return them.
     */
    public int getProgram() {
        if (garbage) {
            throw new IllegalStateException("Can't bind a garbage shader");
        }
        return program;
    }

    public int getVertexShader() {
        if (garbage) {
            throw new IllegalStateException("Can't bind a garbage shader");
        }
        return vertexShader;
    }

    public int getGeometryShader() {
        if (garbage) {
            throw new IllegalStateException("Can't bind a garbage shader");
        }
        return geometryShader;
    }

    public int getFragmentShader() {
        if (garbage) {
            throw new IllegalStateException("Can't bind a garbage shader");
        }
        return fragmentShader;
    }

    /**
     * Marks the Shader as garbage at once, so later getters and bind throw, then posts a task
     * through Engine.runOnEngine that moves this Shader's reference from bufferReferences to
     * toDeleteBuffers. The GL objects are deleted only by a later update pass. A second call does
     * nothing because garbage is already set.
     */
    public void destroyImmediate() {
        if (!garbage) {
            garbage = true;
            // Captured because this inside the anonymous Runnable would refer to the Runnable, not
            // the Shader.
            Shader me = this;
            Engine.runOnEngine(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    synchronized (bufferReferences) {
                        for (int i = 0; i < bufferReferences.size(); i++) {
                            ShaderReference ref = bufferReferences.get(i);
                            if (ref != null) {
                                // Skips references whose Shader was already collected, then
                                // matches by identity; the break leaves the loop right after
                                // remove, so the shifted indices are never read.
                                if (ref.weakTest()) {
                                    if (ref.get() == me) {
                                        synchronized (toDeleteBuffers) {
                                            toDeleteBuffers.add(ref);
                                        }
                                        bufferReferences.remove(ref);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public void bind() {
        if (garbage) {
            throw new IllegalStateException("Can't bind a garbage shader");
        }

        OGLES.glUseProgram(program);
    }

    /**
     * Clears the current program without checking garbage, so it still works after
     * destroyImmediate.
     */
    public void unbind() {
        OGLES.glUseProgram(0);
    }

    public JAVARuntime.Shader toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Shader(this);
        }
        return run;
    }

    /**
     * Collects stage sources, then drives GL program creation, per-stage compilation and linking.
     * The programCreated and compiled flags record which steps succeeded; create checks them and
     * throws on the first one missing. A builder holds a single program id, so calling
     * createProgram again replaces the id kept here.
     */
    public static class Builder {
        /**
         * Public, so direct assignment skips the [highp] replacement that the setters apply.
         */
        public String vertexCode, geometryCode, fragmentCode;
        private boolean programCreated, compiledVertex, compiledGeometry, compiledFragment;
        /**
         * Off by default; compileGeometry throws unless it is turned on, and create then requires
         * a compiled geometry stage.
         */
        private boolean enableGeometryShader = false;
        private int program, vertexShader, geometryShader, fragmentShader;

        /**
         * Sources must then be supplied through the setters or the public fields before any
         * compile call.
         */
        public Builder() {
        }

        /**
         * Stores both sources exactly as given, without the [highp] replacement the setters apply.
         */
        public Builder(String vertexCode, String fragmentCode) {
            this.vertexCode = vertexCode;
            this.fragmentCode = fragmentCode;
        }

        public String getVertexCode() {
            return vertexCode;
        }

        /**
         * @param new_value Pfile reference to shader code, this will be converter
         *                  to precission macro of OpenGLES
         *                  Use "[highp]" macro on your code, this will be replaced
         *                  directly on your code,
         * @return
         */
        @Deprecated
        public Builder setVertexCode(PFile new_value) {
            // The [highp] macro is replaced in the raw JSON text before parsing, so it also
            // reaches the code field inside; the parsed script's getCode result becomes the vertex
            // source.
            String code = IOFileLoader.loadTextFromFile(new_value);
            code = code.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
            vertexCode = Core.classExporter.getBuilder().fromJson(code, VertexShaderScript.class).getCode();
            return this;
        }

        /**
         * @param new_value cotent text with macro "[highp]", this will be converter
         *                  to precission macro of OpenGLES
         *                  Use "[highp]" macro on your code, this will be replaced
         *                  directly on your code,
         * @return
         */
        public Builder setVertexCode(String new_value) {
            // Every occurrence of [highp] is replaced with the engine's HIGH_PRECISION setting;
            // text without the macro passes unchanged.
            new_value = new_value.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
            vertexCode = new_value;
            return this;
        }

        /**
         * @param new_value cotent text with macro "[highp]", this will be converter
         *                  to precission macro of OpenGLES
         *                  Use "[highp]" macro on your code, this will be replaced
         *                  directly on your code,
         * @return
         */
        public Builder setVertexCode(OHString new_value) {
            // Converted with toString first, then given the same macro replacement as the String
            // overload.
            vertexCode = new_value.toString().replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
            return this;
        }

        /**
         * @param new_value Use a JAVARuntime Vertex Shader .glsl to apply.
         * @return
         */
        public Builder setVertexCode(VertexGLSLFile new_value) {
            // Reads the JSON at the file's path through the app context, then replaces the macro
            // and extracts the code as the PFile overload does.
            String code = Core.classExporter.loadJson(new_value.getFilePath(), Main.getContext());
            code = code.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
            vertexCode = Core.classExporter.getBuilder().fromJson(code, VertexShaderScript.class).getCode();
            return this;
        }

        public String getFragmentCode() {
            return fragmentCode;
        }

        /**
         * @param new_value Pfile reference to shader code, this will be converter
         *                  to precission macro of OpenGLES
         *                  Use "[highp]" macro on your code, this will be replaced
         *                  directly on your code,
         * @return
         */
        @Deprecated
        public Builder setFragmentCode(PFile new_value) {
            // Same load, replace and parse path as setVertexCode(PFile), parsed into
            // FragmentShaderScript.
            String code = IOFileLoader.loadTextFromFile(new_value);
            code = code.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
            fragmentCode = Core.classExporter.getBuilder().fromJson(code, FragmentShaderScript.class).getCode();
            return this;
        }

        /**
         * @param new_value cotent text with macro "[highp]", this will be converter
         *                  to precission macro of OpenGLES
         *                  Use "[highp]" macro on your code, this will be replaced
         *                  directly on your code,
         * @return
         */
        public Builder setFragmentCode(String new_value) {
            new_value = new_value.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
            fragmentCode = new_value;
            return this;
        }

        /**
         * @param new_value cotent text with macro "[highp]", this will be converter
         *                  to precission macro of OpenGLES
         *                  Use "[highp]" macro on your code, this will be replaced
         *                  directly on your code,
         * @return
         */
        public Builder setFragmentCode(OHString new_value) {
            fragmentCode = new_value.toString().replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
            return this;
        }

        /**
         * @param new_value Use a JAVARuntime Fragment Shader .glsl to apply.
         * @return
         */
        public Builder setFragmentCode(FragmentGLSLFile new_value) {
            // Same path as setVertexCode(VertexGLSLFile), with the result stored as the fragment
            // source.
            String code = Core.classExporter.loadJson(new_value.getFilePath(), Main.getContext());
            code = code.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
            fragmentCode = Core.classExporter.getBuilder().fromJson(code, FragmentShaderScript.class).getCode();
            return this;
        }

        public String getGeometryCode() {
            return geometryCode;
        }

        /**
         * @param new_value Pfile reference to shader code, this will be converter
         *                  to precission macro of OpenGLES
         *                  Use "[highp]" macro on your code, this will be replaced
         *                  directly on your code,
         * @return
         */
        @Deprecated
        public Builder setGeometryCode(PFile new_value) {
            String code = IOFileLoader.loadTextFromFile(new_value);
            code = code.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
            geometryCode = Core.classExporter.getBuilder().fromJson(code, FragmentShaderScript.class).getCode();
            return this;
        }

        /**
         * @param new_value cotent text with macro "[highp]", this will be converter
         *                  to precission macro of OpenGLES
         *                  Use "[highp]" macro on your code, this will be replaced
         *                  directly on your code,
         * @return
         */
        public Builder setGeometryCode(String new_value) {
            new_value = new_value.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
            geometryCode = new_value;
            return this;
        }

        /**
         * @param new_value Use a JAVARuntime Geometry Shader .glsl to apply.
         * @return
         */
        public Builder setGeometryCode(GeometryGLSLFile new_value) {
            // Same JSON load and macro replacement as the other GLSL file setters, parsed into
            // GeometryShaderScript.
            String code = Core.classExporter.loadJson(new_value.getFilePath(), Main.getContext());
            code = code.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
            geometryCode = Core.classExporter.getBuilder().fromJson(code, GeometryShaderScript.class).getCode();
            return this;
        }

        public boolean isGeometryShaderActive() {
            return enableGeometryShader;
        }

        /**
         * Enable or disable geometry shader support.
         *
         * @param newState The new state to the geometry shader support.
         * @return
         */
        public Builder activateGeometryShader(boolean newState) {
            // Must be on before compileGeometry, and still on at create, for create to return the
            // four-handle Shader.
            this.enableGeometryShader = newState;
            return this;
        }

        /**
         * Validate the vertex shader source code.
         *
         * @return The result from the validation of vertex shader source code.
         */
        public boolean validateVertexShader() {
            return validateShaderCode(vertexCode);
        }

        /**
         * Validate the fragment shader source code.
         *
         * @return The result from the validation of fragment shader source code.
         */
        public boolean validateFragmentShader() {
            return validateShaderCode(fragmentCode);
        }

        /**
         * Validate the geometry shader source code.
         *
         * @return The result from the validation of geometry shader source code.
         */
        public boolean validateGeometryShader() {
            return validateShaderCode(geometryCode);
        }

        /**
         * Only null and empty code are rejected; whitespace-only code counts as valid here.
         */
        private boolean validateShaderCode(String code) {
            return code != null && !code.isEmpty();
        }

        /**
         * Creates the shader program that will be responsible of combining the vertex,
         * geometry and fragment shader and is also exposed to the uniforms and attributes to the Shader.
         */
        public Builder createProgram() {
            // Clears the current program before creating a new one; the new id is what each stage
            // attaches to and what create links.
            OGLES.glUseProgram(0);
            program = OGLES.glCreateProgram();
            programCreated = true;
            return this;
        }

        /**
         * Compile the Vertex Shader
         */
        public Builder compileVertex() {
            // A stage needs the program id to attach to, so createProgram must have run first.
            if (!programCreated) {
                throw new RuntimeException("Can't compile vertex shader without a program");
            }

            if (validateVertexShader()) {
                // Attaches the shader and sets the flag without checking its compile status; the
                // listener overload is the one that reads the log.
                vertexShader = OGLES.loadVertexShader(getVertexCode());
                OGLES.glAttachShader(program, vertexShader);
                compiledVertex = true;
            } else {
                throw new IllegalArgumentException("Vertex shader code is empty!");
            }
            return this;
        }

        /**
         * Compile the Vertex Shader
         */
        public Builder compileVertex(CompileErrorListener listener) {
            if (!programCreated) {
                throw new RuntimeException("Can't compile vertex shader without a program");
            }

            if (validateVertexShader()) {
                vertexShader = OGLES.loadVertexShader(getVertexCode());
                String output = getShaderOutput(vertexShader);
                // On a failed compile the log goes to the listener, the shader is not attached and
                // compiledVertex stays false, so a later create throws.
                if (!isCompiled(output)) {
                    listener.onError(output);
                } else {
                    OGLES.glAttachShader(program, vertexShader);
                    compiledVertex = true;
                }
            } else {
                throw new IllegalArgumentException("Vertex shader code is empty!");
            }
            return this;
        }

        public boolean isVertexCompiled() {
            return compiledVertex;
        }

        public Builder compileGeometry() {
            if (!programCreated) {
                throw new RuntimeException("Can't compile geometry shader without a program");
            }

            // Checks run in this order, each throwing IllegalArgumentException: non-empty code,
            // geometry enabled on the builder, engine GL version at least 3.1, then device
            // support. Example: with geometry enabled and a version of 3.0, the version check
            // throws before device support is queried.
            if (validateGeometryShader()) {
                if (enableGeometryShader) {
                    if (Core.settingsController.engine.getOGLVersionFloat() >= 3.1f) {
                        if (GPUPlatform.isSupportGeometryShader()) {
                            geometryShader = OGLES.loadGeometryShader(getGeometryCode());
                            OGLES.glAttachShader(program, geometryShader);
                            compiledGeometry = true;
                        } else {
                            throw new IllegalArgumentException("Geometry shader is not supported on this device!");
                        }
                    } else {
                        throw new IllegalArgumentException("Geometry shader requires Opengl3.1!");
                    }
                } else {
                    throw new IllegalArgumentException("Geometry shader is not enabled on this instance!");
                }
            } else {
                throw new IllegalArgumentException("Geometry shader code is empty!");
            }
            return this;
        }

        /**
         * Compile the Geometry Shader
         */
        public Builder compileGeometry(CompileErrorListener listener) {
            if (!programCreated) {
                throw new RuntimeException("Can't compile vertex shader without a program");
            }

            if (validateGeometryShader()) {
                if (enableGeometryShader) {
                    if (Core.settingsController.engine.getOGLVersionFloat() >= 3.1f) {
                        if (GPUPlatform.isSupportGeometryShader()) {
                            geometryShader = OGLES.loadGeometryShader(getGeometryCode());
                            String output = getShaderOutput(geometryShader);
                            // Same failure handling as the vertex listener overload: the log goes
                            // to the listener, nothing is attached and compiledGeometry stays
                            // false.
                            if (!isCompiled(output)) {
                                listener.onError(output);
                            } else {
                                OGLES.glAttachShader(program, geometryShader);
                                compiledGeometry = true;
                            }
                        } else {
                            throw new IllegalArgumentException("Geometry shader is not supported on this device!");
                        }
                    } else {
                        throw new IllegalArgumentException("Geometry shader requires Opengl3.1!");
                    }
                } else {
                    throw new IllegalArgumentException("Geometry shader is not enabled on this instance!");
                }
            } else {
                throw new IllegalArgumentException("Geometry shader code is empty!");
            }
            return this;
        }

        public boolean isGeometryCompiled() {
            return compiledGeometry;
        }

        public Builder compileFragment() {
            if (!programCreated) {
                throw new RuntimeException("Can't compile fragment shader without a program");
            }

            if (validateFragmentShader()) {
                // Like compileVertex, attaches without reading the compile status.
                fragmentShader = OGLES.loadFragmentShader(getFragmentCode());
                OGLES.glAttachShader(program, fragmentShader);
                compiledFragment = true;
            } else {
                throw new IllegalArgumentException("Fragment shader code is empty!");
            }
            return this;
        }

        public Builder compileFragment(CompileErrorListener listener) {
            if (!programCreated) {
                throw new RuntimeException("Can't compile fragment shader without a program");
            }

            if (validateFragmentShader()) {
                fragmentShader = OGLES.loadFragmentShader(getFragmentCode());
                String output = getShaderOutput(fragmentShader);
                // A failed compile leaves compiledFragment false and the shader unattached, so
                // create will throw.
                if (!isCompiled(output)) {
                    listener.onError(output);
                } else {
                    OGLES.glAttachShader(program, fragmentShader);
                    compiledFragment = true;
                }
            } else {
                throw new IllegalArgumentException("Fragment shader code is empty!");
            }
            return this;
        }

        public boolean isFragmentCompiled() {
            return compiledFragment;
        }

        /**
         * Verify from shader errors.
         *
         * @param error OpenGL shader errors.
         * @return Return if this error was fatal to the shader and can't be compiled.
         */
        public boolean isCompiled(String error) {
            // Reads the log line by line: null or empty means success, a line of only dashes is
            // skipped, and any line containing "syntax error" or starting with "ERROR" means
            // failure. Example: "WARNING: unused\nERROR: 0:5: undeclared" returns false on its
            // second line, while a log holding only warnings returns true.
            if (error == null) {
                return true;
            }

            if (error.isEmpty()) {
                return true;
            }

            String[] splitedError = error.split("\n");
            for (int i = 0; i < splitedError.length; i++) {
                String line = splitedError[i];
                if (line.equals("-------------")) {
                    continue;
                }

                if (line.contains("syntax error")) {
                    return false;
                }

                if (line.startsWith("ERROR")) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Create the shader by using the created on the {@link Shader.Builder#createProgram()}
         * and compiled on the functions {@link Builder#compileVertex()}, {@link Builder#compileGeometry()} and {@link Builder#compileFragment()}.
         *
         * @return A new shader object.
         */
        public Shader create() {
            // Checks the recorded steps in order: program, vertex, geometry when enabled,
            // fragment, throwing RuntimeException at the first missing one. The link result is not
            // inspected here; create(ShaderErrorListener) does that.
            if (!programCreated) {
                throw new RuntimeException("Can't create shader without a program");
            }

            if (!compiledVertex) {
                throw new RuntimeException("Can't create shader without vertex shader");
            }

            if (!compiledGeometry && enableGeometryShader) {
                throw new RuntimeException("Can't create shader without geometry shader when the geometry shader is enabled on the builder instance");
            }

            if (!compiledFragment) {
                throw new RuntimeException("Can't create shader without fragment shader");
            }

            OGLES.glLinkProgram(program);
            // The four-handle Shader is built only when geometry was both compiled and still
            // enabled; otherwise geometryShader is recorded as -1.
            if (compiledGeometry && enableGeometryShader) {
                return new Shader(program, vertexShader, geometryShader, fragmentShader);
            }

            return new Shader(program, vertexShader, fragmentShader);
        }

        public Shader create(ShaderErrorListener listener) {
            if (!programCreated) {
                throw new RuntimeException("Can't create shader without a program");
            }

            if (!compiledVertex) {
                throw new RuntimeException("Can't create shader without vertex shader");
            }

            if (!compiledGeometry && enableGeometryShader) {
                throw new RuntimeException("Can't create shader without geometry shader when the geometry shader is enabled on the builder instance");
            }

            if (!compiledFragment) {
                throw new RuntimeException("Can't create shader without fragment shader");
            }
            OGLES.glLinkProgram(program);
            // The program is made current while its logs are read and is unbound again before
            // returning.
            OGLES.glUseProgram(program);

            String programInfoLog = getProgramInfoLog(program);
            String shaderInfoLog = getShaderInfoLog(program);

            boolean programLogCompiled = isCompiled(programInfoLog);
            boolean shaderLogCompiled = isCompiled(shaderInfoLog);

            // A log counts as linked when it contains the text "Link was successful".
            boolean programLogLinked = programInfoLog.contains("Link was successful");
            boolean shaderLogLinked = shaderInfoLog.contains("Link was successful");

            boolean errored = false;
            // An error needs both conditions: one log fails isCompiled, and neither log reports a
            // successful link. Example: a program log "ERROR: link failed" with an empty shader
            // log gives programLogCompiled false and both linked flags false, so the listener
            // fires and null is returned.
            if (!programLogCompiled || !shaderLogCompiled) {
                if (!programLogLinked && !shaderLogLinked) {
                    errored = true;
                    listener.onError(programInfoLog, shaderInfoLog);
                }
            }

            OGLES.glUseProgram(0);

            // On error no Shader is created, so no ShaderReference is registered for this program
            // and its attached shaders.
            if (errored)
                return null;

            if (enableGeometryShader) {
                if (compiledGeometry) {
                    return new Shader(program, vertexShader, geometryShader, fragmentShader);
                }
            }
            return new Shader(program, vertexShader, fragmentShader);
        }

        /**
         * Returns the info log only when GL_COMPILE_STATUS is 0 and the log is non-empty; success,
         * or a failure with no log text, yields "". Any thrown exception or error is printed and
         * returned as text beginning with "Exception: ".
         */
        private String getShaderOutput(int shaderId) {
            try {
                int[] compileStatus = new int[1];
                OGLES.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
                if (compileStatus[0] == 0) {
                    String log = GLES20.glGetShaderInfoLog(shaderId);
                    if (log != null) {
                        if (!log.isEmpty()) {
                            return log;
                        }
                    }
                }
                return "";
            } catch (Exception | java.lang.Error err) {
                err.printStackTrace();
                return "Exception: " + err.toString();
            }
        }

        /**
         * Null and empty logs both become "", so callers can call contains on the result without a
         * null check.
         */
        private String getProgramInfoLog(int programId) {
            try {
                String log = OGLES.glGetProgramInfoLog(programId);
                if (log != null) {
                    if (!log.isEmpty()) {
                        return log;
                    }
                }
                return "";
            } catch (Exception | java.lang.Error err) {
                err.printStackTrace();
                return "Exception: " + err.toString();
            }
        }

        /**
         * Same normalisation as getProgramInfoLog, applied to the shader info log for the given
         * id.
         */
        private String getShaderInfoLog(int shaderId) {
            try {
                String log = OGLES.glGetShaderInfoLog(shaderId);
                if (log != null) {
                    if (!log.isEmpty()) {
                        return log;
                    }
                }
                return "";
            } catch (Exception | java.lang.Error err) {
                err.printStackTrace();
                return "Exception: " + err.toString();
            }
        }
    }
}
