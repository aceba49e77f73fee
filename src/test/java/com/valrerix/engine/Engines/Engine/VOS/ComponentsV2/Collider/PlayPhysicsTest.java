/*
 * Builds physics scenes in the editor harness, switching collider options through checkboxes on
 * the object tab at index 2. It then saves, reopens and plays, and watches play frames. One test
 * follows a falling box's lowest and final y. The other reads the physics engine's collision
 * object count twice and requires it to stay the same.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valrerix.engine.EditorPlay;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A cube with a box collider, made a rigidbody in the inspector, above a box-collider floor: saved, reopened and played, it falls onto the floor and rests on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class PlayPhysicsTest {

    @Test
    public void cubeFallsOntoTheFloorAndRests() {
        EditorPlay editor = new EditorPlay();
        // The scale is set on the object create returns, before its collider is added.
        editor.create("Cube", "Floor").transform.setScale(10, 1, 10);
        editor.addComponent("Box Collider");
        // The box starts 3 units up, which is also the starting value of lowest.
        editor.create("Cube", "Box").transform.setPosition(0, 3, 0);
        editor.addComponent("Box Collider");
        ((SmartTabLayout) editor.activity.findViewById(R.id.objecttabs)).getTabAt(2).performClick();
        // The checkbox labelled Rigidbody is clicked on the tab opened just above, for the box's
        // collider.
        editor.view(CheckBox.class, "Rigidbody").performClick();
        // Physics controllers change from the tenth frame of a world on.
        editor.frames(10);
        // The rigidbody setting is made in the editor, so it must survive the save and reopen to
        // take effect in play.
        editor.saveReopenPlay();

        // One play frame runs before the box is fetched by name from the reopened world.
        editor.frames(1);
        GameObject box = editor.object("Box");
        float lowest = 3;
        // Tracks the minimum y over 150 frames. Staying above 0.8 means the box never sank far
        // into the floor.
        for (int i = 0; i < 150; i++) {
            editor.frames(1);
            lowest = Math.min(lowest, box.transform.getPosition().y);
        }
        // The floor's top is at 0.5 and the box's half height 0.5.
        assertTrue("lowest " + lowest, lowest > 0.8f);
        // Resting means the box's centre sits at the floor's top plus half its height: 0.5 + 0.5 =
        // 1, within 0.05.
        assertEquals(1f, box.transform.getPosition().y, 0.05f);
    }

    @Test
    public void areaTriggerAndForceFieldKeepOneCollisionObjectWhilePlaying() {
        EditorPlay editor = new EditorPlay();
        // Trigger stays at the origin and Field sits at x 5, and each gets a box collider and one
        // checkbox on the tab at index 2.
        editor.create("Cube", "Trigger");
        editor.addComponent("Box Collider");
        ((SmartTabLayout) editor.activity.findViewById(R.id.objecttabs)).getTabAt(2).performClick();
        editor.view(CheckBox.class, "AreaTrigger").performClick();
        editor.create("Cube", "Field").transform.setPosition(5, 0, 0);
        editor.addComponent("Box Collider");
        ((SmartTabLayout) editor.activity.findViewById(R.id.objecttabs)).getTabAt(2).performClick();
        editor.view(CheckBox.class, "ForceField").performClick();
        // As in the first test, ten frames pass before saving.
        editor.frames(10);
        editor.saveReopenPlay();

        // The count is read after fifteen play frames and must be positive. Twenty frames later it
        // must be unchanged.
        editor.frames(15);
        int objects = Engine.physicsEngine.dynamicsWorld.getNumCollisionObjects();
        assertTrue("objects " + objects, objects > 0);
        editor.frames(20);
        assertEquals(objects, Engine.physicsEngine.dynamicsWorld.getNumCollisionObjects());
    }
}
