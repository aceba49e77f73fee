/*
 * Opens the landscape editor on the Demo project, makes and loads a fresh world, and runs frames
 * against a HostGL installed as OGLES.host, which counts draw calls. While no renderer is chosen
 * three frames must draw nothing; clicking Lite in the floating selector must close it and later
 * frames must draw. The native batcher and RGBA4 texture classes are replaced by shadows, and the
 * host is cleared after each test.
 */
package com.valrerix.engine.Activities.Editor.Panels.GraphicsSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new project, with no renderer chosen, asks for one on opening; after Lite is picked its world is drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class GraphicsSelectorPanelTest {
    @After
    public void tearDown() {
        // OGLES.host is static, so this test's HostGL is removed to keep it out of other tests.
        OGLES.host = null;
    }

    @Test
    public void newProjectRendersAfterItsRendererIsChosen() {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        // The idle runs any work the project swap posted before the scene is made.
        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        HostGL gl = new HostGL();
        // Installed before the world loads and the surface is created, so the GL calls from here
        // on reach gl and its drawCalls counter.
        OGLES.host = gl;
        assertTrue(FileUtils.makeScene("/Files/Worlds/", "World", activity));
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity));
        Core.onSurfaceCreated(null, null, activity, 800, 480);
        for (int i = 0; i < 3; i++) Core.onDrawFrame(800, 480, null, null, activity);
        // No renderer has been chosen yet, so these frames must not draw.
        assertEquals(0, gl.drawCalls);

        ViewGroup floating = activity.findViewById(R.id.floating_panels);
        floating.findViewById(R.id.lite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a renderer removes the selector, leaving no floating panels.
        assertEquals(0, floating.getChildCount());
        for (int i = 0; i < 3; i++) Core.onDrawFrame(800, 480, null, null, activity);
        assertTrue(gl.drawCalls > 0);
    }
}
