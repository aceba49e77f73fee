/*
 * Holds integer resolution settings for terrain heightmaps, per-chunk textures and textures.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Utils;

public class TerrainResolutions {
    public int heightMap;


    public int perChunkTextureResolution;
    public int texture;
}
