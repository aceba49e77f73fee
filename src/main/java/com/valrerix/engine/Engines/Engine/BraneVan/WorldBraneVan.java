package com.valrerix.engine.Engines.Engine.BraneVan;

import app.branevan.BraneVanManager;

/**
 * Engine's per-frame hook into the BraneVan (navigation mesh) system. The state itself lives in
 * BraneVanManager; update runs its world tick once a frame.
 */
public class WorldBraneVan {

    public void update() {
        BraneVanManager.onWorldTick();
    }
}
