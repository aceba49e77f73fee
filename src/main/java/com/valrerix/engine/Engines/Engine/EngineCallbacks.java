package com.valrerix.engine.Engines.Engine;

import com.valrerix.engine.Engines.Engine.World.World;

public interface EngineCallbacks {
    /**
     * The method name is spelled "loadWord"; implementations must match that spelling.
     */
    void loadWord(World world);
}
