/*
 * Wraps a linked GL program and its stage shader ids, and nests a builder that produces it. The
 * builder reads stage sources, expands include directives and precision placeholders, compiles and
 * attaches each stage, links, and returns a ShaderProgram. The builder needs its calls in this
 * order: createProgram, then the compile steps, then build or buildAndLink. Each new ShaderProgram
 * registers a ShaderTask in the shared static queue, and that task holds only a weak reference to
 * it. processQueue picks out tasks whose program was collected or marked garbage, and
 * dispatchQueue runs the callback that deletes their GL objects.
 */
package app.shader;

import JAVARuntime.FragmentGLSLFile;
import JAVARuntime.GeometryGLSLFile;
import JAVARuntime.Shader;
import JAVARuntime.VertexGLSLFile;

import android.content.res.AssetManager;

import com.valrerix.engine.Engines.Graphics.RuntimeShading.FragmentShaderScript;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.GeometryShaderScript;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.VertexShaderScript;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import app.engine.EngineHub;
import app.lanmerix.ShaderLimits;
import app.loader.AssetLoader;
import app.gl.GlCalls;
import app.context.AppContext;
import app.ids.Guid;
import jobs.AgentJob;
import app.core.AssetFile;
import app.core.AssetPaths;

/**
 * The ids are fixed at construction; once garbage is set, bind and every id getter throw
 * IllegalStateException.
 */
public class ShaderProgram extends AgentJob {

    /**
     * Read by the queue through isGarbage; when true, the GL objects are released on a later
     * processQueue and dispatchQueue pass.
     */
    public boolean garbage;

    public final int programId;
    public final int vertexId;
    /**
     * Set to -1 when the program has no geometry stage; the release callback tests for this.
     */
    public final int geometryId;
    public final int fragmentId;
    /**
     * Created lazily and cached by getShader.
     */
    public Shader shader;

    /* ---------- QUEUE ------------------------------------------------- */

    /**
     * Releases the GL objects of shaders that were collected or marked as garbage.
     * Driven via update() and dispatchReady().
     */
    public static final ShaderQueue queue = new ShaderQueue(new ShaderQueue.ShaderCallback() {
        @Override
        public void onReady(ShaderTask task) {
            // Works only on the ids copied into the task, because the owning ShaderProgram may
            // already have been collected by the time this runs.
            GlCalls.linkProgram(task.programId);

            /* ---- DETACH AND DELETE EACH STAGE ---- */
            GlCalls.detachShader(task.programId, task.vertexId);
            GlCalls.deleteShader(task.vertexId);

            // The three-id constructor stores -1 here, so programs without a geometry stage skip
            // this detach and delete.
            if (task.geometryId >= 0) {
                GlCalls.detachShader(task.programId, task.geometryId);
                GlCalls.deleteShader(task.geometryId);
            }

            GlCalls.detachShader(task.programId, task.fragmentId);
            GlCalls.deleteShader(task.fragmentId);

            /* ---- DELETE PROGRAM ---- */
            GlCalls.deleteProgram(task.programId);
        }
    });

    /* ================= CONSTRUCTORS ================= */

    /**
     * No geometry shader
     */
    public ShaderProgram(int programId, int vertexId, int fragmentId) {
        this.programId = programId;
        this.vertexId = vertexId;
        this.geometryId = -1;
        this.fragmentId = fragmentId;

        // Registration happens in every constructor, so each program returned by the builder is
        // tracked; the task keeps only a weak reference, so the queue does not keep this object
        // alive.
        queue.enqueue(new ShaderTask(this, programId, vertexId, fragmentId));
    }

    /**
     * With geometry shader
     */
    public ShaderProgram(int programId, int vertexId, int geometryId, int fragmentId) {
        this.programId = programId;
        this.vertexId = vertexId;
        this.geometryId = geometryId;
        this.fragmentId = fragmentId;

        queue.enqueue(new ShaderTask(this, programId, vertexId, geometryId, fragmentId));
    }

    /* ================= QUEUE CONTROL ================= */

    public static void processQueue() {
        // Moves new tasks into the working set and collects tasks whose program is gone or marked
        // garbage.
        queue.update();
    }

    public static void dispatchQueue() {
        // Runs the release callback only for tasks that an earlier processQueue collected; a
        // program collected after that call waits for the next round.
        queue.dispatchReady();
    }

    /* ================= HELPERS ================= */

    public void bind() {
        if (garbage) {
            throw new IllegalStateException("Can't bind a garbage shader");
        }
        // Binds the program for following draw calls.
        GlCalls.useProgram(programId);
    }

    public static void warmUp() {

    }

    public void markGarbage() {
        // After this call, the next processQueue hands the task to the release callback, provided
        // its state is still active; from then on bind and the getters throw.
        this.garbage = true;
    }

    /* ================= QUERIES ================= */

    public int getFragment() {
        // Same garbage guard as bind, so no id of a released program is handed out.
        if (garbage) {
            throw new IllegalStateException("Can't bind a garbage shader");
        }

        return fragmentId;
    }

    public int getGeometry() {
        if (garbage) {
            throw new IllegalStateException("Can't bind a garbage shader");
        }

        // Returns -1 when the program was built without a geometry stage.
        return geometryId;
    }

    public int getProgram() {
        if (garbage) {
            throw new IllegalStateException("Can't bind a garbage shader");
        }

        return programId;
    }

    public int getVertex() {
        if (garbage) {
            throw new IllegalStateException("Can't bind a garbage shader");
        }

        return vertexId;
    }

    public boolean isGarbage() {
        return garbage;
    }

    public Shader getShader() {
        if (shader == null) {
            // Created on first call only; later calls return the same Shader.
            shader = new Shader(this);
        }

        return shader;
    }

    public void unbind() {
        // Sets program 0, which unbinds whatever program is current, not only this one.
        GlCalls.useProgram(0);
    }

    /**
     * A mutable, chained builder: createProgram sets program, each compile step fills its id and
     * flag, and build checks those flags before linking.
     */
    public static class ShaderBuilder {

        /**
         * These ids stay 0 until createProgram or the matching compile step sets them.
         */
        public int program, vertexId, geometryId, fragmentId;
        public String vertexSource, fragmentSource, geometrySource;

        /**
         * A flag becomes true only after its stage compiled and was attached; build and
         * buildAndLink refuse to link unless the vertex and fragment flags are set.
         */
        public boolean vertexCompiled, fragmentCompiled, geometryCompiled;
        public boolean programCreated;

        /**
         * Gates compileGeometry, and makes a compiled geometry stage required in build and
         * buildAndLink.
         */
        public boolean geometryEnabled = false;

        /**
         * Maps an include name, as written after "use valrerix.", to its source split into header
         * and main body.
         */
        public Map<String, IncludeSource> includes;
        public boolean expandIncludes = false;

        {
            // This instance initializer runs before every constructor body, so each builder reads
            // six asset files; that needs AppContext and EngineHub.renderer to be ready, and a
            // failed read throws from readShaderAsset.
            this.includes = new HashMap<>();
            includes.put("sun_light", new IncludeSource(readShaderAsset("Light/Lambert/sun")));
            includes.put("normal_utils", new IncludeSource(readShaderAsset("Utility/normalUtils")));
            includes.put("fog", new IncludeSource(readShaderAsset("Fog/fog")));
            includes.put("perlin_noise", new IncludeSource(readShaderAsset("PerlinNoise/perlinNoise")));

            includes.put("pbr_vertex", new IncludeSource(readShaderAsset("PBRBase/vertex")));
            includes.put("pbr_fragment", new IncludeSource(readShaderAsset("PBRBase/fragment")));
        }

        public final String readShaderAsset(String filePath) {
            AssetManager am = AppContext.getContext().getAssets();
            StringBuilder sb = new StringBuilder();
            // The given path is resolved under this fixed folder in the APK assets.
            String f = "Engine/Graphics/Shaders/Custom/" + filePath;

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(f)));
                String line;
                // Appends '\n' after every line, so the result always ends with a newline, even
                // when the file does not.
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                reader.close();
                String s = sb.toString();
                // Swaps the precision placeholders for the qualifier strings that the renderer's
                // GL info reports.
                s = s.replace("[highp]", EngineHub.renderer.glInfo.highpQualifier);
                s = s.replace("[mediump]", EngineHub.renderer.glInfo.mediumpQualifier);
                s = s.replace("[lowp]", EngineHub.renderer.glInfo.lowpQualifier);

                return s;
            } catch (Exception e) {
                // Any failure, including a missing asset, is printed and then rethrown unchecked,
                // which aborts construction of the builder.
                e.printStackTrace();
                throw new RuntimeException(e);
            }

        }

        public ShaderBuilder(){
        }

        public ShaderBuilder(String vertex, String fragment) {
            this.vertexSource = vertex;
            this.fragmentSource = fragment;
        }

        /**
         * Affects only resolveIncludes; the placeholder substitution runs either way.
         */
        public ShaderBuilder(boolean expandIncludes) {
            this.expandIncludes = expandIncludes;
        }

        /**
         * Splits include source at the first "void main()": text before it becomes header, and
         * text from it onward becomes mainBody. For "float f(){}\nvoid main(){x();}" the header is
         * "float f(){}\n" and mainBody is "void main(){x();}". Without a main, header is the whole
         * source and mainBody is empty.
         */
        public class IncludeSource {
            public String header;
            public String mainBody;

            public IncludeSource(String src) {
                this.header = src;
                this.mainBody = "";

                if (src.contains("void main()")) {
                    int bodyIndex = src.indexOf("void main()");
                    this.header = src.substring(0, bodyIndex);
                    this.mainBody = src.substring(bodyIndex);
                }
            }
        }

        /* ========== SOURCES ========== */

        public ShaderBuilder setVertexSource(String src) {
            this.vertexSource = src;
            return this;
        }

        public ShaderBuilder setVertexObject(Guid object) {
            // Uses the Guid's string form as the shader source text.
            return setVertexSource(object.toString());
        }

        @Deprecated
        public ShaderBuilder setVertexLegacy(AssetFile file) {
            String f = AssetPaths.readContent(file);
            // The asset content is deserialized into a VertexShaderScript, and its code becomes
            // the vertex source.
            return setVertexSource(AssetLoader.getInstance().deserialize(f, VertexShaderScript.class).getCode());
        }

        public ShaderBuilder setVertexFile(VertexGLSLFile object) {
            // Reads the file at the object's path and takes the code from the deserialized script,
            // like the legacy variant.
            String f = AssetLoader.readFile(object.getFilePath(), AppContext.getContext());
            return setVertexSource(AssetLoader.getInstance().deserialize(f, VertexShaderScript.class).getCode());
        }

        public ShaderBuilder setFragmentSource(String src) {
            this.fragmentSource = src;
            return this;
        }

        public ShaderBuilder setFragmentObject(Guid object) {
            return setFragmentSource(object.toString());
        }

        public ShaderBuilder setFragmentFile(FragmentGLSLFile object) {
            String f = AssetLoader.readFile(object.getFilePath(), AppContext.getContext());
            return setFragmentSource(AssetLoader.getInstance().deserialize(f, FragmentShaderScript.class).getCode());
        }

        @Deprecated
        public ShaderBuilder setFragmentLegacy(AssetFile file) {
            String f = AssetPaths.readContent(file);
            return setFragmentSource(AssetLoader.getInstance().deserialize(f, FragmentShaderScript.class).getCode());
        }

        public ShaderBuilder setGeometrySource(String src) {
            this.geometrySource = src;
            return this;
        }

        public ShaderBuilder setGeometryFile(GeometryGLSLFile object) {
            String f = AssetLoader.readFile(object.getFilePath(), AppContext.getContext());
            return setGeometrySource(AssetLoader.getInstance().deserialize(f, GeometryShaderScript.class).getCode());
        }

        @Deprecated
        public ShaderBuilder setGeometryLegacy(AssetFile file) {
            String f = AssetPaths.readContent(file);
            return setGeometrySource(AssetLoader.getInstance().deserialize(f, GeometryShaderScript.class).getCode());
        }

        /* ========== STATUS ========== */

        public boolean isVertexCompiled() {
            return vertexCompiled;
        }

        public boolean isFragmentCompiled() {
            return fragmentCompiled;
        }

        public boolean isGeometryCompiled() {
            return geometryCompiled;
        }

        public boolean isGeometryEnabled() {
            return geometryEnabled;
        }

        public boolean hasVertexSource() {
            // Null and empty both count as missing; the compile steps throw
            // IllegalArgumentException in that case.
            return vertexSource != null && !vertexSource.isEmpty();
        }

        public boolean hasFragmentSource() {
            return fragmentSource != null && !fragmentSource.isEmpty();
        }

        public boolean hasGeometrySource() {
            return geometrySource != null && !geometrySource.isEmpty();
        }

        public final boolean isNotEmpty(String s) {
            return s != null && !s.isEmpty();
        }

        public ShaderBuilder setGeometryEnabled(boolean enabled) {
            this.geometryEnabled = enabled;
            return this;
        }

        /* ========== SOURCE RESOLUTION ========== */

        public final String resolvedVertexSource() {
            // Resolved again on every call, not cached; resolveIncludes dereferences the source,
            // so it must not be null.
            return resolveIncludes(vertexSource);
        }

        public final String resolvedFragmentSource() {
            return resolveIncludes(fragmentSource);
        }

        public final String resolvedGeometrySource() {
            return resolveIncludes(geometrySource);
        }

        /**
         * Each pass finds the first "use valrerix.NAME;" directive and replaces every copy of it
         * with that include's header, then appends the include's mainBody at the end. For example,
         * "use valrerix.fog;\nvoid main(){}" becomes the fog header, then "\nvoid main(){}", then
         * "\n" plus fog's mainBody. An unknown name gives null from the map, so the next line
         * throws NullPointerException. A directive without ';' makes substring throw.
         */
        public final String resolveIncludes(String source) {
            if (expandIncludes) {
                // Loops until no directive remains, so directives inside an injected header are
                // expanded on later passes.
                while (source.contains("use valrerix.")) {
                    int idx = source.indexOf("use valrerix.");
                    // 13 is the length of the directive prefix, so "use valrerix.fog;" yields
                    // mName "fog".
                    String sub = source.substring(idx + 13);
                    String mName = sub.substring(0, sub.indexOf(";"));

                    IncludeSource mF = includes.get(mName);
                    String inject = mF.header;
                    // String.replace swaps every occurrence, so a repeated directive injects the
                    // header in each place but appends its mainBody only once.
                    source = source.replace("use valrerix." + mName + ";", inject);

                    // Bodies are appended in the order their directives are found, after all the
                    // existing text.
                    source += "\n" + mF.mainBody;
                }
            }

            // Runs after include expansion, so placeholders inside injected headers and bodies are
            // substituted too; [MAX_NO_SHADOWS_LIGHTS] becomes the decimal limit from
            // ShaderLimits.
            source = source.replace("[MAX_NO_SHADOWS_LIGHTS]", "" + ShaderLimits.maxNoShadowLights());
            source = source.replace("[highp]", EngineHub.renderer.glInfo.highpQualifier);
            source = source.replace("[mediump]", EngineHub.renderer.glInfo.mediumpQualifier);
            source = source.replace("[lowp]", EngineHub.renderer.glInfo.lowpQualifier);

            return source;
        }

        /* ========== BUILD ========== */

        public ShaderBuilder createProgram() {
            // Clears the current program before creating a new one; the compile steps check
            // programCreated and refuse to run until this has been called.
            GlCalls.useProgram(0);
            program = GlCalls.createProgram();
            programCreated = true;
            return this;
        }

        public ShaderBuilder compileVertex() {
            // The compile steps check that a program exists and then that there is source, in that
            // order, before touching GL.
            if (!programCreated) {
                throw new RuntimeException("Can't compile vertex shader without a program");
            }
            if (!hasVertexSource()) {
                throw new IllegalArgumentException("Vertex shader code is empty!");
            }

            // The compile result is not inspected here; the shader is attached and marked compiled
            // whatever the outcome.
            vertexId = GlCalls.compileVertexShader(resolvedVertexSource());
            GlCalls.attachShader(program, vertexId);
            vertexCompiled = true;

            return this;
        }

        /**
         * Checked variant: if the log shows a failure, the listener gets the log, and the shader
         * is neither attached nor marked, so build later throws for the missing vertex stage.
         */
        public ShaderBuilder compileVertexChecked(ShaderCompileListener listener) {
            if (!programCreated) {
                throw new RuntimeException("Can't compile vertex shader without a program");
            }
            if (!hasVertexSource()) {
                throw new IllegalArgumentException("Vertex shader code is empty!");
            }

            vertexId = GlCalls.compileVertexShader(resolvedVertexSource());

            // getShaderInfoLog returns an empty string for any id, and checkCompileLog treats that
            // as success.
            String log = getShaderInfoLog(vertexId);
            boolean successful = checkCompileLog(log);

            if (!successful) {
                listener.onError(log);
            } else {
                GlCalls.attachShader(program, vertexId);
                vertexCompiled = true;
            }

            return this;
        }

        public ShaderBuilder compileFragment() {
            if (!programCreated) {
                throw new RuntimeException("Can't compile fragment shader without a program");
            }
            if (!hasFragmentSource()) {
                throw new IllegalArgumentException("Fragment shader code is empty!");
            }

            // Same flow as compileVertex: compile, attach, then set the flag.
            fragmentId = GlCalls.compileFragmentShader(resolvedFragmentSource());

            GlCalls.attachShader(program, fragmentId);
            fragmentCompiled = true;

            return this;
        }

        public ShaderBuilder compileFragmentChecked(ShaderCompileListener listener) {
            if (!programCreated) {
                throw new RuntimeException("Can't compile fragment shader without a program");
            }
            if (!hasFragmentSource()) {
                throw new IllegalArgumentException("Fragment shader code is empty!");
            }

            // Same flow as compileVertexChecked, applied to the fragment stage.
            fragmentId = GlCalls.compileFragmentShader(resolvedFragmentSource());


            String log = getShaderInfoLog(fragmentId);
            boolean successful = checkCompileLog(log);

            if (!successful) {
                listener.onError(log);
            } else {
                GlCalls.attachShader(program, fragmentId);
                fragmentCompiled = true;
            }

            return this;
        }

        public ShaderBuilder compileGeometry() {
            if (!programCreated) {
                throw new RuntimeException("Can't compile geometry shader without a program");
            }
            if (!hasGeometrySource()) {
                throw new IllegalArgumentException("Geometry shader code is empty!");
            }
            // The geometry guards run in order: enabled on this builder, GL version at least 3.1,
            // then device support; each throws IllegalArgumentException.
            if (!geometryEnabled) {
                throw new IllegalArgumentException("Geometry shader is not enabled on this instance!");
            }

            // For example, a reported version of 3.0 fails 3.0 >= 3.1, so this throws before any
            // compile happens.
            if (!(EngineHub.renderer.glInfo.getGlVersion() >= 3.1f)) {
                throw new IllegalArgumentException("Geometry shader requires Opengl3.1!");
            }
            if (!ShaderLimits.supportsGeometryShader()) {
                throw new IllegalArgumentException("Geometry shader is not supported on this device!");
            }

            // Compiled and attached with no log check; use the checked variant to get errors
            // reported.
            geometryId = GlCalls.compileGeometryShader(resolvedGeometrySource());

            GlCalls.attachShader(program, geometryId);
            geometryCompiled = true;

            return this;
        }

        public ShaderBuilder compileGeometryChecked(ShaderCompileListener listener) {
            if (!programCreated) {
                throw new RuntimeException("Can't compile vertex shader without a program");
            }
            if (!hasGeometrySource()) {
                throw new IllegalArgumentException("Geometry shader code is empty!");
            }
            if (!geometryEnabled) {
                throw new IllegalArgumentException("Geometry shader is not enabled on this instance!");
            }

            if (!(EngineHub.renderer.glInfo.getGlVersion() >= 3.1f)) {
                throw new IllegalArgumentException("Geometry shader requires Opengl3.1!");
            }
            if (!ShaderLimits.supportsGeometryShader()) {
                throw new IllegalArgumentException("Geometry shader is not supported on this device!");
            }

            // Same guards as compileGeometry; on a bad log the stage stays unattached and build
            // throws while geometry is enabled.
            geometryId = GlCalls.compileGeometryShader(resolvedGeometrySource());
            String log = getShaderInfoLog(geometryId);
            boolean successful = checkCompileLog(log);

            if (!successful) {
                listener.onError(log);
            } else {
                GlCalls.attachShader(program, geometryId);
                geometryCompiled = true;
            }

            return this;
        }

        /**
         * Validates the stage flags, links, and chooses the constructor. If geometryEnabled was
         * turned off after the geometry stage compiled, the three-id constructor is used and the
         * geometry id is not passed on.
         */
        public ShaderProgram build() {
            if (!programCreated) {
                throw new RuntimeException("Can't create shader without a program");
            }
            if (!vertexCompiled) {
                throw new RuntimeException("Can't create shader without vertex shader");
            }
            if (!geometryCompiled && geometryEnabled) {
                throw new RuntimeException("Can't create shader without geometry shader when the geometry shader is enabled on the builder instance");
            }
            if (!fragmentCompiled) {
                throw new RuntimeException("Can't create shader without fragment shader");
            }

            // The link result is not checked here; buildAndLink is the variant that reads the
            // logs.
            GlCalls.linkProgram(program);

            if (geometryCompiled && geometryEnabled) {
                return new ShaderProgram(program, vertexId, geometryId, fragmentId);
            }
            return new ShaderProgram(program, vertexId, fragmentId);
        }

        /**
         * Same checks and link as build, but it binds the program to read its logs. It calls the
         * listener and returns null on error, and otherwise returns a ShaderProgram.
         */
        public ShaderProgram buildAndLink(ShaderErrorListener2 listener) {
            if (!programCreated) {
                throw new RuntimeException("Can't create shader without a program");
            }
            if (!vertexCompiled) {
                throw new RuntimeException("Can't create shader without vertex shader");
            }
            if (!geometryCompiled && geometryEnabled) {
                throw new RuntimeException("Can't create shader without geometry shader when the geometry shader is enabled on the builder instance");
            }
            if (!fragmentCompiled) {
                throw new RuntimeException("Can't create shader without fragment shader");
            }

            GlCalls.linkProgram(program);
            GlCalls.useProgram(program);
            boolean withError = true;
            String pLog = getProgramInfoLog(program);
            String vLog = getProgramValidateLog(program);

            // Success when both logs pass checkCompileLog; otherwise either log containing "Link
            // was successful" still counts as success; only then is the listener called.
            if (checkCompileLog(pLog) && checkCompileLog(vLog)) {
                withError = false;
            }
            else if(pLog.contains("Link was successful") || vLog.contains("Link was successful")){
                withError = false;
            }
            else {
                listener.onError(pLog, vLog);
            }

            // Runs in both outcomes, so no program stays bound after this method.
            GlCalls.useProgram(0);

            if (withError) {
                return null;
            }

            if (geometryEnabled && geometryCompiled) {
                return new ShaderProgram(program, vertexId, geometryId, fragmentId);
            }

            return new ShaderProgram(program, vertexId, fragmentId);
        }

        public String getVertexSource() {
            return vertexSource;
        }

        public String getFragmentSource() {
            return fragmentSource;
        }

        public String getGeometrySource() {
            return geometrySource;
        }

        public int includeLineCount(String includeName) {
            // Adds the line counts of header and mainBody using split("\n"), which drops trailing
            // empty strings but yields one element for an empty string. For example, header
            // "a\nb\n" gives 2 and an empty mainBody gives 1, so the total is 3. An unknown name
            // throws NullPointerException.
            return includes.get(includeName).header.split("\n").length + includes.get(includeName).mainBody.split("\n").length;
        }

        public final String getShaderInfoLog(int i) {
            // Returns an empty log for any id; the two methods below do the same.
            return "";
        }

        public final String getProgramInfoLog(int i) {
            return "";
        }

        public final String getProgramValidateLog(int i) {
            return "";
        }

        /**
         * Null or empty logs pass. Otherwise the first line containing "syntax error" or starting
         * with "ERROR" fails the check. For example, "WARNING: x\nERROR: 0:12" returns false at
         * its second line, while "WARNING: x" alone returns true.
         */
        public boolean checkCompileLog(String log) {
            if (log == null) {
                return true;
            }
            if (log.isEmpty()) {
                return true;
            }

            String[] mlines = log.split("\n");
            for (int index = 0; index < mlines.length; index++) {
                String line = mlines[index];

                // Separator lines are skipped before the error tests.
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
    }
}
