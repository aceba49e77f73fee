package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.PhysicsConstraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A Hinge added to a rigid body (with a box collider) from the inspector takes its pivot and its target object (another
 * rigid body) there, stands in the physics world only while the game plays, joined to the target's body, and keeps both
 * through play's save and stop's reload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class HingeConstraintTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void hingeTakesItsPivotAndTargetAndJoinsWhileTheGamePlays() {
        EditorPage page = new EditorPage();
        // The object the hinge holds to: another rigid body.
        page.newObject("Sphere");
        page.addComponent("Sphere Collider");
        page.physicsTab();
        page.click("Rigidbody");
        page.newObject("Cube");
        // The box collider comes with a static body, which the Physics tab turns into a rigid body.
        page.addComponent("Box Collider");
        page.physicsTab();
        page.click("Rigidbody");
        page.frames(3);
        page.addComponent("Hinge");
        page.type("Pivot", "Y", "1");
        page.choose("Target", "Sphere");
        HingeConstraint hinge = Core.editor.inspectorConfig.selectedGameObject.findComponent(HingeConstraint.class);
        page.frames(3);
        assertNull(hinge.getConstraint());

        page.activity.findViewById(R.id.gv_play).performClick();
        page.frames(5);
        HingeConstraint playing = Core.worldController.loadedScene.findGameObjectWithName("Cube").findComponent(HingeConstraint.class);
        assertNotNull(playing.getConstraint());
        assertEquals(1f, playing.pivotA.y, 0f);
        GameObject sphere = Core.worldController.loadedScene.findGameObjectWithName("Sphere");
        assertSame(((Rigidbody) sphere.getObjectPhysics().getActivePhysicsController()).getBulletRigibody(), playing.getConstraint().getRigidBodyB());

        page.activity.findViewById(R.id.gv_stop).performClick();
        page.frames(3);
        HingeConstraint reloaded = Core.worldController.loadedScene.findGameObjectWithName("Cube").findComponent(HingeConstraint.class);
        assertNotSame(hinge, reloaded);
        assertNull(reloaded.getConstraint());
        assertEquals(1f, reloaded.pivotA.y, 0f);
        reloaded.target.resolve();
        assertSame(Core.worldController.loadedScene.findGameObjectWithName("Sphere"), reloaded.target.getObject());
    }
}
