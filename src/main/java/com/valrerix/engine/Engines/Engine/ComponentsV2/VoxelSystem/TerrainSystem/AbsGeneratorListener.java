/*
 * Gives a GeneratorListener whose methods do nothing: height and block type are always 0,
 * loadChunk returns null and storeChunk ignores its input, letting a subclass override only some
 * methods.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.TerrainSystem;

import com.valrerix.engine.Engines.Native.Adapters.OH3LevelIntArray;

public class AbsGeneratorListener implements GeneratorListener {
    @Override
    public int getGroundHeight(int x, int y) {
        return 0;
    }

    @Override
    public int getBlockType(int x, int y, int z, int height) {
        return 0;
    }

    @Override
    public OH3LevelIntArray loadChunk(int x, int y) {
        return null;
    }

    @Override
    public void storeChunk(OH3LevelIntArray levelIntArray, int x, int y) {

    }
}
