package com.valrerix.engine.Activities.Editor.Interfaces.TerrainEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Laser.Laser;
import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.TerrainData;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A Terrain added from the inspector's Add component menu takes the terrain data file picked from
 * its "Terrain data" entry; on the Terrain tab, the raise brush lifts it where the user touches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class TerrainBrushTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void terrainTakesItsDataFromTheInspectorAndTheTabBrushRaisesIt() throws Exception {
        EditorPage page = new EditorPage();
        // A terrain data file of the project, as the Files panel's "TerrainData" makes it (no mesh yet).
        TerrainData made = new TerrainData();
        made.setDefault();
        Core.classExporter.exportJson("Files/Ground.tdata", Core.classExporter.getBuilder().toJson(made), page.activity);

        page.newObject("Empty");
        GameObject ground = Core.editor.inspectorConfig.selectedGameObject;
        // Below the editor camera's eye, so that the view looks down on it.
        page.type("Y", "-3");
        page.addComponent("Terrain");
        Terrain terrain = ground.findComponent(Terrain.class);
        page.valueOf("Terrain data").performClick();
        page.select("Ground.tdata");
        // The inspector drawn again shows the loaded data's entries: a resolution builds its mesh,
        // 8 units wide.
        page.componentsTab();
        page.type("Resolution", "8");
        page.type("Width", "8");
        assertNotNull(terrain.getTerrainModel().vertex);

        page.tab("Terrain");
        assertEquals(WorldViewConfig.Mode.TerrainEditor, Core.editor.worldViewConfig.mode);
        page.activity.findViewById(R.id.addMode).performClick();
        page.frames(3);

        // A screen point whose ray from the editor camera finds the terrain.
        Vector2 onTerrain = null;
        for (int x = 0; x < 800 && onTerrain == null; x += 16)
            for (int y = 0; y < 480 && onTerrain == null; y += 16) {
                Vector2 p = new Vector2(x, y);
                LaserHit hit = new Laser().traceCollidersNonGizmo(new Ray(Core.editor.worldViewConfig.camera.screenPointToWorldRay(p)), Core.engine, page.activity);
                if (hit != null) onTerrain = p;
            }
        float before = highest(terrain);
        Engine.input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, onTerrain.x, onTerrain.y, 0));
        page.frames(3);
        Engine.input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, onTerrain.x, onTerrain.y, 0));
        for (int i = 0; i < 50 && highest(terrain) <= before; i++) page.frames(1);
        assertTrue(highest(terrain) > before);
    }

    private static float highest(Terrain terrain) {
        float[] vertices = terrain.getTerrainModel().vertex.getVERTICES_ARRAY();
        float max = -Float.MAX_VALUE;
        for (int i = 1; i < vertices.length; i += 3) max = Math.max(max, vertices[i]);
        return max;
    }
}
