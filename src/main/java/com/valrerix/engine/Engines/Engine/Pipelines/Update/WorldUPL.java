/*
 * Pairs a world with the camera it is updated for, as input to a world update step.
 */
package com.valrerix.engine.Engines.Engine.Pipelines.Update;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.World.World;

public class WorldUPL {

    public World world;
    public Camera camera;

    public WorldUPL(World world, Camera camera) {
        this.world = world;
        this.camera = camera;
    }
}
