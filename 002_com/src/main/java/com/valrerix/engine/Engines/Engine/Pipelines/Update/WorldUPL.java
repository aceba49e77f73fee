package com.valrerix.engine.Engines.Engine.Pipelines.Update;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.World.Scene;

/**
 * Holds a scene and camera pair, both stored as given, null included.
 */
public class WorldUPL {

    public Scene world;
    public Camera camera;

    public WorldUPL(Scene world, Camera camera) {
        this.world = world;
        this.camera = camera;
    }
}
