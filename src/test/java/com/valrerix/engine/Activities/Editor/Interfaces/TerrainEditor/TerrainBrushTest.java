package com.valrerix.engine.Activities.Editor.Interfaces.TerrainEditor;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.AxisScript;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Input.Input;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * In the terrain editor, a touch with the raise brush over the selected terrain raises it under the
 * brush.
 */
@RunWith(RobolectricTestRunner.class)
public class TerrainBrushTest {

    @Test
    public void raiseBrushLiftsTheTouchedTerrain() throws Exception {
        Main.setStartContext(RuntimeEnvironment.getApplication());
        GameController.gameRunning = false;
        File data = new File(ProjectController.getLoadedProjectLocation(), "ground.terrain");
        data.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(data)) {
            out.write("{\"resolution\":64}");
        }
        Terrain terrain = new Terrain("ground.terrain", null);
        GameObject ground = new GameObject("Ground", terrain);
        World world = new World();
        world.children.add(ground);
        Core.worldController.loadedScene = world;
        Core.worldController.editorScene = new World();
        frames(world, 3);
        for (InsEntry entry : terrain.getInspectorEntries(RuntimeEnvironment.getApplication())) {
            if (entry.insComponent == null || !"Data".equals(entry.insComponent.tittle)) continue;
            for (InsEntry field : entry.insComponent.entries) {
                if ("Resolution".equals(field.tittle)) field.insEntryCallBack.set(new Variable("", 4));
            }
        }
        // The editor camera looks straight down on the terrain at (100, 100).
        Screen.setWidth(200);
        Screen.setHeight(200);
        Camera camera = new Camera();
        GameObject cameraObject = new GameObject("Main Camera", camera);
        cameraObject.transform.setPosition(100, 300, 100);
        cameraObject.transform.setRotation(Quaternion.createFromEuler(90, 0, 0));
        world.children.add(cameraObject);
        frames(world, 12);

        camera.preRender();
        Core.editor.worldViewConfig.camera = camera;
        Core.editor.inspectorConfig.selectedGameObject = ground;
        Core.editor.worldViewConfig.selectedTerrains.add(terrain);
        Core.editor.worldViewConfig.terrainBrushSize = 100;
        Core.editor.worldViewConfig.terrainDeformIntensity = 7;
        Core.editor.worldViewConfig.smoothBrush = false;

        AxisScript brush = new AxisScript(null, AxisScript.Type.TerrainUpper);
        GameObject brushObject = new GameObject("brush", brush);
        Input.init();
        Engine.input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Input.preFrame(null);
        brush.update(brushObject, Core.engine, RuntimeEnvironment.getApplication(), false);

        // The brush works on its own thread: one stroke of intensity 7 lifts the vertices within
        // the brush size (100) of the touched point by 7 * 7 / 70 = 0.7; the others stay flat.
        float[] vertices = terrain.getTerrainModel().vertex.getVERTICES_ARRAY();
        Thread.sleep(500);
        int raised = 0;
        for (int i = 0; i < vertices.length; i += 3) {
            boolean inside = Math.hypot(vertices[i] - 100, vertices[i + 2] - 100) <= 100;
            assertEquals(inside ? 0.7f : 0f, vertices[i + 1], 1e-3f);
            if (inside) raised++;
        }
        assertEquals(8, raised);
        assertEquals(100f, Core.editor.worldViewConfig.brushPosition.x, 1e-3f);
    }

    private static void frames(World world, int count) throws InterruptedException {
        for (int frame = 0; frame < count; frame++) {
            Engine.preUpdateWorld(world, frame);
            Engine.updateWorld(world, frame);
            // As Engine.updatePhysicsWorld in the editor: the root objects' physics, the stopped simulation.
            for (GameObject object : world.children) object.getObjectPhysics().update(object);
            Engine.physicsEngine.stoppedUpdate(world);
        }
    }
}
