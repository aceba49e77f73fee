/*
 * Opens the editor page through EditorPage.open, then switches module tabs. Each tab must put the
 * editor's world view in the matching mode, and the tab's mode buttons must set the brush axis.
 * openTab hides the hpopInterface view, clicks the tab and runs frames until that view is visible
 * again, so the asserts run once the tab's editor is up.
 */
package com.valrerix.engine.Activities.Editor.Panels;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.engine.Activities.Editor.EditorPage;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The editor page's HPOP and Terrain tabs open their editors, whose mode buttons set the brush. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class HPOPEditorTest {
    private Activity activity;

    @After
    public void tearDown() {
        // OGLES.host is static and is cleared after the test.
        OGLES.host = null;
    }

    /** Taps the tab, then runs frames until the tab's editor shows its mode buttons (the world is saved first). */
    private void openTab(int position) throws InterruptedException {
        // Hidden first so the wait below can tell when the chosen tab's editor has shown it again.
        activity.findViewById(R.id.hpopInterface).setVisibility(View.GONE);
        ((TabLayout) activity.findViewById(R.id.modules_tab)).getTabAt(position).view.performClick();
        // At most 200 rounds of 10 ms, about two seconds, with each frame driven by hand; if the
        // view never shows, the loop ends and the asserts report the failure.
        for (int i = 0; i < 200 && activity.findViewById(R.id.hpopInterface).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            EditorPage.frame(activity);
        }
    }

    @Test
    public void hpopAndTerrainTabsOpen() throws Exception {
        activity = EditorPage.open(true);

        // Tab 3 must put the world view in HPOPEditor mode, and tab 6 below in TerrainEditor mode.
        openTab(3);
        assertEquals(WorldViewConfig.Mode.HPOPEditor, Core.editor.worldViewConfig.mode);
        activity.findViewById(R.id.addMode).performClick();
        assertEquals(WorldViewConfig.AxisType.HPOPAdd, Core.editor.worldViewConfig.axis);

        openTab(6);
        assertEquals(WorldViewConfig.Mode.TerrainEditor, Core.editor.worldViewConfig.mode);
        activity.findViewById(R.id.removeMode).performClick();
        assertEquals(WorldViewConfig.AxisType.TerrainDown, Core.editor.worldViewConfig.axis);
    }
}
