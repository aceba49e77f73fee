/*
 * Opens the editor page and gives a new object a camera with two filters, then draws a frame and
 * saves the world. It loads the same world file back and draws again before reading the filters
 * from the object found by name, checking order, concrete type and a stored float. A second test
 * calls a custom filter's posDraw twice with the engine's graphics engine, first with a texture
 * file set and then with an empty one.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valrerix.engine.Activities.Editor.EditorPage;
import com.valrerix.engine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Custom;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Saturation;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Vignette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A camera's filters, saved with the world and loaded back, are filters of their own types with their values. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FilterTest {
    @Test
    public void aWorldSavedWithASaturationFilterLoadsItBack() {
        // The returned activity is the context used for drawing, saving and loading.
        Activity activity = EditorPage.open(false);
        Camera camera = new Camera();
        Saturation saturation = new Saturation();
        // 2.5 is the value the load must bring back.
        saturation.strength = 2.5f;
        camera.filters.add(saturation);
        camera.filters.add(new Vignette());
        // The null parent is cast to GameObject to pick this createObject overload.
        CreateNewFragment.createObject("View", (GameObject) null, camera);
        // The frame is drawn at 800 by 480, matching the qualifiers, before saving.
        Core.onDrawFrame(800, 480, null, null, activity);
        assertTrue(Core.worldController.saveWorld(activity));

        // The world is loaded from the Worlds folder as World.world, the file saveWorld is
        // expected to have written.
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity));
        // A frame runs after loading and before loadedScene is searched.
        Core.onDrawFrame(800, 480, null, null, activity);
        Camera loaded = Core.worldController.loadedScene.findGameObjectWithName("View").getObjectComponents().findComponent(Camera.class);
        // Order must hold: saturation first with strength 2.5 within 1e-6, vignette second.
        assertEquals(2, loaded.filters.size());
        assertEquals(2.5f, ((Saturation) loaded.filters.get(0)).strength, 1e-6);
        assertTrue(loaded.filters.get(1) instanceof Vignette);
    }

    /** A custom filter whose texture field is cleared drops its overlay texture. */
    @Test
    public void customFilterDropsItsTextureWhenTheFieldIsCleared() {
        Custom custom = new Custom();
        custom.textureFile = "Files/overlay.png";
        // The other arguments are null; the first posDraw with a path must fill filterTexture.
        custom.posDraw(null, Engine.graphicsEngine, null);
        assertNotNull(custom.filterTexture);
        custom.textureFile = "";
        // Once the path is emptied, the next posDraw must leave filterTexture null.
        custom.posDraw(null, Engine.graphicsEngine, null);
        assertNull(custom.filterTexture);
    }
}
