package app.terrain.data;

import static org.junit.Assert.assertFalse;

import app.terrain.buffer.Vector3i;

import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;

import org.junit.Test;

/**
 * A patch's tiles queued for a refresh on one thread while another thread updates its layers.
 */
public class TerrainPatchTest {

    @Test
    public void queuePendingWhileUpdateLayersHoldsTheTilesEnds() throws Exception {
        TerrainPatch patch = new TerrainPatch(0, 0, 16, 0, 0);
        STerrain terrain = new STerrain();
        Thread queue = new Thread(patch::queuePending);
        Thread update = new Thread(() -> {
            // updateLayers has taken the tiles lock when queuePending is called on the other thread.
            synchronized (patch.tiles) {
                queue.start();
                while (queue.getState() != Thread.State.BLOCKED) Thread.yield();
                patch.updateLayers(terrain, new Vector3i());
            }
        });
        queue.setDaemon(true);
        update.setDaemon(true);
        update.start();
        update.join(10000);
        queue.join(10000);
        assertFalse("deadlocked", update.isAlive() || queue.isAlive());
    }
}
