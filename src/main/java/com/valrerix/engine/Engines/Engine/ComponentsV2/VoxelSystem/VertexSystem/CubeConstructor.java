package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.VertexSystem;

import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.DataSystem.ChunkSimData;

/**
 * Appends the faces of one block, as quads of two triangles, to a FaceCreationData. The block
 * sits at (x, y, z) of the data and spans one unit on each axis. Each face is named after the
 * neighbour test ChunkConstructor makes before calling it: right is the face toward x - 1, left
 * toward x + 1, bottom toward y - 1, top toward y + 1, front toward z + 1, back toward z - 1.
 * Triangles wind counter-clockwise seen from outside the block.
 */
public class CubeConstructor {

    public static void makeRightFace(FaceCreationData d) {
        int v = quad(d, d.x, d.y, d.z, d.x, d.y, d.z + 1, d.x, d.y + 1, d.z + 1, d.x, d.y + 1, d.z, -1, 0, 0);
        d.triangles.put(v, v + 1, v + 2);
        d.triangles.put(v + 2, v + 3, v);
    }

    public static void makeLeftFace(FaceCreationData d) {
        int v = quad(d, d.x + 1, d.y, d.z, d.x + 1, d.y, d.z + 1, d.x + 1, d.y + 1, d.z + 1, d.x + 1, d.y + 1, d.z, 1, 0, 0);
        d.triangles.put(v + 2, v + 1, v);
        d.triangles.put(v, v + 3, v + 2);
    }

    public static void makeBottomFace(FaceCreationData d) {
        int v = quad(d, d.x, d.y, d.z, d.x + 1, d.y, d.z, d.x + 1, d.y, d.z + 1, d.x, d.y, d.z + 1, 0, -1, 0);
        d.triangles.put(v, v + 1, v + 2);
        d.triangles.put(v + 2, v + 3, v);
    }

    public static void makeTopFace(FaceCreationData d) {
        int v = quad(d, d.x, d.y + 1, d.z, d.x + 1, d.y + 1, d.z, d.x + 1, d.y + 1, d.z + 1, d.x, d.y + 1, d.z + 1, 0, 1, 0);
        d.triangles.put(v + 2, v + 1, v);
        d.triangles.put(v, v + 3, v + 2);
    }

    public static void makeFrontFace(FaceCreationData d) {
        int v = quad(d, d.x, d.y, d.z + 1, d.x + 1, d.y, d.z + 1, d.x + 1, d.y + 1, d.z + 1, d.x, d.y + 1, d.z + 1, 0, 0, 1);
        d.triangles.put(v, v + 1, v + 2);
        d.triangles.put(v + 2, v + 3, v);
    }

    public static void makeBackFace(FaceCreationData d) {
        int v = quad(d, d.x, d.y, d.z, d.x + 1, d.y, d.z, d.x + 1, d.y + 1, d.z, d.x, d.y + 1, d.z, 0, 0, -1);
        d.triangles.put(v + 2, v + 1, v);
        d.triangles.put(v, v + 3, v + 2);
    }

    /**
     * Counts one face: four vertices, normals and uvs and two triangles.
     */
    public static void simulateFace(ChunkSimData data) {
        data.verticesCount += 4;
        data.normalsCount += 4;
        data.uvMapCount += 4;
        data.trianglesCount += 2;
    }

    /**
     * Appends four corners with one face normal and the whole texture per face; returns the index
     * of the first corner.
     */
    private static int quad(FaceCreationData d, float x1, float y1, float z1, float x2, float y2, float z2,
                            float x3, float y3, float z3, float x4, float y4, float z4, float nx, float ny, float nz) {
        d.vertices.put(x1, y1, z1);
        d.vertices.put(x2, y2, z2);
        d.vertices.put(x3, y3, z3);
        d.vertices.put(x4, y4, z4);
        for (int i = 0; i < 4; i++) {
            d.normals.put(nx, ny, nz);
        }
        d.uvs.put(0, 0);
        d.uvs.put(1, 0);
        d.uvs.put(1, 1);
        d.uvs.put(0, 1);
        int first = d.vertexCount;
        d.vertexCount += 4;
        return first;
    }
}
