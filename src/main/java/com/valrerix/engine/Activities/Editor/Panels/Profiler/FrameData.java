/*
 * Collects one frame's profiling data, with one ThreadData per thread kept in first-seen order.
 * findData looks up a ThreadData by thread, creating and registering one the first time a thread
 * appears. It caches the last result, so repeated lookups from the same thread skip the map. Only
 * pushProfile and syncDataAt take the pushBlock lock.
 */
package com.valrerix.engine.Activities.Editor.Panels.Profiler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FrameData {

    /**
     * The list sets the order used by dataAt and dump, and the map gives lookup by thread;
     * findData adds to both together.
     */
    private final List<ThreadData> threadDataList = new LinkedList<>();
    private final Map<Thread ,ThreadData> threadThreadDataMap = new HashMap<>();

    private ThreadData lastSearchedData = null;

    private long frameID;

    private final Object pushBlock = new Object();

    public FrameData(long frameID) {
        this.frameID = frameID;
    }

    public Profile pushProfile(String profileName) {
        synchronized (pushBlock){
            return findData().pushProfile(profileName);
        }
    }

    public ThreadData findData() {
        return findData(Thread.currentThread());
    }

    public ThreadData findData(Thread thread) {
        // Fast path: a repeated call for the same thread returns the cached entry without a map
        // lookup.
        if (lastSearchedData != null && lastSearchedData.compareThread(thread)) {
            return lastSearchedData;
        }

        ThreadData data = threadThreadDataMap.get(thread);

        if (data != null) {
            lastSearchedData = data;
            return data;
        }

        data = new ThreadData(thread);
        threadDataList.add(data);
        threadThreadDataMap.put(thread, data);
        lastSearchedData = data;

        return data;
    }

    public int dataCount() {
        return threadDataList.size();
    }

    public ThreadData dataAt(int index) {
        return threadDataList.get(index);
    }

    public ThreadData syncDataAt(int index){
        synchronized (pushBlock){
            return threadDataList.get(index);
        }
    }

    public String dump() {
        StringBuilder builder = new StringBuilder();

        int size = threadDataList.size();
        for (int i = 0; i < size; i++) {
            threadDataList.get(i).dump(builder);
            // A newline goes only between entries, so there is no trailing newline, and the result
            // is empty when no thread has data.
            if (i < size - 1) {
                builder.append("\n");
            }
        }

        return builder.toString();
    }

}
