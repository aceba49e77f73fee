package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.DataSystem.ChunkUtils;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.TerrainSystem.AbsGeneratorListener;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Modules.UpdateModule;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A started chunk takes its origin from its object and answers blocks by global position; a
 * position outside it is refused (-1, false) and changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VoxelChunkTest {
    @Test
    public void blocksAreAddressedFromTheObjectsPosition() {
        VoxelChunk chunk = new VoxelChunk();
        // An empty world: no ground, every block type 0.
        chunk.generator = new AbsGeneratorListener();
        World world = new World();
        GameObject object = new GameObject("Chunk", new Transform(new Vector3(16, 0, 32)), chunk);
        world.children.add(object);
        // The render pass computes the global transforms; it is not driven here.
        object.transform.calculateMatrixes(null);
        Engine.preUpdateWorld(world, 0);
        Engine.updateWorld(world, 0);

        assertTrue(chunk.setBlock(17, 3, 47, 5));
        assertEquals(5, chunk.getBlock(17, 3, 47));
        assertEquals(0, chunk.getBlock(16, 3, 47));
        assertEquals(15, chunk.internalBlockIndexZ(47));

        assertFalse(chunk.setBlock(32, 3, 47, 5));
        assertEquals(-1, chunk.getBlock(15, 3, 47));
        assertEquals(-1, chunk.getBlock(17, 64, 47));
    }

    /**
     * Two solid blocks side by side: 12 faces less the 2 they share, each of 4 vertices and 2
     * triangles, every triangle wound toward its face normal.
     */
    @Test
    public void blocksPlacedInAChunkGetAMeshOfTheirOpenFaces() {
        VoxelChunk chunk = new VoxelChunk();
        // An empty world: no ground, every block type 0.
        chunk.generator = new AbsGeneratorListener();
        World world = new World();
        GameObject object = new GameObject("Chunk", new Transform(new Vector3(0, 0, 0)), chunk);
        world.children.add(object);
        object.transform.calculateMatrixes(null);
        Engine.preUpdateWorld(world, 0);
        Engine.updateWorld(world, 0);

        ChunkUtils.replaceGlobalBlock(chunk, 3, 5, 3, 1);
        ChunkUtils.replaceGlobalBlock(chunk, 4, 5, 3, 2);
        Engine.updateWorld(world, 0);

        Vertex mesh = chunk.activeVertex;
        assertFalse(chunk.reconstructScheduled);
        assertEquals(40, mesh.getVerticesCount());
        assertEquals(20, mesh.getTrianglesCount());
        for (int t = 0; t < 20; t++) {
            float[] p = new float[9];
            int[] v = {mesh.getTriangleV0IAt(t), mesh.getTriangleV1IAt(t), mesh.getTriangleV2IAt(t)};
            for (int i = 0; i < 9; i++) p[i] = mesh.getVertices().get(v[i / 3] * 3 + i % 3);
            float ax = p[3] - p[0], ay = p[4] - p[1], az = p[5] - p[2];
            float bx = p[6] - p[0], by = p[7] - p[1], bz = p[8] - p[2];
            float dot = (ay * bz - az * by) * mesh.getNormals().get(v[0] * 3)
                    + (az * bx - ax * bz) * mesh.getNormals().get(v[0] * 3 + 1)
                    + (ax * by - ay * bx) * mesh.getNormals().get(v[0] * 3 + 2);
            assertTrue("triangle " + t, dot > 0);
        }
    }

    /**
     * A block on a chunk's edge hides the face of the block beside it in the next chunk, and the
     * edit reschedules that chunk, as the engine's frame runs them.
     */
    @Test
    public void anEdgeBlockHidesTheNeighbourChunksFace() {
        VoxelChunk a = new VoxelChunk();
        VoxelChunk b = new VoxelChunk();
        a.generator = new AbsGeneratorListener();
        b.generator = new AbsGeneratorListener();
        World world = new World();
        GameObject objectA = new GameObject("A", new Transform(new Vector3(0, 0, 64)), a);
        GameObject objectB = new GameObject("B", new Transform(new Vector3(16, 0, 64)), b);
        world.children.add(objectA);
        world.children.add(objectB);
        objectA.transform.calculateMatrixes(null);
        objectB.transform.calculateMatrixes(null);
        Engine.preUpdateWorld(world, 0);
        Engine.updateWorld(world, 0);
        UpdateModule.parallelUpdateModules();
        ChunkUtils.replaceGlobalBlock(a, 16, 0, 64, 1);
        Engine.updateWorld(world, 1);
        assertEquals(12, b.activeVertex.getTrianglesCount());

        ChunkUtils.replaceGlobalBlock(a, 15, 0, 64, 1);
        Engine.updateWorld(world, 2);
        assertEquals(10, a.activeVertex.getTrianglesCount());
        assertEquals(10, b.activeVertex.getTrianglesCount());
    }
}
