/*
 * Produces noise-based terrain: getGroundHeight turns 2D simplex noise into a column height and
 * getBlockType picks a block id for a height within that column. DEFAULT_GENERATOR exposes both
 * through GeneratorListener, with no chunk loading or storing.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.TerrainSystem;

import com.valrerix.engine.Engines.Native.Adapters.OH3LevelIntArray;
import com.valrerix.engine.Engines.Utils.PerlinNoise.SimplexNoise;

public class DefaultTerrainGenerator {
    private static float scale = 50;

    //STATIC METHODS ----------------------------------------------------------------------------------------------------

    public static int getGroundHeight(int x, int y) {
        // Noise is shifted by 1, halved, scaled by 15, truncated, then raised by 30: noise 0 gives
        // 7.5, cast to 7, height 37.
        return (int) ((((float) SimplexNoise.noise((float) x / scale, (float) y / scale) + 1) / 2) * 15) + 30;
    }

    public static int getBlockType(int x, int y, int z, int block) {
        // With ground height 37, y above 37 is empty (0), y 34 to 37 gives 1, and y 33 or lower
        // gives 2.
        if (y > block)
            return 0;

        if (y < block - 3) {
            return 2;
        }
        return 1;
    }

    //STATIC VARIABLES --------------------------------------------------------------------------------------------------
    public static final GeneratorListener DEFAULT_GENERATOR = new GeneratorListener() {
        @Override
        public int getGroundHeight(int x, int y) {
            return DefaultTerrainGenerator.getGroundHeight(x, y);
        }

        @Override
        public int getBlockType(int x, int y, int z, int block) {
            return DefaultTerrainGenerator.getBlockType(x, y, z, block);
        }

        @Override
        public OH3LevelIntArray loadChunk(int x, int y) {
            return null;
        }

        @Override
        public void storeChunk(OH3LevelIntArray levelIntArray, int x, int y) {

        }
    };
}
