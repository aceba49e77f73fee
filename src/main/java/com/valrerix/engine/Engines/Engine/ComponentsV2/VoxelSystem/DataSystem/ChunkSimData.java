/*
 * Vertex, normal, UV and triangle counts for a simulated chunk mesh.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.DataSystem;

public class ChunkSimData {
    public int verticesCount;
    public int normalsCount;
    public int uvMapCount;
    public int trianglesCount;
}
