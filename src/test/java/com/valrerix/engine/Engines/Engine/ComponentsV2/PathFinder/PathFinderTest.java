package com.valrerix.engine.Engines.Engine.ComponentsV2.PathFinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.PanelPageViews;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.BraneVan.NavAgent;
import com.valrerix.engine.Engines.Engine.BraneVan.NavData;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Collider.ColliderBraneVan;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;
import com.valrerix.engine.ViewFinder;

import app.branevan.BraneVanManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A PathFinder added from the inspector's Add component menu, with its target picked in its inspector, finds a path
 * around a wall on the world's nav mesh once the game plays, and turns its object toward the path's next corner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class PathFinderTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    // A static object whose model collider (the engine's cube, -1..1) feeds the nav mesh.
    private static void box(String name, float sx, float sy, float sz) {
        Collider collider = new Collider(Collider.Type.Model, "@@ASSET@@Engine/Primitives/Models/cube.obj", true);
        collider.braneVan = new ColliderBraneVan();
        GameObject object = new GameObject(name, collider);
        object.transform.getScale().set(sx, sy, sz);
        object.transform.setState(Transform.State.STATIC);
        WorldController.loadedWorld.children.add(object);
    }

    private static GameObject object(String name) {
        return Core.worldController.loadedScene.findGameObjectWithName(name);
    }

    private static boolean baked(NavAgent agent) {
        NavData data = BraneVanManager.stateByAgent.get(agent);
        return data != null && data.getBraneVan() != null;
    }

    @Test
    public void pathFinderFindsAPathAroundAWallWhileTheGamePlays() throws Exception {
        EditorPage page = new EditorPage();
        box("Floor", 10, 0.1f, 10);  // 20 x 20, top at 0.1
        box("Wall", 0.5f, 2, 6);     // across the floor, z from -6 to 6
        page.newObject("Sphere");
        object("Sphere").transform.setPosition(new Vector3(5, 1, 0));
        page.newObject("Cube");
        object("Cube").transform.setPosition(new Vector3(-5, 1, 0));
        page.addComponent("PathFinder");
        page.choose("Target", "Sphere");
        assertFalse(object("Cube").findComponent(PathFinder.class).hasPath());
        // An agent from the panel page's top bar: its BraneVan settings, Add in the agent list.
        Editor3DFragment panels = new Editor3DFragment();
        ((FragmentActivity) page.activity).getSupportFragmentManager().beginTransaction().add(R.id.editor_page_container, panels).commitNow();
        EditorPage.idle();
        assertTrue(PanelPageViews.clickIcon(panels.getView(), R.drawable.route_white));
        EditorPage.idle();
        assertTrue(ViewFinder.tapText((ViewGroup) panels.getView(), "Add"));
        assertEquals(2, WorldController.loadedWorld.getBraneVanSettings().agentList.size());
        NavAgent added = WorldController.loadedWorld.getBraneVanSettings().agentList.get(1);

        page.activity.findViewById(R.id.gv_play).performClick();
        PathFinder finder = null;
        for (int i = 0; i < 300 && (finder == null || !finder.hasPath() || !baked(added)); i++) {
            page.frames(1);
            Thread.sleep(10);
            finder = object("Cube").findComponent(PathFinder.class);
        }
        assertTrue(finder.hasPath());
        // The agent added after the floor's nav mesh was built gets its own on the first play too.
        assertTrue(baked(added));
        // Around the wall: longer than the straight 10, and the cube faces away from the wall's middle.
        assertTrue(String.valueOf(finder.getDistanceToTarget()), finder.getDistanceToTarget() > 12);
        // The turn made in one frame's update shows in the next frame's matrices.
        page.frames(2);
        Vector3 forward = object("Cube").transform.forward();
        assertTrue(forward.toString(), Math.abs(forward.z) > 0.5f);
        // Toward the corner past the wall's end (-1, 6.2): forward leans to +x as well.
        assertTrue(forward.toString(), forward.x > 0.3f);
    }
}
