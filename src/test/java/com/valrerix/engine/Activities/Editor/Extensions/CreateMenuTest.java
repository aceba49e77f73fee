/*
 * Opens the editor page through the EditorPage helper with native batching and RGBA4 textures
 * shadowed. It creates objects first from the context menu's "+" list and then from the left
 * panel's new-object tab. The named helper runs one frame and returns the loaded scene's top-level
 * children with a given name, in child order. Because of that order, index 1 is the second object
 * of that name, the one made from the tab.
 */
package com.valrerix.engine.Activities.Editor.Extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.valrerix.engine.Activities.Editor.EditorPage;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The editor page's context menu "+" and the new-object tab's buttons create their objects in the open world (a primitive with its mesh). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class CreateMenuTest {
    // Set at the start of the test before the helpers use it.
    private Activity activity;

    // Only direct children of the scene are searched, so nested objects with the same name are not
    // counted.
    private List<GameObject> named(String name) {
        EditorPage.frame(activity);
        List<GameObject> found = new ArrayList<>();
        for (GameObject object : Core.worldController.loadedScene.getChildren())
            if (name.equals(object.getName())) found.add(object);
        return found;
    }

    /** Taps "+" on the context menu and picks the entry. */
    private void create(String title) {
        // Assumes that the context menu is already open, as the test makes sure once before the
        // first create call.
        activity.findViewById(R.id.cm_new).performClick();
        EditorPage.pick(title);
    }

    @After
    public void tearDown() {
        // OGLES.host is static, so it is cleared after each test to keep one test's GL host out of
        // the next test in the same JVM.
        OGLES.host = null;
    }

    @Test
    public void plusMenuAndNewObjectTabCreateObjects() {
        activity = EditorPage.open(true);
        assertTrue(named("Cube").isEmpty());

        // Opened once; each later create call taps "+" again and picks one entry.
        activity.findViewById(R.id.opencontextmenu).performClick();
        create("Cube");
        assertNotNull(named("Cube").get(0).getObjectComponents().findComponent(ModelRenderer.class));
        create("Cylinder");
        // One more frame runs before the cylinder's vertex count is read, so the check sees its
        // mesh as drawn by a frame.
        EditorPage.frame(activity);
        assertTrue(named("Cylinder").get(0).getObjectComponents().findComponent(ModelRenderer.class).getVertex().getVerticesCount() > 0);
        // The "Point" entry makes an object named "Point light", which is why the lookup uses a
        // different name.
        create("Point");
        assertEquals(Light.Type.Point, named("Point light").get(0).getObjectComponents().findComponent(Light.class).type);
        create("Camera");
        assertNotNull(named("Camera").get(0).getObjectComponents().findComponent(Camera.class));
        create("Empty");
        // Exactly one Empty shows that a single pick made a single object.
        assertEquals(1, named("Empty").size());

        // The left panel's new-object tab.
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.cube).performClick();
        activity.findViewById(R.id.pointl).performClick();
        activity.findViewById(R.id.camera).performClick();
        activity.findViewById(R.id.empty).performClick();
        assertNotNull(named("Cube").get(1).getObjectComponents().findComponent(ModelRenderer.class));
        // One point light from the "+" menu and one from the tab.
        assertEquals(2, named("Point light").size());
        assertNotNull(named("Camera").get(1).getObjectComponents().findComponent(Camera.class));
        assertEquals(2, named("Empty").size());
    }
}
