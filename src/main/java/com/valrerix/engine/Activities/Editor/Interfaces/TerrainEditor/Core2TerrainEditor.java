/*
 * Callback through which the core tells the terrain editor that a terrain was selected.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.TerrainEditor;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;

public interface Core2TerrainEditor {
    public void selectTerrain(Terrain terrain);
}
