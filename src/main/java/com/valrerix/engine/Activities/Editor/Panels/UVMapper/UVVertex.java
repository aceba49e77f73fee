/*
 * Builds and keeps the flat UV-space mesh that the UV mapper draws for one model. construct copies
 * the model's UV coordinates into a position buffer with z = 0 and constant +Z normals. It can
 * also keep only the triangles that touch selected vertices, and hands the same buffers to both
 * the filled and the wireframe display meshes. setVerticeAt then edits one UV in both the display
 * buffer and the model, which requires construct to have run first because verticesUV starts null.
 */
package com.valrerix.engine.Activities.Editor.Panels.UVMapper;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Native.BufferUtils;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

import java.util.List;

public class UVVertex {

    /**
     * Source model whose UVs are read and written. trianglesVertex and wireFrameVertex are display
     * meshes that receive the UV-space buffers.
     */
    private Vertex modelVertex;
    private Vertex trianglesVertex;
    private Vertex wireFrameVertex;

    /**
     * Positions and normals in UV space. They are reused across construct calls and reallocated
     * only when too small.
     */
    private Vector3Buffer verticesUV;
    private Vector3Buffer normalsUV;
    private NativeIntBuffer trianglesUV;

    public UVVertex(Vertex modelVertex, Vertex trianglesVertex, Vertex wireFrameVertex) {
        this.modelVertex = modelVertex;
        this.trianglesVertex = trianglesVertex;
        this.wireFrameVertex = wireFrameVertex;
    }

    public void setVerticeAt(int idx, float u, float v) {
        // Writes the display copy and the model's UV together, so the drawn layout and the model
        // agree.
        this.verticesUV.set(idx, u, v, 0);
        this.modelVertex.setUVAt(idx, u, v);
    }

    public Vector3 getVerticeUvAt(int idx) {
        return getVerticeUvAt(idx, new Vector3());
    }

    /**
     * Fills a caller-supplied vector to avoid allocating on each call. The result is (u, v, 0).
     */
    public Vector3 getVerticeUvAt(int idx, Vector3 result) {
        this.verticesUV.get(idx, result);
        return result;
    }

    public Vector3 getVertice3DAt(int idx) {
        return getVertice3DAt(idx, new Vector3());
    }

    public Vector3 getVertice3DAt(int idx, Vector3 result) {
        this.modelVertex.getVerticeAt(idx, result);
        return result;
    }

    public void setColors(Vector3Buffer wireFrameColor, Vector3Buffer trianglesColor) {
        this.wireFrameVertex.setColors(wireFrameColor);
        this.trianglesVertex.setColors(trianglesColor);
    }

    public void construct(List<PickVertice> verticesSelected) {
        // Buffers are sized for the larger of the UV and vertex counts, but only the first
        // getUVsCount entries are filled below. Example: 4 UVs and 6 vertices give a capacity of
        // 6, and entries 4 and 5 keep whatever the buffer already held.
        int UVCount = Mathf.max(modelVertex.getUVsCount(), modelVertex.getVerticesCount());

        if (verticesUV == null || verticesUV.capacity() < UVCount) {
            verticesUV = BufferUtils.createVector3Buffer(UVCount);
        }
        verticesUV.setVboEnabled(false);

        if (normalsUV == null || normalsUV.capacity() < UVCount) {
            normalsUV = BufferUtils.createVector3Buffer(UVCount);
        }

        Vector2 buffer = new Vector2();
        for (int i = 0; i < modelVertex.getUVsCount(); i++) {
            modelVertex.getUVAt(i, buffer);
            this.verticesUV.set(i, buffer.x, buffer.y, 0);
            // Every normal is (0, 0, 1), perpendicular to the flat z = 0 layout.
            this.normalsUV.set(i, 0, 0, 1);
        }

        NativeIntBuffer trianglesBuffer = modelVertex.getTriangles();
        // A null or empty selection shares the model's own triangle buffer by reference. Otherwise
        // a new buffer of the same capacity receives only the triangles with at least one selected
        // corner, at their original offsets; the other slots are not written. Example: for
        // triangles 0,1,2 and 2,3,0 with vertex 3 selected, only the second triangle is copied,
        // into slots 3 to 5.
        if (verticesSelected != null) {
            if (verticesSelected.isEmpty() == false) {
                trianglesBuffer = new NativeIntBuffer(modelVertex.getTriangles().capacity());

                for (int i = 0; i < modelVertex.getTriangles().capacity(); i += 3) {
                    int t0 = modelVertex.getTriangles().get(i + 0);
                    int t1 = modelVertex.getTriangles().get(i + 1);
                    int t2 = modelVertex.getTriangles().get(i + 2);

                    boolean selected = isVerticeSelected(t0, t1, t2, verticesSelected);
                    if (selected) {
                        trianglesBuffer.set(i + 0, t0);
                        trianglesBuffer.set(i + 1, t1);
                        trianglesBuffer.set(i + 2, t2);
                    }
                }
            }
        }

        // Kept so getTrianglesUV returns the exact buffer handed to both display meshes.
        this.trianglesUV = trianglesBuffer;


        this.trianglesVertex.setTriangles(trianglesBuffer);
        this.wireFrameVertex.setTriangles(trianglesBuffer);

        this.trianglesVertex.setVertices(verticesUV);
        this.wireFrameVertex.setVertices(verticesUV);

        this.trianglesVertex.setNormals(this.normalsUV);
        this.wireFrameVertex.setNormals(this.normalsUV);
    }

    /**
     * Linear scan comparing each picked vertex's idx with one index.
     */
    private boolean isVerticeSelected(int vertice0, List<PickVertice> verticesSelected) {
        if (verticesSelected != null) {
            for (int k = 0; k < verticesSelected.size(); k++) {
                PickVertice verticeSelected = verticesSelected.get(k);
                if (verticeSelected.idx == vertice0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any of the three corners matches any picked vertex, so a triangle counts as
     * selected if it touches the selection at all. The scan repeats for every triangle, so its
     * cost grows with the selection size.
     */
    private boolean isVerticeSelected(int vertice0, int vertice1, int vertice2, List<PickVertice> verticesSelected) {
        if (verticesSelected != null) {
            for (int k = 0; k < verticesSelected.size(); k++) {
                PickVertice verticeSelected = verticesSelected.get(k);
                if (verticeSelected.idx == vertice0 || verticeSelected.idx == vertice1 || verticeSelected.idx == vertice2) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Read back from the filled display mesh, which after construct holds the UV-space data given
     * to it.
     */
    public NativeFloatBuffer getVertices() {
        return this.trianglesVertex.getVertices();
    }

    public NativeFloatBuffer getNormals() {
        return this.trianglesVertex.getNormals();
    }

    public NativeIntBuffer getTriangles() {
        return this.trianglesVertex.getTriangles();
    }

    /**
     * Null until construct first runs.
     */
    public Vector3Buffer getVerticesUV() {
        return this.verticesUV;
    }

    public Vector3Buffer getNormalsUV() {
        return this.normalsUV;
    }

    public NativeIntBuffer getTrianglesUV() {
        return this.trianglesUV;
    }
}
