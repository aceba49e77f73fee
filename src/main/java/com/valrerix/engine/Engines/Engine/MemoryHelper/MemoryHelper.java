package com.valrerix.engine.Engines.Engine.MemoryHelper;

public class MemoryHelper {
    //Verifica se o heap livre (max - em uso) é maior ou igual a 'mb'
    public static boolean requireHeap(float mb) {
        // Here totalMemory holds maxMemory and freeMemory the heap in use, both in MB, so the
        // difference is the room left. Example: max 512, in use 200 gives 312, so
        // requireHeap(300) is true. Zero or negative mb is always met.
        float totalMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / 1024.0 / 1024.0);
        float freeMemory = (float) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) * 1.0 / 1024.0 / 1024.0);

        float currentHeap = (totalMemory - freeMemory);

        return currentHeap >= mb;
    }
}
