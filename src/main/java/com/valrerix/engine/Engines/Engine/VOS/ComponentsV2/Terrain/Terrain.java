/*
 * Keeps a heightmap terrain as an engine component. It loads TerrainData from the JSON file named
 * by dataFile, builds a grid mesh and per-cell collision triangles from the heights, renders them
 * with a material, and lets the editor raise, lower, smooth and paint the surface. update() drives
 * each frame: makeScheduledChanges loads data, then it rebuilds the mesh when asked, finishes
 * background deformations, times the collider refresh, saves painted textures, renders, manages
 * collision and releases queued paints. Deformations and paints run on their own threads and hand
 * their results back through atomic flags and the pendingPaints queue. Inspector callbacks only
 * set scheduled fields, which the next update applies.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bulletphysics.collision.shapes.TriangleShape;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.ButtonListener;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.SnackCore;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.SnackMessage;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Utils.DependencyRequest;
import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.VOS.Color.ColorUtils;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FileSelectorUtil.FileSelector;
import com.valrerix.engine.Utils.FileSelectorUtil.SelectorInterface;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class Terrain extends Component implements Serializable {

    /**
     * Name handed to the Component superclass by every constructor.
     */
    public static final String SERIALIZED_NAME = "Terrain";
    /**
     * Gate for log(); while false, the stride warnings from setArrayValue are dropped without
     * output.
     */
    private boolean allowLog = false;

    /**
     * terrainWidth is the world size of the square grid along X and Z, and terrainHeight scales a
     * stored 0..1 height to world Y. For example, a stored height of 0.5 with terrainHeight 256
     * puts the vertex at y = 128.
     */
    @Expose
    public int terrainWidth = 256, terrainHeight = 256;
    /**
     * Copied into ModelTerrainCollision by generateModelCollision; the static model collision
     * built by generateCollision does not read it.
     */
    @Expose
    public int maxTrianglesPerCollider = 64; //For model colliders only
    @Expose
    public int maxColliderFacesDensity = 32;

    /**
     * When false, update() releases the collision controller every frame instead of building one.
     */
    @Expose
    public boolean enableCollision = true;
    /**
     * Created on first use as a Model-type collider in generateCollision and handed to each new
     * StaticModelTerrainCollision, so successive controllers share it.
     */
    @Expose
    public Collider collider = null;

    /**
     * Path of the TerrainData JSON: makeScheduledChanges loads from it, serialize writes back to
     * it, and an empty value in scheduledFile clears both it and the loaded data.
     */
    @Expose
    public String dataFile;
    /**
     * Material path passed to the terrain model's render call every frame; it changes only through
     * scheduledMaterialFile.
     */
    @Expose
    public String materialFile;

    /**
     * Countdown, reduced by Time.getDeltaTime() each update, that delays rebuilding collision
     * after a deformation. It is set to 2 when a deformation finishes; with deltas of 0.5 it
     * reaches zero on the fourth update, which drops the controller so the collision block
     * rebuilds it from the edited vertices.
     */
    public float timePendingColliderRefresh = 0;

    /**
     * Gson skips transient fields, so the data travels only through its own file, not through the
     * component's JSON.
     */
    private transient TerrainData terrainData;
    /**
     * scheduledFile carries a path from the inspector to makeScheduledChanges; failedDataFile
     * holds the last path that failed to parse so it is not queued again every frame.
     */
    private transient String scheduledFile, scheduledMaterialFile, failedDataFile;
    /**
     * Set by paint threads after they change a bitmap and cleared by applyPaint; update() writes
     * the textures to disk only when this is set and the paint queue is empty.
     */
    public AtomicBoolean pendingTextureSave = new AtomicBoolean(false);

    /**
     * Raised by a finished deformation thread so that the thread calling update() invalidates the
     * GPU buffers and starts the collider countdown.
     */
    private AtomicBoolean scheduleFinishModifications = new AtomicBoolean(false);
    /**
     * Request to rebuild the whole mesh and collision on the next update; set by loading,
     * resolution resets, width or height edits, heightmap import and invalidateVertex.
     */
    private boolean scheduleReconstructVertex;
    /**
     * Wrapper cached by toJAVARuntime so that every call after the first returns the same object.
     */
    JAVARuntime.Terrain run;
    /**
     * Synchronized because paint threads add and remove their own entries while update() reads and
     * sweeps the list.
     */
    private transient List<PendindPaint> pendingPaints = Collections.synchronizedList(new ArrayList<>());
    /**
     * Scratch list used only inside update() to collect finished paints before one removeAll; it
     * is cleared after each use.
     */
    private transient List<PendindPaint> deletePaints = new LinkedList<>();
    /**
     * Allows one raise, lower or smooth at a time: the apply methods return at once while it is
     * set, and the worker clears it in its finally block.
     */
    private AtomicBoolean isDeforming = new AtomicBoolean();
    /**
     * Lets released paints edit the bitmaps one at a time.
     */
    private transient final Object paintLock = new Object();

    /**
     * Reused message objects, so the SnackCore.messageExist checks keep the same error from being
     * queued twice while it is still shown.
     */
    private SnackMessage textureMissingError = new SnackMessage("Theres no texture to be painted on terrain material.", "ValreRix Terrain", R.drawable.error_center_x, R.color.snackbar_red, SnackMessage.Time.SHORT),
            textureMissingNMError = new SnackMessage("Theres no normalmap texture to be painted on terrain material.", "ValreRix Terrain", R.drawable.error_center_x, R.color.snackbar_red, SnackMessage.Time.SHORT),
            textureMissingAOError = new SnackMessage("Theres no ambient occlusion to be painted texture on terrain material.", "ValreRix Terrain", R.drawable.error_center_x, R.color.snackbar_red, SnackMessage.Time.SHORT);


    /**
     * Leaves every setting at its field default, such as a 256 by 256 terrain, with no data file
     * or material.
     */
    public Terrain() {
        super(SERIALIZED_NAME);

    }

    /**
     * Sets every persistent setting; clone uses it to copy a terrain without its loaded data.
     */
    public Terrain(String dataFile, int w, int h, int maxTrianglesPerCollider, int maxColliderFacesDensity, boolean enableCollision, String materialFile) {
        super(SERIALIZED_NAME);
        this.dataFile = dataFile;
        this.terrainWidth = w;
        this.terrainHeight = h;
        this.maxTrianglesPerCollider = maxTrianglesPerCollider;
        this.maxColliderFacesDensity = maxColliderFacesDensity;
        this.enableCollision = enableCollision;
        this.materialFile = materialFile;
    }

    /**
     * Sets only the two file paths; size, collider and collision settings keep their defaults.
     */
    public Terrain(String dataFile, String materialFile) {
        super(SERIALIZED_NAME);
        this.dataFile = dataFile;
        this.materialFile = materialFile;
    }


    @Override
    public void update(GameObject owner, Engine engine, Context context, boolean game_running) {
        super.update(owner, engine, context, game_running);
        // Runs first so data queued or loaded here is handled by the rest of this same update.
        makeScheduledChanges(context);

        if (terrainData != null) {

            // A pending reset in the data, raised by a resolution change in the inspector, becomes
            // a mesh rebuild; the flag is read before terrainData.update() runs.
            if (terrainData.scheduleReset) scheduleReconstructVertex = true;
            terrainData.update();

            // A rebuild first takes any live collision out of physics and drops the controller, so
            // that constructVertex, through generateCollision, starts from a fresh controller for
            // the new mesh.
            if (scheduleReconstructVertex && owner != null) {
                try {
                    if (getTerrainCollision().onPhysics) getTerrainCollision().destroy(engine, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                terrainData.collisionController = null;

                constructVertex(engine, owner, context);
                scheduleReconstructVertex = false;

            }

            // Finishing step for a background deformation: the worker has already changed the
            // arrays, and here, on the update thread, the vertex and normal buffers and render
            // data are invalidated and the collider countdown restarts at 2.
            if (scheduleFinishModifications.get()) {
                timePendingColliderRefresh = 2;
                if (terrainData.terrainModel.vertex != null) {
                    terrainData.terrainModel.vertex.invalidateOGLVerticeVBO();
                    terrainData.terrainModel.vertex.invalidateOGLNormalVBO();
                    terrainData.terrainModel.invalidateRenderVertex();

                }
                scheduleFinishModifications.set(false);

            }

            if (timePendingColliderRefresh > 0) {
                // The compound assignment subtracts the frame delta and tests the result in one
                // step, so the drop below happens once, on the frame the countdown crosses zero.
                if ((timePendingColliderRefresh -= Time.getDeltaTime()) <= 0) {
                    if (terrainData.collisionController != null && terrainData.collisionController.onPhysics){
                        terrainData.collisionController.destroy(engine, context);
                    }
                    terrainData.collisionController = null;
                }
            }

            // Textures are saved only after every queued paint has finished, so no bitmap is
            // written while a paint thread still edits it. Each of the three slots is written in
            // its own try block, so a failure on one does not stop the others.
            if (pendingTextureSave.get() && pendingPaints.isEmpty()) {

                if (terrainData.terrainModel.modelRenderer.material.findTextureFile("Texture") != null && !terrainData.terrainModel.modelRenderer.material.findTextureFile("Texture").isEmpty()) {

                    try {

                        // prepareImage returns the bitmap that the paint threads edited, and it is
                        // written over the texture's file as a JPEG at quality 100.
                        Texture diffuseTexture = terrainData.terrainModel.modelRenderer.material.findTexture("Texture");
                        Bitmap activeMap = diffuseTexture.prepareImage(context);
                        FileOutputStream out = Core.classExporter.getExportOutputStream(diffuseTexture.file, context);
                        activeMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                if (terrainData.terrainModel.modelRenderer.material.findTextureFile("NormalMap") != null && !terrainData.terrainModel.modelRenderer.material.findTextureFile("NormalMap").isEmpty()) {

                    try {

                        Texture normalTexture = terrainData.terrainModel.modelRenderer.material.findTexture("NormalMap");
                        Bitmap activeMap = normalTexture.prepareImage(context);
                        FileOutputStream out = Core.classExporter.getExportOutputStream(normalTexture.file, context);
                        activeMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                if (terrainData.terrainModel.modelRenderer.material.findTextureFile("AmbientOcclusion") != null && !terrainData.terrainModel.modelRenderer.material.findTextureFile("AmbientOcclusion").isEmpty()) {

                    try {

                        Texture normalTexture = terrainData.terrainModel.modelRenderer.material.findTexture("AmbientOcclusion");
                        Bitmap activeMap = normalTexture.prepareImage(context);
                        FileOutputStream out = Core.classExporter.getExportOutputStream(normalTexture.file, context);
                        activeMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                pendingTextureSave.set(false);
            }

            // A material picked in the inspector is pushed to the renderer and applied before
            // materialFile is updated, so the render call just below already uses the new
            // material.
            if (getTerrainModel() != null) {
                if (getTerrainModel().modelRenderer != null && scheduledMaterialFile != null) {
                    getTerrainModel().modelRenderer.materialFile = scheduledMaterialFile;
                    getTerrainModel().modelRenderer.makeScheduledChanges(engine, context);
                    materialFile = scheduledMaterialFile;
                    scheduledMaterialFile = null;
                }
                getTerrainModel().render(engine, owner, materialFile, context);
            }

            // With collision on and a mesh present, a controller is built once the collision
            // triangles exist, that is after generateVertices has run, and is then updated every
            // frame.
            if (enableCollision) {

                if (terrainData.terrainModel.vertex != null) {

                    if (terrainData.collisionController == null && terrainData.collisionTriangles != null) {
                        generateCollision(engine, owner, context);

                    }
                    if (terrainData.collisionController != null) {
                        terrainData.collisionController.update(engine, owner, context);
                    }

                }

            } else {

                // With collision off, a controller still in physics gets one disabled update
                // before being dropped, and the null is reassigned every frame while collision
                // stays off.
                if (terrainData.collisionController != null && terrainData.collisionController.onPhysics)
                    terrainData.collisionController.disabledUpdate(engine, owner, context);

                terrainData.collisionController = null;
            }
        }

        if (!pendingPaints.isEmpty()) {

            // Each frame releases at most a third of the queue from its head, and at least one
            // entry. For example, 7 waiting paints release 2 and 1 waiting paint releases 1.
            // Released paints run on their own threads and take turns on the bitmaps through
            // paintLock.
            int pendingToDelete = pendingPaints.size() / 3;

            if (pendingToDelete < 1) pendingToDelete = 1;

            // anyNotExecuted becomes true only when one of the released head entries has already
            // finished; only then does the sweep below run.
            boolean anyNotExecuted = false;

            for (int i = 0; i < pendingToDelete; i++) {
                PendindPaint pendindPaint = pendingPaints.get(i);
                if (!pendindPaint.finished.get()) {
                    pendindPaint.execute.set(true);
                } else anyNotExecuted = true;
            }

            if (anyNotExecuted) {

                PendindPaint current;

                // Sweeps the whole queue, not just the head, for finished entries. The get is
                // guarded because paint threads remove themselves at the same time, so an index
                // can fall past the end while the loop runs.
                for (int i = 0; i < pendingPaints.size(); i++) {

                    try {
                        current = pendingPaints.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        current = null;
                    }

                    if (current != null) if (current.finished.get()) {
                        deletePaints.add(current);
                    }

                }

                if (!deletePaints.isEmpty()) {
                    try {
                        // Removes all finished paints in one call; a concurrent change makes the
                        // call throw, the trace is printed, and the scratch list is cleared
                        // anyway.
                        pendingPaints.removeAll(deletePaints);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    deletePaints.clear();
                }
            }
        }

    }

    /**
     * While the component is disabled, only the collision controller is kept informed, and only
     * while the game is running and a mesh exists.
     */
    @Override
    public void disabledUpdate(GameObject owner, Engine engine, Context context, boolean game_running) {
        super.disabledUpdate(owner, engine, context, game_running);
        if (getTerrainModel() != null) {
            if (terrainData != null && terrainData.terrainModel.vertex != null) {
                if (Core.gameController.gameRunning) {
                    if (terrainData.collisionController != null)
                        terrainData.collisionController.disabledUpdate(engine, owner, context);
                }
            }
        }
    }

    /**
     * Works over two updates for a freshly deserialized terrain: with dataFile "a" and no data,
     * the first call only copies "a" into scheduledFile, and the next call parses it. An empty
     * scheduledFile unloads the data and clears dataFile.
     */
    private void makeScheduledChanges(Context context) {
        if (scheduledFile != null) {
            if (scheduledFile.isEmpty()) {
                terrainData = null;
                dataFile = "";
                scheduledFile = null;
            } else {

                try {
                    // The file's JSON is parsed into TerrainData by the exporter's Gson builder; a
                    // syntax error leaves terrainData as it was.
                    terrainData = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson(scheduledFile, context), TerrainData.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    failedDataFile = scheduledFile;
                    scheduledFile = null;
                    return;
                }
                // A file that fails to parse is remembered and not queued again from dataFile.
                // Loaded data gets its mesh built from its heights.
                if (terrainData != null) {
                    dataFile = scheduledFile;
                    scheduledFile = null;
                    scheduleReconstructVertex = true;
                }

            }
        }

        // Re-queues dataFile whenever nothing is loaded, unless it is the path that failed to
        // parse last time.
        if (terrainData == null) {
            if (dataFile != null && !dataFile.isEmpty() && !dataFile.equals(failedDataFile)) {
                scheduledFile = dataFile;
            }
        }
    }

    /**
     * Replaces the height map with a new one at the current resolution and asks for a mesh
     * rebuild.
     */
    private void createMatrix() {
        terrainData.terrainHeightMap = new TerrainHeightMap();
        terrainData.terrainHeightMap.createMatrix(terrainData.resolution);
        scheduleReconstructVertex = true;

    }

    /**
     * Rebuilds the render mesh from the height map and then replaces the collision controller. The
     * old vertex object moves to toDeleteVertex so the model can release it. Arrays are sized for
     * (resolution + 1) squared points and resolution squared cells of two triangles; at resolution
     * 4 that is 75 position floats, 50 UV floats, 75 normal floats and 96 indices.
     */
    private void constructVertex(Engine engine, GameObject owner, Context context) {

        getTerrainModel().vertexOnController = false;

        if (terrainData.terrainModel.vertex != null) {
            terrainData.terrainModel.toDeleteVertex = terrainData.terrainModel.vertex;
            terrainData.terrainModel.vertex = null;
        }

        // Marks the data as changed so it counts as unsaved.
        terrainData.changedSaved = false;

        int verticesSize = (int) Mathf.pow(terrainData.resolution + 1, 2);

        float[] vertices = new float[3 * verticesSize];
        float[] uvs = new float[2 * verticesSize];
        float[] normals = new float[3 * verticesSize];
        int[] indices = new int[(int) Mathf.pow(terrainData.resolution, 2) * 2 * 3];

        // The vertex map is created when missing and sized to the resolution before
        // generateVertices writes a position into it for every grid point.
        if (terrainData.terrainModel.verticesMap == null) terrainData.terrainModel.verticesMap = new VerticesMap();
        terrainData.terrainModel.verticesMap.createMatrix(terrainData.resolution);

        if (terrainData.terrainHeightMap == null) terrainData.terrainHeightMap = new TerrainHeightMap();
        terrainData.terrainHeightMap.createMatrix(terrainData.resolution);

        generateVertices(vertices, uvs, indices, normals);

        terrainData.terrainModel.vertex = new Vertex(vertices, uvs, normals, indices);

        // Collision is rebuilt right after the new Vertex is stored, because the static model
        // collision takes its reference to that Vertex.
        generateCollision(engine, owner, context);

    }

    /**
     * Retires the current controller: it gets a disabled update if it is in physics while the game
     * runs, then it is cleared. It is then replaced by a StaticModelTerrainCollision that shares
     * the model's Vertex and the component's collider. When no controller existed,
     * getTerrainCollision creates an empty one just to be cleared.
     */
    public void generateCollision(Engine engine, GameObject owner, Context context) {
        if (getTerrainCollision() != null) {
            if (getTerrainCollision().onPhysics && Core.gameController.gameRunning)
                getTerrainCollision().disabledUpdate(engine, owner, context);
            getTerrainCollision().clear();

        }

        StaticModelTerrainCollision staticModel = new StaticModelTerrainCollision();
        terrainData.collisionController = staticModel;

        if (collider == null) collider = new Collider(Collider.Type.Model);

        staticModel.vertex = terrainData.terrainModel.vertex;
        staticModel.collider = collider;
    }

    /**
     * Alternative collision that splits the triangle list into collider chunks of up to
     * maxTrianglesPerCollider, built from the same collisionTriangles list that generateVertices
     * fills.
     */
    private void generateModelCollision(Engine engine, GameObject owner, Context context) {

        if (getTerrainCollision() != null) {
            if (getTerrainCollision().onPhysics && Core.gameController.gameRunning)
                getTerrainCollision().disabledUpdate(engine, owner, context);
            getTerrainCollision().clear();

        }

        ModelTerrainCollision controller = new ModelTerrainCollision();
        terrainData.collisionController = controller;
        controller.maxTrianglesPerCollider = maxTrianglesPerCollider;

        controller.triangles = terrainData.collisionTriangles;

    }

    /**
     * Creates the model on first use; returns null only while no terrain data is loaded.
     */
    public TerrainModel getTerrainModel() {
        if (terrainData != null) {
            if (terrainData.terrainModel == null) terrainData.terrainModel = new TerrainModel();
            return terrainData.terrainModel;
        }
        return null;
    }

    /**
     * Same lazy creation as getTerrainModel, but it fills the slot with a plain TerrainCollision,
     * which update() and generateCollision then treat as an existing controller.
     */
    public TerrainCollision getTerrainCollision() {
        if (terrainData != null) {
            if (terrainData.collisionController == null) terrainData.collisionController = new TerrainCollision();
            return terrainData.collisionController;
        }
        return null;
    }

    /**
     * Fills the position and UV arrays with a resolution by resolution grid, column by column, so
     * the point at column w, row d has flat index resolution*w + d. Points are uvIncrement apart:
     * with terrainWidth 256 and resolution 128 the step is 2, so point (3,5) sits at x 6, z 10,
     * and y is its height times terrainHeight. Every cell except the last row and column adds two
     * triangles and records their grid corners for later deformation.
     */
    private void generateVertices(float[] V, float[] UV, int[] I, float[] N) {

        terrainData.terrainHeightMap.getMatrix();
        float uvIncrement = terrainWidth / (float) terrainData.resolution;
        int vIndex = 0, uvIndex = 0, iIndex = 0;

        // A new list on each build, so triangles from an earlier resolution are never mixed in;
        // deformation finds triangles by the grid coordinates stored here.
        terrainData.collisionTriangles = new ArrayList<>();

        for (int width = 0; width < terrainData.resolution; width++) {

            float v0x = width * uvIncrement;
            MatrixCollum heightCollum = terrainData.terrainHeightMap.getCollum(width);
            heightCollum.getHeights();

            for (int depth = 0; depth < terrainData.resolution; depth++) {

                //Alocating vertices X,Y and Z
                float v0z = depth * uvIncrement;
                // The position is stored twice, in the flat array for rendering and in verticesMap
                // as a Vector3 that deformation and normal generation read.
                float v0y = heightCollum.getHeight(depth) * terrainHeight;

                terrainData.terrainModel.verticesMap.getCollum(width).getPosition(depth).set(v0x, v0y, v0z);

                V[vIndex] = v0x;
                vIndex++;
                V[vIndex] = v0y;
                vIndex++;
                V[vIndex] = v0z;
                vIndex++;

                //Simulating UV texture mapping.
                UV[uvIndex] = width / (float) terrainData.resolution;
                uvIndex++;
                UV[uvIndex] = depth / (float) terrainData.resolution;
                uvIndex++;

                //Generating faces indexes.
                if (depth < terrainData.resolution - 1 && width < terrainData.resolution - 1) {

                    //LOGICAL-INDEX ORDER
                    /*
                     *     v2
                     *     |\
                     *     | \
                     *     |  \
                     *  v0 ---v1
                     * */

                    setArrayValue(I, iIndex, terrainData.resolution * width + depth);
                    iIndex++;
                    setArrayValue(I, iIndex, terrainData.resolution * width + (depth + 1));
                    iIndex++;
                    setArrayValue(I, iIndex, terrainData.resolution * (width + 1) + depth);
                    iIndex++;

                    Vector3 p0 = terrainData.terrainModel.verticesMap.getCollum(width).getPosition(depth);
                    Vector3 p1;

                    boolean p1Exists = true;

                    // When a neighbour lookup throws, the triangle collapses onto corners it
                    // already has instead of stopping the build.
                    try {

                        p1 = terrainData.terrainModel.verticesMap.getCollum(width).getPosition(depth + 1);

                    } catch (Exception e) {
                        p1 = p0.clone();
                        p1Exists = false;
                    }

                    Vector3 p2;

                    try {

                        p2 = terrainData.terrainModel.verticesMap.getCollum(width + 1).getPosition(depth);

                    } catch (Exception e) {
                        if (p1Exists) p2 = p1.clone();
                        else p2 = p0.clone();
                    }

                    // The Vector2 corners record grid coordinates (column, row) for each triangle
                    // vertex, and these are what the deformation loops compare to find triangles
                    // touching an edited point.
                    terrainData.collisionTriangles.add(new CollisionTriangle(new Triangle(p0, p1, p2, new Vector3(0, 1, 0)), new Vector2(width, depth), new Vector2(width, depth + 1), new Vector2(width + 1, depth)));

                }

            }

        }

        // Second pass adds the opposite half of each cell, with corners (c+1, r+1), (c+1, r) and
        // (c, r+1); here the outer variable runs over columns despite its name. Each pass adds
        // (resolution - 1) squared triangles, 18 in all at resolution 4.
        for (int depth = 0; depth < terrainData.resolution - 1; depth++) {

            for (int width = 0; width < terrainData.resolution - 1; width++) {

                setArrayValue(I, iIndex, terrainData.resolution * (depth + 1) + width + 1);
                iIndex++;
                setArrayValue(I, iIndex, terrainData.resolution * (depth + 1) + width);
                iIndex++;
                setArrayValue(I, iIndex, terrainData.resolution * depth + width + 1);
                iIndex++;

                Vector3 p0 = terrainData.terrainModel.verticesMap.getCollum(depth + 1).getPosition(width + 1);
                Vector3 p1;

                boolean p1Exists = true;

                try {

                    p1 = terrainData.terrainModel.verticesMap.getCollum(depth + 1).getPosition(width);

                } catch (Exception e) {
                    p1 = p0.clone();
                    p1Exists = false;
                }

                Vector3 p2;

                try {

                    p2 = terrainData.terrainModel.verticesMap.getCollum(depth).getPosition(width + 1);

                } catch (Exception e) {
                    if (p1Exists) p2 = p1.clone();
                    else p2 = p0.clone();
                }

                terrainData.collisionTriangles.add(new CollisionTriangle(new Triangle(p0, p1, p2, new Vector3(0, 1, 0)), new Vector2(depth + 1, width + 1), new Vector2(depth + 1, width), new Vector2(depth, width + 1)));

            }

        }

        regenerateNormals(N);

    }

    /**
     * Computes one face normal per grid point from the point, its next row neighbour and its next
     * column neighbour, and writes it to N in the same column-then-row order as the positions. At
     * the far edges the missing neighbours are replaced by clones, the normal comes out zero, and
     * it is set to straight up.
     */
    private void regenerateNormals(float[] N) {

        //FOR MANUAL NORMAL
        int nIndex = 0;

        for (int depth = 0; depth < terrainData.resolution; depth++)
            for (int width = 0; width < terrainData.resolution; width++) {

                Vector3 p0 = terrainData.terrainModel.verticesMap.getCollum(depth).getPosition(width);
                // A vertex lying exactly at the origin is taken as (0,1,0) for the normal only.
                if (p0.equally(0, 0, 0)) p0 = new Vector3(0, 1, 0);

                Vector3 p1;

                boolean p1Exists = true;

                try {

                    p1 = terrainData.terrainModel.verticesMap.getCollum(depth).getPosition(width + 1);

                } catch (Exception e) {
                    p1 = p0.clone();
                    p1Exists = false;
                }

                Vector3 p2;

                try {

                    p2 = terrainData.terrainModel.verticesMap.getCollum(depth + 1).getPosition(width);

                } catch (Exception e) {
                    if (p1Exists) p2 = p1.clone();
                    else p2 = p0.clone();
                }

                Vector3 normal = Vector3.triangleNormal(p0, p1, p2);
                if (normal.equally(0, 0, 0)) normal.set(0, 1, 0);

                // Each normal is copied into the map slots of all three corners that were used; a
                // later point that touches the same slot overwrites it, and slots past the edge
                // make the lookup throw, which is ignored.
                try {
                    terrainData.terrainModel.verticesMap.getCollum(depth).getNormal(width).set(normal);
                } catch (Exception e) {

                }

                try {
                    terrainData.terrainModel.verticesMap.getCollum(depth).getNormal(width + 1).set(normal);
                } catch (Exception e) {

                }

                try {
                    terrainData.terrainModel.verticesMap.getCollum(depth + 1).getNormal(width).set(normal);
                } catch (Exception e) {

                }

                setArrayValue(N, nIndex, normal.x);
                nIndex++;
                setArrayValue(N, nIndex, normal.y);
                nIndex++;
                setArrayValue(N, nIndex, normal.z);
                nIndex++;

            }

    }

    /**
     * Bounds-checked write: an index at or past the end is skipped and reported through log. For
     * example, index 48 on a 48-long array is reported, not written.
     */
    private void setArrayValue(int[] array, int stride, int value) {

        if (array.length > stride) array[stride] = value;
        else log("INVALID STRIDE " + stride + " ON ARRAY SIZE " + array.length);

    }

    private void setArrayValue(float[] array, int stride, float value) {

        if (array.length > stride) array[stride] = value;
        else log("INVALID STRIDE FLOAT " + stride + " ON ARRAY SIZE " + array.length);

    }

    /**
     * Builds heights by sampling the bitmap once per grid point, at a step of bitmap size over
     * resolution: a 512-pixel map at resolution 128 reads every fourth pixel, so point (10,20)
     * reads pixel (40,80). The height is the mean of the three float colour channels, and a failed
     * read falls back to a default ColorINT.
     */
    private void generateFromHeightMap(Bitmap textureMap) {

        if (terrainData == null) return;

        if (terrainData.terrainHeightMap == null) terrainData.terrainHeightMap = new TerrainHeightMap();
        terrainData.terrainHeightMap.createMatrix(terrainData.resolution, 0.0f);

        int textureWidth = textureMap.getWidth(), textureHeight = textureMap.getHeight();
        float incrementWidth = textureWidth / (float) terrainData.resolution, incrementHeight = textureHeight / (float) terrainData.resolution;

        for (int x = 0; x < terrainData.resolution; x++) {

            for (int y = 0; y < terrainData.resolution; y++) {

                int textureX = (int) (x * incrementWidth), textureY = (int) (y * incrementHeight);

                ColorINT pixelColor;

                try {
                    pixelColor = new ColorINT(textureMap.getPixel(textureX, textureY));
                } catch (Exception e) {
                    e.printStackTrace();
                    pixelColor = new ColorINT();
                }

                float height = (pixelColor.getFRed() + pixelColor.getFGreen() + pixelColor.getFBlue()) / 3.0f;
                terrainData.terrainHeightMap.getCollum(x).setHeight(y, height);

            }

        }

        // The mesh is rebuilt on the next update, not here. The bitmap is recycled, so a caller
        // must not use it after this call.
        scheduleReconstructVertex = true;
        textureMap.recycle();

    }


    /**
     * Raises or lowers the heights within diameter of a world position, on a background thread. It
     * returns at once if a deformation is already running or if any part of the mesh is missing.
     * Only heights, the vertex map, the flat arrays and the matching collision triangles change
     * here; the buffer refresh that must happen on the update thread is signalled through
     * scheduleFinishModifications.
     */
    public void applyRaiseLower(Vector3 raisePosition, float intensity, float diameter, Engine engine, Context context, boolean soft) {

        if (isDeforming.get()) return;

        if (terrainData == null || terrainData.terrainModel == null || terrainData.terrainModel.vertex == null || terrainData.terrainHeightMap == null || terrainData.terrainModel.vertex.getVERTICES_ARRAY() == null)
            return;
        isDeforming.set(true);
        terrainData.changedSaved = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                if (gameObject == null || gameObject.transform == null) return;

                float smoothFactor = intensity;

                // Both branches give intensity / terrainHeight with its sign kept, so the brush
                // moves by intensity world units: intensity 10 with terrainHeight 256 adds about
                // 0.039 to each stored height.
                if (smoothFactor >= 0) smoothFactor /= terrainHeight;
                else smoothFactor = -(-smoothFactor / terrainHeight);

                float[] vertices = null;

                if (terrainData.terrainModel != null && terrainData.terrainModel.vertex != null && terrainData.terrainHeightMap != null)
                    vertices = terrainData.terrainModel.vertex.getVERTICES_ARRAY();

                Vector3 gameObjectPosition = gameObject != null && gameObject.transform != null && gameObject.transform.getGlobalPosition() != null ? gameObject.transform.getGlobalPosition() : new Vector3();

                // The brush centre is made local to the object, then reduced to its X and Z as
                // grid-plane coordinates.
                Vector3 localPosition = raisePosition.remove(gameObjectPosition);

                Vector2 center = new Vector2(localPosition.x, localPosition.z);

                float actualDiameter = diameter;

                // The square around the brush is mapped to grid indices and clamped to the grid.
                // With centre (64,64), diameter 8, width 256 and resolution 128: (64 - 8) / 256 ×
                // 128 = 28 and (64 + 8) / 256 × 128 = 36, so columns and rows 28 to 36 are
                // visited.
                float xFloat = (center.x - actualDiameter) / terrainWidth,
                        yFloat = (center.y - actualDiameter) / terrainWidth,
                        xFloatEnd = (center.x + actualDiameter) / terrainWidth,
                        yFloatEnd = (center.y + actualDiameter) / terrainWidth;

                int startX = (int) Mathf.clamp(0, xFloat * terrainData.resolution, terrainData.resolution - 1),
                        startY = (int) Mathf.clamp(0, yFloat * terrainData.resolution, terrainData.resolution - 1),
                        endX = (int) Mathf.clamp(0, xFloatEnd * terrainData.resolution, terrainData.resolution - 1),
                        endY = (int) Mathf.clamp(0, yFloatEnd * terrainData.resolution, terrainData.resolution - 1);

                Vector2 current = new Vector2();

                // Walks the flat position array with stride 3 in column-major order: the start of
                // point (x, y) is 3 × (resolution × x + y), and the index is kept in step with the
                // loops instead of being recomputed for each point.
                int initialVerticeIndex = 3 * terrainData.resolution * startX;

                for (int x = startX; x <= endX; x++) {

                    int verticeIndex = initialVerticeIndex + 3 * startY;

                    for (int y = startY; y <= endY; y++) {

                        current.set(x, y);
                        // The grid point is scaled back to world units to compare with the brush
                        // radius; at resolution 128 and width 256, point (30,30) maps to (60,60),
                        // about 5.66 from the centre (64,64).
                        float distance = center.distance(current.divide(terrainData.resolution).multiply(terrainWidth));

                        float additional;
                        // The soft brush falls off linearly with distance: at half the diameter
                        // the point gets half the strength, and at the rim it gets none.
                        if (soft) additional = (1 - (distance / actualDiameter)) * smoothFactor;
                        else additional = smoothFactor;

                        if (distance <= actualDiameter) {

                            // The stored height is clamped to 0..1 and the map vertex to
                            // 0..terrainHeight, so repeated strokes flatten against the floor and
                            // the ceiling.
                            float clampedHeight = Mathf.clamp(0.0f, terrainData.terrainHeightMap.getCollum(x).getHeight(y) + additional, 1.0f);
                            terrainData.terrainHeightMap.getCollum(x).setHeight(y, clampedHeight);

                            if (terrainData.terrainModel != null && terrainData.terrainModel.verticesMap != null) {
                                Vector3 currentVert = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y);

                                currentVert.y += (terrainHeight * additional);
                                currentVert.y = Mathf.clamp(0, currentVert.y, terrainHeight);

                                if (terrainData.collisionTriangles != null) {
                                    // Every collision triangle is scanned for each edited point,
                                    // so the cost grows with points times triangles. A triangle
                                    // with a corner on this grid point gets a copy of the new
                                    // position and a rebuilt TriangleShape, the first replaced
                                    // shape is kept in oldTriangleShape, and refreshCollisions is
                                    // set.
                                    for (CollisionTriangle collisionTriangle : terrainData.collisionTriangles) {

                                        if (collisionTriangle != null) {

                                            float v0_x = collisionTriangle.V0Index.x;
                                            float v0_y = collisionTriangle.V0Index.y;

                                            float v1_x = collisionTriangle.V1Index.x;
                                            float v1_y = collisionTriangle.V1Index.y;

                                            float v2_x = collisionTriangle.V2Index.x;
                                            float v2_y = collisionTriangle.V2Index.y;

                                            if (v0_x == x && v0_y == y) {
                                                collisionTriangle.triangle.v0 = currentVert.clone();

                                                if (collisionTriangle.oldTriangleShape == null) {
                                                    collisionTriangle.oldTriangleShape = collisionTriangle.triangleShape;
                                                }

                                                collisionTriangle.triangleShape = new TriangleShape(collisionTriangle.triangle.v0.toVector3f(), collisionTriangle.triangle.v1.toVector3f(), collisionTriangle.triangle.v2.toVector3f());
                                                collisionTriangle.refreshCollisions = true;

                                            } else if (v1_x == x && v1_y == y) {
                                                collisionTriangle.triangle.v1 = currentVert.clone();

                                                if (collisionTriangle.oldTriangleShape == null) {
                                                    collisionTriangle.oldTriangleShape = collisionTriangle.triangleShape;
                                                }

                                                collisionTriangle.triangleShape = new TriangleShape(collisionTriangle.triangle.v0.toVector3f(), collisionTriangle.triangle.v1.toVector3f(), collisionTriangle.triangle.v2.toVector3f());
                                                collisionTriangle.refreshCollisions = true;

                                            } else if (v2_x == x && v2_y == y) {
                                                collisionTriangle.triangle.v2 = currentVert.clone();

                                                if (collisionTriangle.oldTriangleShape == null) {
                                                    collisionTriangle.oldTriangleShape = collisionTriangle.triangleShape;
                                                }

                                                collisionTriangle.triangleShape = new TriangleShape(collisionTriangle.triangle.v0.toVector3f(), collisionTriangle.triangle.v1.toVector3f(), collisionTriangle.triangle.v2.toVector3f());
                                                collisionTriangle.refreshCollisions = true;

                                            }

                                        }

                                    }
                                }
                            }

                            if (vertices != null) {
                                // The pre-increment moves from the point's X slot to its Y slot,
                                // so only the height component is changed.
                                verticeIndex++;

                                vertices[verticeIndex] += (additional * terrainHeight);
                                vertices[verticeIndex] = Mathf.clamp(0.0f, vertices[verticeIndex], terrainHeight);

                            }

                        } else verticeIndex++;

                        // These two steps, plus the one taken in either branch above, advance by
                        // exactly one point, 3 floats.
                        verticeIndex++;
                        verticeIndex++;

                    }

                    // Skips the rest of the column past endY; the next column then adds 3 ×
                    // startY. At resolution 128 with rows 28 to 36, the index after row 36 of
                    // column x is 3 × (128x + 37), and adding 3 × 91 reaches 3 × 128 × (x + 1),
                    // the start of the next column.
                    initialVerticeIndex = verticeIndex + 3 * (terrainData.resolution - endY - 1);

                }

                if (vertices == null) scheduleReconstructVertex = true;
                else {

                    if (terrainData.terrainModel == null || terrainData.terrainModel.vertex == null || terrainData.terrainHeightMap == null) {
                        scheduleReconstructVertex = true;
                    } else {
                        // Normals are recomputed into the existing normal array, and both buffers
                        // are invalidated and fetched again, so the new arrays are in place before
                        // the update thread is told to finish.
                        regenerateNormals(terrainData.terrainModel.vertex.getNORMALS_ARRAY());

                        terrainData.terrainModel.vertex.invalidaVerticesBuffer();
                        terrainData.terrainModel.vertex.getVERTICES();
                        terrainData.terrainModel.vertex.invalidaNormalsBuffer();
                        terrainData.terrainModel.vertex.getNORMALS();
                        terrainData.terrainModel.invalidateRenderVertex();

                        System.gc();

                        scheduleFinishModifications.set(true);
                    }

                }

                } finally {
                    // Clears the busy flag on every path, including the early return and
                    // exceptions, so a failed stroke does not block later ones.
                    isDeforming.set(false);
                }

            }

        }
        ).

                start();

    }


    /**
     * Pulls the heights inside the brush toward their local average, with the same brush square,
     * falloff and index walk as applyRaiseLower. The average covers the whole square, not just the
     * circle.
     */
    public void applySmooth(Vector3 smoothPosition, final float intensity, final float diameter, final Engine engine, final Context context, final boolean soft) {

        if (isDeforming.get()) return;

        if (terrainData == null || terrainData.terrainModel == null || terrainData.terrainModel.vertex == null || terrainData.terrainHeightMap == null || terrainData.terrainModel.vertex.getVERTICES_ARRAY() == null)
            return;
        isDeforming.set(true);
        terrainData.changedSaved = false;
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                if (gameObject == null || gameObject.transform == null) return;

                float smoothFactor = intensity;

                if (smoothFactor >= 0) smoothFactor /= terrainHeight;
                else smoothFactor = -(-smoothFactor / terrainHeight);

                float[] vertices = null;

                if (terrainData.terrainModel != null && terrainData.terrainModel.vertex != null && terrainData.terrainHeightMap != null)
                    vertices = terrainData.terrainModel.vertex.getVERTICES_ARRAY();

                Vector3 gameObjectPosition = gameObject.transform.getGlobalPosition();

                Vector3 localPosition = smoothPosition.remove(gameObjectPosition);

                Vector2 center = new Vector2(localPosition.x, localPosition.z);

                float actualDiameter = diameter;

                float xFloat = (center.x - actualDiameter) / terrainWidth,
                        yFloat = (center.y - actualDiameter) / terrainWidth,
                        xFloatEnd = (center.x + actualDiameter) / terrainWidth,
                        yFloatEnd = (center.y + actualDiameter) / terrainWidth;

                int startX = (int) Mathf.clamp(0, xFloat * terrainData.resolution, terrainData.resolution - 1),
                        startY = (int) Mathf.clamp(0, yFloat * terrainData.resolution, terrainData.resolution - 1),
                        endX = (int) Mathf.clamp(0, xFloatEnd * terrainData.resolution, terrainData.resolution - 1),
                        endY = (int) Mathf.clamp(0, yFloatEnd * terrainData.resolution, terrainData.resolution - 1);

                // Mean of the stored heights over the visited square: a 9 by 9 square gives 81
                // samples.
                float midHeight = 0;

                int midSampleRate = 0;

                for (int x = startX; x <= endX; x++)
                    for (int y = startY; y <= endY; y++) {
                        midHeight += terrainData.terrainHeightMap.getCollum(x).getHeight(y);
                        midSampleRate++;
                    }

                midHeight /= midSampleRate;

                Vector2 current = new Vector2();

                int initialVerticeIndex = 3 * terrainData.resolution * startX;

                for (int x = startX; x <= endX; x++) {

                    int verticeIndex = initialVerticeIndex + 3 * startY;

                    for (int y = startY; y <= endY; y++) {

                        current.set(x, y);
                        float distance = center.distance(current.divide(terrainData.resolution).multiply(terrainWidth));

                        float additional;
                        if (soft) additional = (1 - (distance / actualDiameter)) * smoothFactor;
                        else additional = smoothFactor;

                        if (distance <= actualDiameter) {

                            // Moves each height toward the mean by the brush strength: height 0.2,
                            // mean 0.5 and strength 0.1 give 0.23. Because the strength is divided
                            // by terrainHeight, each pass moves only a small step.
                            float clampedHeight = Mathf.clamp(0.0f, Mathf.lerp(terrainData.terrainHeightMap.getCollum(x).getHeight(y), midHeight, additional), 1.0f);
                            terrainData.terrainHeightMap.getCollum(x).setHeight(y, clampedHeight);

                            if (terrainData.terrainModel != null && terrainData.terrainModel.verticesMap != null) {
                                Vector3 currentVert = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y);
                                // Unlike raise and lower, the vertex height is set outright from
                                // the new stored height instead of being added to, so the map
                                // vertex and the stored height stay in step.
                                currentVert.y = terrainHeight * clampedHeight;
                                currentVert.y = Mathf.clamp(0, currentVert.y, terrainHeight);

                                if (terrainData.collisionTriangles != null) {
                                    for (CollisionTriangle collisionTriangle : terrainData.collisionTriangles) {

                                        if (collisionTriangle != null) {

                                            float v0_x = collisionTriangle.V0Index.x;
                                            float v0_y = collisionTriangle.V0Index.y;

                                            float v1_x = collisionTriangle.V1Index.x;
                                            float v1_y = collisionTriangle.V1Index.y;

                                            float v2_x = collisionTriangle.V2Index.x;
                                            float v2_y = collisionTriangle.V2Index.y;

                                            if (v0_x == x && v0_y == y) {
                                                collisionTriangle.triangle.v0 = currentVert.clone();

                                                if (collisionTriangle.oldTriangleShape == null) {
                                                    collisionTriangle.oldTriangleShape = collisionTriangle.triangleShape;
                                                }

                                                collisionTriangle.triangleShape = new TriangleShape(collisionTriangle.triangle.v0.toVector3f(), collisionTriangle.triangle.v1.toVector3f(), collisionTriangle.triangle.v2.toVector3f());
                                                collisionTriangle.refreshCollisions = true;

                                            } else if (v1_x == x && v1_y == y) {
                                                collisionTriangle.triangle.v1 = currentVert.clone();

                                                if (collisionTriangle.oldTriangleShape == null) {
                                                    collisionTriangle.oldTriangleShape = collisionTriangle.triangleShape;
                                                }

                                                collisionTriangle.triangleShape = new TriangleShape(collisionTriangle.triangle.v0.toVector3f(), collisionTriangle.triangle.v1.toVector3f(), collisionTriangle.triangle.v2.toVector3f());
                                                collisionTriangle.refreshCollisions = true;

                                            } else if (v2_x == x && v2_y == y) {
                                                collisionTriangle.triangle.v2 = currentVert.clone();

                                                if (collisionTriangle.oldTriangleShape == null) {
                                                    collisionTriangle.oldTriangleShape = collisionTriangle.triangleShape;
                                                }

                                                collisionTriangle.triangleShape = new TriangleShape(collisionTriangle.triangle.v0.toVector3f(), collisionTriangle.triangle.v1.toVector3f(), collisionTriangle.triangle.v2.toVector3f());
                                                collisionTriangle.refreshCollisions = true;

                                            }

                                        }

                                    }
                                }
                            }

                            if (vertices != null) {
                                verticeIndex++;

                                // The flat array takes the same absolute height as the map vertex.
                                vertices[verticeIndex] = Mathf.clamp(0.0f, clampedHeight * terrainHeight, terrainHeight);

                            }

                        } else verticeIndex++;

                        verticeIndex++;
                        verticeIndex++;

                    }

                    initialVerticeIndex = verticeIndex + 3 * (terrainData.resolution - endY - 1);

                }

                if (vertices == null) scheduleReconstructVertex = true;
                else {

                    if (terrainData.terrainModel == null || terrainData.terrainModel.vertex == null || terrainData.terrainHeightMap == null) {
                        scheduleReconstructVertex = true;
                    } else {

                        regenerateNormals(terrainData.terrainModel.vertex.getNORMALS_ARRAY());

                        terrainData.terrainModel.vertex.invalidaVerticesBuffer();
                        terrainData.terrainModel.vertex.getVERTICES();
                        terrainData.terrainModel.vertex.invalidaNormalsBuffer();
                        terrainData.terrainModel.vertex.getNORMALS();
                        terrainData.terrainModel.invalidateRenderVertex();
                        System.gc();

                        scheduleFinishModifications.set(true);
                    }

                }

                } finally {
                    isDeforming.set(false);
                }
            }
        }
        ).

                start();

    }

    /**
     * Starts a paint stroke if the material has a diffuse "Texture" slot; otherwise it shows the
     * missing-texture message and returns. If the lookup itself throws, the trace is printed and
     * painting goes on. Normal map and ambient occlusion strokes run only when a brush texture for
     * them is given and the material has that slot.
     */
    public void applyPaint(final Vector3 paintPosition, final float intensity, final float diameter, final Engine engine, final Context context, final boolean soft, final Texture textureDiffuse, final Texture textureNormalMap, final Texture textureAmbientOclusion, float textureSizeScale) {

        if (gameObject == null || gameObject.transform == null) return;
        try {
            if (terrainData.terrainModel.modelRenderer.material.findTextureFile("Texture") == null || terrainData.terrainModel.modelRenderer.material.findTextureFile("Texture").isEmpty()) {
                if (!SnackCore.messageExist(textureMissingError))
                    SnackCore.addMessage(textureMissingError);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean hasNM = true, hasAO = true;

        if (textureNormalMap != null)
            try {
                if (terrainData.terrainModel.modelRenderer.material.findTextureFile("NormalMap") == null || terrainData.terrainModel.modelRenderer.material.findTextureFile("NormalMap").isEmpty()) {
                    if (!SnackCore.messageExist(textureMissingNMError))
                        SnackCore.addMessage(textureMissingNMError);
                    hasNM = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                hasNM = false;
            }
        else hasNM = false;

        if (textureAmbientOclusion != null)
            try {
                if (terrainData.terrainModel.modelRenderer.material.findTextureFile("AmbientOcclusion") == null || terrainData.terrainModel.modelRenderer.material.findTextureFile("AmbientOcclusion").isEmpty()) {
                    if (!SnackCore.messageExist(textureMissingAOError))
                        SnackCore.addMessage(textureMissingAOError);
                    hasAO = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                hasAO = false;
            }
        else hasAO = false;

        boolean enableNM = hasNM;
        boolean enableAO = hasAO;
        // Clearing the flag holds back any pending texture save until a paint actually runs and
        // sets it again.
        pendingTextureSave.set(false);


        // The worker queues its own PendindPaint, with a copy of the position, and polls every 100
        // ms until update() releases it. It then paints while holding paintLock, so released
        // paints edit the bitmaps one at a time, and finally marks itself finished and leaves the
        // queue.
        Runnable paintTask = new Runnable() {
            @Override
            public void run() {

                if (gameObject == null || gameObject.transform == null) return;

                PendindPaint pendindPaint = new PendindPaint(paintPosition.clone(), intensity, diameter, soft, textureDiffuse, textureNormalMap, textureAmbientOclusion, textureSizeScale);
                pendingPaints.add(pendindPaint);

                // Wait until update() allows this paint to run
                while (!pendindPaint.execute.get()) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    synchronized (paintLock) {
                        executeBackgroundPaint(pendindPaint, engine, context, enableNM, enableAO);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

                pendindPaint.finished.set(true);

                pendingPaints.remove(pendindPaint);

            }
        };

        new Thread(paintTask).start();

    }

    /**
     * Applies one queued stroke to the diffuse map, then to the normal map and ambient occlusion
     * maps when enabled. After each bitmap is edited, apply() is called on its texture and a save
     * is requested; a slot whose image cannot be prepared shows its missing-texture message.
     */
    private void executeBackgroundPaint(PendindPaint pendindPaint, Engine engine, Context context, boolean enableNM, boolean enableAO) {

        Vector3 paintPosition = pendindPaint.worldCoord;
        float intensity = pendindPaint.intensity;
        float diameter = pendindPaint.diameter;
        boolean soft = pendindPaint.smoothBrush;
        Texture textureDiffuse = pendindPaint.brushDiffuse;
        Texture textureNormalMap = pendindPaint.brushNormalMap;
        Texture textureAmbientOclusion = pendindPaint.brushAmbientOcclusion;
        float textureSizeScale = pendindPaint.textureSize;

        // The position is made local to the object using its position at the time the paint runs,
        // not when it was queued.
        Vector3 gameObjectPosition = paintPosition.remove(gameObject.transform.getGlobalPosition());
        Vector2 center = new Vector2(gameObjectPosition.x, gameObjectPosition.z);

        Texture diffuseTexture = terrainData.terrainModel.modelRenderer.material.findTexture("Texture");
        Bitmap activeMap;
        activeMap = diffuseTexture.prepareImage(context);

        if (activeMap != null) {

            paintTexture(activeMap, center, context, diameter, textureDiffuse, soft, intensity, textureSizeScale);
            diffuseTexture.apply();
            pendingTextureSave.set(true);

        } else if (!SnackCore.messageExist(textureMissingError))
            SnackCore.addMessage(textureMissingError);


        if (enableNM) {

            Texture normalTexture = terrainData.terrainModel.modelRenderer.material.findTexture("NormalMap");
            activeMap = normalTexture.prepareImage(context);
            if (activeMap != null) {

                paintTexture(activeMap, center, context, diameter, textureNormalMap, soft, intensity, textureSizeScale);
                normalTexture.apply();
                pendingTextureSave.set(true);

            } else if (!SnackCore.messageExist(textureMissingNMError))
                SnackCore.addMessage(textureMissingNMError);

        }

        if (enableAO) {

            Texture ambientOclusionTexture = terrainData.terrainModel.modelRenderer.material.findTexture("AmbientOcclusion");
            activeMap = ambientOclusionTexture.prepareImage(context);
            if (activeMap != null) {

                paintTexture(activeMap, center, context, diameter, textureAmbientOclusion, soft, intensity, textureSizeScale);
                ambientOclusionTexture.apply();
                pendingTextureSave.set(true);

            } else if (!SnackCore.messageExist(textureMissingAOError))
                SnackCore.addMessage(textureMissingAOError);
        }

    }



    /**
     * Blends a brush image into a bitmap over the circle of radius diameter around center. Terrain
     * coordinates map to pixels by bitmap size over terrainWidth: with a 1024-pixel map, width
     * 256, centre 64 and diameter 8, columns 224 to 287 are visited. Pixel rows are written as
     * textureHeight - y - 1, so the bitmap's first row is the far edge of the terrain.
     */
    private void paintTexture(Bitmap activeMap, Vector2 center, Context context, float diameter, Texture texture, boolean soft, float intensity, float textureSizeScale) {

        int textureWidth = activeMap.getWidth();
        int textureHeight = activeMap.getHeight();

        // DiameterUV is the brush image size as a fraction of the terrain, and maxTileTimes is how
        // many strokes one brush image spans: textureSizeScale 16 over width 256 gives 0.0625, and
        // over diameter 8 gives 2.
        float BrushDesignDiameter = textureSizeScale;
        float DiameterUV = BrushDesignDiameter / terrainWidth;
        float maxTileTimes = BrushDesignDiameter / diameter;

        float xFloat = (center.x - diameter) / terrainWidth,
                yFloat = (center.y - diameter) / terrainWidth,
                xFloatEnd = (center.x + diameter) / terrainWidth,
                yFloatEnd = (center.y + diameter) / terrainWidth;

        int startX = (int) Mathf.clamp(0, xFloat * textureWidth, (float) textureWidth),
                startY = (int) Mathf.clamp(0, yFloat * textureHeight, (float) textureHeight),
                endX = (int) Mathf.clamp(0, xFloatEnd * textureWidth, (float) textureWidth),
                endY = (int) Mathf.clamp(0, yFloatEnd * textureHeight, (float) textureHeight);

        int auxTextureWidth = 0, auxTextureHeight = 0;

        Bitmap brushDesignBueno = null;
        if (texture != null) {

            // No brush texture leaves the brush size at 0, and every pixel blends toward a default
            // ColorINT.
            brushDesignBueno = texture.prepareImage(context);
            auxTextureWidth = brushDesignBueno.getWidth();
            auxTextureHeight = brushDesignBueno.getHeight();
        }

        // The start offset into the brush image follows where the stroke falls on the terrain, so
        // touching strokes continue the pattern. With the numbers above, 0.21875 / 0.0625 = 3.5
        // keeps fraction 0.5, which times 2 is 1.0, so a 64-pixel brush starts at 64, and the wrap
        // below folds that back to 0.
        float calculatedStartU = xFloat / DiameterUV;
        float calculatedStartV = yFloat / DiameterUV;
        calculatedStartU -= (int) calculatedStartU;
        calculatedStartV -= (int) calculatedStartV;
        calculatedStartU *= maxTileTimes;
        calculatedStartV *= maxTileTimes;

        if (calculatedStartU < 0) calculatedStartU = 1.0f - calculatedStartU;
        if (calculatedStartV < 0) calculatedStartV = 1.0f - calculatedStartV;

        if (calculatedStartU > 1) calculatedStartU -= (int) calculatedStartU;
        if (calculatedStartV > 1) calculatedStartV -= (int) calculatedStartV;

        int auxTextureStartWidth = (int) (calculatedStartU * auxTextureWidth);
        int auxTextureStartHeight = (int) (calculatedStartV * auxTextureHeight);

        Vector2 current = new Vector2();

        for (int x = startX; x < endX; x++)
            for (int y = startY; y < endY; y++) {

                current.set(x, y);

                float distance = center.distance(current.divide(textureWidth, textureHeight).multiply(terrainWidth));

                // Soft strokes fade linearly to nothing at the rim; intensity is the blend factor
                // passed to ColorUtils.interpolate, not a height.
                float factor = soft ? (1 - (distance / diameter)) * intensity : intensity;

                if (distance <= diameter) {

                    // The pixel's position across the visited square, 0 to just under 1; the loop
                    // runs only while end exceeds start, so the divisor is never zero.
                    float currentU = (x - startX) / (float) (endX - startX);
                    float currentV = (y - startY) / (float) (endY - startY);

                    currentU -= (int) (currentU / maxTileTimes) * maxTileTimes;
                    currentV -= (int) (currentV / maxTileTimes) * maxTileTimes;

                    if (currentU < 0) currentU = 1.0f - currentU;
                    if (currentV < 0) currentV = 1.0f - currentV;

                    if (currentU > 1) currentU -= (int) currentU;
                    if (currentV > 1) currentV -= (int) currentV;

                    // Dividing by maxTileTimes scales the square to a part of the brush image:
                    // with maxTileTimes 2 the square covers half of it, so currentU 0.5 lands a
                    // quarter of the way across.
                    currentU /= maxTileTimes;
                    currentV /= maxTileTimes;

                    if (currentU < 0) currentU = 1.0f - currentU;
                    if (currentV < 0) currentV = 1.0f - currentV;

                    if (currentU > 1) currentU -= (int) currentU;
                    if (currentV > 1) currentV -= (int) currentV;

                    int textureXIndex = auxTextureStartWidth + (int) (currentU * auxTextureWidth),
                            textureYIndex = auxTextureStartHeight + (int) (currentV * auxTextureHeight);

                    // Brush indices are wrapped by one brush width or height, so the start offset
                    // plus the position stays within the image.
                    if (textureXIndex < 0) textureXIndex = auxTextureWidth - textureXIndex;
                    if (textureYIndex < 0) textureYIndex = auxTextureHeight - textureYIndex;

                    if (textureXIndex >= auxTextureWidth) textureXIndex -= auxTextureWidth;
                    if (textureYIndex >= auxTextureHeight) textureYIndex -= auxTextureHeight;

                    ColorINT pixel;


                    if (texture != null) {

                        int pixelColor;

                        try {
                            pixelColor = brushDesignBueno.getPixel(textureXIndex, textureYIndex);
                            pixel = new ColorINT(pixelColor);
                        } catch (Exception e) {
                            e.printStackTrace();
                            pixel = new ColorINT();
                        }


                    } else pixel = new ColorINT();

                    //Editing final texture.
                    ColorINT finalColor;

                    int pixelcolorint;

                    // A failed read of the target pixel blends from a default ColorINT instead of
                    // stopping the stroke.
                    try {
                        pixelcolorint = activeMap.getPixel(x, textureHeight - y - 1);
                        finalColor = new ColorINT(pixelcolorint);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finalColor = new ColorINT();
                    }

                    activeMap.setPixel(x, textureHeight - y - 1, ColorUtils.interpolate(finalColor, pixel, factor).intColor);
                }

            }

    }

    /**
     * When a package is built, the dictionary maps old paths to new names; each path found is
     * replaced and logged, and a path not in the dictionary stays as it is.
     */
    @Override
    public void reloadFilesPaths(BuildDictionary dictionary) {
        BuildDicFile dataDict = dictionary.findFile(dataFile);
        if (dataDict != null) {
            dictionary.log("Terrain: REPLACING " + dataFile + " TO " + dataDict.getNewName());
            dataFile = dataDict.getNewName();
        }

        BuildDicFile materialDict = dictionary.findFile(materialFile);
        if (materialDict != null) {
            dictionary.log("Terrain: REPLACING " + materialFile + " TO " + materialDict.getNewName());
            materialFile = materialDict.getNewName();
        }
    }

    /**
     * Lists both the data file and the material file, as stored, so they are packaged with the
     * scene.
     */
    @Override
    public FilesDependency getDependencyFiles(DependencyRequest request) {
        FilesDependency dependency = new FilesDependency();
        dependency.files.add(dataFile);
        dependency.files.add(materialFile);
        return dependency;
    }

    /**
     * Returns the editor controls. Each setter only changes fields or scheduled values that
     * update() applies later, and a missing context gives an empty list. Everything but the data
     * file picker needs loaded data; otherwise a single "Missing terrain data" note is shown.
     */
    @Override
    public List<InsEntry> getInspectorEntries(final Context context) {
        if (context == null) return new LinkedList<>();
        List<InsEntry> entries = new LinkedList<>();

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                // The chosen file is applied on the next update through makeScheduledChanges; an
                // empty string unloads the terrain.
                if (value != null)
                    scheduledFile = value.str_value;

            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + dataFile);
            }
        }, "Terrain data", InsEntry.Type.InputFile, FormatDictionaries.TERRAINDATA));

        if (terrainData != null) {

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null) {
                        // A rebuild is scheduled only when the value really changes, so setting
                        // the same height again costs nothing.
                        if (value.int_value != terrainHeight) scheduleReconstructVertex = true;
                        terrainHeight = value.int_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", "" + terrainHeight);
                }
            }, "Max Height", InsEntry.Type.SLInt));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null) {
                        if (value.int_value != terrainWidth) scheduleReconstructVertex = true;
                        terrainWidth = value.int_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", "" + terrainWidth);
                }
            }, "Width", InsEntry.Type.SLInt));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null) {
                        try {
                            enableCollision = value.booolean_value;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public Variable get() {
                    try {
                        return new Variable("", "" + enableCollision);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new Variable("", "false");
                    }
                }
            }, "Collision", InsEntry.Type.SingleLineBoolean));

            InsEntry data = new InsEntry(new InsComponent("Data", true));
            data.insComponent.topbarColor = R.color.interface_panel;

            // Resolution and heightmap import can be edited only while the game is stopped;
            // otherwise a note is shown in their place.
            if (!Core.gameController.gameRunning) {
                data.insComponent.entries.add(new InsEntry(new MLString("Terrain data will be reseted if you change values here!", "O terreno será resetado se algum valor aqui for alterado!").toString(), 12));

                data.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public void set(Variable value) {
                        if (value != null) {
                            if (terrainData != null) {
                                // A changed resolution raises scheduleReset, which update() turns
                                // into a rebuild. The requested value is always stored with a
                                // floor of 4, so entering 2 stores 4.
                                if (terrainData.resolution != value.int_value)
                                    terrainData.scheduleReset = true;
                                terrainData.scheduleResolution = Mathf.clampMin(4, value.int_value);
                            }

                        }
                    }

                    @Override
                    public Variable get() {
                        if (terrainData != null)
                            return new Variable("", "" + terrainData.resolution);
                        else return new Variable("", "0");
                    }
                }, "Resolution", InsEntry.Type.SLInt));

                data.insComponent.entries.add(EntryUtils.createButton("Import HeightMap", new ButtonListener() {
                    @Override
                    public void onClick() {
                        FileSelector.show(FormatDictionaries.TEXTURE, context, new SelectorInterface() {
                            @Override
                            public void select(PFile file) {

                                // The chosen image is loaded, and generateFromHeightMap recycles
                                // it after sampling; the mesh follows on the next update.
                                Texture heightmap = new Texture(file.getPath());
                                Bitmap mapBueno = heightmap.prepareImage(context);
                                if (mapBueno != null) generateFromHeightMap(mapBueno);

                            }
                        });
                    }
                }));
            } else
                data.insComponent.entries.add(new InsEntry(new MLString("You can't edit data while game is running.", "Você não pode editar a data durante a execução do jogo.").toString(), 12));

            entries.add(data);

            InsEntry material = new InsEntry(new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_meshrenderer_material), false));
            material.insComponent.topbarColor = R.color.inspector_material;
            material.insComponent.topbar_entries = new LinkedList<>();

            material.insComponent.topbar_entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    // Stored until update() hands it to the renderer and copies it into
                    // materialFile.
                    if (value != null)
                        scheduledMaterialFile = value.str_value;
                }

                @Override
                public Variable get() {
                    if (materialFile != null) return new Variable("temp", "" + materialFile);
                    else return new Variable("", "");
                }
            }, null, InsEntry.Type.InputFile, FormatDictionaries.MATERIAL));

            // The material's own controls are listed under the material header when the model has
            // a material.
            if (getTerrainModel().material != null)
                material.insComponent.entries.addAll(getTerrainModel().material.getInspectorEntries(context));

            entries.add(material);

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null) {

                        try {
                            getTerrainModel().castShadows = value.booolean_value;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public Variable get() {

                    try {
                        return new Variable("", "" + getTerrainModel().castShadows);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new Variable("", "false");
                    }

                }
            }, "Cast shadows", InsEntry.Type.SingleLineBoolean));

        } else entries.add(new InsEntry("Missing terrain data", 14));

        return entries;
    }

    /**
     * Copies only the persistent settings: the clone has no loaded data or collider and loads its
     * own copy of dataFile through makeScheduledChanges.
     */
    @Override
    public Component clone(Engine engine, Context context) {
        return new Terrain(dataFile, terrainWidth, terrainHeight, maxTrianglesPerCollider, maxColliderFacesDensity, enableCollision, materialFile);
    }

    /**
     * Builds the runtime wrapper on first request and caches it in run.
     */
    @Override
    public JAVARuntime.Terrain toJAVARuntime() {
        JAVARuntime.Terrain cast = run;
        if (cast == null) {
            cast = new JAVARuntime.Terrain(this);
            run = cast;
        }
        return cast;
    }

    @Override
    public Type getType() {
        return Type.Terrain;
    }

    /**
     * Writes the terrain data to dataFile before the component is serialized, so the saved scene
     * and the data file match.
     */
    @Override
    public JsonElement serialize(Context context) {

        if (terrainData != null) terrainData.saveData(dataFile, context);

        return super.serialize(context);
    }

    /**
     * Public trigger for the same full rebuild that update() performs when
     * scheduleReconstructVertex is set.
     */
    public void invalidateVertex() {
        scheduleReconstructVertex = true;
    }

    /**
     * Debug output that appears only while allowLog is true.
     */
    public void log(String log) {
        if (allowLog) Log.d("TerrainDebug", log);
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_terrain;
    }

    @Override
    public String getTittle() {
        return "Terrain";
    }

    public enum CollisionType {
        Model, SDModel, StaticModel
    }

}
