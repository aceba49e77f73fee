package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.valrerix.engine.Activities.Editor.EditorPage;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Laser.Laser;
import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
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

/** In the editor with a world open: the scene view's own scene is built, an object made from the new-object tab is selected,
 * and a touch dragged along the X axis handle moves it along X only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class AxisScriptTest {
    private Activity activity;

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    private void frame(int action, float x, float y) {
        if (action >= 0) Engine.input.onTouch(null, MotionEvent.obtain(0, 0, action, x, y, 0));
        Core.onDrawFrame(800, 480, null, null, activity);
    }

    @Test
    public void dragOnXAxisMovesTheSelectedObject() {
        activity = EditorPage.open(true);
        activity.findViewById(R.id.empty).performClick();
        for (int i = 0; i < 3; i++) frame(-1, 0, 0);
        GameObject created = Core.worldController.loadedScene.findGameObjectWithName("Empty");
        assertSame(created, Core.editor.inspectorConfig.selectedGameObject);

        // The middle of the screen points that the editor camera's rays find on the X handle.
        GameObject axis = Core.worldController.editorScene.findGameObjectWithName("AXIS X P");
        List<Vector2> onAxis = new ArrayList<>();
        for (int x = 0; x < 800; x += 8)
            for (int y = 0; y < 480; y += 8) {
                Vector2 p = new Vector2(x, y);
                LaserHit hit = new Laser().traceEditorMeshRenderers(new Ray(Core.editor.worldViewConfig.camera.screenPointToWorldRay(p)));
                if (hit != null && hit.gameObject == axis) onAxis.add(p);
            }
        Vector2 p = onAxis.get(onAxis.size() / 2);

        frame(MotionEvent.ACTION_DOWN, p.x, p.y);
        for (int k = 1; k <= 3; k++) frame(MotionEvent.ACTION_MOVE, p.x - 20 * k, p.y);
        frame(MotionEvent.ACTION_UP, p.x - 60, p.y);
        // The handle points left on this screen: a drag to the left moves the object along +X.
        assertTrue(created.transform.getPosition().x > 0f);
        assertEquals(0f, created.transform.getPosition().y, 0f);
        assertEquals(0f, created.transform.getPosition().z, 0f);
        assertSame(created, Core.editor.inspectorConfig.selectedGameObject);
    }
}
