/*
 * Builds shader source text from Android asset files and packages it into a DeferredMaterialShader
 * or a standalone RenderPass. The setter methods load a stage's code, usually splice it into a
 * base template at the [INSERT_CODE] marker, and store the result in one of five Pass holders.
 * loadFile expands precision markers and the shared snippets cached in static fields on every
 * load. compile then turns each Pass that has both vertex and fragment text into a RenderPass
 * driven by a RealtimeConditionalCompiler with that pass's condition and integer lists, after Pass
 * substitutes the GPU limit markers. Setters and add calls must come before compile, which reads
 * the state as it is at that moment.
 */
package com.valrerix.engine.Engines.Graphics.ShaderConstructor;

import android.content.res.AssetManager;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Graphics.Generic.RenderPass;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Material.DeferredMaterialShader;
import com.valrerix.engine.Engines.Graphics.RTCC.RTCCCondition;
import com.valrerix.engine.Engines.Graphics.RTCC.RTCCInt;
import com.valrerix.engine.Engines.Graphics.RTCC.RealtimeConditionalCompiler;
import com.valrerix.engine.Engines.Graphics.Utils.GPUPlatform;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ShaderConstructor {
    /**
     * Shared snippet sources, filled on first construction and spliced by loadFile into any later
     * script that carries the matching [INSERT_...] marker; being static, all instances share
     * them.
     */
    private static String VERTEX_SKINNING_CODE;
    private static String VERTEX_SKINNING_DEPTH_CODE;
    private static String VERTEX_TBN_CODE;
    private static String HEX_COLORS_CODE;
    /**
     * Asset paths relative to Engine/DeferredShaders/: Base entries are templates or complete
     * scripts, PassThrough entries are default stage bodies, and Utils entries are the shared
     * snippets.
     */
    private static final String BASE_DEFERRED_GEOMETRY = "Base/BaseDeferredGeometry";
    private static final String BASE_DEFERRED_VERTEX = "Base/BaseDeferredVertex";
    private static final String BASE_DEFERRED_FRAGMENT = "Base/BaseDeferredFragment";
    private static final String BASE_FORWARD_VERTEX = "Base/BaseForwardVertex";
    private static final String BASE_FORWARD_FRAGMENT = "Base/BaseForwardFragment";
    private static final String BASE_DEPTH_VERTEX = "Base/BaseDepthVertex";
    private static final String BASE_DEPTH_FRAGMENT = "Base/BaseDepthFragment";
    private static final String BASE_POS_VERTEX = "Base/BasePosVertex";
    private static final String BASE_POS_FRAGMENT = "Base/BasePosFragment";
    private static final String PASSTHROUGH_DEFERRED_GEOMETRY = "PassThrough/DeferredGeometryPassThrough";
    private static final String PASSTHROUGH_DEFERRED_VERTEX = "PassThrough/DeferredVertexPassThrough";
    private static final String PASSTHROUGH_DEFERRED_FRAGMENT = "PassThrough/DeferredFragmentPassThrough";
    private static final String PASSTHROUGH_FORWARD_VERTEX = "PassThrough/ForwardVertexPassThrough";
    private static final String PASSTHROUGH_FORWARD_FRAGMENT = "PassThrough/ForwardFragmentPassThrough";
    private static final String PASSTHROUGH_DEPTH_VERTEX = "PassThrough/DepthVertexPassThrough";
    private static final String PASSTHROUGH_DEPTH_FRAGMENT = "PassThrough/DepthFragmentPassThrough";
    private static final String PASSTHROUGH_POS_FRAGMENT = "PassThrough/PosFragmentPassThrough";
    private static final String DEFERRED_SKINNING_VERTEX = "Utils/VertexSkinning";
    private static final String DEFERRED_SKINNING_DEPTH_VERTEX = "Utils/VertexSkinningDepth";
    private static final String DEFERRED_TBN_VERTEX = "Utils/VertexTBN";
    private static final String HEX_COLORS = "Utils/HEXColors";

    private static final String BASE_SIMPLE_SHADOWS_VERTEX = "Base/BaseShadowsVertex";
    private static final String BASE_SIMPLE_SHADOWS_FRAGMENT = "Base/BaseShadowsFragment";
    private static final String BASE_ADV_SHADOWS_VERTEX = "Base/BaseShadowsVertexAdv";
    private static final String BASE_ADV_SHADOWS_FRAGMENT = "Base/BaseShadowsFragmentAdv";

    /**
     * One holder per pass; compile emits a pass only when its holder has non-empty vertex and
     * fragment text.
     */
    private final Pass deferredPass;
    private final Pass forwardPass;
    private final Pass depthPass;
    private final Pass posPass;
    private final Pass simpleShadowsPass;

    /**
     * Each list feeds only the compiler of its own pass, and is read only when compile or
     * compilePosPass runs.
     */
    private final List<RTCCCondition> deferredConditions;
    private final List<RTCCCondition> forwardConditions;
    private final List<RTCCCondition> posConditions;
    private final List<RTCCCondition> depthConditions;
    private final List<RTCCCondition> simpleShadowsConditions;
    private final List<RTCCCondition> advShadowsConditions;
    private final List<RTCCInt> deferredIntegers;
    private final List<RTCCInt> forwardIntegers;
    private final List<RTCCInt> posIntegers;
    private final List<RTCCInt> depthIntegers;
    private final List<RTCCInt> simpleShadowsIntegers;
    private final List<RTCCInt> advShadowsIntegers;

    /**
     * Template binder; compile and compileShaderBinder hand out the result of clone() instead of
     * this field.
     */
    private final ShaderBinder shaderBinder;

    private String name;

    /**
     * Unnamed instances can still build a pos pass through compilePosPass, but compile throws for
     * them because name stays null.
     */
    public ShaderConstructor(ShaderBinder shaderBinder) {
        // Lazily fills the static snippet cache so later instances skip these loads; a missing
        // snippet asset makes loadFile throw from inside the constructor.
        if (VERTEX_SKINNING_CODE == null) {
            VERTEX_SKINNING_CODE = loadFile(DEFERRED_SKINNING_VERTEX);
        }
        if (VERTEX_SKINNING_DEPTH_CODE == null) {
            VERTEX_SKINNING_DEPTH_CODE = loadFile(DEFERRED_SKINNING_DEPTH_VERTEX);
        }
        if (VERTEX_TBN_CODE == null) {
            VERTEX_TBN_CODE = loadFile(DEFERRED_TBN_VERTEX);
        }
        if (HEX_COLORS_CODE == null) {
            HEX_COLORS_CODE = loadFile(HEX_COLORS);
        }
        this.deferredPass = new Pass();
        this.forwardPass = new Pass();
        this.depthPass = new Pass();
        this.posPass = new Pass();
        this.simpleShadowsPass = new Pass();
        this.deferredConditions = new ArrayList<>();
        this.forwardConditions = new ArrayList<>();
        this.posConditions = new ArrayList<>();
        this.depthConditions = new ArrayList<>();
        this.simpleShadowsConditions = new ArrayList<>();
        this.advShadowsConditions = new ArrayList<>();
        this.deferredIntegers = new ArrayList<>();
        this.forwardIntegers = new ArrayList<>();
        this.posIntegers = new ArrayList<>();
        this.depthIntegers = new ArrayList<>();
        this.simpleShadowsIntegers = new ArrayList<>();
        this.advShadowsIntegers = new ArrayList<>();
        this.shaderBinder = shaderBinder;

        name = null;
    }

    /**
     * The name is required by compile and is passed on as the DeferredMaterialShader's name.
     */
    public ShaderConstructor(String name, ShaderBinder shaderBinder) {
        if (VERTEX_SKINNING_CODE == null) {
            VERTEX_SKINNING_CODE = loadFile(DEFERRED_SKINNING_VERTEX);
        }
        if (VERTEX_SKINNING_DEPTH_CODE == null) {
            VERTEX_SKINNING_DEPTH_CODE = loadFile(DEFERRED_SKINNING_DEPTH_VERTEX);
        }
        if (VERTEX_TBN_CODE == null) {
            VERTEX_TBN_CODE = loadFile(DEFERRED_TBN_VERTEX);
        }
        if (HEX_COLORS_CODE == null) {
            HEX_COLORS_CODE = loadFile(HEX_COLORS);
        }
        this.deferredPass = new Pass();
        this.forwardPass = new Pass();
        this.depthPass = new Pass();
        this.posPass = new Pass();
        this.simpleShadowsPass = new Pass();
        this.deferredConditions = new ArrayList<>();
        this.forwardConditions = new ArrayList<>();
        this.posConditions = new ArrayList<>();
        this.depthConditions = new ArrayList<>();
        this.simpleShadowsConditions = new ArrayList<>();
        this.advShadowsConditions = new ArrayList<>();
        this.deferredIntegers = new ArrayList<>();
        this.forwardIntegers = new ArrayList<>();
        this.posIntegers = new ArrayList<>();
        this.depthIntegers = new ArrayList<>();
        this.simpleShadowsIntegers = new ArrayList<>();
        this.advShadowsIntegers = new ArrayList<>();
        this.shaderBinder = shaderBinder;

        this.name = name;
    }

    /**
     * The PT setters install the pass-through body for a stage through the same template path as
     * the matching explicit-path setter.
     */
    public ShaderConstructor setPTDeferredVertex() {
        return setDeferredVertex(PASSTHROUGH_DEFERRED_VERTEX);
    }

    /**
     * Loads the body from path, then the base template, and splices the body in. Both loads have
     * already expanded precision and snippet markers, so markers inside the body are resolved
     * before splicing. For example, path "MyMat/Vertex" reads Engine/DeferredShaders/MyMat/Vertex.
     * Calling again replaces the stored vertex.
     */
    public ShaderConstructor setDeferredVertex(String path) {
        final String PATH = path;
        final String CODE = loadFile(PATH);
        final String TEMPLATE = loadFile(BASE_DEFERRED_VERTEX);
        // String.replace substitutes every occurrence, so a template holding the marker twice
        // would receive the body twice.
        final String OUT = TEMPLATE.replace("[INSERT_CODE]", CODE);
        deferredPass.setVertex(OUT);
        return this;
    }

    /**
     * Stores the file as the complete vertex script with no template wrapping, for files that are
     * whole shaders rather than bodies.
     */
    public ShaderConstructor setBaseDeferredVertex(String path) {
        final String PATH = path;
        final String CODE = loadFile(PATH);
        deferredPass.setVertex(CODE);
        return this;
    }

    public ShaderConstructor setPTDeferredGeometry() {
        return setDeferredGeometry(PASSTHROUGH_DEFERRED_GEOMETRY);
    }

    /**
     * Geometry is optional: present() ignores it, and buildGeometry returns null if no geometry
     * was ever set.
     */
    public ShaderConstructor setDeferredGeometry(String path) {
        final String PATH = path;
        final String CODE = loadFile(PATH);
        final String TEMPLATE = loadFile(BASE_DEFERRED_GEOMETRY);
        final String OUT = TEMPLATE.replace("[INSERT_CODE]", CODE);
        deferredPass.setGeometry(OUT);
        return this;
    }

    public ShaderConstructor setPTDeferredFragment() {
        return setDeferredFragment(PASSTHROUGH_DEFERRED_FRAGMENT);
    }

    public ShaderConstructor setDeferredFragment(String path) {
        final String PATH = path;
        final String CODE = loadFile(PATH);
        final String TEMPLATE = loadFile(BASE_DEFERRED_FRAGMENT);
        final String OUT = TEMPLATE.replace("[INSERT_CODE]", CODE);
        deferredPass.setFragment(OUT);
        return this;
    }

    /**
     * Fragment counterpart of setBaseDeferredVertex: the file is stored whole, without the
     * deferred fragment template.
     */
    public ShaderConstructor setBaseDeferredFragment(String path) {
        final String PATH = path;
        final String CODE = loadFile(PATH);
        deferredPass.setFragment(CODE);
        return this;
    }

    public ShaderConstructor setPTForwardVertex() {
        return setForwardVertex(PASSTHROUGH_FORWARD_VERTEX);
    }

    public ShaderConstructor setForwardVertex(String path) {
        final String PATH = path;
        final String CODE = loadFile(PATH);
        final String TEMPLATE = loadFile(BASE_FORWARD_VERTEX);
        final String OUT = TEMPLATE.replace("[INSERT_CODE]", CODE);
        forwardPass.setVertex(OUT);
        return this;
    }

    public ShaderConstructor setPTForwardFragment() {
        return setForwardFragment(PASSTHROUGH_FORWARD_FRAGMENT);
    }

    public ShaderConstructor setForwardFragment(String path) {
        final String PATH = path;
        final String CODE = loadFile(PATH);
        final String TEMPLATE = loadFile(BASE_FORWARD_FRAGMENT);
        final String OUT = TEMPLATE.replace("[INSERT_CODE]", CODE);
        forwardPass.setFragment(OUT);
        return this;
    }

    public ShaderConstructor setPTDepthVertex() {
        return setDepthVertex(PASSTHROUGH_DEPTH_VERTEX);
    }

    public ShaderConstructor setDepthVertex(String path) {
        final String PATH = path;
        final String CODE = loadFile(PATH);
        final String TEMPLATE = loadFile(BASE_DEPTH_VERTEX);
        final String OUT = TEMPLATE.replace("[INSERT_CODE]", CODE);
        depthPass.setVertex(OUT);
        return this;
    }

    public ShaderConstructor setPTDepthFragment() {
        return setDepthFragment(PASSTHROUGH_DEPTH_FRAGMENT);
    }

    public ShaderConstructor setDepthFragment(String path) {
        final String PATH = path;
        final String CODE = loadFile(PATH);
        final String TEMPLATE = loadFile(BASE_DEPTH_FRAGMENT);
        final String OUT = TEMPLATE.replace("[INSERT_CODE]", CODE);
        depthPass.setFragment(OUT);
        return this;
    }

    /**
     * The no-argument form stores the base shadows vertex as a complete script, while the path
     * form below splices a body into it at [INSERT_CODE].
     */
    public ShaderConstructor setBaseShadowsVertex() {
        final String CODE = loadFile(BASE_SIMPLE_SHADOWS_VERTEX);
        simpleShadowsPass.setVertex(CODE);
        return this;
    }

    public ShaderConstructor setBaseShadowsVertex(String path) {
        final String PATH = path;
        final String CODE = loadFile(PATH);
        final String TEMPLATE = loadFile(BASE_SIMPLE_SHADOWS_VERTEX);
        final String OUT = TEMPLATE.replace("[INSERT_CODE]", CODE);
        simpleShadowsPass.setVertex(OUT);
        return this;
    }

    public ShaderConstructor setBaseShadowsFragment() {
        final String CODE = loadFile(BASE_SIMPLE_SHADOWS_FRAGMENT);
        simpleShadowsPass.setFragment(CODE);
        return this;
    }

    /**
     * Unlike the vertex path form, the fragment file is stored whole and not wrapped in the
     * shadows fragment template.
     */
    public ShaderConstructor setBaseShadowsFragment(String path) {
        final String PATH = path;
        final String CODE = loadFile(PATH);
        simpleShadowsPass.setFragment(CODE);
        return this;
    }

    /**
     * Always stores the base pos vertex; both setPosFragment overloads call it, so setting a pos
     * fragment also sets its vertex.
     */
    private ShaderConstructor loadPosVertex() {
        ShaderConstructor constructor = this;
        final String CODE = loadFile(BASE_POS_VERTEX);
        constructor.posPass.setVertex(CODE);
        return constructor;
    }

    public ShaderConstructor setPTPosFragment() {
        return setPosFragment(PASSTHROUGH_POS_FRAGMENT);
    }

    /**
     * Overwrites any vertex set earlier with setBasePosVertex, so a custom pos vertex must be set
     * after this call to survive.
     */
    public ShaderConstructor setPosFragment(String path) {
        final String PATH = path;
        loadPosVertex();
        final String CODE = loadFile(PATH);
        final String TEMPLATE = loadFile(BASE_POS_FRAGMENT);
        final String OUT = TEMPLATE.replace("[INSERT_CODE]", CODE);
        posPass.setFragment(OUT);
        return this;
    }

    public ShaderConstructor setPosFragment(String path, boolean debug) {
        final String PATH = path;
        loadPosVertex();
        final String CODE = loadFile(PATH);
        final String TEMPLATE = loadFile(BASE_POS_FRAGMENT);
        final String OUT = TEMPLATE.replace("[INSERT_CODE]", CODE);


        // Prints the wrapped fragment as loaded, before Pass substitutes the GPU limit markers at
        // build time.
        if (debug) {
            System.out.println("Dumped script \n" + OUT);
        }
        posPass.setFragment(OUT);
        return this;
    }

    public ShaderConstructor setBasePosVertex(String path) {
        final String PATH = path;
        final String CODE = loadFile(PATH);
        posPass.setVertex(CODE);
        return this;
    }

    public ShaderConstructor setBasePosFragment(String path) {
        final String PATH = path;
        final String CODE = loadFile(PATH);
        posPass.setFragment(CODE);
        return this;
    }

    /**
     * Conditions only take effect if added before compile or compilePosPass is called.
     */
    public void addDeferredCondition(RTCCCondition condition) {
        deferredConditions.add(condition);
    }

    public void addForwardCondition(RTCCCondition condition) {
        forwardConditions.add(condition);
    }

    public void addForwardInteger(RTCCInt integer) {
        forwardIntegers.add(integer);
    }

    public void addPosCondition(RTCCCondition condition) {
        posConditions.add(condition);
    }

    public void addDepthCondition(RTCCCondition condition) {
        depthConditions.add(condition);
    }

    /**
     * Shorthand for compile without the debug dump.
     */
    public DeferredMaterialShader compile() {
        return compile(false);
    }

    /**
     * Throws before building anything if name is null or empty. Each pass whose holder is
     * present() gets its own RealtimeConditionalCompiler over that pass's built stage sources and
     * RTCC lists; passes that are not present leave their field on the material shader unassigned
     * here.
     */
    public DeferredMaterialShader compile(boolean debug) {
        if (name == null || name.isEmpty()) {
            throw new RuntimeException("The shader name is not present on this shader instance, material shaders require a name");
        }

        // Each compiled shader receives the result of its own clone() call rather than this
        // constructor's binder.
        DeferredMaterialShader materialShader = new DeferredMaterialShader(name, shaderBinder.clone());

        if (deferredPass.present()) {
            // The condition and integer lists are turned into the arrays the compiler takes, once
            // per compile call.
            RTCCCondition[] conds = RealtimeConditionalCompiler.cloneConditions(deferredConditions);
            RTCCInt[] integers = RealtimeConditionalCompiler.cloneIntegers(deferredIntegers);
            // The build methods run replaceLimits now, so the GPUPlatform limits in force at
            // compile time end up in the sources; geometry may be null.
            RealtimeConditionalCompiler compiler = new RealtimeConditionalCompiler(conds, integers,
                    deferredPass.buildVertex(), deferredPass.buildGeometry(), deferredPass.buildFragment());
            materialShader.deferredPass = new RenderPass(compiler);
        }
        if (forwardPass.present()) {
            RTCCCondition[] conds = RealtimeConditionalCompiler.cloneConditions(forwardConditions);
            RTCCInt[] integers = RealtimeConditionalCompiler.cloneIntegers(forwardIntegers);
            RealtimeConditionalCompiler compiler = new RealtimeConditionalCompiler(conds, integers,
                    forwardPass.buildVertex(), forwardPass.buildGeometry(), forwardPass.buildFragment());
            materialShader.forwardPass = new RenderPass(compiler);
        }
        if (posPass.present()) {
            RTCCCondition[] conds = RealtimeConditionalCompiler.cloneConditions(posConditions);
            RTCCInt[] integers = RealtimeConditionalCompiler.cloneIntegers(posIntegers);
            RealtimeConditionalCompiler compiler = new RealtimeConditionalCompiler(conds, integers,
                    posPass.buildVertex(), posPass.buildGeometry(), posPass.buildFragment());
            materialShader.posPass = new RenderPass(compiler);
        }
        if (depthPass.present()) {
            RTCCCondition[] conds = RealtimeConditionalCompiler.cloneConditions(depthConditions);
            RTCCInt[] integers = RealtimeConditionalCompiler.cloneIntegers(depthIntegers);
            RealtimeConditionalCompiler compiler = new RealtimeConditionalCompiler(conds, integers,
                    depthPass.buildVertex(), depthPass.buildGeometry(), depthPass.buildFragment());
            materialShader.depthPass = new RenderPass(compiler);
        }
        // The simple shadows holder feeds the material shader's shadowsPass field.
        if (simpleShadowsPass.present()) {
            RTCCCondition[] conds = RealtimeConditionalCompiler.cloneConditions(simpleShadowsConditions);
            RTCCInt[] integers = RealtimeConditionalCompiler.cloneIntegers(simpleShadowsIntegers);
            RealtimeConditionalCompiler compiler = new RealtimeConditionalCompiler(
                    conds, integers, simpleShadowsPass.buildVertex(), simpleShadowsPass.buildGeometry(), simpleShadowsPass.buildFragment()
            );
            materialShader.shadowsPass = new RenderPass(compiler);
        }

        // The debug dump prints the finished material shader through its toString.
        if (debug) {
            System.out.println("MaterialShaderConstructor:");
            System.out.println(materialShader);
        }

        return materialShader;
    }

    /**
     * Returns the result of clone(), never the stored binder itself.
     */
    public ShaderBinder compileShaderBinder() {
        return shaderBinder.clone();
    }

    public RenderPass compilePosPass() {
        return compilePosPass(false);
    }

    /**
     * Builds only the pos pass and does not need a name; it throws NullPointerException when the
     * pos holder lacks vertex or fragment text.
     */
    public RenderPass compilePosPass(boolean debug) {
        if (posPass.present()) {
            RTCCCondition[] conds = RealtimeConditionalCompiler.cloneConditions(posConditions);
            RTCCInt[] integers = RealtimeConditionalCompiler.cloneIntegers(posIntegers);
            RealtimeConditionalCompiler compiler = new RealtimeConditionalCompiler(
                    conds, integers, posPass.buildVertex(), posPass.buildGeometry(), posPass.buildFragment()
            );
            RenderPass renderPass = new RenderPass(compiler);

            if (debug) {

                // The dump uses RenderPass.toString for the pass, not the material shader's own
                // toString.
                String dump = "MaterialShaderConstructor" + " " + "POS PASS" + ":" + "\n";
                dump += "Pos:" + "\n";
                dump += RenderPass.toString(renderPass) + "\n";
                System.out.println(dump);
            }
            return renderPass;
        } else throw new NullPointerException("the pos is not present on this shader!");
    }

    public String getName() {
        return name;
    }

    /**
     * Default loader: a missing asset becomes a NullPointerException naming the full asset path,
     * so constructors and setters fail at once instead of storing an empty script.
     */
    private String loadFile(String path) {
        return loadFile(path, new OnErrorListener() {
            @Override
            public void onFileNotFound(String name) {
                throw new NullPointerException("The file (" + name + ") was not found!");
            }
        });
    }

    /**
     * Reads "Engine/DeferredShaders/" + path from the app assets line by line, re-joining lines
     * with '\n' so every line, including the last, ends in a newline. For example,
     * "Base/BaseDepthVertex" opens Engine/DeferredShaders/Base/BaseDepthVertex.
     */
    private String loadFile(String path, OnErrorListener errorListener) {


        AssetManager manager = Main.getContext().getAssets();
        String line;
        StringBuilder builder = new StringBuilder();
        String totalScript = "";
        String pathDeferredRendering = "Engine/DeferredShaders/" + path;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(pathDeferredRendering)));
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }

            reader.close();

            totalScript = builder.toString();

            // The precision markers take their strings from the engine settings at load time, so a
            // later settings change only affects scripts loaded afterwards.
            totalScript = totalScript.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
            totalScript = totalScript.replace("[mediump]", Core.settingsController.engine.MEDIUM_PRECISION);
            totalScript = totalScript.replace("[lowp]", Core.settingsController.engine.LOW_PRECISION);

            // Snippets are substituted in a fixed order from the static caches, and the contains
            // checks skip replace when a marker is absent. Text inserted by an earlier replacement
            // is scanned by the later ones. [INSERT_SKINNING] does not match inside
            // [INSERT_SKINNING_DEPTH] because of its closing bracket.
            if (totalScript.contains("[INSERT_HEXCOLORS]")) {
                totalScript = totalScript.replace("[INSERT_HEXCOLORS]", HEX_COLORS_CODE);
            }
            if (totalScript.contains("[INSERT_SKINNING]")) {
                totalScript = totalScript.replace("[INSERT_SKINNING]", VERTEX_SKINNING_CODE);
            }
            if (totalScript.contains("[INSERT_SKINNING_DEPTH]")) {
                totalScript = totalScript.replace("[INSERT_SKINNING_DEPTH]", VERTEX_SKINNING_DEPTH_CODE);
            }
            if (totalScript.contains("[INSERT_TBN]")) {
                totalScript = totalScript.replace("[INSERT_TBN]", VERTEX_TBN_CODE);
            }

        } catch (FileNotFoundException e) {
            // Only a missing asset reaches the listener; other read errors print a stack trace and
            // the method returns the initial empty script.
            errorListener.onFileNotFound(pathDeferredRendering);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return totalScript;
    }

    /**
     * Mutable holder for one pass's three stage sources: the setters store raw text, and the build
     * methods apply limit substitution each time they are called.
     */
    private static class Pass {
        String vertex;
        String geometry;
        String fragment;

        void setVertex(String vertex) {
            this.vertex = vertex;
        }

        void setGeometry(String geometry) {
            this.geometry = geometry;
        }

        void setFragment(String fragment) {
            this.fragment = fragment;
        }

        /**
         * Sets two stages at once; this form leaves geometry as it was.
         */
        void set(String vertex, String fragment) {
            this.vertex = vertex;
            this.fragment = fragment;
        }

        void set(String vertex, String geometry, String fragment) {
            this.vertex = vertex;
            this.geometry = geometry;
            this.fragment = fragment;
        }

        /**
         * Replaces each limit marker with the current GPUPlatform value as decimal text; for
         * example, a joint limit of 64 turns [MAX_SKINNING_JOINTS] into 64.
         */
        private String replaceLimits(String script) {
            String aux = script;
            aux = aux.replace("[MAX_SKINNING_JOINTS]", GPUPlatform.getMaxJointQuantity() + "");
            aux = aux.replace("[MAX_NO_SHADOWS_POINT_LIGHTS]", GPUPlatform.getMaxNoShadowsPointLightsDeffered() + "");
            aux = aux.replace("[MAX_NO_SHADOWS_SUN_LIGHTS]", GPUPlatform.getMaxNoShadowsSunLightsDeffered() + "");
            aux = aux.replace("[MAX_NO_SHADOWS_SPOT_LIGHTS]", GPUPlatform.getMaxNoShadowsSpotLightsDeffered() + "");
            return aux;
        }

        /**
         * A null or empty stage is returned unchanged, so an unset stage reaches the compiler as
         * null.
         */
        String buildVertex() {
            if (vertex != null && !vertex.isEmpty()) {
                return replaceLimits(vertex);
            }
            return vertex;
        }

        String buildGeometry() {
            if (geometry != null && !geometry.isEmpty()) {
                return replaceLimits(geometry);
            }
            return geometry;
        }

        String buildFragment() {
            if (fragment != null && !fragment.isEmpty()) {
                return replaceLimits(fragment);
            }
            return fragment;
        }

        /**
         * Vertex and fragment must both be non-null and non-empty; geometry is not checked.
         */
        boolean present() {
            return vertex != null && !vertex.isEmpty() && fragment != null && !fragment.isEmpty();
        }
    }

    /**
     * Callback for a missing asset; the default used by loadFile(String) throws.
     */
    interface OnErrorListener {
        void onFileNotFound(String name);
    }
}
