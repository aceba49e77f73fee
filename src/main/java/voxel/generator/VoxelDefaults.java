/*
 * Default terrain rules: a listener that loads and stores nothing, derives ground height from 2D
 * noise and block type from depth below ground, and ignores every lifecycle hook.
 */
package voxel.generator;

import JAVARuntime.Point3;

import com.valrerix.game.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import noise.NoiseGenerator;

import world.WorldRenderer;

public class VoxelDefaults {

    public static final VoxelChunkListener DEFAULT_LISTENER = new VoxelChunkListener() {
        @Override
        public WorldRenderer loadChunk(int x, int z) {
            return null;
        }

        @Override
        public void storeChunk(WorldRenderer render, int x, int z) {
        }

        @Override
        public int getGroundHeight(int x, int z) {
            return computeGroundHeight(x, z);
        }

        @Override
        public int getBlockType(int x,int y,int z,int ground) {
            return computeBlockType(x, y, z, ground);
        }

        @Override
        public int getTextureIndex(int x,int y,int z) {
            // The texture index is simply the first argument.
            return x;
        }

        @Override
        public boolean drawFace(int face,int x,int y,Point3 data) {
            // A face is drawn only when the second argument is 0.
            return x == 0;
        }

        @Override
        public void onChunkCreated(GameObject gameObject, VoxelChunk voxelChunk) {

        }

        @Override
        public void beforeChunkBuild(GameObject gameObject, VoxelChunk voxelChunk) {

        }

        @Override
        public void onFaceBuilt(GameObject parent, VoxelChunk voxelChunk, int face, int x,int y,Point3 data,int side, int idx, int idx2, int idx3) {

        }

        @Override
        public void onChunkBuilt(GameObject gameObject, VoxelChunk voxelChunk) {

        }
    };

    /**
     * Coordinates are divided by this before sampling, so larger values spread each noise feature
     * over more blocks.
     */
    public static float chunkScale = 50;

    public static int computeGroundHeight(int x, int z) {
        float sample = (float)NoiseGenerator.sample((float)x / chunkScale, (float)z / chunkScale);
        // A sample in [-1, 1] maps to [0, 1], is scaled by 15, truncated and offset by 30, giving
        // heights 30 to 45; a sample of 0 gives 37.
        int height = (int)(15.0F * ((sample + 1.0F) / 2.0F)) + 30;
        return height;
    }

    public static int computeBlockType(int x, int y, int z, int height) {
        // With height 40: y 41 gives 0, y 37 to 40 give 1, y 36 and below give 2.
        if (y > height) {
            return 0;
        } else {
            return y < height - 3 ? 2 : 1;
        }
    }

}
