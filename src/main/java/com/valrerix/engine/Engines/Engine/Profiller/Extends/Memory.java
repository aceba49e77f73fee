package com.valrerix.engine.Engines.Engine.Profiller.Extends;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.Locale;

/**
 * Memory figures in bytes, read by update: the device's total RAM, the Java heap in use
 * (AllocatedMemory and VMHeap), the native heap in use and the most the Java heap may grow to.
 */
public class Memory {

    public float DeviceRam;
    public float AllocatedMemory;
    public float NativeAllocatedMemory;
    public float MaxMemory;
    public float VMHeap;

    public void update(Context context) {
        Runtime runtime = Runtime.getRuntime();
        AllocatedMemory = runtime.totalMemory() - runtime.freeMemory();
        VMHeap = AllocatedMemory;
        MaxMemory = runtime.maxMemory();
        NativeAllocatedMemory = Debug.getNativeHeapAllocatedSize();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            DeviceRam = info.totalMem;
        }
    }

    /**
     * bytes in the largest unit that keeps the number at 1 or more, e.g. "1.50 MB".
     */
    public String formatToText(float bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int u = 0;
        while (bytes >= 1024 && u < units.length - 1) {
            bytes /= 1024;
            u++;
        }
        return String.format(Locale.US, "%.2f %s", bytes, units[u]);
    }
}
