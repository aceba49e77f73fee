/*
 * The first test sets the device's GL ES version through the ActivityManager shadow and creates an
 * STerrain through the context menu's New picker. It types a resolution into the Data row and
 * counts TerrainRenderer.bindShader passes on the GL host over one frame. It then saves and
 * reloads World.world and reads the terrain's data file from disk with TerrainData.load. The
 * second test writes a one-pixel PNG into the project, picks it through Import HeightMap, and
 * idles the main looper until the import dialog closes.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import com.valrerix.engine.Activities.Editor.EditorPage;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

import cn.pedant.SweetAlert.SweetAlertDialog;

import storage.TerrainData;

/**
 * An STerrain made from "+" > Complex > STerrain comes with a data file of its own; the resolution
 * typed in its inspector's Data box gives it 16 patches of 16 cells, which a frame draws (in the
 * terrain pass of an OpenGL ES 3 device), and the world saved and opened again reads the terrain
 * and its resized data back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class STerrainDataTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void sterrainFromThePlusMenuGetsDataThatASaveKeeps() throws Exception {
        ConfigurationInfo device = new ConfigurationInfo();
        // Android keeps the major version in the upper 16 bits, so 0x30000 reads as 3.0.
        device.reqGlEsVersion = 0x30000;
        // Set before EditorPage is built, ahead of any code that reads the device configuration.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(device);
        com.valrerix.engine.EditorPage page = new com.valrerix.engine.EditorPage();
        page.activity.findViewById(R.id.opencontextmenu).performClick();
        page.activity.findViewById(R.id.cm_new).performClick();
        // The statically imported EditorPage class supplies pick; the fully named one builds the
        // page.
        EditorPage.pick("STerrain");
        page.frames(3);
        STerrain terrain = Core.editor.inspectorConfig.selectedGameObject.findComponent(STerrain.class);
        page.componentsTab();
        page.type("Data", "Resolution", "64");
        // Checked straight after typing, before any frame is drawn.
        assertEquals(16, terrain.getChunkCount());
        HostGL gl = OGLES.host;
        // A baseline, since earlier frames may already have bound the shader. getOrDefault gives 0
        // if it never ran.
        int patches = gl.passes.getOrDefault("TerrainRenderer.bindShader", 0);
        page.frames(1);
        // The difference counts only the one frame's binds: one per patch, 16.
        assertEquals(16, gl.passes.getOrDefault("TerrainRenderer.bindShader", 0) - patches);

        assertTrue(Core.worldController.saveWorld(page.activity));
        // The reload reads World.world back from /Files/Worlds/, and both it and the save must
        // report success.
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, page.activity));
        page.frames(3);
        // Found again by the name Terrain in the scene the reload loaded.
        terrain = Core.worldController.loadedScene.findGameObjectWithName("Terrain").findComponent(STerrain.class);
        assertEquals(16, terrain.getChunkCount());
        // dataFile is resolved against the loaded project's folder.
        File data = new File(ProjectController.getLoadedProjectLocation(), terrain.dataFile.toString());
        // The saved height data has size 64, the resolution typed earlier.
        assertEquals(64, TerrainData.load(new FileInputStream(data)).getHeightData().getSize());
    }

    @Test
    public void heightmapTooSmallToImportClosesTheImportDialog() throws Exception {
        com.valrerix.engine.EditorPage page = new com.valrerix.engine.EditorPage();
        page.activity.findViewById(R.id.opencontextmenu).performClick();
        page.activity.findViewById(R.id.cm_new).performClick();
        EditorPage.pick("STerrain");
        page.frames(3);

        // A picture of one pixel, too small to sample.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", new File(ProjectController.getLoadedProjectLocation(), "Files/Dot.png"));
        page.componentsTab();
        // Opens the import's file choice, where Dot.png is then picked.
        page.click("Import HeightMap");
        page.select("Dot.png");
        // The import's "Importing" dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms the latest dialog is the SweetAlertDialog the import shows.
        assertTrue(dialog instanceof SweetAlertDialog);
        // Each try sleeps 20 ms and idles the main looper so work posted back to it can run. The
        // loop stops after 100 tries, about 2 s, or once the dialog is gone.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The dialog must be closed rather than left showing, even though the picture is too small
        // to sample.
        assertFalse(dialog.isShowing());
    }
}
