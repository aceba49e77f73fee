package profiling;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.Locale;

public class MemoryStats {
    /**
     * All sizes are in megabytes: bytes / 1024 / 1024. For example, 268,435,456 bytes gives 256.0.
     */
    public float jvmMaxMb, jvmTotalMb, nativeHeapMb;
    public float systemTotalMb = 0.0f, systemAvailMb;
    public float usedMb, usedRatio;

    /**
     * Format size to string
     *
     * @param mb Memory mb
     * @return Formatted size
     */
    public String formatMb(float mb) { return String.format(Locale.ENGLISH, "%.1f MB", mb); }

    /**
     * Check if available system memory is at most 5mb
     *
     * @return True if the available memory is at most 5mb
     */
    public boolean isLowMemory() {
        return systemAvailMb <= 5.0f;
    }

    /**
     * Find and collect memory statistics
     *
     * @param context App Context
     */
    public void refresh(Context context) {
        jvmTotalMb = Runtime.getRuntime().totalMemory() * 1.0f / 1024.0f / 1024.0f;
        nativeHeapMb = Debug.getNativeHeapAllocatedSize() * 1.0f / 1024.0f / 1024.0f;

        // The JVM Max Memory is needed only once
        if (jvmMaxMb == 0.0f)
            jvmMaxMb = Runtime.getRuntime().maxMemory() * 1.0f / 1024.0f / 1024.0f;

        // Exceptions can happen :(
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            systemTotalMb = memoryInfo.totalMem * 1.0f / 1024.0f / 1024.0f;
            systemAvailMb = memoryInfo.availMem * 1.0f / 1024.0f / 1024.0f;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If reading system memory fails, the previous system values are used, or 0 on the first
        // call.
        usedMb = (systemTotalMb - systemAvailMb) - nativeHeapMb;
        // Example: total 4096 and available 1024 give 0.75. If system totals were never read, this
        // is 0 / 0, which is NaN in float arithmetic.
        usedRatio = (systemTotalMb - systemAvailMb) / systemTotalMb;
    }
}
