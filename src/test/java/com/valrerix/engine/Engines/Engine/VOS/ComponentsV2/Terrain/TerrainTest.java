package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import static org.junit.Assert.assertEquals;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.engine.Engines.Engine.World.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * A terrain loads its data file from the project; a resolution set in its inspector rebuilds its
 * mesh on the next frame.
 */
@RunWith(RobolectricTestRunner.class)
public class TerrainTest {

    @Test
    public void resolutionFromTheInspectorBuildsTheMesh() throws Exception {
        Main.setStartContext(RuntimeEnvironment.getApplication());
        // Terrain data is edited in the editor, not while a game runs.
        GameController.gameRunning = false;
        File data = new File(ProjectController.getLoadedProjectLocation(), "ground.terrain");
        data.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(data)) {
            out.write("{\"resolution\":64}");
        }
        Terrain terrain = new Terrain("ground.terrain", null);
        World world = new World();
        world.children.add(new GameObject("Ground", terrain));
        frames(world, 3);

        for (InsEntry entry : terrain.getInspectorEntries(RuntimeEnvironment.getApplication())) {
            if (entry.insComponent == null || !"Data".equals(entry.insComponent.tittle)) continue;
            for (InsEntry field : entry.insComponent.entries) {
                if ("Resolution".equals(field.tittle)) field.insEntryCallBack.set(new Variable("", 4));
            }
        }
        frames(world, 1);

        // A 4 x 4 grid over the 256 wide terrain: the last vertex stands at x 192; the first
        // triangle joins vertices 0, 1 and 4.
        Vertex mesh = terrain.getTerrainModel().vertex;
        assertEquals(192f, mesh.getVERTICES_ARRAY()[3 * 15], 0f);
        assertEquals(4, mesh.getINDICES_ARRAY()[2]);
    }

    private static void frames(World world, int count) {
        for (int frame = 0; frame < count; frame++) {
            Engine.preUpdateWorld(world, frame);
            Engine.updateWorld(world, frame);
        }
    }
}
