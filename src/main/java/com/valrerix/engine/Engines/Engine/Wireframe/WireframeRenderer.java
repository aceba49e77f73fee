/*
 * Draws registered Wireframe objects as line meshes for each camera through one of two shader
 * paths: a vertex and fragment program drawn with line primitives, or, when the runtime wrapper is
 * OGLES31 and the GPU supports geometry shaders, a vertex, geometry and fragment program drawn
 * with triangles. A frame needs preRender first (pick the GL wrapper and mode, build the shader
 * once), then onCamera for each camera (filter, bind, draw, release), then posRender, which clears
 * every live wireframe's render flag. Registrations are weak references, and an update module
 * attached by add() prunes collected ones during the parallel update and detaches itself once the
 * list is empty.
 */
package com.valrerix.engine.Engines.Engine.Wireframe;

import JAVARuntime.Camera;
import JAVARuntime.OGLES;
import JAVARuntime.OGLES2;
import JAVARuntime.OGLES3;
import JAVARuntime.OGLES31;

import android.content.Context;
import android.util.Log;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Modules.UpdateModule;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;
import com.valrerix.engine.Engines.Graphics.Utils.GPUPlatform;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;
import com.valrerix.engine.Engines.Utils.ScheduledList.ScheduledList;

import java.lang.ref.WeakReference;

public class WireframeRenderer {

    /**
     * Asset paths read with an asset prefix by the prepareShader methods; the OGL2 program has no
     * geometry stage.
     */
    public static final String VERTEX_SHADER_FILE_OGL2 = "Engine/UtilsShaders/Wireframe/ogl2/vertex.vshader";
    public static final String FRAGMENT_SHADER_FILE_OGL2 = "Engine/UtilsShaders/Wireframe/ogl2/fragment.fshader";
    public static final String VERTEX_SHADER_FILE_OGL31 = "Engine/UtilsShaders/Wireframe/ogl31/vertex.vshader";
    public static final String GEOMETRY_SHADER_FILE_OGL31 = "Engine/UtilsShaders/Wireframe/ogl31/geometry.gshader";
    public static final String FRAGMENT_SHADER_FILE_OGL31 = "Engine/UtilsShaders/Wireframe/ogl31/fragment.fshader";
    public static final boolean DEBUG = false;


    /**
     * Decides both which cached shader attachShader binds and which draw call drawImmediate
     * issues: lines for OGL2, triangles for OGL31.
     */
    public enum Mode {
        OGL2, OGL31
    }

    /**
     * While attached, runs update() on each parallel update; add() attaches it and update()
     * detaches it when no references remain.
     */
    private static final UpdateModule UPDATE_MODULE = new UpdateModule() {
        @Override
        public void parallelUpdate() {
            super.parallelUpdate();
            update();
        }
    };

    /**
     * Weak references, so registration alone never keeps a Wireframe alive; entries whose referent
     * was collected are removed in update().
     */
    private static final ScheduledList<Reference> wireframeList = new ScheduledList<>();
    /**
     * Both shaders are built lazily by prepareShaderOGL31 and prepareShaderOGL2 and set back to
     * null by preWorldLoad and destroy, so the next preRender rebuilds them.
     */
    private static Shader shaderOGL31 = null;
    private static Shader shaderOGL2 = null;
    /**
     * Scratch buffer for the view times model product, reused by every drawImmediate call instead
     * of allocating per draw.
     */
    private static final float[] modelView = new float[16];
    /**
     * Set only by preRender and the private onCamera; beginDraw and drawImmediate dereference it,
     * so preRender must run before any camera draws.
     */
    private static OGLES2 ogles;
    private static Mode mode = Mode.OGL2;
    /**
     * Built once on the first preRender from the configured GL version, with null passed to its
     * constructor; nothing in this class clears it, so later calls reuse it.
     */
    private static OGLES oglesRunt = null;
    /**
     * Tracks whether a shader is bound, so attachShader binds at most once per pass and endDraw
     * releases only what was bound.
     */
    private static boolean shaderAttached = false;

    /**
     * Drops both cached shaders and resets the mode, but keeps oglesRunt, so the next preRender
     * reuses the wrapper and rebuilds a shader.
     */
    public static void preWorldLoad() {
        shaderOGL31 = null;
        shaderOGL2 = null;
        mode = Mode.OGL2;
    }

    /**
     * Profiling wraps the work only when the profiler is active; otherwise pop receives a null
     * profile.
     */
    public static void update() {
        Profile profile = null;
        if (ProfilerV2.isActive())
            profile = ProfilerV2.pushProfile("Wireframe update");

        wireframeList.updateSchedules();
        for (int i = 0; i < wireframeList.size(); i++) {
            final var ref = wireframeList.get(i);
            if (!ref.validate()) {
                wireframeList.remove(ref);
            }
        }
        wireframeList.updateSchedules();

        // Once detached, pruning stops until the next add() attaches the module again.
        if (wireframeList.isEmpty()) {
            UPDATE_MODULE.detach();
        }
        ProfilerV2.pop(profile);
    }

    //Initialize the OGLES Runt
    public static void preRender() {
        if (oglesRunt == null) {
            switch (Core.settingsController.engine.oglVersion) {
                case GL2:
                    oglesRunt = new OGLES2(null);
                    break;
                case GL3:
                    oglesRunt = new OGLES3(null);
                    break;
                case GL31:
                    oglesRunt = new OGLES31(null);
                    break;
                default:
                    // Any other version value stops here, before a wrapper or shader exists.
                    throw new IllegalArgumentException("The OGL Version: " + Core.settingsController.engine.oglVersion + " was not registered here!");
            }
        }

        // The geometry path needs both conditions; for example a GL31 setting on a GPU without
        // geometry-shader support takes the OGL2 overload, so mode becomes OGL2 and the two-stage
        // shader is built.
        if (oglesRunt instanceof OGLES31 && supportGeometry())
            preRender((OGLES31) oglesRunt);
        else
            preRender((OGLES2) oglesRunt);
    }

    //Draws the wireframes accepted by the given camera
    public static void onCamera(Camera camera, float[] PersMatrix, float[] ViewMatrix) {
        // Repeats the geometry test that preRender used, on the wrapper preRender stored.
        if (ogles instanceof OGLES31 && supportGeometry()) {
            onCamera((OGLES31) ogles, camera, PersMatrix, ViewMatrix);
        } else {
            onCamera(ogles, camera, PersMatrix, ViewMatrix);
        }
    }

    /**
     * Runs after all cameras have drawn, so one update() call lets a wireframe appear in every
     * camera of that frame but not the next.
     */
    public static void posRender() {
        for (int i = 0; i < wireframeList.size(); i++) {
            Reference ref = wireframeList.get(i);
            if (ref.validate())
                ref.get().setRendered();
        }
    }

    private static void preRender(OGLES2 ogles) {
        WireframeRenderer.ogles = ogles;
        mode = Mode.OGL2;
        prepareShaderOGL2();
    }

    private static void preRender(OGLES31 ogles) {
        WireframeRenderer.ogles = ogles;
        mode = Mode.OGL31;
        prepareShaderOGL31();
    }

    /**
     * The first loop only checks whether anything passes the filters, so cameras with nothing to
     * draw never bind the shader or upload the projection; the second loop draws, and the finally
     * block releases the shader even if a draw throws.
     */
    private static void onCamera(OGLES2 ogles, Camera camera, float[] PersMatrix, float[] ViewMatrix) {
        WireframeRenderer.ogles = ogles;

        boolean atLeastOneToDraw = false;
        for (int i = 0; i < wireframeList.size(); i++) {
            Reference ref = wireframeList.get(i);
            if (ref.validate() && validateRenderOf(ref.get(), camera)) {
                atLeastOneToDraw = true;
                break;
            }
        }

        if (atLeastOneToDraw) {
            boolean rb = beginDraw(PersMatrix);
            if (rb) {
                try {
                    for (int i = 0; i < wireframeList.size(); i++) {
                        final var ref = wireframeList.get(i);
                        if (ref.validate()) {
                            final var wireFrame = ref.get();
                            if (validateRenderOf(wireFrame, camera))
                                drawImmediate(wireFrame.getVertex(), wireFrame.getColorINT(), ViewMatrix, wireFrame.getRenderMatrix(), wireFrame.getLineWidth());
                        }
                    }
                } finally {
                    endDraw();
                }
            } else {
                // Reached when the current mode's shader is null, for example after preWorldLoad
                // or destroy with no preRender since.
                System.out.println("shader is not prepared");
            }
        }
    }

    /**
     * Rejects in order: flag not armed by update(), editor-only outline on a non-editor camera,
     * the wireframe's own camera filter, the camera component's wireframe filter, and finally a
     * missing mesh.
     */
    private static boolean validateRenderOf(Wireframe wireFrame, Camera camera) {
        if (!wireFrame.allowRender())
            return false;

        if (wireFrame.isRenderOnlyEditorMode()) {
            if (!(camera.component instanceof EditorCamera))
                return false;
        }

        if (!wireFrame.filterCamera(camera.component))
            return false;

        if (!camera.component.filterWireframe(wireFrame))
            return false;

        return wireFrame.getVertex() != null;
    }

    /**
     * Binds the mode's shader and uploads the projection once per pass; if that shader was never
     * built it returns false without uploading. A true result must be paired with endDraw.
     */
    public static boolean beginDraw(float[] PersMatrix) {
        ogles.setIgnoreAttributeException(true);
        boolean rb = attachShader(ogles);
        if (rb) {
            ogles.uniformMatrix4("u_PMatrix", PersMatrix);
            return true;
        }
        return false;
    }

    /**
     * Expects the shader bound by beginDraw and returns early for a mesh lacking positions or
     * triangle indices. The model-view uniform is the product of ViewMatrix and modelMatrix,
     * written into the shared modelView array.
     */
    public static void drawImmediate(Vertex vertex, ColorINT color, float[] ViewMatrix, float[] modelMatrix, int lineWidth) {
        if (vertex.getVertices() == null || vertex.getTriangles() == null)
            return;

        var m = modelView;
        MatrixUtils.multiply(m, ViewMatrix, modelMatrix);

        ogles.attributeVector3("a_position", vertex.getVertices().toJAVARuntime());
        ogles.uniformMatrix4("u_ModelView", m);
        ogles.uniformColor("u_color", color.toJAVARuntime());

        // Goes through the engine's own GL class rather than the runtime wrapper; for example a
        // lineWidth of 0 is sent as 1.
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glLineWidth(Mathf.clampMin(1, lineWidth));

        // OGL2 submits the triangle index buffer as line primitives; OGL31 submits it as triangles
        // to the program that has a geometry stage.
        if (mode == Mode.OGL2)
            ogles.drawLines(vertex.getTriangles().toJAVARuntime());
        else if (mode == Mode.OGL31)
            ogles.drawTriangles(vertex.getTriangles().toJAVARuntime());
    }

    /**
     * Does nothing when no shader is bound, which lets the finally block in onCamera call it
     * unconditionally.
     */
    public static void endDraw() {
        if (shaderAttached) {
            shaderAttached = false;
            ogles.releaseShader();
        }
    }

    //████████████████████████████████████████████████
    //            █                        █
    //            █       Shader           █
    //            █                        █
    //████████████████████████████████████████████████
    //|      Attach
    private static boolean attachShader(OGLES2 ogles) {
        // If a shader is already bound it returns without rebinding; a null shader for the current
        // mode returns false and leaves shaderAttached false.
        if (!shaderAttached) {
            if (mode == Mode.OGL2) {
                if (shaderOGL2 != null)
                    ogles.withShader(shaderOGL2.toJAVARuntime());
                else
                    return false;
            } else if (mode == Mode.OGL31) {
                if (shaderOGL31 != null)
                    ogles.withShader(shaderOGL31.toJAVARuntime());
                else
                    return false;
            }
            shaderAttached = true;
        }

        return ogles != null;
    }
    //████████████████████████████████████████████████
    //            █                        █
    //            █   WireFrames Operation █
    //            █                        █
    //████████████████████████████████████████████████
    //|        Add
    public static void add(Wireframe creator) {
        // Called from the Wireframe constructor; attaching the module again resumes pruning after
        // the list had gone empty.
        wireframeList.add(new Reference(creator));
        UPDATE_MODULE.attach();
    }

    //|        Remove
    public static void remove(Wireframe wireframe) {
        // Matches by identity; entries already collected are skipped here and left for update() to
        // prune.
        synchronized (wireframeList) {
            for (int i = 0; i < wireframeList.size(); i++) {
                Reference reference = wireframeList.get(i);
                if (reference.validate() && reference.get() == wireframe) {
                    wireframeList.remove(reference);
                }
            }
        }
    }
    //████████████████████████████████████████████████
    //            █                        █
    //            █   Prepare and Destroy  █
    //            █                        █
    //████████████████████████████████████████████████
    private static void prepareShaderOGL31() {
        // Builds only once: loads the three sources from assets, compiles vertex, geometry and
        // fragment in that order, then creates the program; later calls reuse the cache until
        // preWorldLoad or destroy clears it.
        if (shaderOGL31 == null) {
            Context context = Main.getContext();
            final var builder = new Shader.Builder();
            builder.createProgram();
            builder.activateGeometryShader(true);
            builder.setVertexCode(Core.classExporter.loadJson("@@ASSET@@" + VERTEX_SHADER_FILE_OGL31, context));
            builder.setGeometryCode(Core.classExporter.loadJson("@@ASSET@@" + GEOMETRY_SHADER_FILE_OGL31, context));
            builder.setFragmentCode(Core.classExporter.loadJson("@@ASSET@@" + FRAGMENT_SHADER_FILE_OGL31, context));
            builder.compileVertex();
            builder.compileGeometry();
            builder.compileFragment();
            shaderOGL31 = builder.create();
            log("Wireframe loaded using OpenGL31");
        }
    }

    /**
     * Same single build as the OGL31 path but with only vertex and fragment stages.
     */
    private static void prepareShaderOGL2() {
        if (shaderOGL2 == null) {
            Context context = Main.getContext();
            final var builder = new Shader.Builder();
            builder.createProgram();
            builder.setVertexCode(Core.classExporter.loadJson("@@ASSET@@" + VERTEX_SHADER_FILE_OGL2, context));
            builder.setFragmentCode(Core.classExporter.loadJson("@@ASSET@@" + FRAGMENT_SHADER_FILE_OGL2, context));
            builder.compileVertex();
            builder.compileFragment();
            shaderOGL2 = builder.create();
            log("Wireframe loaded using OpenGL2");
        }
    }

    /**
     * Unlike preWorldLoad this keeps the current mode; the next preRender rebuilds whichever
     * shader its mode needs.
     */
    public static void destroy() {
        shaderOGL31 = null;
        shaderOGL2 = null;
    }

    /**
     * Queried on every preRender and onCamera call instead of being cached.
     */
    private static boolean supportGeometry() {
        return GPUPlatform.isSupportGeometryShader();
    }


    private static void log(String msg) {
        Log.d("WireFrameRenderer", msg);
    }

    /**
     * validate() is true while the Wireframe is still reachable; get() returns it, or null once it
     * has been collected.
     */
    static class Reference {
        final WeakReference<Wireframe> weakMR;

        Reference(Wireframe creator) {
            weakMR = new WeakReference<>(creator);
        }

        boolean validate() {
            return weakMR.get() != null;
        }

        Wireframe get() {
            return weakMR.get();
        }
    }
}
