package com.valrerix.engine.Engines.Engine.Modules;

import java.util.ArrayList;
import java.util.List;

/**
 * A per-frame task of an engine part (wireframes, sounds, voxel chunks). While attached, the
 * engine calls its parallelUpdate once per frame, after the components' parallel update. Attaching
 * twice keeps one entry.
 */
public class UpdateModule {

    private static final List<UpdateModule> attached = new ArrayList<>();

    public void attach() {
        synchronized (attached) {
            if (!attached.contains(this)) attached.add(this);
        }
    }

    public void detach() {
        synchronized (attached) {
            attached.remove(this);
        }
    }

    public void parallelUpdate() {
    }

    /**
     * Runs every attached module; a module may detach itself (or attach another) while it runs.
     */
    public static void parallelUpdateModules() {
        final List<UpdateModule> modules;
        synchronized (attached) {
            if (attached.isEmpty()) return;
            modules = new ArrayList<>(attached);
        }
        for (int i = 0; i < modules.size(); i++) {
            modules.get(i).parallelUpdate();
        }
    }
}
