/*
 * Holds the batch callbacks and runs each one on every update through
 * HyperParallelList.parallelStream. The add and remove methods never touch the running list; they
 * only queue requests under their own locks, and those requests apply at the start of the next
 * update. This lets other threads register while a pass runs. Appends are applied before removes,
 * so a callback both added and removed between two updates never runs.
 */
package com.valrerix.engine.Engines.Engine.Batching;

import com.valrerix.engine.Engines.Engine.HyperThreading.HyperParallelList;

import java.util.ArrayList;
import java.util.List;

public class ParallelBatchingUpdater {

    private final HyperParallelList<ParallelBatchUpdate> updateList = new HyperParallelList<>();
    private final List<ParallelBatchUpdate> appends = new ArrayList<>();
    private final List<ParallelBatchUpdate> removes = new ArrayList<>();

    /**
     * Created once and reused for every pass; it just invokes each callback.
     */
    private final HyperParallelList.StreamListener<ParallelBatchUpdate> parallelUpdateListener = new HyperParallelList.StreamListener<ParallelBatchUpdate>() {
        @Override
        public void on(ParallelBatchUpdate t) {
            t.parallelUpdate();
        }
    };

    public void update() {
        //Apply schedules
        updateSchedules();

        //Parallel update
        updateList.parallelStream(parallelUpdateListener);
    }

    //read schedules
    private void updateSchedules() {
        synchronized (appends) {
            if (!appends.isEmpty()) {
                updateList.addAll(appends);
                appends.clear();
            }
        }

        synchronized (removes) {
            if (!removes.isEmpty()) {
                updateList.removeAll(removes);
                removes.clear();
            }
        }
    }

    public void add(ParallelBatchUpdate parallelBatchUpdate) {
        synchronized (appends) {
            appends.add(parallelBatchUpdate);
        }
    }

    public void remove(ParallelBatchUpdate parallelBatchUpdate) {
        synchronized (removes) {
            removes.add(parallelBatchUpdate);
        }
    }

    /**
     * One unit of work that the updater may run on any of its threads, alongside the others.
     */
    interface ParallelBatchUpdate {

        void parallelUpdate();

    }

}
