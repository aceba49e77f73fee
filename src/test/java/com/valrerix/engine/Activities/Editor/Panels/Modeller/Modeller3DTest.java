/*
 * Opens the 3D Modeller on the cube from CubeOnPanelPage and drives it with touch events at screen
 * points found by casting rays from the modeller's camera. The first search taps the view point
 * whose ray passes closest to a cube corner. Frames then run until picking, on its own thread, has
 * filled VertexModeller's selection and the axis has moved onto the corner. The second search
 * finds the X handle's triangles on screen and drags from the hit farthest from the tap. The
 * selected vertex must then have moved along x only.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.valrerix.engine.ViewFinder.tapText;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Editor.Panels.CubeOnPanelPage;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.engine.Engines.Engine.VOS.Laser.VOS.PerfTest;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * On the panel page, the modeller (from the scene area's add button) edits the cube made from the
 * "+" menu: a tap on a corner selects its vertices, a drag on the X handle moves them along x.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class Modeller3DTest {
    // Holds the editor activity and the cube; frames and touch forward to it.
    private CubeOnPanelPage editor;

    @After
    public void tearDown() {
        // OGLES.host is static, so it is cleared after the test.
        OGLES.host = null;
    }

    private void frames(int count) throws InterruptedException {
        editor.frames(count);
    }

    private void touch(int action, float x, float y) throws InterruptedException {
        editor.touch(action, x, y);
    }

    @Test
    public void aTapSelectsACornerAndADragOnTheXHandleMovesIt() throws Exception {
        editor = new CubeOnPanelPage();
        GameObject cube = editor.cube;
        PanelsController controller = editor.showPanelPage();
        PanelArea scene = controller.getAreas().get(1);
        // Area 1 is the scene area, whose add button opens the panel chooser.
        scene.getView().findViewById(R.id.panel_area_add).performClick();
        tapText((ViewGroup) controller.getFloatings().get(0).getView(), "3D Modeller");
        Modeller3D modeller = (Modeller3D) scene.getSelectedPanel();
        // Three frames run before the camera is read and the view's rectangle is taken.
        frames(3);
        ModellerCamera camera = (ModellerCamera) modeller.sceneHierarchy.camera;
        // Global screen bounds of the modeller's view; the searches use view-local pixels, and
        // rect.left and rect.top are added when touching.
        Rect rect = new Rect();
        ((EditorPanel) modeller).view.getGlobalVisibleRect(rect);

        // The point of the view whose ray passes nearest the cube's corner.
        Vector3 corner = cube.transform.getGlobalPosition().add(new Vector3(0.5f, 0.5f, -0.5f));
        Vector2 tap = null;
        // Starts at the largest float so the first sample always becomes the best.
        float best = Float.MAX_VALUE;
        // Every second pixel in each direction is sampled to keep the search short.
        for (int x = 0; x < rect.width(); x += 2)
            for (int y = 0; y < rect.height(); y += 2) {
                RayDirection ray = camera.screenPointToWorldRay(new Vector2(x, y));
                // Distance from the corner to its projection on the ray, origin + dir * ((corner -
                // origin) · dir), which holds for a unit-length dir; e.g. origin (0,0,0), dir
                // (0,0,1) and corner (1,0,5) give the point (0,0,5) and a distance of 1.
                float distance = ray.origin.add(ray.dir.multiply(corner.sub(ray.origin).dot(ray.dir))).distance(corner);
                if (distance < best) {
                    best = distance;
                    tap = new Vector2(x, y);
                }
            }
        // DOWN and UP at the same point make a tap, not a drag.
        touch(MotionEvent.ACTION_DOWN, rect.left + tap.x, rect.top + tap.y);
        touch(MotionEvent.ACTION_UP, rect.left + tap.x, rect.top + tap.y);
        // Picking runs on its own thread.
        Field field = Modeller3D.class.getDeclaredField("vertexModeller");
        // vertexModeller is private, so its selection is read through reflection.
        field.setAccessible(true);
        VertexModeller vertexModeller = (VertexModeller) field.get(modeller);
        // At most 50 frames for the pick thread to report; the loop stops as soon as a vertex is
        // selected.
        for (int i = 0; i < 50 && vertexModeller.selectedVertices.isEmpty(); i++) frames(1);
        assertFalse(vertexModeller.selectedVertices.isEmpty());
        // The axis moves onto the selection (the corner) before its handles are looked for.
        for (int i = 0; i < 50 && modeller.currentAxisPosition.distance(corner) > 0.01f; i++) frames(1);
        // Three more frames once the axis has arrived, before the handle's geometry is read.
        frames(3);

        // The end of the X handle (its touch area farthest from the corner) is dragged to the left.
        GameObject handle = modeller.posXAxis.gameObject;
        // The handle's mesh is placed in world space with its global position, rotation and scale,
        // so the same world rays can hit its triangles.
        List<Triangle> area = Vertex.fromEngineVertex(handle.findComponent(ModelRenderer.class).getVertex())
                .getScalledTriangleList(handle.transform.getGlobalPosition(), handle.transform.getGlobalRotation(), handle.transform.getGlobalScale());
        Vector2 grab = null;
        // Coarser 4-pixel steps; any sample whose ray hits a handle triangle is a candidate.
        for (int x = 0; x < rect.width(); x += 4)
            for (int y = 0; y < rect.height(); y += 4) {
                Ray ray = new Ray(camera.screenPointToWorldRay(new Vector2(x, y)));
                for (Triangle t : area)
                    if (PerfTest.rayTriangleIntersect(ray, t.v0.toVec3(), t.v1.toVec3(), t.v2.toVec3()) >= 0) {
                        Vector2 p = new Vector2(x, y);
                        // Screen distances to the tap decide; e.g. with the tap at (100,100), a
                        // hit at (160,100) replaces one at (130,100).
                        if (grab == null || p.distance(tap) > grab.distance(tap)) grab = p;
                        // One hit is enough for a pixel, so the other triangles are not tried.
                        break;
                    }
            }
        // Index of the first selected vertex; its position in the selected object's mesh is read
        // before and after the drag.
        int index = vertexModeller.selectedVertices.get(0).idx;
        Vector3 before = modeller.selectedObject.getVertex().getVerticeAt(index, new Vector3());
        touch(MotionEvent.ACTION_DOWN, rect.left + grab.x, rect.top + grab.y);
        // The press on the handle must start the drag at once, before any move.
        assertTrue(modeller.isDragging());
        // Five moves of 10 pixels each to the left, ending 50 pixels left of the press, where UP
        // is sent.
        for (int k = 1; k <= 5; k++) touch(MotionEvent.ACTION_MOVE, rect.left + grab.x - 10 * k, rect.top + grab.y);
        touch(MotionEvent.ACTION_UP, rect.left + grab.x - 50, rect.top + grab.y);

        // The handle points left on this screen: a drag to the left moves along +x.
        Vector3 after = modeller.selectedObject.getVertex().getVerticeAt(index, new Vector3());
        assertTrue(after.x > before.x);
        // Compared exactly: a drag on the X handle must leave y and z untouched.
        assertEquals(before.y, after.y, 0f);
        assertEquals(before.z, after.z, 0f);
        // UP must have ended the drag.
        assertFalse(modeller.isDragging());
    }
}
