package com.valrerix.engine.Engines.Engine.MemoryHelper;

public class MemoryHelper {
    //Verifica se o heap que ainda pode crescer (max - total) é maior ou igual a 'mb'
    public static boolean requireHeap(float mb) {
        // Here totalMemory holds maxMemory and freeMemory the committed heap, both in MB, so the
        // difference is the room left to grow. Example: max 512, committed 200 gives 312, so
        // requireHeap(300) is true. Zero or negative mb is always met.
        float totalMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / 1024.0 / 1024.0);
        float freeMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / 1024.0 / 1024.0);

        float currentHeap = (totalMemory - freeMemory);

        return currentHeap >= mb;
    }
}
