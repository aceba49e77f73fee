/*
 * Callback contract for voxel chunk generation: loading and storing a chunk's WorldRenderer by two
 * coordinates, ground height and block type queries, texture and face-drawing decisions, and hooks
 * fired when a chunk is created, before it is built, per built face and after building. The SIDE
 * and FACE constants each take the values 0 to 5.
 */
package voxel.generator;

import JAVARuntime.Point3;

import com.valrerix.game.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import world.WorldRenderer;

public interface VoxelChunkListener {

    int SIDE_1 = 1;
    int SIDE_2 = 2;
    int SIDE_3 = 3;
    int SIDE_4 = 4;
    int SIDE_5 = 5;
    int SIDE_0 = 0;

    int FACE_0 = 0;
    int FACE_1 = 1;
    int FACE_2 = 2;
    int FACE_3 = 3;
    int FACE_4 = 4;
    int FACE_5 = 5;

    WorldRenderer loadChunk(int x, int y);

    void storeChunk(WorldRenderer renderer, int x, int y);

    int getGroundHeight(int x, int z);

    int getBlockType(int x, int y, int z, int ground);

    int getTextureIndex(int face, int side, int x);

    boolean drawFace(int face, int side, int id, Point3 data);

    void onChunkCreated(GameObject parent, VoxelChunk chunk);

    void beforeChunkBuild(GameObject parent, VoxelChunk chunk);

    void onFaceBuilt(GameObject parent, VoxelChunk chunk, int face, int quad, int side, Point3 data, int idx, int idx2, int idx3, int idx4);

    void onChunkBuilt(GameObject parent, VoxelChunk chunk);
}
