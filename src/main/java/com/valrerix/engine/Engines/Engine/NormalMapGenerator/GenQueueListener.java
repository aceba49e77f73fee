/*
 * Callback invoked by NMGenerator when a queued normal-map job finishes.
 */
package com.valrerix.engine.Engines.Engine.NormalMapGenerator;

import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

public interface GenQueueListener {
    void onFinish(Object userData,TextureInstance normalMap, String file);
}
