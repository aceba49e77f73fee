package com.valrerix.engine.Activities.Editor.Interfaces.HPOPEditor;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.bulletphysics.collision.shapes.BoxShape;
import com.bulletphysics.linearmath.Transform;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.AxisScript;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Input.Input;

import javax.vecmath.Vector3f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In the HPOP editor, a stroke of the add brush over the ground places an instance of the selected
 * HPOP where the touch hits the ground.
 */
@RunWith(RobolectricTestRunner.class)
public class HPOPBrushTest {

    @Test
    public void addBrushPlacesAnInstanceUnderTheTouch() throws Exception {
        Main.setStartContext(RuntimeEnvironment.getApplication());
        GameController.gameRunning = false;
        World world = new World();
        Core.worldController.loadedScene = world;
        Core.worldController.editorScene = new World();

        // A ground box whose top is y = 0, and the editor camera looking straight down on it.
        GameObject ground = new GameObject("Ground");
        ground.masterParent = ground;
        Staticbody body = new Staticbody();
        ground.getObjectPhysics().setPhysicsController(body);
        Transform at = new Transform();
        at.setIdentity();
        at.origin.y = -0.5f;
        body.getBulletShape().addChildShape(at, new BoxShape(new Vector3f(500f, 0.5f, 500f)));
        world.children.add(ground);
        Screen.setWidth(200);
        Screen.setHeight(200);
        Camera camera = new Camera();
        GameObject cameraObject = new GameObject("Main Camera", camera);
        cameraObject.transform.setPosition(100, 300, 100);
        cameraObject.transform.setRotation(Quaternion.createFromEuler(90, 0, 0));
        world.children.add(cameraObject);
        for (int frame = 0; frame < 12; frame++) {
            Engine.preUpdateWorld(world, frame);
            Engine.updateWorld(world, frame);
            // As Engine.updatePhysicsWorld in the editor: the root objects' physics, the stopped simulation.
            for (GameObject object : world.children) object.getObjectPhysics().update(object);
            Engine.physicsEngine.stoppedUpdate(world);
        }
        camera.preRender();
        Core.editor.worldViewConfig.camera = camera;
        Core.editor.inspectorConfig.selectedGameObject = ground;
        HPOP hpop = new HPOP();
        Core.editor.worldViewConfig.selectedHPOP = hpop;

        // The touch goes down over (100, 100) and stays pressed for a second frame: the first
        // finds the ground under it, the second moves the brush there and places an instance.
        AxisScript brush = new AxisScript(null, AxisScript.Type.HPOPBrushAdd);
        GameObject brushObject = new GameObject("brush", brush);
        Input.init();
        Engine.input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int frame = 0; frame < 2; frame++) {
            Input.preFrame(null);
            brush.update(brushObject, Core.engine, RuntimeEnvironment.getApplication(), false);
            Input.posFrame();
        }

        for (int wait = 0; wait < 100 && hpop.pendingAdds.isEmpty(); wait++) Thread.sleep(20);
        assertEquals(1, hpop.pendingAdds.size());
        HPO placed = hpop.pendingAdds.get(0);
        assertEquals(100f, placed.getPosition().x, 1e-3f);
        assertEquals(0f, placed.getPosition().y, 1e-3f);
        assertEquals(100f, placed.getPosition().z, 1e-3f);
    }
}
