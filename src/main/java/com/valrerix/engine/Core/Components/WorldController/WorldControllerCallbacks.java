package com.valrerix.engine.Core.Components.WorldController;

import com.valrerix.engine.Engines.Engine.World.World;

/**
 * Callback type with one method, loadWord, which receives a World.
 */
public interface WorldControllerCallbacks {

    abstract void loadWord(World scene);

}
