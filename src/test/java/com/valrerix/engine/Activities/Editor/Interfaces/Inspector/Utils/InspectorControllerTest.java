package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils;

import static org.junit.Assert.assertEquals;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A point light added from Add component takes the colour typed into its Color entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class InspectorControllerTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void colorEntryTakesATypedColor() {
        EditorPage page = new EditorPage();
        page.newObject("Empty");
        page.addComponent("Point light");
        page.type("Color", "#FF00FF00");
        Light light = Core.editor.inspectorConfig.selectedGameObject.findComponent(Light.class);
        assertEquals(0xFF00FF00, light.color.intColor);
    }
}
