package com.valrerix.engine.Activities.Editor.Panels.UVMapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.valrerix.engine.ViewFinder.tapText;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;


import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Editor.Panels.CubeOnPanelPage;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Modeller3D;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.ModellerCamera;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.OnVerticesSelectedPanelIntent;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.valrerix.engine.Engines.Engine.VOS.Laser.VOS.PerfTest;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The UV mapper opens on the selected object's mesh; a vertex selected in the modeller is selected
 * in the UV view, and a drag on the UV X axis moves that vertex's UV in the mesh along u only.
 * On the panel page, beside the modeller, a drag on the U handle moves the UVs of the corner the
 * modeller selected on a "+" cube, in the mesh the cube shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.valrerix.engine.ShadowNativeLibraries.Batcher.class, com.valrerix.engine.ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class UVMapperTest {

    @Test
    public void draggingTheUAxisMovesTheSelectedUV() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Main.setStartContext(activity);
        FrameLayout screen = new FrameLayout(activity);
        UVMapper mapper = new UVMapper();
        Modeller3D modeller = new Modeller3D();
        PanelsController controller = new PanelsController(activity, screen);
        controller.addArea(new PanelArea(mapper), screen);
        controller.addArea(new PanelArea(modeller), screen);

        Vertex quad = new Vertex(new NativeFloatBuffer(new float[]{0, 0, 0, 1, 0, 0, 1, 1, 0}),
                new NativeFloatBuffer(new float[]{0, 0, -1, 0, 0, -1, 0, 0, -1}),
                new NativeFloatBuffer(new float[]{0, 0, 1, 0, 1, 1}), new NativeIntBuffer(new int[]{0, 1, 2}));
        ModelRenderer renderer = new ModelRenderer();
        renderer.setModel(new Model(quad));
        GameObject object = new GameObject("Quad", renderer);
        object.transform.setPosition(0, 0, 10);
        World world = new World();
        world.children.add(object);
        // The program's frames run the world and the panels' own scenes, then the panels' update.
        OGLES.host = new HostGL();
        Core.onStartEngine(activity, null);
        Engine.getGameSettings().getGraphicsSettings().setRenderer(GraphicsSettings.Renderer.Lite);
        Core.worldController.worldToLoad = world;
        Core.onSurfaceCreated(null, null, activity, 800, 480);
        Core.editor.inspectorConfig.selectedGameObject = object;
        frames(controller, activity);
        assertNotNull(mapper.selectedObject);

        // The modeller tells the other panels which vertices it selected.
        controller.sendPanelIntent(modeller, new OnVerticesSelectedPanelIntent(Collections.singletonList(new PickVertice(1))));
        frames(controller, activity);
        assertTrue(mapper.showAxis);
        float axisX = mapper.currentAxisPosition.x;
        // The frame put the mapper's U handle on the selected UV.
        assertEquals(axisX, mapper.posXAxis.gameObject.transform.getPosition().x, 1e-4f);

        for (int frame = 0; frame < 12; frame++) Time.addFrame();
        mapper.posXAxis.drag(null, new Vector2(-50, 0));

        Vector2 uv = quad.getUVAt(1, new Vector2());
        assertTrue(uv.x != 1);
        assertEquals(uv.x - 1, mapper.currentAxisPosition.x - axisX, 1e-4f);
        assertEquals(0, uv.y, 0);
        OGLES.host = null;
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void onThePanelPageADragOnTheUHandleMovesTheModellersSelection() throws Exception {
        editor = new CubeOnPanelPage();
        GameObject cube = editor.cube;

        // The panel page: the modeller in the scene area, the UV mapper in the left one.
        PanelsController controller = editor.showPanelPage();
        controller.getAreas().get(1).getView().findViewById(R.id.panel_area_add).performClick();
        tapText((ViewGroup) controller.getFloatings().get(0).getView(), "3D Modeller");
        controller.getAreas().get(0).getView().findViewById(R.id.panel_area_add).performClick();
        tapText((ViewGroup) controller.getFloatings().get(controller.getFloatings().size() - 1).getView(), "UVMapper");
        Modeller3D modeller = (Modeller3D) controller.getAreas().get(1).getSelectedPanel();
        UVMapper mapper = (UVMapper) controller.getAreas().get(0).getSelectedPanel();
        frames(3);

        // A tap in the modeller, once its camera has come to the cube, on a top corner of the cube
        // selects its vertices (their UVs lie at v = 1).
        for (int i = 0; i < 200 && modeller.sceneHierarchy.cameraParent.transform.getPosition().distance(modeller.selectedPosition) > 1e-3f; i++) frames(1);
        Rect rect = new Rect();
        ((EditorPanel) modeller).view.getGlobalVisibleRect(rect);
        Vector3 corner = cube.transform.getGlobalPosition().add(new Vector3(0.5f, 0.5f, -0.5f));
        Vector2 tap = nearest(rect, p -> {
            RayDirection ray = ((ModellerCamera) modeller.sceneHierarchy.camera).screenPointToWorldRay(p);
            return ray.origin.add(ray.dir.multiply(corner.sub(ray.origin).dot(ray.dir))).distance(corner);
        });
        touch(MotionEvent.ACTION_DOWN, rect.left + tap.x, rect.top + tap.y);
        touch(MotionEvent.ACTION_UP, rect.left + tap.x, rect.top + tap.y);
        for (int i = 0; i < 50 && !mapper.showAxis; i++) frames(1);
        frames(3);
        assertEquals(1, mapper.currentAxisPosition.y, 1e-4f);

        // A drag from the point of the U handle nearest the view's right edge, 50 pixels to the left.
        ((EditorPanel) mapper).view.getGlobalVisibleRect(rect);
        GameObject handle = mapper.posXAxis.gameObject;
        java.util.List<Triangle> area = com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex.fromEngineVertex(handle.findComponent(ModelRenderer.class).getVertex())
                .getScalledTriangleList(handle.transform.getGlobalPosition(), handle.transform.getGlobalRotation(), handle.transform.getGlobalScale());
        Vector2 grab = nearest(rect, p -> {
            Ray ray = new Ray(((UVMapperCamera) mapper.sceneHierarchy.camera).screenPointToWorldRay(p));
            for (Triangle t : area) if (PerfTest.rayTriangleIntersect(ray, t.v0.toVec3(), t.v1.toVec3(), t.v2.toVec3()) >= 0) return -p.x;
            return 1f;
        });
        Vertex mesh = cube.findComponent(ModelRenderer.class).getVertex();
        float[] before = new float[mesh.getUVsCount()];
        for (int i = 0; i < before.length; i++) before[i] = mesh.getUVAt(i, new Vector2()).x;
        float axisX = mapper.currentAxisPosition.x;
        touch(MotionEvent.ACTION_DOWN, rect.left + grab.x, rect.top + grab.y);
        for (int k = 1; k <= 5; k++) touch(MotionEvent.ACTION_MOVE, rect.left + grab.x - 10 * k, rect.top + grab.y);
        touch(MotionEvent.ACTION_UP, rect.left + grab.x - 50, rect.top + grab.y);

        // The selected UVs of the mesh the cube shows moved down u (leftwards) as far as the axis.
        mesh = cube.findComponent(ModelRenderer.class).getVertex();
        int moved = 0;
        for (int i = 0; i < before.length; i++) {
            float u = mesh.getUVAt(i, new Vector2()).x;
            if (u == before[i]) continue;
            moved++;
            assertTrue(u < before[i]);
            assertEquals(u - before[i], mapper.currentAxisPosition.x - axisX, 1e-4f);
        }
        assertTrue(moved > 0);
        OGLES.host = null;
    }

    private CubeOnPanelPage editor;

    private void frames(int count) throws InterruptedException {
        editor.frames(count);
    }

    private void touch(int action, float x, float y) throws InterruptedException {
        editor.touch(action, x, y);
    }

    // The point of the view (in steps of 2 pixels) where score is least.
    private static Vector2 nearest(Rect rect, java.util.function.Function<Vector2, Float> score) {
        Vector2 best = null;
        float least = Float.MAX_VALUE;
        for (int x = 0; x < rect.width(); x += 2)
            for (int y = 0; y < rect.height(); y += 2) {
                float s = score.apply(new Vector2(x, y));
                if (s < least) {
                    least = s;
                    best = new Vector2(x, y);
                }
            }
        return best;
    }

    private static void frames(PanelsController controller, Activity activity) {
        for (int i = 0; i < 2; i++) {
            Core.onDrawFrame(800, 480, null, null, activity);
            controller.engineUpdate(new EngineUpdateData());
        }
    }
}
