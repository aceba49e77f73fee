package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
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
}
