package com.valrerix.engine.Core.Components.WorldController;

import com.valrerix.engine.Engines.Engine.VOS.World.Scene;

/**
 * Callback type with one method, loadWord, which receives a Scene.
 */
public interface WorldControllerCallbacks {

    abstract void loadWord(Scene scene);

}
