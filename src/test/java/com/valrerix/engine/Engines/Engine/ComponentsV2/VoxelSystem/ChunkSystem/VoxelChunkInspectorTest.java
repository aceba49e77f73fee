/*
 * Creates a voxel chunk from the new-object menu through the editor page, picks it, types a new
 * width into its components tab, then checks that the chunk's blocks and mesh were rebuilt.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A voxel chunk made from the "+" menu takes the width typed into its inspector: its blocks and mesh are made anew. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class VoxelChunkInspectorTest {

    @After
    public void tearDown() {
        // OGLES.host is static and outlives the test, so it is nulled after each one to keep this
        // test's host out of the next.
        OGLES.host = null;
    }

    @Test
    public void chunkTakesItsWidthFromTheInspector() {
        EditorPage page = new EditorPage();
        page.newObject("Voxel Chunk");
        page.pick("Chunk");
        // Picking makes the object the inspector's selection, so the chunk is read from the
        // selected object.
        VoxelChunk chunk = Core.editor.inspectorConfig.selectedGameObject.findComponent(VoxelChunk.class);
        // Before the edit x = 10 still lies inside the chunk, so the answer is a block type rather
        // than -1.
        assertNotEquals(-1, chunk.getBlock(10, 0, 0));
        // Kept so the mesh object seen after the edit can be compared by identity.
        Vertex mesh = chunk.activeVertex;
        page.componentsTab();
        page.type("Width", "4");
        assertEquals(-1, chunk.getBlock(10, 0, 0));
        // With a width of 4, columns 0..3 exist, so x and z of 3 still give a block type of 0 or
        // more.
        assertTrue(chunk.getBlock(3, 0, 3) >= 0);
        // The edit must build a new Vertex, not update the old one in place.
        assertNotSame(mesh, chunk.activeVertex);
    }
}
