package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.EditorPlay;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.WorldUtils;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

import storage.TerrainData;

/**
 * Terrains shaped in the editor come back with their heights from a saved world: the older
 * terrain (a .terrain data file) builds its mesh for its material's scene pass; the chunked
 * STerrain reads its data file and builds its chunks. While the game plays, each frame draws the
 * older terrain in the scene pass and each STerrain patch in the terrain pass (whose shader loads
 * on an OpenGL ES 3 device).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class TerrainReloadTest {

    /** The inspector's file field of the terrain (data file, or the material box's file). */
    private static void pick(Terrain terrain, EditorPlay editor, boolean material, String file) {
        for (InsEntry entry : terrain.getInspectorEntries(editor.activity)) {
            if (!material && "Terrain data".equals(entry.tittle)) entry.insEntryCallBack.set(new Variable("", file));
            if (material && entry.insComponent != null && entry.insComponent.topbar_entries != null)
                entry.insComponent.topbar_entries.get(0).insEntryCallBack.set(new Variable("", file));
        }
        editor.frames(2);
    }

    private static float highest(Terrain terrain) {
        float[] vertices = terrain.getTerrainModel().vertex.getVERTICES_ARRAY();
        float y = 0;
        for (int i = 1; i < vertices.length; i += 3) y = Math.max(y, vertices[i]);
        return y;
    }

    @Test
    public void terrainsReloadWithTheirHeightsAndMeshes() throws Exception {
        ConfigurationInfo device = new ConfigurationInfo();
        device.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(device);
        EditorPlay editor = new EditorPlay();
        try (FileWriter out = new FileWriter(new File(ProjectController.getLoadedProjectLocation(), "Files/hills.terrain"))) {
            out.write("{\"resolution\":8}");
        }
        editor.create("Empty", "Hills");
        editor.addComponent("Terrain");
        Terrain hills = editor.object("Hills").getObjectComponents().findComponent(Terrain.class);
        pick(hills, editor, false, "Files/hills.terrain");
        pick(hills, editor, true, WorldUtils.createDefaultMaterial(editor.activity));
        // The raise brush over the middle of the 256-wide terrain.
        hills.applyRaiseLower(new Vector3(128, 0, 128), 50, 100, Core.engine, editor.activity, false);
        Thread.sleep(500);
        float raised = highest(hills);
        assertTrue("raised " + raised, raised > 0);

        editor.create("STerrain", "Plateau");
        editor.frames(1);
        STerrain plateau = editor.object("Plateau").getObjectComponents().findComponent(STerrain.class);
        plateau.resolution = 32;
        plateau.terrainData = new TerrainData(32);
        plateau.dataFile = new OHString("Files/plateau.sterrain");
        plateau.setHeight(5, 6, 0.75f);
        plateau.dirty = true;

        editor.saveReopenPlay();
        editor.frames(3);

        hills = editor.object("Hills").getObjectComponents().findComponent(Terrain.class);
        assertEquals(raised, highest(hills), 1e-4f);
        // Its mesh goes to the scene pass through its material.
        ModelRenderer renderer = hills.getTerrainModel().modelRenderer;
        assertTrue(renderer.getVertex().getTriangles().capacity() > 0);
        assertTrue(renderer.material.getModelRenderesLink().containsKey(renderer));

        plateau = editor.object("Plateau").getObjectComponents().findComponent(STerrain.class);
        assertEquals(0.75f, plateau.getHeight(5, 6), 1e-4f);
        assertTrue(plateau.getChunkCount() > 0);

        // Past the frames in which the materials start baking, a frame draws the hills (the
        // world's only model) and every patch of the plateau.
        while (Engine.frameCount <= 24) editor.frames(1);
        int models = editor.gl.passes.get("LiteSceneRenderer.drawShader");
        int patches = editor.gl.passes.getOrDefault("TerrainRenderer.bindShader", 0);
        editor.frames(1);
        assertEquals(1, editor.gl.passes.get("LiteSceneRenderer.drawShader") - models);
        assertEquals(plateau.getChunkCount(), editor.gl.passes.getOrDefault("TerrainRenderer.bindShader", 0) - patches);
    }
}
