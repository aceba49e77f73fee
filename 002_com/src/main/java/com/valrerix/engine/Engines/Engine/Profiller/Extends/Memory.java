package com.valrerix.engine.Engines.Engine.Profiller.Extends;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.Locale;

public class Memory {
    /**
     * All sizes are in megabytes: bytes / 1024 / 1024. For example, 268,435,456 bytes gives 256.0.
     */
    public float MaxMemory, VMHeap, NativeAllocatedMemory;
    public float DeviceRam = 0.0f, systemAvailMb;
    public float AllocatedMemory, usedRatio;

    /**
     * Format size to string
     *
     * @param mb Memory mb
     * @return Formatted size
     */
    public String formatToText(float mb) { return String.format(Locale.ENGLISH, "%.1f MB", mb); }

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
    public void update(Context context) {
        VMHeap = Runtime.getRuntime().totalMemory() * 1.0f / 1024.0f / 1024.0f;
        NativeAllocatedMemory = Debug.getNativeHeapAllocatedSize() * 1.0f / 1024.0f / 1024.0f;

        // The JVM Max Memory is needed only once
        if (MaxMemory == 0.0f)
            MaxMemory = Runtime.getRuntime().maxMemory() * 1.0f / 1024.0f / 1024.0f;

        // Exceptions can happen :(
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            DeviceRam = memoryInfo.totalMem * 1.0f / 1024.0f / 1024.0f;
            systemAvailMb = memoryInfo.availMem * 1.0f / 1024.0f / 1024.0f;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If reading system memory fails, the previous system values are used, or 0 on the first
        // call.
        AllocatedMemory = (DeviceRam - systemAvailMb) - NativeAllocatedMemory;
        // Example: total 4096 and available 1024 give 0.75. If system totals were never read, this
        // is 0 / 0, which is NaN in float arithmetic.
        usedRatio = (DeviceRam - systemAvailMb) / DeviceRam;
    }
}
