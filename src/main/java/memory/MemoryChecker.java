package memory;

public class MemoryChecker {

    public static boolean hasFreeMemory(float allocation) {
        float heap = (float) (Runtime.getRuntime().maxMemory() * 1.0 / 1024.0 / 1024.0);
        float free = (float) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) * 1.0 / 1024.0 / 1024.0);
        // Sizes are in MiB: max heap minus the heap currently in use.
        float total = heap - free;

        return total >= allocation;
    }
}
