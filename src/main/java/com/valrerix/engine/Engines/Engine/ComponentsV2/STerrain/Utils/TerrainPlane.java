/*
 * Builds a flat, normalized grid mesh in native buffers for a terrain. The vertex lattice is
 * (resolution + 2) on a side: its interior spans 0..1 on X and Z, and a border ring sits on the
 * edge positions with height factor 0. An index buffer holds two triangles per cell. The
 * constructor fills all three buffers once, the getters hand them out, and after destroy the
 * getters return null and the counts return 0.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Utils;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

public class TerrainPlane {
    /**
     * Read only by getHeightmapVerticeOffset.
     */
    private int resolution;

    private NativeIntBuffer triangles;
    private NativeFloatBuffer heightFactor;
    private NativeFloatBuffer vertices;

    public TerrainPlane(int resolution) {
        {
            this.resolution = resolution;

            // One extra vertex on each side forms the border ring. Vertices are stored with j
            // varying fastest, so vertex (i, j) sits at index j + xSize * i.
            int width = resolution + 2;
            int height = resolution + 2;
            int xSize = width;
            int ySize = height;
            int verticesBufferSize = xSize * ySize;

            final int wh = xSize - 1;

            Vector3Buffer vert = new Vector3Buffer(new NativeFloatBuffer(verticesBufferSize * 3));
            NativeFloatBuffer heightFactor = new NativeFloatBuffer(verticesBufferSize);
            // Sized for two triangles of three indices per cell, over (xSize - 1)^2 cells: 4 * 4 *
            // 6 = 96 ints for resolution 3.
            NativeIntBuffer tris = new NativeIntBuffer(wh * wh * 2 * 3);
            // Interior index i maps to (i - 1) / (resolution - 1). For resolution 3, xSize is 5,
            // divisor 2 and offset 0.5: i = 1..3 give 0, 0.5 and 1, while border i = 0 (-0.5 +
            // 0.5) and i = 4 (1.5 - 0.5) land on 0 and 1.
            float divisor = resolution - 1;

            float coordX;
            float coordY;
            float heightOffset = 1f / divisor;

            int pointer = 0;
            for (int i = 0; i < xSize; i++) {
                coordX = i / divisor - heightOffset;
                for (int j = 0; j < ySize; j++) {
                    coordY = j / divisor - heightOffset;

                    // Border vertices are pulled one step inward and get no height
                    if (i == 0 || j == 0 || i == wh || j == wh) {
                        float offX = i == 0 ? heightOffset + 0.0f : i == wh ? 0.0f - heightOffset : 0.0f;
                        float offY = j == 0 ? heightOffset + 0.0f : j == wh ? 0.0f - heightOffset : 0.0f;
                        vert.set(pointer, coordX + offX, 0, coordY + offY);
                        heightFactor.set(pointer, 0.0f);
                    } else {
                        vert.set(pointer, coordX, 0, coordY);
                        heightFactor.set(pointer, 1.0f);
                    }

                    pointer++;
                }
            }

            // First pass: each cell gets one triangle made of its corner, the next vertex in the
            // row and the vertex in the next i row; the last row and column start no cell. Cell
            // (0, 0) instead gets a degenerate triangle of three zero indices, so that border
            // corner stays empty.
            pointer = 0;
            for (int i = 0; i < xSize; i++) {
                for (int j = 0; j < ySize; j++) {
                    if (!(j < xSize - 1) || !(i < xSize - 1)) continue;

                    if ((i == 0 && j == 0) || (i == xSize - 1 && j == ySize - 1)) {
                        tris.set(pointer, 0);
                        pointer++;
                        tris.set(pointer, 0);
                        pointer++;
                        tris.set(pointer, 0);
                        pointer++;
                        continue;
                    }

                    tris.set(pointer, j + xSize * i);
                    pointer++;
                    tris.set(pointer, j + xSize * i + 1);
                    pointer++;
                    tris.set(pointer, j + xSize * (i + 1));
                    pointer++;
                }
            }
            // Second pass: each cell gets its other triangle, starting at the opposite corner,
            // written after the first pass's indices so the two passes together fill the buffer
            // exactly. Cell (0, 0) again gets a degenerate triangle.
            for (int i = 0; i < xSize - 1; i++) {
                for (int j = 0; j < ySize - 1; j++) {
                    if ((i == 0 && j == 0) || (i == xSize - 1 && j == ySize - 1)) {
                        tris.set(pointer, 0);
                        pointer++;
                        tris.set(pointer, 0);
                        pointer++;
                        tris.set(pointer, 0);
                        pointer++;
                        continue;
                    }

                    tris.set(pointer, j + 1 + xSize * (i + 1));
                    pointer++;
                    tris.set(pointer, j + xSize * (i + 1));
                    pointer++;
                    tris.set(pointer, j + 1 + xSize * i);
                    pointer++;
                }
            }

            this.triangles = tris;
            this.heightFactor = heightFactor;
            this.vertices = vert.getBuffer();
        }
    }

    /**
     * Frees each native buffer and nulls its field, so a second call does nothing.
     */
    public void destroy() {
        if (vertices != null) {
            vertices.destroy();
            vertices = null;
        }
        if (heightFactor != null) {
            heightFactor.destroy();
            heightFactor = null;
        }
        if (triangles != null) {
            triangles.destroy();
            triangles = null;
        }
    }

    public NativeFloatBuffer getVertices() {
        return vertices;
    }

    public NativeFloatBuffer getHeightFactor() {
        return heightFactor;
    }

    public NativeIntBuffer getTriangles() {
        return triangles;
    }

    public int getVerticesCount() {
        if (vertices == null) return 0;
        // Three floats per vertex, so this is (resolution + 2)^2, e.g. 25 for resolution 3.
        return vertices.capacity() / 3;
    }

    public int getTrianglesCount() {
        if (triangles == null) return 0;
        // Three indices per triangle, so the degenerate corner triangles are counted too.
        return triangles.capacity() / 3;
    }

    /**
     * Copies vertex i's X, Y and Z into out and returns it. i must be below getVerticesCount, and
     * the plane must not be destroyed.
     */
    public Vector3 getVerticeAt(int i, Vector3 out) {
        int id = i * 3;

        out.setX(vertices.get(id + 0));
        out.setY(vertices.get(id + 1));
        out.setZ(vertices.get(id + 2));

        return out;
    }

    public float getHeightmapVerticeOffset() {
        // Example: resolution 64 gives 0.015625.
        return 1f / (float) resolution;
    }
}
