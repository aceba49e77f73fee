/*
 * Holds one public counter, metallicCount, which reset() sets back to zero.
 */
package com.valrerix.engine.Engines.Graphics.Utils;

public class SceneRendererStatistics {
    public int metallicCount;

    public void reset() {
        metallicCount = 0;
    }
}
