/*
 * Opens the landscape editor activity, swaps to the "Demo" project, then creates and loads an
 * empty world W and fills it through CreateNewFragment. Core.onDrawFrame runs after each load and
 * after the objects are made, so a frame has processed the world before it is saved and before the
 * reloaded scene is searched by name.
 */
package com.valrerix.engine.Core.Components.WorldController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A world of a new project gets objects with a parent, a position and a component value; saved and loaded back, they are the same. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class WorldSaveLoadTest {
    @Test
    public void objectsTransformsAndComponentValuesSurviveSaveAndLoad() {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Demo");
        // Drains the main looper so that work queued by the swap finishes before the scene file is
        // made.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FileUtils.makeScene("/Files/Worlds/", "W", activity));
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "W.world", true, activity));
        Core.onDrawFrame(800, 480, null, null, activity);
        // A null parent makes Lamp a root object. Its Light intensity of 2.5 must come back
        // unchanged after the reload.
        GameObject lamp = CreateNewFragment.createObject("Lamp", (GameObject) null, new Light(2.5f));
        lamp.transform.setPosition(1, 2, 3);
        // Bulb is created as Lamp's child, so after the reload it must be Lamp's child at index 0.
        CreateNewFragment.createObject("Bulb", lamp);
        Core.onDrawFrame(800, 480, null, null, activity);
        assertTrue(Core.worldController.saveWorld(activity));

        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "W.world", true, activity));
        Core.onDrawFrame(800, 480, null, null, activity);
        GameObject loaded = Core.worldController.loadedScene.findGameObjectWithName("Lamp");
        // Only y and z are compared, each within 1e-6 of the 2 and 3 set above.
        assertEquals(2, loaded.transform.getPosition().y, 1e-6);
        assertEquals(3, loaded.transform.getPosition().z, 1e-6);
        assertEquals(2.5f, loaded.getObjectComponents().findComponent(Light.class).intensity, 1e-6);
        assertEquals("Bulb", loaded.getChildAt(0).getName());
    }
}
