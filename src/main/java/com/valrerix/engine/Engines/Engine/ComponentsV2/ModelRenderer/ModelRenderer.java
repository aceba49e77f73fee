package com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Core.EditorCore;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Modules.Core.Module;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjController.ObjController;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.Skeleton;
import com.valrerix.engine.Engines.Engine.Wireframe.Wireframe;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;

import java.util.LinkedList;
import java.util.List;

/**
 * Draws a model with a material. The model comes from meshFile (an OBJ of the project, or of the
 * engine's assets when meshFileFromAssets) and the material from materialFile; both are loaded by
 * makeScheduledChanges, which the engine calls on its thread. A mesh set through scheduledMeshF is
 * swapped in the same way. renderMatrix is the object's global matrix used for drawing.
 */
public class ModelRenderer extends Component {

    public static final String SERIALIZED_NAME = "ModelRenderer";

    /**
     * Which batch a renderer joins; Automatic follows its transform's static or dynamic state.
     */
    public enum BatchingChannel {Disabled, Automatic, Static, Dynamic}

    @Expose
    public String meshFile = "";
    @Expose
    public boolean meshFileFromAssets;
    @Expose
    public String materialFile = "";
    @Expose
    public boolean castShadow = true;
    @Expose
    public boolean wireFrame;
    @Expose
    public boolean dualFaceRenderer;
    @Expose
    private BatchingChannel batchingChannel = BatchingChannel.Disabled;
    @Expose
    public Skeleton skeleton;

    public transient Material material;
    public transient String loadedMaterialF;
    private transient Model model;
    public transient String scheduledMeshF;
    public transient boolean scheduledMeshFFA;
    public transient Skeleton scheduledSkeleton;
    private transient String loadedMeshF;
    private transient Wireframe wireframeGizmo;

    public transient float[] renderMatrix = Matrix4.getIdentityMatrix();
    public transient int matrixFrameID;
    public transient boolean allowRender = true;
    /**
     * Made with render off (a touch area): its updates leave allowRender off.
     */
    private transient boolean hidden;
    public transient boolean renderHasGizmo;
    public transient boolean disableGraphicsFovTesting;
    public transient boolean disableStaticBatching;
    public transient boolean forcedDisableStaticBatching;
    public transient float[] staticBatchingMatrix;
    public transient Vertex staticBatchingVertex;
    public transient Camera cameraAttachment;
    public transient Camera renderToCamera;
    private transient JAVARuntime.ModelRenderer run;

    public ModelRenderer() {
        super(SERIALIZED_NAME);
    }

    public ModelRenderer(String meshFile, boolean meshFileFromAssets) {
        this(meshFile, meshFileFromAssets, "");
    }

    public ModelRenderer(String meshFile, String materialFile) {
        this(meshFile, false, materialFile);
    }

    public ModelRenderer(String meshFile, boolean meshFileFromAssets, String materialFile) {
        this(meshFile, meshFileFromAssets, materialFile, true, true);
    }

    /**
     * render false makes a renderer that is not drawn (a touch area, for instance).
     */
    public ModelRenderer(String meshFile, boolean meshFileFromAssets, String materialFile, boolean render) {
        this(meshFile, meshFileFromAssets, materialFile, render, true);
    }

    public ModelRenderer(String meshFile, boolean meshFileFromAssets, String materialFile, boolean render, boolean castShadow) {
        super(SERIALIZED_NAME);
        this.meshFile = meshFile != null ? meshFile : "";
        this.meshFileFromAssets = meshFileFromAssets;
        this.materialFile = materialFile != null ? materialFile : "";
        this.allowRender = render;
        this.hidden = !render;
        this.castShadow = castShadow;
    }

    /**
     * A model animated by the given skeleton.
     */
    public ModelRenderer(String meshFile, boolean meshFileFromAssets, String materialFile, Skeleton skeleton, boolean castShadow) {
        this(meshFile, meshFileFromAssets, materialFile, true, castShadow);
        this.skeleton = skeleton;
    }

    @Override
    public Type getComponentType() {
        return Type.ModelRenderer;
    }

    // ---- inspector ----

    /**
     * The model and material files (a picked model is loaded on the next update), the loaded
     * material's own entries, wireframe and dual-face drawing, and the skeleton: its entries, or,
     * without one, the skeleton module (which offers to make one).
     */
    @Override
    public List<InsEntry> getInspectorEntries(final Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                scheduledMeshFFA = false;
                scheduledMeshF = value.str_value;
            }

            @Override
            public Variable get() {
                return new Variable("", meshFile);
            }
        }, "Model", InsEntry.Type.InputFile, FormatDictionaries.MODEL + "|" + FormatDictionaries.VERTEX));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) materialFile = value.str_value;
            }

            @Override
            public Variable get() {
                return new Variable("", materialFile);
            }
        }, "Material", InsEntry.Type.InputFile, FormatDictionaries.MATERIAL));

        if (material != null) {
            InsEntry materialBox = new InsEntry(new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_meshrenderer_material), false));
            materialBox.insComponent.topbarColor = R.color.inspector_material;
            materialBox.insComponent.entries.addAll(material.getInspectorEntries(context));
            entries.add(materialBox);
        }

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) wireFrame = value.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", "" + wireFrame);
            }
        }, "Wireframe", InsEntry.Type.SingleLineBoolean));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) dualFaceRenderer = value.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", "" + dualFaceRenderer);
            }
        }, "Dual face", InsEntry.Type.SingleLineBoolean));

        InsEntry skeletonBox = new InsEntry(new InsComponent("Skeleton", false));
        if (skeleton != null) {
            skeletonBox.insComponent.entries.addAll(skeleton.getInspectorEntries(context));
        } else {
            skeletonBox.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    for (Module module : EditorCore.getAllModules()) {
                        if (module != null && module.getTittle().equalsIgnoreCase("Skeleton")) {
                            if (EditorCore.editorCallbacks != null) EditorCore.editorCallbacks.requestFocus(module);
                            break;
                        }
                    }
                }

                @Override
                public Variable get() {
                    return null;
                }
            }, "Open Editor", InsEntry.Type.Button));
        }
        entries.add(skeletonBox);
        return entries;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_meshrenderer;
    }

    // ---- model and material ----
    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public boolean hasModel() {
        return model != null && model.isLoaded();
    }

    /**
     * The script-facing wrapper, made once and reused so scripts always see the same object.
     */
    @Override
    public JAVARuntime.ModelRenderer toJAVARuntime() {
        if (run == null) run = new JAVARuntime.ModelRenderer(this);
        return run;
    }

    public Vertex getVertex() {
        return model != null ? model.getVertex() : null;
    }

    public void setMaterial(Material material) {
        if (this.material != null) this.material.removeLink(this);
        this.material = material;
        if (material != null) {
            material.addLink(this);
            materialFile = material.file;
            loadedMaterialF = material.file;
        }
    }

    /**
     * Loads what changed since the last call: a scheduled mesh, the mesh file when there is no
     * model yet, and the material file when it differs from the loaded one.
     */
    public void makeScheduledChanges(Engine engine, Context context) {
        if (scheduledSkeleton != null) {
            skeleton = scheduledSkeleton;
            scheduledSkeleton = null;
        }
        if (scheduledMeshF != null) {
            meshFile = scheduledMeshF;
            meshFileFromAssets = scheduledMeshFFA;
            scheduledMeshF = null;
            model = null;
        }
        if (model == null && meshFile != null && !meshFile.isEmpty()) {
            // An engine vertex file (.vertex, as the Files panel extracts) is read by VertexSerializer.
            model = new Model(com.valrerix.engine.Utils.FormatDictionaries.formatMatch(meshFile, com.valrerix.engine.Utils.FormatDictionaries.VERTEX)
                    ? com.valrerix.engine.Engines.Engine.Vertex.Data.VertexSerializer.deserializeFile(Core.classExporter.getLoadInputStream(meshFile, context), null)
                    : ObjController.importObj(meshFile, meshFileFromAssets));
            loadedMeshF = meshFile;
        }
        if (materialFile != null && !materialFile.isEmpty() && !materialFile.equals(loadedMaterialF)) {
            loadedMaterialF = materialFile;
            Material loaded = null;
            try {
                loaded = com.valrerix.engine.Engines.Engine.Material.MaterialManager.load(materialFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (loaded != null) {
                loaded.file = materialFile;
                setMaterial(loaded);
            }
        }
    }

    /**
     * makeScheduledChanges with the running engine and the app's context.
     */
    public void makeScheduledChanges() {
        makeScheduledChanges(Core.engine, Core.getContext());
    }

    // ---- drawing ----
    public float[] getRenderMatrix() {
        return renderMatrix;
    }

    public void setRenderMatrix(float[] renderMatrix) {
        this.renderMatrix = renderMatrix;
    }

    public void setRenderHasGizmo(boolean renderHasGizmo) {
        this.renderHasGizmo = renderHasGizmo;
    }

    public void setCameraAttachment(Camera camera) {
        this.cameraAttachment = camera;
    }

    public void setDisableGraphicsFovTesting(boolean disable) {
        this.disableGraphicsFovTesting = disable;
    }

    public BatchingChannel getBatchingChannel() {
        return batchingChannel;
    }

    public void setBatchingChannel(BatchingChannel channel) {
        this.batchingChannel = channel;
    }

    /**
     * Each frame: applies the scheduled changes, takes the object's global matrix for drawing and
     * runs the skeleton that animates the model.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean editor) {
        super.update(gameObject, engine, context, editor);
        // GraphicsEngine.freeMemory turns each drawn renderer off after the frame; an updated one draws again.
        allowRender = !hidden;
        makeScheduledChanges(engine, context);
        if (gameObject != null && gameObject.transform != null) {
            renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
        }
        if (skeleton != null) {
            skeleton.meshRenderer = this;
            skeleton.gameObject = gameObject;
            // The flag given here marks the editor's own objects; the skeleton's flag asks for its
            // data file, joint matrices and poses, which a model's skeleton keeps in the editor
            // as in the game.
            skeleton.update(engine, context, true);
        }
    }

    /**
     * Takes up a changed meshFile or materialFile now: a model loaded from another file is dropped
     * and both are loaded again. A model set by hand is kept.
     */
    public void refresh() {
        if (model != null && loadedMeshF != null && !loadedMeshF.equals(meshFile)) model = null;
        makeScheduledChanges();
    }

    /**
     * Shows the model's edges this frame (only in the editor, and only to cameraAttachment when it
     * is set), at the render matrix.
     */
    public void drawWireFrameGizmo() {
        Vertex vertex = getVertex();
        if (vertex == null) return;
        if (wireframeGizmo == null) {
            wireframeGizmo = new Wireframe();
            wireframeGizmo.setRenderOnlyEditorMode(true);
        }
        wireframeGizmo.setVertex(vertex);
        wireframeGizmo.setAllowedCamera(cameraAttachment);
        wireframeGizmo.setRenderMatrix(renderMatrix);
        wireframeGizmo.update();
    }

    /**
     * The editor's drawing of this renderer: its edges when it is a wireframe renderer.
     */
    public void drawGizmo(Engine engine, Context context) {
        if (wireFrame) drawWireFrameGizmo();
    }

    /**
     * Called when the renderer is taken off for good: stops its gizmo and lets go of the material
     * and the model.
     */
    public void onDetach() {
        if (wireframeGizmo != null) {
            wireframeGizmo.removeFromController();
            wireframeGizmo = null;
        }
        if (material != null) material.removeLink(this);
        model = null;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        onDetach();
        super.turnGarbage(engine, context);
    }
}
