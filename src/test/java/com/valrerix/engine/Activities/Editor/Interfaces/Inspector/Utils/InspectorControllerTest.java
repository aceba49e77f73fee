package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A point light added from Add component takes the colour typed into its Color entry, and a slow drag on an int entry's title. */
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

    /** A slow drag to the right on an int entry's title raises its value. */
    @Test
    public void slowDragOnAnIntTitleRaisesIt() {
        EditorPage page = new EditorPage();
        page.newObject("Empty");
        page.addComponent("Point light");
        Light light = Core.editor.inspectorConfig.selectedGameObject.findComponent(Light.class);
        int before = light.shadowResolution;
        View value = page.valueOf("Shadow resolution");
        ViewGroup row = (ViewGroup) value.getParent();
        View title = row.getChildAt(row.indexOfChild(value) - 1);
        // Each move is a hundredth of the screen's width, as a finger sliding slowly.
        float step = Screen.width / 100f;
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 1; i <= 40; i++)
            title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, i * step, 0, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40 * step, 0, 0));
        assertTrue(light.shadowResolution + " after " + before, light.shadowResolution > before);
    }
}
