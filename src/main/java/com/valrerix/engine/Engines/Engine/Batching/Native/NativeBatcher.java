/*
 * Packs several ModelRenderer meshes into one set of off-heap buffers (positions, normals, UVs,
 * tangents, bitangents, triangle indices) that a native library merges so they can be drawn as one
 * Vertex. Callers register renderers with add and remove, then call build each frame with a
 * BuildListener. build finds changed or lost meshes, recomputes each model's offset, pushes model
 * data and transform matrices to native code, and then rebuilds either the whole batch or only the
 * models whose matrix changed. Native state is addressed by a model's index in modelList, so
 * clear, update and build calls must all use the same list order. A static cleaner holds each
 * batcher's native handle and releases it through nativeDeleteBuffer.
 */
package com.valrerix.engine.Engines.Engine.Batching.Native;

import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Engines.Engine.Batching.Exceptions.LimitReachedBatcherException;
import com.valrerix.engine.Engines.Engine.Batching.Exceptions.NullPointerBatcherException;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Native.Cleaner.BufferCleaner;
import com.valrerix.engine.Engines.Utils.GUIDHashObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeBatcher extends GUIDHashObject {
    /**
     * Shared by every batcher; its listener turns a released handle into a nativeDeleteBuffer
     * call, which is how the pointer from nativeTryCreate gets freed.
     */
    private static final BatcherCleaner bufferCleaner = new BatcherCleaner(new BufferCleaner.CleanerListener() {
        @Override
        public void clearPointer(long pointer) {
            nativeDeleteBuffer(pointer);
        }
    });

    static {
        bufferCleaner.initStatic();

        // The library must be loaded before any native method runs; constructors call
        // nativeTryCreate, and they can only run after this static block has finished.
        System.loadLibrary("native-batcher");
    }

    /**
     * update, lpUpdate and lostContext only forward to the shared cleaner, which owns every
     * batcher's native handle.
     */
    public static void update() {
        bufferCleaner.syncUpdate();
    }

    public static void lpUpdate() {
        bufferCleaner.asyncUpdate();
    }

    public static void lostContext() {
        bufferCleaner.lostContext();
    }

    /**
     * Takes the raw addresses of the six batch buffers and returns the handle stored in pointer,
     * which every later native call needs.
     */
    public static native long nativeTryCreate(long vertices, long triangles, long normals, long uvs, long tangents, long bitangents);

    public static native void nativeDeleteBuffer(long ptr);

    /**
     * vLen and tLen are counts of vertices and triangles, not floats; vStartPos and tStartPos say
     * where in the shared buffers this model's data goes.
     */
    public static native void nativeUpdateModel(long ptr, int model, long vertices, long triangles, long normals, long uvs, long tangents, long bitangents, int vLen, int tLen, long matrix, int vStartPos, int tStartPos);

    public static native void nativeClearModels(long ptr, int newSize);

    public static native void nativeBuild(long ptr);

    public static native void nativeBuildModel(long ptr, int model);

    /**
     * Sized from the constructor limits: 3 floats per vertex for positions, normals, tangents and
     * bitangents, 2 for UVs, and 3 ints per triangle.
     */
    private final NativeFloatBuffer vertices;
    private final NativeIntBuffer triangles;
    private final NativeFloatBuffer normals;
    private final NativeFloatBuffer uvs;
    private final NativeFloatBuffer tangents;
    private final NativeFloatBuffer bitangents;

    private final int maxVertices;
    private final int maxTriangles;

    private final Vertex vertex;

    private final long pointer;

    /**
     * While models are being registered these hold the reserved totals; build recomputes them, and
     * after a build usedTriangles is the number of triangles the batch vertex is limited to.
     */
    private int usedVertices;
    private int usedTriangles;

    /**
     * When true, build returns null for small batches: fewer than 20 models and either under 1000
     * vertices or under 1000 triangles.
     */
    private boolean requireMinimalResources = true;

    /**
     * Scratch array handed to BuildListener.getMatrixFor and reused for every model; its contents
     * are copied into the model's own matrix buffer right away.
     */
    private final float[] tmpMatrix = new float[16];

    /**
     * For example, maxVertices 1000 and maxTriangles 500 give 3000 floats for positions, normals,
     * tangents and bitangents, 2000 for UVs and 1500 ints of indices, which start at zero.
     */
    public NativeBatcher(int maxVertices, int maxTriangles) {
        vertices = new NativeFloatBuffer(maxVertices * 3);
        normals = new NativeFloatBuffer(maxVertices * 3);
        uvs = new NativeFloatBuffer(maxVertices * 2);
        tangents = new NativeFloatBuffer(maxVertices * 3);
        bitangents = new NativeFloatBuffer(maxVertices * 3);

        this.triangles = new NativeIntBuffer(maxTriangles * 3);
        this.triangles.fill(0);

        this.maxVertices = maxVertices;
        this.maxTriangles = maxTriangles;

        this.vertex = new Vertex();
        this.vertex.setVertices(vertices);
        this.vertex.setNormals(normals);
        this.vertex.setUVs(uvs);
        this.vertex.setTangents(tangents);
        this.vertex.setBiTangents(bitangents);
        this.vertex.setTriangles(triangles);

        this.vertex.setDisableShortVIO(true);

        // Contents are about to be written by native code, so VBOs stay off; build turns them back
        // on only after the batch stays unchanged for several builds.
        vertices.setVboEnabled(false);
        triangles.setVboEnabled(false);

        // Must come after all buffers exist, because the native side receives their addresses.
        this.pointer = callTryCreate();

        // Registering with the cleaner ties the native handle to this object so it can be released
        // later.
        bufferCleaner.addReference(new BatcherReference(this, pointer));
    }

    private long callTryCreate() {
        return nativeTryCreate(
                vertices.getCriticalDirectCppPointer(),
                triangles.getCriticalDirectCppPointer(),
                normals.getCriticalDirectCppPointer(),
                uvs.getCriticalDirectCppPointer(),
                tangents.getCriticalDirectCppPointer(),
                bitangents.getCriticalDirectCppPointer()
        );
    }

    /**
     * Marks the batcher as garbage after freeing the handle, so each later call through the call*
     * helpers throws instead of using a freed pointer.
     */
    private void callDeleteBuffer() {
        if (isGarbage()) {
            throw new RuntimeException("Can't delete a garbage batcher");
        }
        nativeDeleteBuffer(pointer);
        setGarbage();
    }

    /**
     * Every source buffer is passed from offset 0; the matrix buffer is the model's own 16-float
     * copy, filled by updateModelMatrix.
     */
    private void callUpdateModel(int model,
                                 NativeFloatBuffer vertices, NativeIntBuffer triangles,
                                 NativeFloatBuffer normals,
                                 NativeFloatBuffer uvs,
                                 NativeFloatBuffer tangents, NativeFloatBuffer bitangents,
                                 NativeFloatBuffer matrix,
                                 int vLen, int tLen,
                                 int vStartPos, int tStartPos) {

        if (isGarbage()) {
            throw new RuntimeException("Batcher is garbage");
        }

        nativeUpdateModel(
                pointer,
                model,
                NativeFloatBuffer.getCriticalDirectCppPointer(vertices, 0),
                NativeIntBuffer.getCriticalDirectCppPointer(triangles, 0),
                NativeFloatBuffer.getCriticalDirectCppPointer(normals, 0),
                NativeFloatBuffer.getCriticalDirectCppPointer(uvs, 0),
                NativeFloatBuffer.getCriticalDirectCppPointer(tangents, 0),
                NativeFloatBuffer.getCriticalDirectCppPointer(bitangents, 0),
                vLen,
                tLen,
                matrix.getCriticalDirectCppPointer(),
                vStartPos,
                tStartPos
        );
    }

    private void callClearModels(int newSize) {
        if (isGarbage()) {
            throw new RuntimeException("Batcher is garbage");
        }

        nativeClearModels(pointer, newSize);
    }

    private void callBuild() {
        if (isGarbage()) {
            throw new RuntimeException("Batcher is garbage");
        }

        nativeBuild(pointer);
    }

    private void callBuildModel(int model) {
        if (isGarbage()) {
            throw new RuntimeException("Batcher is garbage");
        }

        nativeBuildModel(pointer, model);
    }

    /**
     * A model's position in modelList is its native index; modelMap gives lookup by renderer and
     * rejects duplicates.
     */
    private final List<Model> modelList = new ArrayList<>();
    private final Map<ModelRenderer, Model> modelMap = new HashMap<>();

    /**
     * Scratch list reused inside build for models that must leave the batch; it is cleared after
     * each use.
     */
    private final List<Model> removeList = new ArrayList<>();

    public boolean contains(ModelRenderer mr) {
        if (mr == null) {
            throw new NullPointerBatcherException("ModelRenderer can't be null");
        }

        return modelMap.containsKey(mr);
    }

    /**
     * Runs the same checks as add but reserves nothing. Example: maxVertices 1000, 900 used, and a
     * model with 150 vertices gives 900 + 150 = 1050 > 1000, so false.
     */
    public boolean canAdd(ModelRenderer mr) {
        if (mr == null) {
            throw new NullPointerBatcherException("ModelRenderer can't be null");
        }

        Vertex vertex = mr.getVertex();
        if (vertex == null) {
            throw new NullPointerBatcherException("ModelRenderer should have a vertex");
        }

        if (vertex.getVertices() == null) {
            throw new NullPointerBatcherException("ModelRenderer should have a vertex with vertices");
        }

        if (vertex.getTriangles() == null) {
            throw new NullPointerBatcherException("ModelRenderer should have a vertex with triangles");
        }

        int verticesCount = vertex.getVerticesCount();
        int trianglesCount = vertex.getTrianglesCount();

        if (usedVertices + verticesCount > maxVertices) {
            return false;
        }

        return usedTriangles + trianglesCount <= maxTriangles;
    }

    /**
     * scheduleRebuild makes the next build re-upload every model and run a full native build;
     * scheduleClear makes it reset the native model list to the current count.
     */
    private boolean scheduleRebuild = false;
    private boolean scheduleClear = false;

    public boolean add(ModelRenderer mr) {
        if (mr == null) {
            throw new NullPointerBatcherException("ModelRenderer can't be null");
        }

        // Adding a renderer that is already present changes nothing and returns false.
        if (!modelMap.containsKey(mr)) {
            Vertex vertex = mr.getVertex();
            if (vertex == null) {
                throw new NullPointerBatcherException("ModelRenderer should have a vertex");
            }

            if (vertex.getVertices() == null) {
                throw new NullPointerBatcherException("ModelRenderer should have a vertex with vertices");
            }

            if (vertex.getTriangles() == null) {
                throw new NullPointerBatcherException("ModelRenderer should have a vertex with triangles");
            }

            int verticesCount = vertex.getVerticesCount();
            int trianglesCount = vertex.getTrianglesCount();

            // Over the limit throws instead of returning false, so callers that must not fail
            // should check canAdd first.
            if (usedVertices + verticesCount > maxVertices) {
                throw new LimitReachedBatcherException("Theres not enough space to alloc this model renderer");
            }

            if (usedTriangles + trianglesCount > maxTriangles) {
                throw new LimitReachedBatcherException("Theres not enough space to alloc this model renderer");
            }

            // Reserved here from the vertex counts; build later recounts from buffer capacity / 3.
            usedVertices += verticesCount;
            usedTriangles += trianglesCount;

            Model m = new Model();
            m.mr = mr;
            m.vertex = vertex;
            m.vertices = vertex.getVertices();
            m.triangles = vertex.getTriangles();

            modelList.add(m);
            modelMap.put(mr, m);
            scheduleRebuild = true;

            return true;
        }
        return false;
    }

    /**
     * usedVertices and usedTriangles are not reduced here; build recounts them once it gets past
     * its early returns.
     */
    public boolean remove(ModelRenderer mr) {
        if (mr == null) {
            throw new NullPointerBatcherException("ModelRenderer can't be null");
        }

        if (modelMap.containsKey(mr)) {
            Model m = modelMap.get(mr);
            modelList.remove(m);
            modelMap.remove(mr);
            scheduleRebuild = true;
            scheduleClear = true;
            return true;
        }

        return false;
    }

    public int mrCount() {
        return modelList.size();
    }

    public ModelRenderer mrAt(int index) {
        return modelList.get(index).mr;
    }

    /**
     * getMinimalObjects sets the least model count build will batch; getMatrixID gives a change id
     * so a matrix is only copied when the id differs, and builded is called for each model placed
     * in the batch.
     */
    public interface BuildListener {
        int getMinimalObjects();

        boolean useCustomMatrix(ModelRenderer mr);

        int getMatrixID(ModelRenderer mr);

        float[] getMatrixFor(ModelRenderer mr, float[] out);

        void builded(ModelRenderer mr);
    }

    private boolean garbage;
    /**
     * Counts consecutive builds that changed nothing; compared against 5 to decide when VBOs
     * return.
     */
    private int framesWithoutVBO = 0;

    public Vertex build(BuildListener listener) {
        if (modelList.size() < listener.getMinimalObjects()) {
            return null;
        }

        // Both flags are read and cleared at once, so add or remove calls made after this point
        // are picked up by the next build.
        boolean forceBuild = scheduleRebuild;
        scheduleRebuild = false;

        boolean clear = scheduleClear;
        scheduleClear = false;

        Profile ts1 = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Schedules") : null;
        boolean vertexChanged = false;
        for (int i = 0; i < modelList.size(); i++) {
            Model model = modelList.get(i);
            // forceBuild marks every model for re-upload; a Vertex result also marks the mesh as
            // changed, and Exclude queues a model whose renderer has no vertex.
            UpdateMode mode = checkModelChanges(model);
            if (forceBuild) {
                model.updateModel = true;
            }

            switch (mode) {
                case Vertex:
                    model.updateModel = true;
                    vertexChanged = true;
                    break;
                case Exclude:
                    model.updateModel = true;
                    removeList.add(model);
                    break;
            }
        }

        // Removing models shifts the indices of those after them, so the native list must be
        // cleared and fully rebuilt.
        if (!removeList.isEmpty()) {
            for (int i = 0; i < removeList.size(); i++) {
                Model remove = removeList.get(i);
                modelList.remove(remove);
                modelMap.remove(remove.mr);
            }

            removeList.clear();
            forceBuild = true;
            clear = true;
        }

        // Sizes are recounted after a mesh change and models that no longer fit are dropped.
        // Example: maxVertices 1000 and models of 400, 500 and 300 vertices give totals 400, 900,
        // 1200; the third is queued and the total goes back to 900, so a later smaller model can
        // still fit.
        if (vertexChanged) {
            int currentVertices = 0;
            int currentTriangles = 0;
            for (int i = 0; i < modelList.size(); i++) {
                Model model = modelList.get(i);
                model.vertex = model.mr.getVertex();
                model.vertices = model.vertex.getVertices();
                model.triangles = model.vertex.getTriangles();

                currentVertices += model.vertices.capacity() / 3;
                currentTriangles += model.triangles.capacity() / 3;

                if (currentVertices > maxVertices || currentTriangles > maxTriangles) {
                    removeList.add(model);
                    currentVertices -= model.vertices.capacity() / 3;
                    currentTriangles -= model.triangles.capacity() / 3;
                }
            }
        }

        if (!removeList.isEmpty()) {
            for (int i = 0; i < removeList.size(); i++) {
                Model remove = removeList.get(i);
                modelList.remove(remove);
                modelMap.remove(remove.mr);
            }

            removeList.clear();
            forceBuild = true;
            clear = true;
        }

        ProfilerV2.pop(ts1);

        // Tells the native side how many models remain after removals.
        if (clear) {
            Profile pClearModels = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Clear models") : null;
            callClearModels(modelList.size());
            ProfilerV2.pop(pClearModels);
        }

        // Example: 10 models with 800 vertices and 5000 triangles in total; 800 < 1000, so build
        // returns null and no batch is drawn.
        if (requireMinimalResources) {
            usedTriangles = 0;
            usedVertices = 0;

            for (int i = 0; i < modelList.size(); i++) {
                Model m = modelList.get(i);
                usedTriangles += m.triangles.getCapacity() / 3;
                usedVertices += m.vertices.getCapacity() / 3;
            }

            if (modelList.size() < 20 && (usedVertices < 1000 || usedTriangles < 1000)) {
                return null;
            }
        }

        // Offsets are rebuilt from zero: each model starts at the sum of the counts before it, so
        // with models of 100 and 250 vertices the second starts at vertex 100.
        usedTriangles = 0;
        usedVertices = 0;

        // At least two models are needed; with one or none build returns null and usedTriangles
        // stays 0.
        if (modelList.size() > 1) {
            Profile pUpdateAll = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Update all") : null;
            for (int i = 0; i < modelList.size(); i++) {
                Model m = modelList.get(i);
                if (m.updateModel) {
                    // Only flagged models are re-uploaded; others keep the counts from their last
                    // upload, which still add to the running offsets.
                    updateModelAtBuffer(m, i, usedVertices, usedTriangles);
                }
                updateModelMatrix(m, listener);

                usedTriangles += m.trianglesCount;
                usedVertices += m.verticesCount;
                listener.builded(m.mr);

                // Clears allowRender on each batched renderer.
                m.mr.allowRender = false;
            }
            ProfilerV2.pop(pUpdateAll);

            boolean updated = false;

            // A forced build rebuilds everything; otherwise only models whose matrix changed this
            // build are rebuilt, by index.
            if (forceBuild) {
                Profile pBuild = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Build all") : null;
                callBuild();
                ProfilerV2.pop(pBuild);

                updated = true;
            } else {
                Profile pBuildModel = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Build indexed") : null;
                for (int i = 0; i < modelList.size(); i++) {
                    Model m = modelList.get(i);
                    if (m.matrixChangedThisFrame) {
                        Profile pBuildModelN = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Build-" + m.mr.gameObject.getName()) : null;
                        callBuildModel(i);
                        ProfilerV2.pop(pBuildModelN);

                        updated = true;
                    }
                }
                ProfilerV2.pop(pBuildModel);
            }

            // After any change VBOs go off again, the counter restarts and the batch vertex is
            // limited to usedTriangles, the sum over batched models, before its bounding box is
            // recomputed.
            if (updated) {
                framesWithoutVBO = 0;
                vertices.setVboEnabled(false);
                triangles.setVboEnabled(false);
                vertex.limitTriangles(usedTriangles);
                vertex.recalculateBoundingBox();
                vertex.getBoundingBox();
            } else {
                // Re-enable VBOs once the batch has stayed unchanged for several frames
                if (framesWithoutVBO >= 5) {
                    // Reached on the sixth unchanged build in a row: the first five raise the
                    // counter from 0 to 5.
                    vertices.setVboEnabled(true);
                    triangles.setVboEnabled(true);
                } else {
                    framesWithoutVBO++;
                }
            }

            return vertex;
        }

        return null;
    }

    public Vertex getRenderVertex() {
        return vertex;
    }

    /**
     * Holds the reserved total between builds and the batched triangle count after a build that
     * got that far.
     */
    public int getRenderTriangles() {
        return usedTriangles;
    }

    public boolean isRequireMinimalResources() {
        return requireMinimalResources;
    }

    public void setRequireMinimalResources(boolean requireMinimalResources) {
        this.requireMinimalResources = requireMinimalResources;
    }

    private enum UpdateMode {
        Exclude, Nothing, Vertex
    }

    /**
     * Compares by reference only, so writing new values into the same buffers is not seen as a
     * change. Normals, UVs, tangents and bitangents are cached only by updateModelAtBuffer.
     */
    private UpdateMode checkModelChanges(Model m) {
        Vertex vertex = m.mr.getVertex();

        if (vertex == null) {
            return UpdateMode.Exclude;
        }

        if (vertex != m.vertex) {
            return UpdateMode.Vertex;
        }

        if (vertex.getVertices() != m.vertices) {
            return UpdateMode.Vertex;
        }

        if (vertex.getTriangles() != m.triangles) {
            return UpdateMode.Vertex;
        }

        if (vertex.getNormals() != m.normals) {
            return UpdateMode.Vertex;
        }

        if (vertex.getUVs() != m.uvs) {
            return UpdateMode.Vertex;
        }

        if (vertex.getTangents() != m.tangents) {
            return UpdateMode.Vertex;
        }

        if (vertex.getBiTangents() != m.bitangents) {
            return UpdateMode.Vertex;
        }

        return UpdateMode.Nothing;
    }

    /**
     * Refreshes every cached buffer reference from the renderer, so checkModelChanges sees no
     * change until the mesh is swapped again, and derives counts as capacity / 3.
     */
    private void updateModelAtBuffer(Model m, int modelIndex, int vStartPos, int tStartPos) {
        m.vertex = m.mr.getVertex();
        m.vertices = m.vertex.getVertices();
        m.triangles = m.vertex.getTriangles();
        m.normals = m.vertex.getNormals();
        m.uvs = m.vertex.getUVs();
        m.tangents = m.vertex.getTangents();
        m.bitangents = m.vertex.getBiTangents();
        m.verticesCount = m.vertices.getCapacity() / 3;
        m.trianglesCount = m.triangles.getCapacity() / 3;

        callUpdateModel(
                modelIndex,
                m.vertices,
                m.triangles,
                m.normals,
                m.uvs,
                m.tangents,
                m.bitangents,
                m.matrix,
                m.verticesCount,
                m.trianglesCount,
                vStartPos,
                tStartPos
        );
    }

    /**
     * Copies a matrix only when its id differs from the one last seen and records that in
     * matrixChangedThisFrame, which build uses to choose which models to rebuild.
     */
    private void updateModelMatrix(Model m, BuildListener listener) {
        if (listener.useCustomMatrix(m.mr)) {
            int id = listener.getMatrixID(m.mr);
            if (id != m.matrixFrameID) {
                float[] matrix = listener.getMatrixFor(m.mr, tmpMatrix);

                m.matrixFrameID = id;
                m.matrixChangedThisFrame = true;

                m.matrix.set(matrix);
            } else {
                m.matrixChangedThisFrame = false;
            }
        } else {
            if (m.matrixFrameID != m.mr.matrixFrameID) {
                m.matrix.set(m.mr.getRenderMatrix());
                m.matrixFrameID = m.mr.matrixFrameID;
                m.matrixChangedThisFrame = true;
            } else {
                m.matrixChangedThisFrame = false;
            }
        }
    }

    public boolean isGarbage() {
        return garbage;
    }

    public void setGarbage() {
        garbage = true;
    }

    /**
     * Per-renderer state: the buffers last sent to native code, the counts used for offsets and a
     * private 16-float matrix copy.
     */
    private static class Model {
        ModelRenderer mr;

        Vertex vertex;
        NativeFloatBuffer vertices;
        NativeIntBuffer triangles;
        NativeFloatBuffer normals;
        NativeFloatBuffer uvs;
        NativeFloatBuffer tangents;
        NativeFloatBuffer bitangents;

        final NativeFloatBuffer matrix = new NativeFloatBuffer(16);
        int verticesCount;
        int trianglesCount;

        /**
         * Starts at -999 so the first build copies the matrix unless the source id is also -999.
         */
        int matrixFrameID = -999;
        boolean matrixChangedThisFrame = false;
        boolean updateModel = false;

        Model() {

        }
    }

}
