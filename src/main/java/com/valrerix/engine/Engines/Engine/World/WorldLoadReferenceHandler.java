/*
 * Keeps a static, lock-guarded list of listeners and broadcasts world lifecycle events to them in
 * registration order. beforeDestroy and afterReload call the listeners on the caller's thread.
 * afterReload then schedules a task through Engine.runOnEngine that calls clear on every listener.
 */
package com.valrerix.engine.Engines.Engine.World;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Runnables.EngineRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Notifies registered listeners before the world is destroyed and after it is reloaded
 */
public class WorldLoadReferenceHandler {
    private static final List<Listener> listeners = new ArrayList<>();

    public static void addListener(Listener listener) {
        // Null is rejected up front, so the broadcast loops never meet a null entry. Adding the
        // same listener twice makes it notified twice.
        Objects.requireNonNull(listener, "Listener can't be null");
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        Objects.requireNonNull(listener, "Listener can't be null");
        synchronized (listeners) {
            // Removes one matching entry per call.
            listeners.remove(listener);
        }
    }

    public static void beforeDestroy() {
        synchronized (listeners) {
            // The lock is held while listeners run, so other threads adding or removing listeners
            // wait until the broadcast ends.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).beforeDestroy();
            }
        }
    }

    public static void afterReload() {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).afterReload();
            }
        }

        // later, on the engine thread, let every listener clear its state
        Engine.runOnEngine(new EngineRunnable(new EngineRunnable.Runnable() {
            @Override
            public boolean run() {
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).clear();
                    }
                }

                return false;
            }
        }, 10));
    }

    /**
     * For each listener, beforeDestroy and afterReload fire directly, then clear fires from the
     * scheduled engine task.
     */
    public interface Listener {
        void beforeDestroy();

        void afterReload();

        void clear();
    }
}
