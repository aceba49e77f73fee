package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.CustomViewModes.STerrain;

import static com.valrerix.engine.Activities.Editor.PanelPageViews.clickIcon;
import static com.valrerix.engine.Activities.Editor.PanelPageViews.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Editor.PanelPageViews;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Brush.Brush;
import com.valrerix.engine.Engines.Engine.Brush.JavaBrush;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import storage.TerrainData;

/**
 * With an STerrain selected on the panel page, its 3D view's mode menu offers the terrain tools:
 * in "Terrain Raise" with the raise toggle on, a touch on the terrain raises it under the brush
 * only; in "Terrain Level" with its brush on, a touch there levels it toward the level height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.valrerix.engine.ShadowNativeLibraries.Batcher.class, com.valrerix.engine.ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class TerrainRaiseViewModeTest {

    private FragmentActivity activity;

    @Test
    public void raiseThenLevelShapeTheTerrainUnderATouch() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A 16 x 16 terrain centred under the view's camera, 5 below it.
        STerrain terrain = new STerrain();
        terrain.width = 16;
        terrain.resolution = 16;
        GameObject ground = new GameObject("Ground", terrain);
        ground.transform.setPosition(-8, -5, -8);
        World world = new World();
        world.children.add(ground);
        PanelsController controller = PanelPageViews.show(activity, world, 400).getPanelsController();
        PanelArea scene = controller.getAreas().get(1);
        View view3d = scene.getSelectedPanel().view;
        for (int i = 0; i < 3; i++) Core.onDrawFrame(800, 480, null, null, activity);
        // The terrain's heights (flat), the user's brush (a script brush of full strength), size
        // and intensity.
        terrain.terrainData = new TerrainData(16);
        Brush brush = new JavaBrush((x, y) -> 1f);
        Engine.brushLoader.brushes.add(brush);
        terrain.brushSize = 4;
        terrain.raiseLowerIntensity = 2;

        Core.editor.inspectorConfig.selectedGameObject = ground;
        controller.updateUI();
        pick(controller, view3d, "Terrain Raise", R.drawable.terrain_up_v2);
        // A touch low in the view: its ray meets the terrain near its middle.
        Vector2 corner = new Vector2();
        ((Panel3DView) scene.getSelectedPanel()).getTouchPosition(Input.touchs.get(0), corner);
        Vector2 at = Input.touchs.get(0).getPosition();
        float x = at.x - corner.x + view3d.getWidth() / 2f, y = at.y - corner.y + view3d.getHeight() * .9f;
        tap(controller, x, y);

        // Each engine update the touch is on the terrain (its down and its release) raises the
        // cells under the brush by the intensity, and only those.
        float step = 2f / terrain.maxHeight, raisedTotal = 0, peak = 0;
        int under = 0;
        for (float h : heights(terrain)) {
            if (h != 0) under++;
            peak = Math.max(peak, h);
            raisedTotal += h;
        }
        assertEquals(2 * step, peak, 1e-6f);
        assertTrue(under > 0 && under < 32);

        // Levelling (to height 0) brings the raised ground under the touch down, nothing up.
        pick(controller, view3d, "Terrain Level", R.drawable.terrain_smooth_v2);
        tap(controller, x, y);
        float levelledTotal = 0;
        for (float h : heights(terrain)) {
            assertTrue(h <= 2 * step + 1e-6f);
            levelledTotal += h;
        }
        assertTrue(levelledTotal < raisedTotal);
        OGLES.host = null;
    }

    /**
     * The 3D view's mode menu item, then the mode's brush toggle.
     */
    private static void pick(PanelsController controller, View view3d, String mode, int toggle) {
        view3d.findViewById(R.id.modeSelectorButton).performClick();
        List<FloatingPanelArea> floatings = controller.getFloatings();
        assertTrue(clickText(floatings.get(floatings.size() - 1).getView(), mode));
        assertTrue(clickIcon(view3d, toggle));
        controller.engineUpdate(new EngineUpdateData());
    }

    /**
     * A finger down and up again, each seen by the page's loop updating the panels while the
     * engine's frame holds the touch.
     */
    private static void tap(PanelsController controller, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            Engine.input.onTouch(null, MotionEvent.obtain(0, 0, action, x, y, 0));
            Input.preFrame(null);
            controller.engineUpdate(new EngineUpdateData());
            Input.posFrame();
        }
    }

    private static float[] heights(STerrain terrain) {
        float[] heights = new float[16 * 16];
        for (int i = 0; i < heights.length; i++) heights[i] = terrain.getHeightmap().get(i % 16, i / 16);
        return heights;
    }
}
