/*
 * Assembles material shader programs from text assets. Each constructor first loads shared snippet
 * files into static fields. The use/with methods then read stage files, expand precision and
 * snippet tokens, and store the stage text in sources. build and createShaderDescriptor fill the
 * light and limit placeholders and wrap the stages, with the include and uniform lists, in a
 * ShaderProgram. The snippet caches are static, so every builder shares them, and each one is read
 * again only while it is still null. build needs a non-empty shader name, and it attaches a
 * program only when the vertex and fragment sources are both present.
 */
package material.shader;

import nodes.Group;
import nodes.Node;
import nodes.ShaderListUtils;

import app.lanmerix.ShaderLimits;

import app.core.AppContext;

import app.engine.EngineHub;

import material.program.MaterialShader2;

import render.shader.ShaderProgram;

import android.content.Context;
import android.content.res.AssetManager;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MaterialShaderBuilder {
    public static final String VERTEX_SKINNING_PATH = "Utils/VertexSkinning";
    /**
     * Shared by every builder instance; a null value means loadSnippets has not read this snippet
     * yet.
     */
    public static String skinningCode;

    public static final String VERTEX_SKINNING_DEPTH_PATH = "Utils/VertexSkinningDepth";
    public static String skinningDepthCode;

    public static final String VERTEX_TBN_PATH = "Utils/VertexTBN";
    public static String tbnCode;

    public static final String HEX_COLORS_PATH = "Utils/HEXColors";
    public static String hexColorsCode;

    public static final String LIGHT_MODULE_PATH = "Light/Module";
    public static String lightModuleCode;

    public static final String LIGHT_EXT_PATH = "Light/LightExt";
    public static String lightExtCode;

    public static final String DEFERRED_VERTEX_PATH = "Base/BaseDeferredVertex";
    public static final String DEFERRED_GEOMETRY_PATH = "Base/BaseDeferredGeometry";
    public static final String DEFERRED_FRAGMENT_PATH = "Base/BaseDeferredFragment";

    public static final String PASS_THROUGH_VERTEX_PATH = "PassThrough/DeferredVertexPassThrough";
    public static final String PASS_THROUGH_GEOMETRY_PATH = "PassThrough/DeferredGeometryPassThrough";
    public static final String PASS_THROUGH_FRAGMENT_PATH = "PassThrough/DeferredFragmentPassThrough";

    /**
     * Stage text set by the use/with methods; a later call for the same stage replaces the earlier
     * text.
     */
    public final ShaderSources sources = new ShaderSources();

    public final ShaderBinder binder;
    public String shaderName;

    /**
     * Passed through ShaderListUtils.prepareIncludes and prepareUniforms at build time; no method
     * here adds to uniforms, so callers fill that public list directly.
     */
    public final List<Node> includes = new ArrayList<>();
    public final List<Group> uniforms = new ArrayList<>();

    /**
     * Snippets load before anything else, so the asset context and EngineHub.renderer must already
     * be available when a builder is created.
     */
    public MaterialShaderBuilder(String shaderName, ShaderBinder binder) {
        loadSnippets();
        this.binder = binder;
        this.shaderName = shaderName;

    }

    /**
     * With a null name, build throws until shaderName is assigned through the public field.
     */
    public MaterialShaderBuilder(ShaderBinder binder) {
        loadSnippets();
        this.binder = binder;
        this.shaderName = null;
    }

    public void addInclude(Node node){
        includes.add(node);
    }

    public MaterialShader2 build() {
        return buildWithOptions(false);
    }

    /**
     * Validates the name, then creates the shader with binder.copy() rather than the builder's own
     * binder. Only when the sources are complete does it insert the light module into each
     * non-null stage and attach a compiled program. With the flag set, the resulting object is
     * printed.
     */
    public MaterialShader2 buildWithOptions(boolean printShaderObjToConsole) {

        MaterialShader2 shader = null;

        try {
            if (shaderName == null || shaderName.isEmpty()) {
                throw new RuntimeException("The shader name is not present on this shader instance, material shaders require a name");
            }

            shader = new MaterialShader2(shaderName, binder.copy());

            // Incomplete sources raise no error: the shader is still returned, and this method
            // assigns it no program.
            if (sources.isComplete()) {
                String vertexSource = sources.getVertexSource();
                String geometrySource = sources.getGeometrySource();
                String fragmentSource = sources.getFragmentSource();

                ShaderListUtils shaderListUtils = new ShaderListUtils(
                        ShaderListUtils.prepareIncludes(includes),
                        ShaderListUtils.prepareUniforms(uniforms),
                        vertexSource != null ? insertLightModule(vertexSource) : null,
                        geometrySource != null ? insertLightModule(geometrySource) : null,
                        fragmentSource != null ? insertLightModule(fragmentSource) : null
                );

                shader.program = new ShaderProgram(shaderListUtils);
            }

            if (printShaderObjToConsole) {
                System.out.println("MaterialShaderConstructor:");
                System.out.println(shader);
            }

            return shader;
        } catch (Exception | Error e) {
            System.out.println("SHADER NAME:" + shaderName);
            throw e;
        }
    }

    /**
     * Unlike build, this checks neither the name nor completeness. It passes a null light module,
     * so [INSERT_LIGHT_EXT] and [INSERT_LIGHT_MODULE] stay in the text while the limit
     * placeholders are still filled.
     */
    public ShaderProgram createShaderDescriptor() {
        String vertexSource = sources.getVertexSource();
        String geometrySource = sources.getGeometrySource();
        String fragmentSource = sources.getFragmentSource();

        List<Node> processedIncludes = ShaderListUtils.prepareIncludes(includes);
        List<Group> processedUniforms = ShaderListUtils.prepareUniforms(uniforms);

        String processedVertex = vertexSource != null ? applyPlaceholders(vertexSource, null) : null;
        String processedGeometry = geometrySource != null ? applyPlaceholders(geometrySource, null) : null;
        String processedFragment = fragmentSource != null ? applyPlaceholders(fragmentSource, null) : null;

        ShaderListUtils utils = new ShaderListUtils(
                processedIncludes,
                processedUniforms,
                processedVertex,
                processedGeometry,
                processedFragment
        );

        return new ShaderProgram(utils);
    }

    /**
     * Hands out binder.copy() instead of the field itself, the same value build gives each new
     * shader.
     */
    public ShaderBinder getBinder() {
        return binder.copy();
    }

    public String getShaderName() {
        return shaderName;
    }

    /**
     * Snippets are read in this order, and readShaderText substitutes the static snippet fields as
     * they stand at the moment each file is read.
     */
    public final void loadSnippets() {
        if (skinningCode == null)
            skinningCode = readShaderFile(VERTEX_SKINNING_PATH);
        if (skinningDepthCode == null)
            skinningDepthCode = readShaderFile(VERTEX_SKINNING_DEPTH_PATH);
        if (tbnCode == null)
            tbnCode = readShaderFile(VERTEX_TBN_PATH);
        if (hexColorsCode == null)
            hexColorsCode = readShaderFile(HEX_COLORS_PATH);
        if (lightModuleCode == null)
            lightModuleCode = readShaderFile(LIGHT_MODULE_PATH);
        if (lightExtCode == null)
            lightExtCode = readShaderFile(LIGHT_EXT_PATH);
    }

    /**
     * A missing asset becomes a NullPointerException that carries the full asset path; other read
     * failures are only printed, and the content comes back as an empty string.
     */
    public final String readShaderFile(String nameInsideShader) {
        return readShaderText(nameInsideShader, new MissingFileHandler() {
            @Override
            public void onMissing(String fullPath) {
                throw new NullPointerException("The file (" + fullPath + ") was not found!");
            }
        });
    }

    /**
     * Receives the full asset path, including the Material prefix, of a file that could not be
     * opened.
     */
    public interface MissingFileHandler {
        void onMissing(String fullPath);
    }

    // Reads a shader asset and fills in precision qualifiers and the shared snippets
    public final String readShaderText(String nameInsideShader, MissingFileHandler missingFileHandler) {
        Context context = AppContext.getContext();
        AssetManager assets = context.getAssets();

        StringBuilder sb = new StringBuilder();
        String content = "";
        // The name is appended with no extension, e.g. "Light/Module" opens
        // "Engine/Graphics/Shaders/Material/Light/Module".
        String fullPath = "Engine/Graphics/Shaders/Material/" + nameInsideShader;

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(assets.open(fullPath)));
            String line;

            // readLine drops line terminators, so each line is rejoined with '\n'; CRLF files come
            // out with LF, and a non-empty file always ends in a newline.
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }

            br.close();
            content = sb.toString();

            // Precision strings come from the renderer current at read time, so files read before
            // a renderer change keep the old qualifiers.
            content = content.replace("[highp]", EngineHub.renderer.precision.highp);
            content = content.replace("[mediump]", EngineHub.renderer.precision.mediump);
            content = content.replace("[lowp]", EngineHub.renderer.precision.lowp);

            // Replacement order matters: a token brought in by an inserted snippet is filled only
            // if its own replacement runs later. For example, [INSERT_TBN] inside inserted
            // skinning code is filled, but [INSERT_HEXCOLORS] inside it is not.
            if (content.contains("[INSERT_HEXCOLORS]")) {
                content = content.replace("[INSERT_HEXCOLORS]", hexColorsCode);
            }

            if (content.contains("[INSERT_SKINNING]")) {
                content = content.replace("[INSERT_SKINNING]", skinningCode);
            }

            if (content.contains("[INSERT_SKINNING_DEPTH]")) {
                content = content.replace("[INSERT_SKINNING_DEPTH]", skinningDepthCode);
            }

            if (content.contains("[INSERT_TBN]")) {
                content = content.replace("[INSERT_TBN]", tbnCode);
            }

        } catch (FileNotFoundException fnf) {
            missingFileHandler.onMissing(fullPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Uses the shared static light module read by loadSnippets.
     */
    public final String insertLightModule(String shaderSource) {
        return applyPlaceholders(shaderSource, lightModuleCode);
    }

    // Light placeholders are only filled when a light module is given
    public final String applyPlaceholders(String shaderSource, String lightModuleCode) {
        // Null and empty input come back unchanged, which lets callers pass optional stages such
        // as a missing geometry source.
        if (shaderSource == null || shaderSource.isEmpty()) {
            return shaderSource;
        }

        if (lightModuleCode != null) {
            // The light extension text always comes from the static field, whichever module text
            // is passed in.
            shaderSource = shaderSource.replace("[INSERT_LIGHT_EXT]", MaterialShaderBuilder.lightExtCode)
                                       .replace("[INSERT_LIGHT_MODULE]", lightModuleCode);
        }

        // Limits are read at call time, e.g. if getMaxSkinningJoints returns 64,
        // "[MAX_SKINNING_JOINTS]" becomes "64".
        shaderSource = shaderSource.replace("[MAX_SKINNING_JOINTS]", "" + ShaderLimits.getMaxSkinningJoints())
                                   .replace("[MAX_NO_SHADOWS_LIGHTS]", "" + ShaderLimits.getMaxNoShadowsLights());

        return shaderSource;
    }

    /**
     * Reads through readShaderFile, so a missing file throws instead of storing an empty stage.
     */
    public MaterialShaderBuilder useFragmentFile(String fragmentFile) {
        String fragmentSource = readShaderFile(fragmentFile);
        sources.setFragmentSource(fragmentSource);
        return this;
    }

    public MaterialShaderBuilder useVertexFile(String vertexFile) {
        String vertexSource = readShaderFile(vertexFile);
        sources.setVertexSource(vertexSource);
        return this;
    }

    /**
     * The named code file is spliced into the shared deferred fragment base at [INSERT_CODE]; both
     * files already have their precision and snippet tokens expanded.
     */
    public MaterialShaderBuilder withDeferredFragment(String renderingCodeFile) {
        String renderingCode = readShaderFile(renderingCodeFile);
        String baseFragment = readShaderFile(MaterialShaderBuilder.DEFERRED_FRAGMENT_PATH);
        String completeSource = baseFragment.replace("[INSERT_CODE]", renderingCode);
        sources.setFragmentSource(completeSource);
        return this;
    }

    public MaterialShaderBuilder withDeferredGeometry(String geometryCodeFile) {
        String geometryCode = readShaderFile(geometryCodeFile);
        String baseGeometry = readShaderFile(MaterialShaderBuilder.DEFERRED_GEOMETRY_PATH);
        String completeSource = baseGeometry.replace("[INSERT_CODE]", geometryCode);
        sources.setGeometrySource(completeSource);
        return this;
    }

    public MaterialShaderBuilder withDeferredVertex(String vertexCodeFile) {
        String vertexCode = readShaderFile(vertexCodeFile);
        String baseVertex = readShaderFile(MaterialShaderBuilder.DEFERRED_VERTEX_PATH);
        String completeSource = baseVertex.replace("[INSERT_CODE]", vertexCode);
        sources.setVertexSource(completeSource);
        return this;
    }

    /**
     * The same deferred wrapping, using the bundled pass-through code file as the inserted code.
     */
    public MaterialShaderBuilder withPassThroughFragment() {
        return withDeferredFragment(PASS_THROUGH_FRAGMENT_PATH);
    }

    public MaterialShaderBuilder withPassThroughGeometry() {
        return withDeferredGeometry(PASS_THROUGH_GEOMETRY_PATH);
    }

    public MaterialShaderBuilder withPassThroughVertex() {
        return withDeferredVertex(PASS_THROUGH_VERTEX_PATH);
    }

    /**
     * Plain mutable holder for the three stage texts; null means a stage has not been set.
     */
    public static class ShaderSources {
        public String vertexSource;
        public String geometrySource;
        public String fragmentSource;

        public ShaderSources() {}

        public void setAllSources(String vertex, String geometry, String fragment) {
            this.vertexSource = vertex;
            this.geometrySource = geometry;
            this.fragmentSource = fragment;
        }

        public void setVertexAndFragment(String vertex, String fragment) {
            this.vertexSource = vertex;
            this.fragmentSource = fragment;
        }

        public void setVertexSource(String vertex) {
            this.vertexSource = vertex;
        }

        public void setGeometrySource(String geometry) {
            this.geometrySource = geometry;
        }

        public void setFragmentSource(String fragment) {
            this.fragmentSource = fragment;
        }

        public String getVertexSource() {
            return vertexSource;
        }

        public String getGeometrySource() {
            return geometrySource;
        }

        public String getFragmentSource() {
            return fragmentSource;
        }

        /**
         * Geometry is optional, and an empty string counts as missing, e.g. vertex text with
         * fragment "" gives false.
         */
        public boolean isComplete() {
            return vertexSource != null && !vertexSource.isEmpty() &&
                   fragmentSource != null && !fragmentSource.isEmpty();
        }
    }
}
