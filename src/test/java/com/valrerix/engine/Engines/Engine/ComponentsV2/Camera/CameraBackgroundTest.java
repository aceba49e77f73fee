/*
 * Picks a new camera's Background and its colour in the inspector, then replaces OGLES.host with a
 * HostGL subclass that records every glClearColor call as text. The host is installed only after
 * the inspector edits and just before play, so clears made by the editor before that are not
 * recorded.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Camera;

import static org.junit.Assert.assertTrue;

import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A camera's background, chosen in its inspector as a solid colour, is the colour the game's
 * frame is cleared with once play is pressed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class CameraBackgroundTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void solidBackgroundChosenInTheInspectorClearsTheGameFrame() {
        EditorPage page = new EditorPage();
        page.newObject("Camera");
        page.componentsTab();
        page.choose("Background", "SolidColor");
        // The text is ARGB: alpha FF, red 00, green FF, blue 00. As floats in glClearColor's red,
        // green, blue, alpha order that is {0, 1, 0, 1}.
        page.type("Background color", "#FF00FF00");

        final List<String> clears = new ArrayList<>();
        OGLES.host = new HostGL() {
            @Override
            public void glClearColor(float red, float green, float blue, float alpha) {
                // Storing Arrays.toString text gives the float arrays value equality, so
                // List.contains can match them.
                clears.add(Arrays.toString(new float[]{red, green, blue, alpha}));
            }
        };
        page.activity.findViewById(R.id.gv_play).performClick();
        page.frames(3);
        // The whole recorded list is the failure message, showing which colours were cleared
        // instead.
        assertTrue(clears.toString(), clears.contains(Arrays.toString(new float[]{0, 1, 0, 1})));
    }
}
