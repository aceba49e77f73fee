/*
 * Keeps a list of HPO placements, each with its own position, rotation, scale and matrix, stored
 * in a JSON file and drawn with one shared mesh. reload() first drains pendingAdds and
 * pendingRemoves into the loaded list and refreshes the mesh renderer. The first time it sees a
 * given path, it then starts a thread that parses the file, adds a "Model" child object, and
 * builds an HPOPV2. Once HPOPV2 reports it has loaded, this component copies every HPO into it as
 * an instance, takes itself off the object and puts HPOPV2 in its place. bake() queues a job on
 * HPOPGenQueue that copies the mesh once per HPO, transformed by that HPO's matrix, into chunked
 * Vertex objects stored on the file. bakeInProgress is shared by both paths: reload() does nothing
 * while it is set, and both the load thread and the bake job clear it when they finish.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP;

import JAVARuntime.Console;
import JAVARuntime.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.stream.JsonReader;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPOPFile;
import com.valrerix.game.Engines.Engine.ComponentsV2.HPOPV2.HPOPV2;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Brush.Brush;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.Vertex.Manager.VertexManager;
import com.valrerix.engine.Engines.Native.Base.NativeBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import com.valrerix.engine.Engines.Engine.Vector.Matrix4;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import JAVARuntime.Random;

import com.valrerix.engine.Engines.Engine.ComponentsV2.HPOP.HPOPGenQueue;
import com.valrerix.engine.Engines.Engine.Material.BakeQueue;

@SuppressWarnings("ALL")
@Deprecated
public class HPOP extends Component implements Serializable {

    @Expose
    public boolean enableMaxRenderDistance = false;
    @Expose
    public float maxRenderDistance = 150;

    public transient String lastLoadedPath;
    public transient boolean detaching;
    public transient Component linkedComponent;
    public transient boolean initialized;

    @Expose
    public BakeMode type = BakeMode.AUTOMATIC;

    @Expose
    private Vector3 appliedPivot = null;

    /**
     * Creates a zero vector the first time it is needed, so callers never get null even when the
     * stored data had no pivot.
     */
    public Vector3 getAppliedPivot() {
        if (appliedPivot == null) {
            appliedPivot = new Vector3();
        }
        return appliedPivot;
    }

    public enum BakeMode {
        AUTOMATIC, DYNAMIC, BAKE;

        /**
         * Builds a new array on each call, so a caller may change it without affecting other
         * callers.
         */
        public static BakeMode[] getValues() {
            return new BakeMode[]{AUTOMATIC, DYNAMIC, BAKE};
        }
    }


    public enum EditType {
        None, Add, Remove;

        public static EditType[] getValues() {
            return new EditType[]{None, Add, Remove};
        }
    }

    public Vector3 pivot = null;

    @Expose
    public boolean randomizeRotX = false;
    @Expose
    public boolean randomizeRotY = true;
    @Expose
    public boolean randomizeRotZ = false;

    /**
     * Overwritten by bake() with MAX_BAKE_BYTES divided by the bytes one HPO's copy of the mesh takes.
     */
    @Expose
    public int HPOS_PER_VERTEX = 256;

    @Expose
    public Vector3 minScale = new Vector3(0.8f);
    @Expose
    public Vector3 maxScale = new Vector3(1.2f);

    @Expose
    public boolean keepScaleSquare = true;

    @Expose
    public boolean castShadow = true;

    @Expose
    private int version = 3;

    @Expose
    public float editorBrushSize = 5;

    @Expose
    public float editorObjectSize = 2;

    @Expose
    public EditType editType = EditType.None;

    @Expose
    public boolean softBrush = false;

    @Expose
    public int selectedBrushID = 0;

    public transient boolean pending = false;
    public transient boolean reloadRequested = false;
    public transient boolean baking = false;
    /**
     * Set by reload() before its load thread starts and by bake() before queuing its job; each of
     * them clears it in every path, and reload() returns at once while it is set.
     */
    public transient AtomicBoolean bakeInProgress = new AtomicBoolean();
    /**
     * Set when a chunk fails or the mesh has no vertex data; clearBakeData() resets it.
     */
    public transient AtomicBoolean bakeFailed = new AtomicBoolean();
    public transient int bakedCount = 0;
    public transient float timer = 0;
    public transient float randomScale = Random.range(0.8f, 1.2f);
    /**
     * Percentage from 0 to 99 for the chunk being merged, since mergeVertexes resets it at the
     * start of each chunk.
     */
    public transient AtomicInteger bakeProgress = new AtomicInteger();


    public boolean needsRebake = false;

    @Expose
    private boolean changesSaved;

    /**
     * Edits are collected here instead of going straight into the file's list, and reload()
     * applies them in one batch; the synchronized wrapper makes each single add, addAll or clear
     * call hold the list's lock.
     */
    public transient List<HPO> pendingAdds = Collections.synchronizedList(new LinkedList<HPO>());
    public transient List<HPO> pendingRemoves = Collections.synchronizedList(new LinkedList<HPO>());

    public static final Class TYPE = HPOP.class;
    public static final int LEGACY_VERSION = 2;

    public static final String TypeName = "HPOP";

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getType() {
                return HPOP.TYPE;
            }

            @Override
            public String getName() {
                return "HPOP";
            }
        });
    }

    public HPOP() {
        super(TypeName);
    }

    public transient HPOPFile file;

    public AtomicBoolean loading = new AtomicBoolean(false);
    public AtomicBoolean ready = new AtomicBoolean(false);

    public boolean toggle = false;

    /**
     * Each thread gets its own matrix and vector, so bake jobs running on different threads do not
     * overwrite each other's scratch values in mergeVertexes.
     */
    public final ThreadLocal<Matrix4> matrixCache = new ThreadLocal<Matrix4>() {
        @Override
        public Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    public final ThreadLocal<Vector3> vectorCache = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };


    /**
     * Unlike getHpos(), this reads file directly, so it may only be called after a load has set
     * file.
     */
    public ArrayList<HPO> getHposNonCheck() {
        return file.getHpos();
    }

    @Expose
    private ModelRenderer meshRenderer;

    @Expose
    private String hpopFilePath;

    /**
     * Replaces a null field with a fresh, unset flag before returning it.
     */
    public AtomicBoolean getLoading() {
        if (loading == null) loading = new AtomicBoolean();
        return loading;
    }

    public Vector3 getMaxScale() {
        if (maxScale == null) maxScale = new Vector3(1.2f);
        return maxScale;
    }

    public Vector3 getMinScale() {
        if (minScale == null) minScale = new Vector3(0.8f);
        return minScale;
    }

    public void setMaxScale(Vector3 maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(Vector3 minScale) {
        this.minScale = minScale;
    }

    /**
     * Goes through the retry helper and marks the component unsaved; the HPO reaches the file's
     * list only on the next reload().
     */
    public void queueAdd(HPO hpo) {
        addHpoWithRetry(hpo, 0);
        changesSaved = false;
    }

    /**
     * Does nothing while a bake or load is running. When file is null, getHpos() returns a new
     * empty list, so pending edits are applied to that list, which nothing keeps, and then
     * cleared.
     */
    public void reload() {
        if (bakeInProgress.get()) {
            return;
        }

        if (!pendingAdds.isEmpty()) {
            try {
                getHpos().addAll(pendingAdds);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            pendingAdds.clear();
        }

        if (!pendingRemoves.isEmpty()) {
            try {
                getHpos().removeAll(pendingRemoves);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            pendingRemoves.clear();
        }

        ensureMeshRenderer().refresh();
        // The file is parsed at most once per path. A reload with an unchanged path stops here,
        // after the pending edits and the renderer refresh.
        if(lastLoadedPath != null && lastLoadedPath.equals(hpopFilePath)) return;
        lastLoadedPath = hpopFilePath;
        bakeInProgress.set(true);

        changesSaved = true;

        // The parse and object creation run off the calling thread; bakeInProgress, set just
        // above, keeps further reloads out until this thread clears it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first attempt reads the whole JSON text, including baked data, using the
                    // exporter's own Gson builder.
                    file = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson(hpopFilePath), HPOPFile.class);
                } catch (OutOfMemoryError e) {
                    try {
                        // Retry without the baked vertex data
                        Gson g = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setExclusionStrategies(new ExclusionStrategy() {
                            @Override
                            public boolean shouldSkipField(FieldAttributes f) {
                                if (f.getName().equals("bakeVertexes"))
                                    return true;
                                return false;
                            }

                            @Override
                            public boolean shouldSkipClass(Class<?> clazz) {
                                return false;
                            }
                        }).create();

                        try (InputStream inputStream = Core.classExporter.getInputStream(hpopFilePath);
                             JsonReader reader = new JsonReader(new InputStreamReader(inputStream))) {
                            file = g.fromJson(reader, HPOPFile.class);
                        }

                        // Reached only when the reduced parse worked, so the console tells the
                        // user that the baked data was dropped.
                        Log log = new Log();
                        log.setTittle("Failed to load HPOPFile (" + hpopFilePath + ") out of memory error");
                        log.setMessage("This HPOPFile was loaded without bake information due to OutOfMemory error, the bake will be regenerated automatically, maybe to many HPOs on the file? you can split in 2 or more HPOPs");
                        Console.log(log);
                    } catch (OutOfMemoryError e2) {
                        Log log = new Log();
                        log.setTittle("Failed to load HPOPFile (" + hpopFilePath + ") out of memory error");
                        log.setMessage("Maybe to many HPOs on the file? you can split in 2 or more HPOPs");
                        Console.log(log);
                        e2.printStackTrace();
                    } catch (Exception e2) {
                        Console.log("Failed to load HPOPFile: " + hpopFilePath);
                        e2.printStackTrace();
                    }
                } catch (Exception e) {
                    Console.log("Failed to load HPOPFile: " + hpopFilePath);
                    e.printStackTrace();
                }

                // Runs even when loading failed and file is null. The child model and HPOPV2 are
                // still created, just without instances. destroy() takes this component off its
                // object, so the object is held here.
                final GameObject owner = gameObject;
                // The child object gets a new ModelRenderer that points at the same mesh and
                // material files as this component's renderer.
                GameObject modelObject = new GameObject("Model");
                ModelRenderer modelRenderer = new ModelRenderer();
                modelRenderer.meshFile = ensureMeshRenderer().meshFile;
                modelRenderer.materialFile = ensureMeshRenderer().materialFile;
                modelObject.addComponent(modelRenderer);
                owner.addChild(modelObject);

                HPOPV2 hpopv2 = new HPOPV2(hpopFilePath);
                // The instances are added only after HPOPV2 reports that it has loaded. The
                // component is swapped out at that same moment, even when there were no HPOs to
                // copy.
                hpopv2.setLoadListener(new HPOPV2.LoadListener() {
                    @Override
                    public void onLoaded() {
                        // If both parse attempts failed, file stays null and HPOPV2 starts with no
                        // instances.
                        if (file != null && file.getHpos() != null) {
                            ArrayList<HPO> hpos = file.getHpos();
                            for (HPO hpo : hpos) {
                                instancing.InstanceHandle tmp = hpopv2.addInstance(hpo.getPosition());
                                hpopv2.setInstanceRotation(tmp, hpo.getRotation());
                                hpopv2.setInstanceScale(tmp, hpo.getScale());
                            }
                        }
                        destroy();
                        owner.addComponent(hpopv2);
                    }

                    @Override
                    public void onProgress(int loaded, int total) {

                    }
                });

                // This clears the flag once the objects are set up, which can happen before HPOPV2
                // calls onLoaded.
                getBakeInProgress(HPOP.this).set(false);
            }
        }).start();
    }

    @Override
    public String getTittle() {
        return "HPOP DEPRECATED";
    }

    @Override
    public Type getComponentType() {
        return Type.HPOP;
    }

    /**
     * Does nothing unless a file with baked data exists. Otherwise it returns every baked Vertex
     * to VertexManager, detaches the bake renderers, and resets the failure flag and count, so a
     * later bake starts with no baked data.
     */
    public final void clearBakeData() {
        if (file != null && file.bakeVertexes != null) {
            for (Vertex vertex : file.getBakeVertexes()) {
                VertexManager.release(vertex);
            }

            file.getBakeVertexes().clear();

            for (ModelRenderer renderer : file.getBakeRenderer()) {
                if (renderer != null) {
                    renderer.onDetach();
                }
            }

            file.getBakeRenderer().clear();

            // Nulling the list makes a second call return at the guard instead of looping again.
            file.bakeVertexes = null;

            bakeFailed.set(false);

            bakedCount = 0;
        }
    }

    /**
     * meshRenderer is used directly here, not through ensureMeshRenderer(), so it must already be
     * set before bake() is called.
     */
    public void bake() {
        bakeInProgress.set(true);
        meshRenderer.refresh();
        bakeProgress.set(0);

        // The heavy work runs later, inside the queued job; bake() itself returns once the flags
        // are reset.
        HPOPGenQueue.add(new BakeQueue() {
            @Override
            public void execute() {
                try {
                    // With no loaded file the job only clears bakeInProgress.
                    if (file != null) {


                        if (getMeshRendererOf(HPOP.this) != null) {

                            Vertex meshVertex = getMeshRendererOf(HPOP.this).getVertex();

                            if (meshVertex != null) {
                                // Bytes one HPO's copy of the mesh takes: 4 for each float and
                                // index of the buffers mergeVertexes copies
                                int meshBytes = 4 * (sizeOf(meshVertex.getVertices()) + sizeOf(meshVertex.getNormals())
                                        + sizeOf(meshVertex.getUVs()) + sizeOf(meshVertex.getTangents())
                                        + sizeOf(meshVertex.getColors()) + sizeOf(meshVertex.getTriangles()));

                                // Split the HPOs into chunks that fit the bake size limit
                                HPOS_PER_VERTEX = MAX_BAKE_BYTES / meshBytes;
                                // A mesh larger than the whole limit gives 0, which is raised to 1
                                // here. Any value below 2 then goes to the error branch below, so
                                // a bake happens only when at least two copies of the mesh fit in
                                // one chunk.
                                if (HPOS_PER_VERTEX <= 0) HPOS_PER_VERTEX = 1;

                                if (HPOS_PER_VERTEX > 1) {

                                    boolean fail = false;

                                    // Example: 5 HPOs with 2 per chunk give the sublists [0,2),
                                    // [2,4) and [4,5), and each becomes one Vertex added to the
                                    // file.
                                    for (int i = 0; i < getHpos().size(); i += HPOS_PER_VERTEX) {

                                        // After the first failure, the remaining chunks are
                                        // skipped rather than baked.
                                        if (fail) continue;
                                        try {

                                            // subList is a view over the file's list, so that list
                                            // must not change while the chunk is being merged.
                                            Vertex vertex = bakeChunk(HPOP.this, meshVertex, getHpos().subList(i, Math.min(getHpos().size(), (i + HPOS_PER_VERTEX))));

                                            file.addVertex(vertex);
                                        } catch (OutOfMemoryError e) {
                                            fail = true;
                                            logging.ErrorReporter.report("HPOP Bake failed: " + e.toString());
                                            for (Vertex baked : file.getBakeVertexes()) VertexManager.release(baked);
                                            file.getBakeVertexes().clear();
                                            e.printStackTrace();
                                        } catch (RuntimeException e) {
                                            fail = true;
                                            logging.ErrorReporter.report("HPOP Bake failed: " + e.toString());
                                            for (Vertex baked : file.getBakeVertexes()) VertexManager.release(baked);
                                            file.getBakeVertexes().clear();
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            fail = true;
                                            logging.ErrorReporter.report("HPOP Bake failed: " + e.toString());
                                            for (Vertex baked : file.getBakeVertexes()) VertexManager.release(baked);
                                            file.getBakeVertexes().clear();
                                            e.printStackTrace();
                                        }

                                    }

                                    if (fail) {
                                        bakeFailed.set(true);
                                    }
                                } else {
                                    logging.ErrorReporter.report("HPOP Bake failed, vertex has more vertices than 60000");
                                }
                            } else {
                                bakeFailed.set(true);
                            }

                            // changesSaved is cleared only when baking was already false; baking
                            // is then reset to false either way.
                            if (!isBaking(HPOP.this)) {
                                setChangesSavedOf(HPOP.this, false);
                            }
                            setBaking(HPOP.this, false);
                        }
                    }

                    getBakeInProgress(HPOP.this).set(false);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    getBakeInProgress(HPOP.this).set(false);
                }
            }

        });
    }

    public static final int MAX_BAKE_BYTES_SMALL = 1024 * 1024 * 32;
    /**
     * This is 500 MiB, or 524,288,000 bytes. Example: a mesh with 300 vertex floats, 300 normal
     * floats, 200 UV floats and 300 indices takes 4 × 1100 = 4400 bytes, which gives 119,156 HPOs
     * per chunk.
     */
    public static final int MAX_BAKE_BYTES = 1024 * 1024 * 500;

    /**
     * Returns a new Vertex with one copy of the mesh for each HPO, in list order. Positions and
     * normals are transformed by each HPO's matrix; UVs, tangents and colors are copied unchanged;
     * indices are shifted so that each copy points at its own vertices.
     */
    public final Vertex mergeVertexes(Vertex meshVertex, List<HPO> hpos) {
        Vertex vertex = new Vertex();

        // When UVs are missing they are generated on the source mesh itself, so that mesh gains
        // UVs as a side effect. This needs both normals and positions to be present.
        if (meshVertex.getUVs() == null && meshVertex.getNormals() != null && meshVertex.getVertices() != null) {
            meshVertex.calculateUVs();
        }

        NativeFloatBuffer localVertexes = meshVertex.getVertices();
        NativeFloatBuffer localNormal = meshVertex.getNormals();
        NativeFloatBuffer localUv = meshVertex.getUVs();
        NativeFloatBuffer localTangents = meshVertex.getTangents();
        NativeFloatBuffer localColors = meshVertex.getColors();
        NativeIntBuffer localTriangles = meshVertex.getTriangles();

        int totalHpos = hpos.size();

        NativeFloatBuffer newVertexes = null;
        NativeFloatBuffer newNormals = null;
        NativeFloatBuffer newUvs = null;
        NativeFloatBuffer newTangents = null;
        NativeFloatBuffer newColors = null;
        NativeIntBuffer newTriangles = null;

        // Each output buffer holds exactly the source size times the number of HPOs, which is why
        // meshBytes in bake() is counted from these same six buffers.
        if (localVertexes != null) {
            newVertexes = new NativeFloatBuffer(localVertexes.size() * totalHpos);
        }

        if (localNormal != null) {
            newNormals = new NativeFloatBuffer(localNormal.size() * totalHpos);
        }

        if (localUv != null) {
            newUvs = new NativeFloatBuffer(localUv.size() * totalHpos);
        }

        if (localTangents != null) {
            newTangents = new NativeFloatBuffer(localTangents.size() * totalHpos);
        }

        if (localColors != null) {
            newColors = new NativeFloatBuffer(localColors.size() * totalHpos);
        }

        if (localTriangles != null) {
            newTriangles = new NativeIntBuffer(localTriangles.size() * totalHpos);
        }

        Matrix4 tmpMatrix4 = matrixCache.get();
        Vector3 tmpVector = vectorCache.get();


        bakeProgress.set(0);
        // Counts the vertices emitted so far. Indices are written before the positions of each
        // HPO, so HPO h uses the vertex count of the HPOs before it. Example: with a 4-vertex
        // mesh, the second copy's indices 0 to 3 become 4 to 7.
        int triangleOffset = 0;

        for (int h = 0; h < totalHpos; h++) {
            // The HPO's matrix is read in column-major order and is reused for every position and
            // normal of this copy.
            tmpMatrix4.setCollumMajor(hpos.get(h).getMatrix());

            if (localTriangles != null) {
                for (int i = 0; i < localTriangles.size(); i++) {
                    newTriangles.put(localTriangles.get(i) + triangleOffset);
                }
            }

            if (localVertexes != null) {
                for (int i = 0; i < localVertexes.size(); i += 3) {
                    tmpVector.setX(localVertexes.get(i));
                    tmpVector.setY(localVertexes.get(i + 1));
                    tmpVector.setZ(localVertexes.get(i + 2));

                    // Transforms the point in place inside the shared scratch vector, which then
                    // goes straight into the output buffer.
                    tmpMatrix4.mult(tmpVector, tmpVector);

                    newVertexes.put(tmpVector);

                    triangleOffset += 1;
                }
            }

            if (localNormal != null) {
                for (int i = 0; i < localNormal.size(); i += 3) {
                    tmpVector.setX(localNormal.get(i));
                    tmpVector.setY(localNormal.get(i + 1));
                    tmpVector.setZ(localNormal.get(i + 2));

                    // Normals use multNormal and are then normalized, so each stored normal has
                    // unit length even under non-uniform scale.
                    tmpMatrix4.multNormal(tmpVector, tmpVector);
                    tmpVector.normalizeSelf();

                    newNormals.put(tmpVector);
                }
            }

            if (localUv != null) {
                // UV, tangent and color data are appended without any transform. Tangents
                // therefore keep their mesh-space direction in every copy.
                newUvs.put(localUv);
            }

            if (localTangents != null) {
                newTangents.put(localTangents);
            }

            if (localColors != null) {
                newColors.put(localColors);
            }

            // h is counted before the increment, so the last value is below 100. Example: 3 HPOs
            // report 0, 33 and 66.
            float progress = ((float) h / (float) totalHpos);
            bakeProgress.set((int) (progress * 100));
        }

        // Each buffer is rewound to position 0 after the puts before it is handed to the Vertex.
        if (newVertexes != null) {
            newVertexes.position(0);
            vertex.setVertices(newVertexes);
        }

        if (newNormals != null) {
            newNormals.position(0);
            vertex.setNormals(newNormals);
        }

        if (newUvs != null) {
            newUvs.position(0);
            vertex.setUVs(newUvs);
        }

        if (newTangents != null) {
            newTangents.position(0);
            vertex.setTangents(newTangents);
        }

        if (newColors != null) {
            newColors.position(0);
            vertex.setColors(newColors);
        }

        if (newTriangles != null) {
            newTriangles.position(0);
            vertex.setTriangles(newTriangles);
        }

        // Called once, after all the buffers are set.
        vertex.apply();

        return vertex;
    }


    /**
     * When no file is loaded this returns a new empty list on each call, so anything added to it
     * is lost.
     */
    public ArrayList<HPO> getHpos() {
        if (file != null)
            return file.getHpos();
        return new ArrayList<>();
    }

    /**
     * Creates an empty renderer on first use so that reload() and start() always have one to work
     * with.
     */
    public ModelRenderer ensureMeshRenderer() {
        if (meshRenderer == null) {
            meshRenderer = new ModelRenderer("", false);
        }
        return meshRenderer;
    }

    public void markUnsaved() {
        changesSaved = false;
    }

    public void requestReload() {
        reloadRequested = true;
    }

    public boolean toggleState() {
        toggle = !toggle;
        return toggle;
    }

    /**
     * Queues the removal of every HPO currently in the file's list; they are removed on the next
     * reload().
     */
    public void removeAllHpos() {
        pendingRemoves.addAll(getHpos());
        changesSaved = false;
    }

    public void removeHpo(HPO hpo) {
        pendingRemoves.add(hpo);
        changesSaved = false;
    }

    @Override
    public Component clone(){
        // Only a clone of the renderer and the file path are carried over. Every other setting on
        // the copy starts at its default value.
        return new HPOP((ModelRenderer) meshRenderer.clone(),hpopFilePath);
    }

    public void removeHpos(ArrayList<HPO> hpo) {
        pendingRemoves.addAll(hpo);
        changesSaved = false;
    }

    /**
     * count starts at 0 and a retry happens only while count is below 3, so the add is tried at
     * most four times before it is given up silently.
     */
    public final void addHpoWithRetry(HPO hpo, int count) {
        try {
            pendingAdds.add(hpo);
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            if (count < 3) {
                addHpoWithRetry(hpo, count + 1);
            }
        }
    }

    public static final int MAX_RETRIES = 3;

    /**
     * In the editor, onEditorStart starts the component and reloads without starting the mesh
     * renderer. In the game, the renderer is disabled and started first, then reload() runs.
     */
    @Override
    public void start(GameObject gameObject, boolean editor) {
        // The engine starts components in the editor and in the game alike; editor is true in the editor.
        if (editor) {
            onEditorStart(gameObject, editor);
            return;
        }
        super.start(gameObject, editor);
        ensureMeshRenderer().enabled = false;
        ensureMeshRenderer().start(gameObject, editor);
        reload();
    }

    public void onEditorStart(GameObject gameObject, boolean editor) {
        super.start(gameObject, editor);
        reload();
    }

    @Deprecated
    public HPOP(ModelRenderer meshRenderer, String path) {
        super(TypeName);
        this.meshRenderer = meshRenderer;
        this.hpopFilePath = path;
    }

    /**
     * Java assigns the field initializers declared below, such as fovCulling = false, before the
     * body of this constructor runs, so the values set here are not overwritten.
     */
    public HPOP(ModelRenderer meshRenderer, String path, float objectSize, boolean fovCulling, float fovcBias, float minimalDistance) {
        this(meshRenderer, path);
        this.editorObjectSize = objectSize;
        this.fovCulling = fovCulling;
        this.fovcBias = fovcBias;
        this.minimalDistance = minimalDistance;
    }

    @Expose
    public boolean fovCulling = false;
    @Expose
    public float fovcBias = 0;
    @Expose
    public float minimalDistance = 0;

    public ModelRenderer getMeshRenderer() {
        return meshRenderer;
    }

    public boolean isFovCulling() {
        return fovCulling;
    }

    public float getFovcBias() {
        return fovcBias;
    }

    public float getMinimalDistance() {
        return minimalDistance;
    }

    /**
     * Distance culling runs only when a minimal distance is set.
     */
    public boolean isCalculateDistance() {
        return minimalDistance > 0;
    }

    public float getObjectSize() {
        return editorObjectSize;
    }

    public void addHPO(HPO hpo) {
        queueAdd(hpo);
    }

    public void removeHPO(ArrayList<HPO> hpos) {
        removeHpos(hpos);
    }

    public void invalidateSave() {
        markUnsaved();
    }

    public void invalideBake() {
        needsRebake = true;
    }

    /**
     * The loaded brush whose id is selectedBrushID, or null when none is loaded with that id.
     */
    public Brush getSelectedBrush() {
        // The lock on the brush list is held while searching it, and the first brush whose id
        // matches is returned.
        synchronized (Engine.brushLoader.brushes) {
            for (Brush brush : Engine.brushLoader.brushes) {
                if (brush.id == selectedBrushID) return brush;
            }
        }
        return null;
    }

    @Deprecated
    public HPOP(String path) {
        super(TypeName);
        this.hpopFilePath = path;
    }

    /**
     * Leaving an object releases the baked vertices and the bake renderers through
     * clearBakeData(). This also happens when reload() swaps the component for HPOPV2.
     */
    @Override
    public void onRemovedFromObject(GameObject gameObject, boolean runningGame) {
        try {
            if (detaching) {
                detaching = false;
            }
        }catch (Exception ignored){}
        clearBakeData();
        super.onRemovedFromObject(gameObject, runningGame);
    }

    /**
     * These static accessors let the anonymous bake and load classes reach fields of a given HPOP
     * through a parameter instead of through HPOP.this.
     */
    public static String getHpopFilePathOf(HPOP hpop) {
        return hpop.hpopFilePath;
    }

    public static AtomicBoolean getBakeInProgress(HPOP hpop) {
        return hpop.bakeInProgress;
    }

    public static ModelRenderer getMeshRendererOf(HPOP hpop) {
        return hpop.meshRenderer;
    }

    public static Vertex bakeChunk(HPOP hpop, Vertex meshVertex, List<HPO> hpos) {
        return hpop.mergeVertexes(meshVertex, hpos);
    }

    /**
     * A missing buffer counts as zero elements, so meshes without normals, colors or other
     * attributes are still sized correctly.
     */
    private static int sizeOf(NativeBuffer buffer) {
        return buffer == null ? 0 : buffer.size();
    }

    public static AtomicBoolean getBakeFailed(HPOP hpop) {
        return hpop.bakeFailed;
    }

    public static boolean isBaking(HPOP hpop) {
        return hpop.baking;
    }

    /**
     * Assigns the flag and returns the value just assigned.
     */
    public static boolean setBaking(HPOP hpop, boolean baking) {
        return hpop.baking = baking;
    }

    public static boolean setChangesSavedOf(HPOP hpop, boolean changesSaved) {
        return hpop.changesSaved = changesSaved;
    }
}
