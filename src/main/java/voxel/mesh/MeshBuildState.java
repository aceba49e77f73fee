package voxel.mesh;

import buffers.IndexBuffer;
import buffers.UvBuffer;
import buffers.UvBuffer2;

import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * Mutable state bag passed to {@link VoxelFaceBuilder} methods during a
 * chunk mesh build.
 *
 * <p>All fields are public fields (not accessors) — the class acts as
 * a plain struct.</p>
 *
 * <p>{@code vertexCount} is the running index into the vertex list and is the
 * source of truth for the triangle indices written by {@link VoxelFaceBuilder}.
 * {@code voxelX/Y/Z} are combined with the corner offsets by the face builders
 * before they are passed to {@link VoxelFaceBuilder#addVertex}.</p>
 */
public class MeshBuildState {
    /** Vertex position buffer (3 floats per vertex). */
    public UvBuffer2 vertices;

    /** Triangle index buffer (6 indices per quad — two triangles each). */
    public IndexBuffer indices;

    /** Per-vertex face normal buffer (3 floats per vertex). */
    public UvBuffer2 normals;

    /** Per-vertex UV buffer (2 floats per vertex, atlas-normalised). */
    public UvBuffer uvs;

    /** Running count of emitted vertices; used as the implicit vertex index. */
    public int vertexCount;

    /** X coordinate of the block being processed. */
    public int voxelX;

    /** Y coordinate of the block being processed. */
    public int voxelY;

    /** Z coordinate of the block being processed. */
    public int voxelZ;

    /** Number of tiles per side of the texture atlas. */
    public int atlasSize;

    /** Index passed to listener callbacks. */
    public int chunkIndex;

    /** The game object passed to listener callbacks. */
    public GameObject gameObject;

    /** The chunk being built; passed to listener callbacks. */
    public VoxelChunk chunk;
}
