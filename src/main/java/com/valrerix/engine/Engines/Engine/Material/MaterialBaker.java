/*
 * Merges the meshes of a material's static, unskinned renderers into one combined Vertex that is
 * built on a background thread. update coordinates the whole process. It first installs any
 * finished result. Then, if no bake is running, it checks whether each eligible renderer still
 * matches the matrix and Vertex captured at bake time, and either drops the bake, starts a new
 * one, or switches allowRender off on the matching renderers. genData runs on the worker thread
 * and returns its result through pendingVertex and the pendingVertexB flag, while bakeRunning
 * blocks a second bake while one is in flight.
 */
package com.valrerix.engine.Engines.Engine.Material;

import android.opengl.Matrix;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;
import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MaterialBaker {

    /**
     * bakedVertex is the installed merged mesh; pendingVertex is written by the worker thread and
     * moved into bakedVertex by update.
     */
    public Vertex bakedVertex, pendingVertex;
    /**
     * pendingVertexB signals a finished or failed bake that is waiting to be installed;
     * bakeRunning is set while a worker thread runs and is cleared only in update.
     */
    public AtomicBoolean pendingVertexB = new AtomicBoolean(), bakeRunning = new AtomicBoolean();

    /**
     * Renderers recorded for the current bake, each with its snapshot matrix and Vertex; genData
     * iterates over these entries.
     */
    public HashMap<ModelRenderer, RendererBake> genModelrenderes = new HashMap<>();

    /**
     * bakedCount is the renderer count of the installed mesh and is compared with goodCount to
     * detect additions or removals; pendingBakeCount counts the renderers recorded for the bake in
     * flight.
     */
    public int bakedCount = 0, pendingBakeCount = 0;

    private float[] matrix;

    /**
     * Eligibility filter shared by all three loops in update; allowRender is part of it, so
     * renderers switched off at the end of update fail this check on later calls.
     */
    private boolean checkRenderer(ModelRenderer renderer) {
        return renderer != null && renderer.allowRender && ObjectUtils.notGarbage(renderer.gameObject) && renderer.gameObject.transform.isStaticOrForced() && !renderer.gameObject.isEditor() && !renderer.disableStaticBatching;
    }

    public void update(Material material) {
        // Hand-off from the worker: the finished mesh, or null after a failed bake, replaces
        // bakedVertex, and clearing bakeRunning here is what lets a new check or bake start.
        if (pendingVertexB.get()) {
            if (bakedVertex != null) {
                final Vertex oldVertex = bakedVertex;
                // The replaced mesh is destroyed on a separate thread rather than inline, unlike
                // clear(), which destroys it synchronously.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        oldVertex.destroy();
                    }
                }).start();
            }

            bakedVertex = pendingVertex;
            bakedCount = pendingBakeCount;
            pendingVertex = null;
            pendingVertexB.set(false);
            bakeRunning.set(false);
        }

        if (!bakeRunning.get()) {
            boolean needNew;
            int goodCount = 0;
            // Inside this branch bakeRunning is already false, so this is true whenever a merged
            // mesh is installed.
            if(hasActiveBake()) {
                needNew = false;
                for (Map.Entry<ModelRenderer, ModelRenderer> entry : material.getModelRenderesLink().entrySet()) {
                    ModelRenderer renderer = entry.getKey();

                    if(checkRenderer(renderer)) {
                        Vertex vertex = renderer.getVertex();

                        if (vertex != null && !vertex.isVolatile() && renderer.skeleton == null) {
                            // A renderer still matches the bake only if its current renderMatrix
                            // equals the snapshot taken at bake time and it still uses the same
                            // Vertex object; a single mismatch forces a rebake.
                            boolean contains = MatrixUtils.equals(renderer.staticBatchingMatrix, renderer.renderMatrix) && renderer.staticBatchingVertex == vertex;
                            if (contains) {
                                goodCount++;
                            }else{
                                needNew = true;
                                goodCount = 0;
                                break;
                            }
                        }
                    }
                }
            } else {
                // No mesh is installed, so all eligible renderers are gathered for a fresh bake.
                needNew = true;
            }

            // With a valid bake but fewer than two matching renderers, the bake is dropped; for
            // example, one matching renderer gives goodCount 1 and clear() runs.
            if (goodCount < 2 && !needNew) {
                clear();
            } else {
                // Unchanged renderers but a different number of them also forces a rebake:
                // bakedCount 3 with goodCount 4 sets needNew.
                if (!needNew && bakedCount != goodCount) {
                    needNew = true;
                }

                if (needNew) {
                    // clear() unlinks the old snapshots before new ones are recorded, so
                    // genModelrenderes holds only this round's renderers.
                    clear();
                    pendingBakeCount = 0;

                    for (Map.Entry<ModelRenderer, ModelRenderer> entry : material.getModelRenderesLink().entrySet()) {
                        ModelRenderer renderer = entry.getKey();

                        if(checkRenderer(renderer)) {
                            Vertex vertex = renderer.getVertex();

                            if (vertex != null && !vertex.isVolatile() && renderer.skeleton == null) {
                                // The snapshot array is reused when present; the copy freezes the
                                // transform the merged mesh is built with, and the same array
                                // object is handed to RendererBake.
                                if (renderer.staticBatchingMatrix == null) {
                                    renderer.staticBatchingMatrix = new float[16];
                                }

                                MatrixUtils.copy(renderer.renderMatrix, renderer.staticBatchingMatrix);
                                renderer.staticBatchingVertex = vertex;

                                genModelrenderes.put(entry.getKey(), new RendererBake(renderer.staticBatchingMatrix, vertex));
                                pendingBakeCount++;
                            }
                        }
                    }

                    // A worker starts only for three or more renderers; with two, snapshots are
                    // recorded but bakedVertex stays null and bakeRunning stays false, so every
                    // later call rebuilds the snapshots again.
                    if (pendingBakeCount > 2) {
                        bakeRunning.set(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    genData(material);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    pendingVertex = null;
                                    pendingVertexB.set(true);
                                }
                            }
                        }).start();
                    }
                }

                // Only when nothing needed rebuilding are the matching renderers switched off;
                // material.hasActiveBake is the Material's own check, not this class's.
                if (!needNew && material.hasActiveBake()) {
                    for (Map.Entry<ModelRenderer, ModelRenderer> entry : material.getModelRenderesLink().entrySet()) {
                        ModelRenderer renderer = entry.getKey();

                        if(checkRenderer(renderer)) {
                            Vertex vertex = renderer.getVertex();

                            if (vertex != null && !vertex.isVolatile() && renderer.skeleton == null) {
                                renderer.allowRender = false;
                            }
                        }
                    }
                }
            }
        }
    }

    private void genData(Material material) {
        Vertex end = new Vertex();

        // First pass totals the merged buffer sizes, with normal and uv counts fitted to each
        // mesh's vertex count so the per-mesh offsets line up.
        int sVERTICES_ARRAY = 0, sNORMALS_ARRAY = 0, sTEX_COORD_ARRAY = 0, sINDICES_ARRAY_ = 0;

        for (Map.Entry<ModelRenderer, RendererBake> entry : genModelrenderes.entrySet()) {
            RendererBake bake = entry.getValue();

            Vertex vertex = bake.vertex;

            try {
                if (vertex.getVertices() != null) sVERTICES_ARRAY += vertex.getVertices().capacity();
            } catch (Exception e) { e.printStackTrace();}
            try {
                if (vertex.getTriangles() != null) sINDICES_ARRAY_ += vertex.getTriangles().capacity();
            } catch (Exception e) { e.printStackTrace(); }
            try {
                if (vertex.getNormals() != null) sNORMALS_ARRAY += normalizedLength(vertex, vertex.getNormals().capacity(), 3);
            } catch (Exception e) { e.printStackTrace(); }
            try {
                if (vertex.getUVs() != null) sTEX_COORD_ARRAY += normalizedLength(vertex, vertex.getUVs().capacity(), 2);
            } catch (Exception e) { e.printStackTrace(); }
        }

        NativeFloatBuffer VERTICES_BUFFER = new NativeFloatBuffer(sVERTICES_ARRAY);
        NativeFloatBuffer NORMALS_BUFFER = new NativeFloatBuffer(sNORMALS_ARRAY);
        NativeFloatBuffer TEX_COORD_BUFFER = new NativeFloatBuffer(sTEX_COORD_ARRAY);

        int[] INDICES_ARRAY_ = new int[sINDICES_ARRAY_];

        // f counts position floats written so far; asdawd is the next write index into the merged
        // index array.
        int f = 0;
        int asdawd = 0;

        for (Map.Entry<ModelRenderer, RendererBake> entry : genModelrenderes.entrySet()) {
            RendererBake bake = entry.getValue();

            Vertex vertex = bake.vertex;
            // offset of this renderer's first vertex in the merged buffer
            int hexagon = f / 3;

            float[] VERTICES_ARRAY = vertex.getVertices() == null ? null : vertex.getVertices().array();
            int[] INDICES_ARRAY = vertex.getTriangles() == null ? null : vertex.getTriangles().array();
            float[] NORMALS_ARRAY = vertex.getNormals() == null ? null : normalized(vertex, vertex.getNormals().array(), 3);
            float[] TEX_COORD_ARRAY = vertex.getUVs() == null ? null : normalized(vertex, vertex.getUVs().array(), 2);

            float[] matrix = bake.matrix;

            // jME's mult applies the full transform including translation to each position.
            Matrix4f matrix4f = new Matrix4f(matrix);

            if (VERTICES_ARRAY != null) {
                for (int i = 0; i < VERTICES_ARRAY.length; i += 3) {
                    Vector3f vector3f = new Vector3f();
                    vector3f.x = VERTICES_ARRAY[i];
                    vector3f.y = VERTICES_ARRAY[i + 1];
                    vector3f.z = VERTICES_ARRAY[i + 2];

                    // Positions are multiplied by the snapshot matrix; normals below are rotated
                    // by it too.
                    vector3f = matrix4f.mult(vector3f);

                    VERTICES_BUFFER.put(vector3f.x);
                    f++;
                    VERTICES_BUFFER.put(vector3f.y);
                    VERTICES_BUFFER.put(vector3f.z);
                    f++;
                    f++;
                }
            }

            if (INDICES_ARRAY != null) {
                for (int i = 0; i < INDICES_ARRAY.length; i++) {
                    // Each index is shifted by the vertex offset: after a first mesh of 4 vertices
                    // (f = 12, hexagon = 4), the second mesh's index 2 is stored as 6.
                    INDICES_ARRAY_[asdawd] = INDICES_ARRAY[i] + hexagon;
                    asdawd ++;
                }
            }

            if (NORMALS_ARRAY != null) {
                // The i + 2 bound skips a trailing partial triple, which can remain when a mesh
                // has no positions to fit against.
                for (int i = 0; i + 2 < NORMALS_ARRAY.length; i += 3) {
                    // multNormal ignores translation, and normalizeLocal restores unit length
                    // after any scale in the matrix.
                    Vector3f normal = matrix4f.multNormal(new Vector3f(NORMALS_ARRAY[i], NORMALS_ARRAY[i + 1], NORMALS_ARRAY[i + 2]), null).normalizeLocal();
                    NORMALS_BUFFER.put(normal.x);
                    NORMALS_BUFFER.put(normal.y);
                    NORMALS_BUFFER.put(normal.z);
                }
            }
            if (TEX_COORD_ARRAY != null) {
                // UVs are copied unchanged, with no transform.
                for (int i = 0; i < TEX_COORD_ARRAY.length; i++) {
                    TEX_COORD_BUFFER.put(TEX_COORD_ARRAY[i]);
                }
            }
        }

        // Each buffer is rewound to 0 after writing so readers start from the first element.
        VERTICES_BUFFER.position(0);
        end.setVertices(VERTICES_BUFFER);

        NORMALS_BUFFER.position(0);
        end.setNormals(NORMALS_BUFFER);

        TEX_COORD_BUFFER.position(0);
        end.setUVs(TEX_COORD_BUFFER);

        // Indices are gathered in a plain int array and wrapped once at the end.
        end.setTriangles(new NativeIntBuffer(INDICES_ARRAY_));

        // The results of these two getters are discarded here.
        end.getBoundingBox();
        end.getBoundingSize();
        // update leaves out any Vertex whose isVolatile is true when it gathers renderers for
        // baking.
        end.turnVolatile();

        // pendingVertex is set before the flag, and update reads the flag first, so the
        // AtomicBoolean makes the mesh visible to the thread that installs it.
        pendingVertex = end;
        pendingVertexB.set(true);
    }

    /**
     * The length a normal (3 floats) or uv (2 floats) array takes once it matches the vertex
     * count: 12 vertex floats make 12 normal floats and 8 uv floats. Without positions it stays.
     */
    private static int normalizedLength(Vertex vertex, int length, int floatsPerVertex) {
        if (vertex.getVertices() == null) return length;
        return vertex.getVertices().capacity() / 3 * floatsPerVertex;
    }

    /**
     * Pads with zeros or cuts the array to normalizedLength, so every part of the merged buffers
     * stays aligned with its vertices.
     */
    private static float[] normalized(Vertex vertex, float[] array, int floatsPerVertex) {
        int length = normalizedLength(vertex, array.length, floatsPerVertex);
        // Returns the same array instance when the length already fits.
        return length == array.length ? array : java.util.Arrays.copyOf(array, length);
    }

    /**
     * Destroys the installed mesh synchronously, nulls each recorded renderer's snapshot matrix
     * and Vertex, and empties genModelrenderes.
     */
    public void clear() {
        if (bakedVertex != null) {
            bakedVertex.destroy();
        }

        bakedVertex = null;

        if(!genModelrenderes.isEmpty()) {
            for (Map.Entry<ModelRenderer, RendererBake> entry : genModelrenderes.entrySet()) {
                entry.getKey().staticBatchingVertex = null;
                entry.getKey().staticBatchingMatrix = null;
            }

            genModelrenderes.clear();
        }
    }

    /**
     * Built lazily once and cached: identity, then translate 0, identity rotation and scale 1 via
     * MatrixUtils; the same array is returned on every call, so any write into it is seen by all
     * callers.
     */
    public float[] getMatrix() {
        if (matrix == null) {
            matrix = new float[16];
            Matrix.setIdentityM(matrix, 0);
            MatrixUtils.translate(matrix, 0);
            MatrixUtils.rotate(matrix, Quaternion.identity());
            MatrixUtils.scale(matrix, 1);
        }

        return matrix;
    }

    /**
     * True only when a merged mesh is installed and no bake is in flight.
     */
    public boolean hasActiveBake() {
        return bakedVertex != null && !bakeRunning.get();
    }

}
