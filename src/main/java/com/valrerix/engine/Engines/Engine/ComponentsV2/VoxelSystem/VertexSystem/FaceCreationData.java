package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.VertexSystem;

import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.DataSystem.ChunkSimData;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

/**
 * Shared state of one chunk mesh build. ChunkConstructor writes the block position and type here
 * before each face; CubeConstructor appends the face to the buffers, sized from the counts that
 * ChunkSimulator gathered for the same blocks.
 */
public class FaceCreationData {
    public int x;
    public int y;
    public int z;
    public int blockType;

    public final NativeFloatBuffer vertices;
    public final NativeFloatBuffer normals;
    public final NativeFloatBuffer uvs;
    public final NativeIntBuffer triangles;
    /**
     * Vertices appended so far; the index of the next vertex.
     */
    public int vertexCount;

    public FaceCreationData(ChunkSimData data) {
        vertices = new NativeFloatBuffer(data.verticesCount * 3);
        normals = new NativeFloatBuffer(data.normalsCount * 3);
        uvs = new NativeFloatBuffer(data.uvMapCount * 2);
        triangles = new NativeIntBuffer(data.trianglesCount * 3);
    }

    /**
     * The buffers, rewound as NativeFloatBuffer(float[]) leaves them, as a mesh.
     */
    public Vertex toVertex() {
        vertices.position(0);
        normals.position(0);
        uvs.position(0);
        triangles.position(0);
        return new Vertex(vertices, normals, uvs, triangles);
    }
}
