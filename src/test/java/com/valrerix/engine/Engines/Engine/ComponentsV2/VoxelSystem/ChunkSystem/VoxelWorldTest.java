/*
 * Plays a world through the editor harness. A camera sits high above the chunk, and a chunk is
 * added from the context menu. The scene is saved, reopened and played for a few frames. The
 * checks cover the ground layers at one column, against the height DefaultTerrainGenerator gives
 * for it, and whether a draw pass runs on the next frame.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerix.engine.Activities.Editor.Extensions.ContextMenuWorker;
import com.valrerix.engine.EditorPlay;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.TerrainSystem.DefaultTerrainGenerator;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A voxel chunk made from the "+" menu generates its ground, and once the world is played its mesh is drawn by the game's camera. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class VoxelWorldTest {

    @Test
    public void chunkGeneratesItsGroundAndIsDrawn() {
        EditorPlay editor = new EditorPlay();
        // Placed above column (8, 8), the middle of a 16 by 16 chunk, well above the tested ground
        // range of 30 to 45.
        editor.create("Camera", "Camera").transform.setPosition(8, 120, 8);
        editor.object("Camera").transform.setRotation(Quaternion.createFromEuler(90, 0, 0));
        // The entry makes an object named "Chunk" and leaves the selection as it is.
        ContextMenuWorker.catchAll("Voxel Chunk");
        // The chunk checked below is found by name after the reopen, so it is the one played, not
        // the editor's instance.
        editor.saveReopenPlay();
        editor.frames(3);

        VoxelChunk chunk = editor.object("Chunk").getObjectComponents().findComponent(VoxelChunk.class);
        int ground = DefaultTerrainGenerator.getGroundHeight(3, 5);
        assertTrue(ground >= 30 && ground <= 45);
        // The column at (3, 5) should have type 1 at ground height, type 2 four blocks below it
        // and type 0 (empty) just above.
        assertEquals(1, chunk.getBlock(3, ground, 5));
        assertEquals(2, chunk.getBlock(3, ground - 4, 5));
        assertEquals(0, chunk.getBlock(3, ground + 1, 5));
        // Each of the 16 × 16 columns has an open top face of 2 triangles, so any full ground mesh
        // has at least 512.
        assertTrue(chunk.activeVertex.getTrianglesCount() >= 2 * 16 * 16);

        // getOrDefault gives 0 if the pass was never counted; one more frame must raise the count,
        // so drawing runs in played frames.
        int before = editor.gl.passes.getOrDefault("LiteSceneRenderer.drawShader", 0);
        editor.frames(1);
        assertTrue(editor.gl.passes.getOrDefault("LiteSceneRenderer.drawShader", 0) > before);
    }
}
