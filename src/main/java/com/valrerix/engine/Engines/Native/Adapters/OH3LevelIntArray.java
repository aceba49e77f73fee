package com.valrerix.engine.Engines.Native.Adapters;

/**
 * A fixed int array of three levels, addressed get(a, b, c). The voxel chunks index it as
 * (x, z, y). An index outside a level throws IndexOutOfBoundsException, which the chunk
 * constructors catch to look the block up in the neighbour chunk.
 */
public class OH3LevelIntArray {

    private final int[][][] data;

    public OH3LevelIntArray(int sizeA, int sizeB, int sizeC) {
        data = new int[sizeA][sizeB][sizeC];
    }

    public int get(int a, int b, int c) {
        return data[a][b][c];
    }

    public void set(int a, int b, int c, int value) {
        data[a][b][c] = value;
    }
}
