/*
 * Merges several models into one renderable mesh. generate empties the kept list and keeps each
 * input entry whose renderer has a vertex. regenBake then sums the kept entries' atlas vertex and
 * triangle counts and allocates combined position, normal, texture-coordinate and index buffers.
 * It appends each entry's data in list order, shifts its indices by the vertices already written,
 * and hands the buffers to a new Vertex. The kept list persists between calls, and isActive and
 * getBakeDataList read it until the next generate.
 */
package org.ValreRix.Atlas;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Native.BufferUtils;
import com.valrerix.engine.Engines.Utils.ListUtils.ChunkedArrayList;

import java.util.List;

import com.jme3.math.Vector3f;

public class AtlasBatching {

    /**
     * Entries kept by the latest generate call, in input order; the merged buffers follow this
     * same order.
     */
    private final List<BakeData> bakeDataList = new ChunkedArrayList<>(10);

    public AtlasBatching() {
    }

    /**
     * Each call starts from an empty list, so entries from earlier calls never carry over. Every
     * kept entry must already have its atlasVertex set, because regenBake reads it without a null
     * check.
     */
    public Vertex generate(List<BakeData> inputData) {
        this.bakeDataList.clear();

        workBakeRenderers(inputData);

        return regenBake();
    }

    private void workBakeRenderers(List<BakeData> incomingModel) {
        for (int i = 0; i < incomingModel.size(); i++) {
            BakeData data = incomingModel.get(i);
            // Entries whose renderer currently has no vertex are dropped and add nothing to the
            // merged mesh.
            if (data.modelRenderer.getVertex() != null) {
                bakeDataList.add(data);
            }
        }
    }

    /**
     * True once the latest generate kept at least one entry; an empty or fully filtered input
     * leaves it false.
     */
    public boolean isActive() {
        return !bakeDataList.isEmpty();
    }

    private Vertex regenBake() {
        Vertex vertex = new Vertex();
        int vertexCount = 0;
        int triangleCount = 0;
        // This first pass only sizes the buffers, by summing vertex counts and triangle counts
        // over all kept entries.
        for (int idx = 0; idx < bakeDataList.size(); idx++) {
            BakeData bakeData = bakeDataList.get(idx);

            vertexCount += bakeData.atlasVertex.getVerticesCount();
            triangleCount += bakeData.atlasVertex.getTrianglesCount();
            bakeData.atlasVertex.getNormalsCount();
            bakeData.atlasVertex.getAtlasUVCount();
        }

        // Normals and texture coordinates are sized per vertex
        NativeFloatBuffer newBufferVertic = new NativeFloatBuffer(vertexCount * 3);
        NativeFloatBuffer newBufferNormals = new NativeFloatBuffer(vertexCount * 3);
        NativeFloatBuffer newBufferTexCoord = new NativeFloatBuffer(vertexCount * 2);
        // Each triangle holds three indices. For two entries with 4 and 6 vertices and 2 and 4
        // triangles, this gives 30 position floats, 30 normal floats, 20 texture floats and 18
        // indices.
        NativeIntBuffer newBufferIndices = new NativeIntBuffer(triangleCount * 3);

        int lastTri = 0;
        for (int idx = 0; idx < bakeDataList.size(); idx++) {
            BakeData bakeData = bakeDataList.get(idx);
            put(newBufferVertic, bakeData.atlasVertex.getVertices().getBuffer());
            put(newBufferNormals, bakeData.atlasVertex.getNormals().getBuffer());
            put(newBufferTexCoord, bakeData.atlasVertex.getAtlasUV().getBuffer());
            // Indices are offset by the number of vertices already merged
            newBufferIndices.putIncremented(bakeData.atlasVertex.getTriangles().buffer, lastTri);

            // In the example above, the second entry's indices are shifted by 4, which is the
            // first entry's vertex count.
            lastTri += bakeData.atlasVertex.getVerticesCount();
        }

        // The sequential puts advanced each buffer's position, and resetting it to 0 lets the
        // Vertex read from the first element.
        setPosition(newBufferVertic, 0);
        vertex.setVertices(newBufferVertic);

        setPosition(newBufferNormals, 0);
        vertex.setNormals(newBufferNormals);

        setPosition(newBufferTexCoord, 0);
        vertex.setUVs(newBufferTexCoord);

        newBufferIndices.position(0);
        vertex.setTriangles(newBufferIndices);
        vertex.apply();
        return vertex;
    }


    /**
     * Returns null for a zero or negative amount, which the null-checking helpers below accept.
     */
    private NativeFloatBuffer newBuffer(int ammount) {
        if (ammount > 0) {
            return BufferUtils.createNativeFloatBuffer(ammount);
        } else {
            return null;
        }
    }

    private void setVBO(NativeFloatBuffer buffer, boolean vbo) {
        if (buffer != null) {
            buffer.setVboEnabled(vbo);
        }
    }

    /**
     * This helper and the ones below do nothing when the buffer is null and otherwise forward to
     * the buffer's own method of the same kind.
     */
    private void setPosition(NativeFloatBuffer buffer, int index) {
        if (buffer != null) {
            buffer.position(index);
        }
    }

    private void put(NativeFloatBuffer buffer, float f) {
        if (buffer != null) {
            buffer.put(f);
        }
    }

    private void put(NativeFloatBuffer buffer, NativeFloatBuffer put) {
        if (buffer != null) {
            buffer.put(put);
        }
    }

    private void put(NativeFloatBuffer buffer, NativeFloatBuffer put, int offset) {
        if (buffer != null) {
            buffer.put(put, offset);
        }
    }

    private void put(NativeFloatBuffer buffer, Vector3 vector) {
        if (buffer != null) {
            buffer.put(vector);
        }
    }

    private void put(NativeFloatBuffer buffer, float x, float y) {
        if (buffer != null) {
            buffer.put(x, y);
        }
    }

    private void put(NativeFloatBuffer buffer, float x, float y, float z) {
        if (buffer != null) {
            buffer.put(x, y, z);
        }
    }

    private void fill(NativeFloatBuffer buffer, int index, float value, int ammount) {
        if (buffer != null) {
            buffer.fill(index, value, ammount);
        }
    }

    private void putFill(NativeFloatBuffer buffer, float value, int ammount) {
        if (buffer != null) {
            buffer.putFill(value, ammount);
        }
    }

    private void put(NativeFloatBuffer buffer, Vector3f vector) {
        if (buffer != null) {
            buffer.put(vector);
        }
    }

    private void setValue(NativeFloatBuffer buffer, int pos, float value) {
        if (buffer != null) {
            buffer.set(pos, value);
        }
    }

    private void setValue(NativeFloatBuffer buffer, int pos, Vector3 value) {
        if (buffer != null) {
            buffer.set(pos, value);
        }
    }

    private void setValue(NativeFloatBuffer buffer, int pos, Vector3f value) {
        if (buffer != null) {
            buffer.set(pos, value);
        }
    }

    /**
     * Returns the internal list itself, so a caller's changes affect isActive until the next
     * generate clears the list.
     */
    public List<BakeData> getBakeDataList() {
        return bakeDataList;
    }
}
