package voxel.mesh;

import JAVARuntime.Point3;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import voxel.generator.VoxelChunkListener;

import voxel2.BlockRecord;

/**
 * Emits the six voxel faces as quads (two triangles each) into the
 * {@link MeshBuildState} buffers.
 *
 * <p>All {@code build*Face} methods share the same contract:</p>
 * <ol>
 *   <li>Inserting 4 corner vertices via {@link #addVertex}.</li>
 *   <li>Inserting 6 triangle indices (two triangles) that refer to the vertex
 *       indices returned by {@link #addVertex}.</li>
 *   <li>Writing 4 identical face normals (normals are baked per-face).</li>
 *   <li>Writing 4 UV coordinates addressed into the atlas via
 *       {@link #tileUv}.</li>
 *   <li>Firing {@link VoxelChunkListener#onFaceBuilt} with the face index and
 *       the four vertex indices of the finished face.</li>
 * </ol>
 *
 * <p>Face index convention:
 * 0 = Right (+X), 1 = Left (−X), 2 = Top (+Y), 3 = Bottom (−Y),
 * 4 = Front (+Z), 5 = Back (−Z).</p>
 */
public class VoxelFaceBuilder {
    /**
     * Appends a vertex position to the build buffers without recording
     * any index or UV — a minimal primitive used internally by each face builder.
     * Callers pass the voxel's coordinates already combined with the corner
     * offsets (0 or 1); the position is stored as given.
     */
    public static int addVertex(int x, int y, int z, MeshBuildState state) {
        // vertexCount must equal the number of positions already in the buffer, or the returned
        // index will point at a different vertex.
        state.vertices.addVec3(x, y, z);
        // Return the buffer index of this vertex then advance the counter for the next caller.
        int vi = state.vertexCount;
        state.vertexCount++;
        return vi;
    }

    /**
     * Converts a linear tile index into the tile's column and row in an atlas
     * of {@code atlasSize} tiles per side, both offset by -1.
     *
     * <p>Dividing by {@code atlasSize} gives the row number; the fractional
     * remainder gives the column within that row.</p>
     */
    public static Vector2 tileUv(float tileIndex, float atlasSize) {
        // Example: tileIndex 5 and atlasSize 4 give row 1.25, ox 0.25 * 4 = 1 and oy 4 - 1 = 3, so
        // the result is (0, 2). atlasSize must be non-zero, because float division by zero yields
        // Infinity or NaN instead of throwing.
        float row = tileIndex / atlasSize;
        // ox: column of the tile within its row.
        float ox = (row - ((int) row)) * atlasSize;
        // oy: row counted down from the atlas size.
        float oy = atlasSize - ((int) row);
        // Both coordinates are offset by -1.
        return new Vector2(((int) ox) - 1, ((int) oy) - 1);
    }

    /**
     * Emits a Right (+X) face quad using local corners {@code (x+1, y, z)},
     * {@code (x+1, y, z+1)}, {@code (x+1, y+1, z+1)}, {@code (x+1, y+1, z)}.
     */
    public static void buildRightFace(MeshBuildState state, int tileIndex, VoxelChunkListener voxelChunkListener, Point3 point3, int blockId) {
        // --- Vertices ---
        int v1 = addVertex(state.voxelX + 1, state.voxelY, state.voxelZ, state);
        int v2 = addVertex(state.voxelX + 1, state.voxelY, state.voxelZ + 1, state);
        int v3 = addVertex(state.voxelX + 1, state.voxelY + 1, state.voxelZ + 1, state);
        int v4 = addVertex(state.voxelX + 1, state.voxelY + 1, state.voxelZ, state);

        // --- Indices ---
        // Two triangles make up the quad: v3, v2, v1 and v1, v4, v3.
        state.indices.addTriangle(v3, v2, v1);
        // The winding is reversed relative to buildLeftFace, which lists its corners in the same
        // order but faces the opposite way. Swapping either order flips which side of the face is
        // front-facing.
        state.indices.addTriangle(v1, v4, v3);

        // --- Normals ---
        // All four vertices share the same face normal (+X) — no smoothing across faces.
        state.normals.addVec3(1.0f, 0.0f, 0.0f);
        // Exactly four normals go in here, one per vertex appended above, so the normals buffer
        // stays index-aligned with vertices.
        state.normals.addVec3(1.0f, 0.0f, 0.0f);
        state.normals.addVec3(1.0f, 0.0f, 0.0f);
        state.normals.addVec3(1.0f, 0.0f, 0.0f);

        // --- UVs ---
        // Convert the tile index to a tile column/row, then map that to normalised UV space.
        Vector2 tileUv = tileUv(tileIndex, (float) state.atlasSize);
        // This divides the tile column and row by atlasSize, and s and t sit one tile width
        // further on. Example: atlasSize 4 and a tileUv result of (1, 2) give u 0.25, v 0.5, s 0.5
        // and t 0.75.
        float u = tileUv.getX() / state.atlasSize;
        float v = tileUv.getY() / state.atlasSize;
        float s = u + (1.0f / (float) state.atlasSize);
        float t = v + (1.0f / (float) state.atlasSize);
        // UVs are matched to vertices by position in the buffer, so this order must follow v1..v4:
        // (u,v), (s,v), (s,t), (u,t).
        state.uvs.addVec2(u, v);
        state.uvs.addVec2(s, v);
        state.uvs.addVec2(s, t);
        state.uvs.addVec2(u, t);

        // Notify content listeners that this face is fully built.
        voxelChunkListener.onFaceBuilt(state.gameObject, state.chunk, state.chunkIndex, blockId, 0, point3, v1, v2, v3, v4);
    }

    /**
     * Emits a Left (−X) face quad using local corners {@code (x, y, z)},
     * {@code (x, y, z+1)}, {@code (x, y+1, z+1)}, {@code (x, y+1, z)}.
     */
    public static void buildLeftFace(MeshBuildState state, int tileIndex, VoxelChunkListener voxelChunkListener, Point3 point3, int blockId) {
        // --- Vertices ---
        int v1 = addVertex(state.voxelX, state.voxelY, state.voxelZ, state);
        int v2 = addVertex(state.voxelX, state.voxelY, state.voxelZ + 1, state);
        int v3 = addVertex(state.voxelX, state.voxelY + 1, state.voxelZ + 1, state);
        int v4 = addVertex(state.voxelX, state.voxelY + 1, state.voxelZ, state);

        // --- Indices ---
        state.indices.addTriangle(v1, v2, v3);
        // The order here is opposite to buildRightFace, because both faces list their corners in
        // the same order but point in opposite directions.
        state.indices.addTriangle(v3, v4, v1);

        // --- Normals ---
        // All four vertices share the same face normal (−X) — no normal smoothing.
        state.normals.addVec3(-1.0f, 0.0f, 0.0f);
        state.normals.addVec3(-1.0f, 0.0f, 0.0f);
        state.normals.addVec3(-1.0f, 0.0f, 0.0f);
        state.normals.addVec3(-1.0f, 0.0f, 0.0f);

        // --- UVs ---
        Vector2 tileUv = tileUv(tileIndex, (float) state.atlasSize);
        float u = tileUv.getX() / state.atlasSize;
        float v = tileUv.getY() / state.atlasSize;
        float s = u + (1.0f / (float) state.atlasSize);
        float t = v + (1.0f / (float) state.atlasSize);
        state.uvs.addVec2(u, v);
        state.uvs.addVec2(s, v);
        state.uvs.addVec2(s, t);
        state.uvs.addVec2(u, t);

        // Notify content listeners that this face is fully built.
        voxelChunkListener.onFaceBuilt(state.gameObject, state.chunk, state.chunkIndex, blockId, 1, point3, v1, v2, v3, v4);
    }

    /**
     * Emits a Top (+Y) face quad using local corners {@code (x, y+1, z)},
     * {@code (x+1, y+1, z)}, {@code (x+1, y+1, z+1)}, {@code (x, y+1, z+1)}.
     */
    public static void buildTopFace(MeshBuildState state, int tileIndex, VoxelChunkListener voxelChunkListener, Point3 point3, int blockId) {
        // --- Vertices ---
        int v1 = addVertex(state.voxelX, state.voxelY + 1, state.voxelZ, state);
        int v2 = addVertex(state.voxelX + 1, state.voxelY + 1, state.voxelZ, state);
        int v3 = addVertex(state.voxelX + 1, state.voxelY + 1, state.voxelZ + 1, state);
        int v4 = addVertex(state.voxelX, state.voxelY + 1, state.voxelZ + 1, state);

        // --- Indices ---
        state.indices.addTriangle(v3, v2, v1);
        state.indices.addTriangle(v1, v4, v3);

        // --- Normals ---
        // All four vertices share the same face normal (+Y) — no normal smoothing.
        state.normals.addVec3(0.0f, 1.0f, 0.0f);
        state.normals.addVec3(0.0f, 1.0f, 0.0f);
        state.normals.addVec3(0.0f, 1.0f, 0.0f);
        state.normals.addVec3(0.0f, 1.0f, 0.0f);

        // --- UVs ---
        Vector2 tileUv = tileUv(tileIndex, (float) state.atlasSize);
        float u = tileUv.getX() / state.atlasSize;
        float v = tileUv.getY() / state.atlasSize;
        float s = u + (1.0f / (float) state.atlasSize);
        float t = v + (1.0f / (float) state.atlasSize);
        // The top and bottom faces start at t rather than v, so v1 and v2 take the t edge of the
        // tile. This makes the texture run the other way vertically compared with the other faces.
        state.uvs.addVec2(u, t);
        state.uvs.addVec2(s, t);
        state.uvs.addVec2(s, v);
        state.uvs.addVec2(u, v);

        // Notify content listeners that this face is fully built.
        voxelChunkListener.onFaceBuilt(state.gameObject, state.chunk, state.chunkIndex, blockId, 2, point3, v1, v2, v3, v4);
    }

    /**
     * Emits a Bottom (−Y) face quad using local corners {@code (x, y, z)},
     * {@code (x+1, y, z)}, {@code (x+1, y, z+1)}, {@code (x, y, z+1)}.
     */
    public static void buildBottomFace(MeshBuildState state, int tileIndex, VoxelChunkListener voxelChunkListener, Point3 point3, int blockId) {
        // --- Vertices ---
        int v1 = addVertex(state.voxelX, state.voxelY, state.voxelZ, state);
        int v2 = addVertex(state.voxelX + 1, state.voxelY, state.voxelZ, state);
        int v3 = addVertex(state.voxelX + 1, state.voxelY, state.voxelZ + 1, state);
        int v4 = addVertex(state.voxelX, state.voxelY, state.voxelZ + 1, state);

        // --- Indices ---
        state.indices.addTriangle(v1, v2, v3);
        // The winding is opposite to buildTopFace, whose corners are listed in the same order on
        // the opposite side of the block.
        state.indices.addTriangle(v3, v4, v1);

        // --- Normals ---
        state.normals.addVec3(0.0f, -1.0f, 0.0f);
        state.normals.addVec3(0.0f, -1.0f, 0.0f);
        state.normals.addVec3(0.0f, -1.0f, 0.0f);
        state.normals.addVec3(0.0f, -1.0f, 0.0f);

        // --- UVs ---
        Vector2 tileUv = tileUv(tileIndex, (float) state.atlasSize);
        float u = tileUv.getX() / state.atlasSize;
        float v = tileUv.getY() / state.atlasSize;
        float s = u + (1.0f / (float) state.atlasSize);
        float t = v + (1.0f / (float) state.atlasSize);
        state.uvs.addVec2(u, t);
        state.uvs.addVec2(s, t);
        state.uvs.addVec2(s, v);
        state.uvs.addVec2(u, v);

        // Notify content listeners that this face is fully built.
        voxelChunkListener.onFaceBuilt(state.gameObject, state.chunk, state.chunkIndex, blockId, 3, point3, v1, v2, v3, v4);
    }

    /**
     * Emits a Front (+Z) face quad using local corners {@code (x, y, z+1)},
     * {@code (x+1, y, z+1)}, {@code (x+1, y+1, z+1)}, {@code (x, y+1, z+1)}.
     */
    public static void buildFrontFace(MeshBuildState state, int tileIndex, VoxelChunkListener voxelChunkListener, Point3 point3, int blockId) {
        // --- Vertices ---
        int v1 = addVertex(state.voxelX, state.voxelY, state.voxelZ + 1, state);
        int v2 = addVertex(state.voxelX + 1, state.voxelY, state.voxelZ + 1, state);
        int v3 = addVertex(state.voxelX + 1, state.voxelY + 1, state.voxelZ + 1, state);
        int v4 = addVertex(state.voxelX, state.voxelY + 1, state.voxelZ + 1, state);

        // --- Indices ---
        state.indices.addTriangle(v1, v2, v3);
        // The winding is opposite to buildBackFace, which uses the same corner order at z instead
        // of z+1.
        state.indices.addTriangle(v3, v4, v1);

        // --- Normals ---
        // All four vertices share the same face normal (+Z) — no normal smoothing.
        state.normals.addVec3(0.0f, 0.0f, 1.0f);
        state.normals.addVec3(0.0f, 0.0f, 1.0f);
        state.normals.addVec3(0.0f, 0.0f, 1.0f);
        state.normals.addVec3(0.0f, 0.0f, 1.0f);

        // --- UVs ---
        Vector2 tileUv = tileUv(tileIndex, (float) state.atlasSize);
        float u = tileUv.getX() / state.atlasSize;
        float v = tileUv.getY() / state.atlasSize;
        float s = u + (1.0f / (float) state.atlasSize);
        float t = v + (1.0f / (float) state.atlasSize);
        state.uvs.addVec2(u, v);
        state.uvs.addVec2(s, v);
        state.uvs.addVec2(s, t);
        state.uvs.addVec2(u, t);

        // Notify content listeners that this face is fully built.
        voxelChunkListener.onFaceBuilt(state.gameObject, state.chunk, state.chunkIndex, blockId, 4, point3, v1, v2, v3, v4);
    }

    /**
     * Emits a Back (−Z) face quad using local corners {@code (x, y, z)},
     * {@code (x+1, y, z)}, {@code (x+1, y+1, z)}, {@code (x, y+1, z)}.
     */
    public static void buildBackFace(MeshBuildState state, int tileIndex, VoxelChunkListener voxelChunkListener, Point3 point3, int blockId) {
        // --- Vertices ---
        int v1 = addVertex(state.voxelX, state.voxelY, state.voxelZ, state);
        int v2 = addVertex(state.voxelX + 1, state.voxelY, state.voxelZ, state);
        int v3 = addVertex(state.voxelX + 1, state.voxelY + 1, state.voxelZ, state);
        int v4 = addVertex(state.voxelX, state.voxelY + 1, state.voxelZ, state);

        // --- Indices ---
        state.indices.addTriangle(v3, v2, v1);
        state.indices.addTriangle(v1, v4, v3);

        // --- Normals ---
        // All four vertices share the same face normal (−Z) — no normal smoothing.
        state.normals.addVec3(0.0f, 0.0f, -1.0f);
        state.normals.addVec3(0.0f, 0.0f, -1.0f);
        state.normals.addVec3(0.0f, 0.0f, -1.0f);
        state.normals.addVec3(0.0f, 0.0f, -1.0f);

        // --- UVs ---
        Vector2 tileUv = tileUv(tileIndex, (float) state.atlasSize);
        float u = tileUv.getX() / state.atlasSize;
        float v = tileUv.getY() / state.atlasSize;
        float s = u + (1.0f / (float) state.atlasSize);
        float t = v + (1.0f / (float) state.atlasSize);
        state.uvs.addVec2(u, v);
        state.uvs.addVec2(s, v);
        state.uvs.addVec2(s, t);
        state.uvs.addVec2(u, t);

        // Notify content listeners that this face is fully built.
        voxelChunkListener.onFaceBuilt(state.gameObject, state.chunk, state.chunkIndex, blockId, 5, point3, v1, v2, v3, v4);
    }

    /**
     * Advances the record's counters after one quad: {@code x}, {@code y} and
     * {@code index} by four, {@code z} by two.
     */
    public static void advanceCounters(BlockRecord blockRecord) {
        // The steps are fixed per quad. x, y and index advance by 4, which equals the vertices
        // each build*Face appends, and z advances by 2, which equals its triangles.
        blockRecord.x += 4;
        blockRecord.y += 4;
        blockRecord.index += 4;
        blockRecord.z += 2;
    }
}
