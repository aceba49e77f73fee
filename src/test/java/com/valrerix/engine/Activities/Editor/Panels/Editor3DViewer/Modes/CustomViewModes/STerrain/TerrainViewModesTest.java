package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.CustomViewModes.STerrain;

import static com.valrerix.engine.Activities.Editor.PanelPageViews.clickIcon;
import static com.valrerix.engine.Activities.Editor.PanelPageViews.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Editor.PanelPageViews;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Brush.Brush;
import com.valrerix.engine.Engines.Engine.Brush.JavaBrush;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Texture.ScratchTexture;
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

import java.time.Duration;
import java.util.List;

import storage.TerrainData;

/**
 * With an STerrain selected on the panel page, its 3D view's mode menu offers the terrain tools,
 * each shaping the terrain under a tap with its brush toggle on: "Terrain Raise" raises it under
 * the brush only, "Terrain Smooth" flattens that bump, "Terrain Level" brings it toward the level
 * height and "Terrain Paint" paints the selected layer there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.valrerix.engine.ShadowNativeLibraries.Batcher.class, com.valrerix.engine.ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class TerrainViewModesTest {

    private FragmentActivity activity;

    @Test
    public void raiseSmoothLevelAndPaintShapeTheTerrainUnderATap() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A 16 x 16 terrain with the default grass and rock layers, centred under the view's
        // camera, 5 below it.
        STerrain terrain = STerrain.createDefault();
        terrain.width = 16;
        terrain.resolution = 16;
        terrain.layersResolution = 16;
        GameObject ground = new GameObject("Ground", terrain);
        ground.transform.setPosition(-8, -5, -8);
        World world = new World();
        world.children.add(ground);
        PanelsController controller = PanelPageViews.show(activity, world, 400).getPanelsController();
        PanelArea scene = controller.getAreas().get(1);
        View view3d = scene.getSelectedPanel().view;
        frames(3);
        // The terrain's data (flat, its layers unpainted), the user's brush (a script brush of
        // full strength), sizes and intensities.
        terrain.terrainData = new TerrainData(16);
        terrain.terrainData.ensureLayers(STerrain.getLayersOf(terrain), 16);
        Brush brush = new JavaBrush((x, y) -> 1f);
        Engine.brushLoader.brushes.add(brush);
        terrain.brushSize = 4;
        terrain.raiseLowerIntensity = 2;
        terrain.textureBrushSize = 4;
        terrain.paintIntensity = 1;

        Core.editor.inspectorConfig.selectedGameObject = ground;
        pick(controller, view3d, "Terrain Raise", R.drawable.terrain_up_v2);
        // A touch low in the view: its ray meets the terrain near its middle.
        Vector2 corner = new Vector2();
        ((Panel3DView) scene.getSelectedPanel()).getTouchPosition(Input.touchs.get(0), corner);
        Vector2 at = Input.touchs.get(0).getPosition();
        float x = at.x - corner.x + view3d.getWidth() / 2f, y = at.y - corner.y + view3d.getHeight() * .9f;
        tap(x, y);

        // Each frame the touch is on the terrain (its down and its release) raises the cells
        // under the brush by the intensity, and only those.
        float step = 2f / terrain.maxHeight;
        float[] raised = heights(terrain);
        int under = 0;
        for (float h : raised) if (h != 0) under++;
        assertEquals(2 * step, max(raised), 1e-6f);
        assertTrue(under > 0 && under < 32);

        // Smoothing brings the bump's cells under the brush down toward their surroundings and
        // the flat cells beside it up, none above the bump's top.
        pick(controller, view3d, "Terrain Smooth", R.drawable.terrain_smooth_v2);
        tap(x, y);
        float[] smoothed = heights(terrain);
        boolean lowered = false, lifted = false;
        for (int i = 0; i < smoothed.length; i++) {
            lowered |= raised[i] > 0 && smoothed[i] < raised[i];
            lifted |= raised[i] == 0 && smoothed[i] > 0;
        }
        assertTrue(lowered && lifted);
        assertTrue(max(smoothed) <= max(raised));

        // Levelling (to height 0) brings the ground under the touch down, nothing up.
        pick(controller, view3d, "Terrain Level", R.drawable.terrain_smooth_v2);
        tap(x, y);
        float[] levelled = heights(terrain);
        for (int i = 0; i < levelled.length; i++) assertTrue(levelled[i] <= smoothed[i] + 1e-6f);
        assertTrue(sum(levelled) < sum(smoothed));

        // Painting the selected (first) layer makes it the whole weight under the brush, and
        // leaves the heights and the cells away from the touch as they were.
        float[] grass = weights(terrain, 0), rock = weights(terrain, 1);
        pick(controller, view3d, "Terrain Paint", R.drawable.terrain_paint_v1);
        tap(x, y);
        float[] painted = weights(terrain, 0), paintedRock = weights(terrain, 1);
        int changed = 0;
        for (int i = 0; i < painted.length; i++) {
            if (painted[i] == grass[i] && paintedRock[i] == rock[i]) continue;
            changed++;
            assertEquals(1, painted[i], 1e-6f);
            assertEquals(0, paintedRock[i], 1e-6f);
        }
        assertTrue(changed > 0 && changed < 32);
        assertEquals(sum(levelled), sum(heights(terrain)), 0);
        OGLES.host = null;
    }

    /**
     * A brush made from an image is, from its first use on, as strong at (x, y) as the image's
     * alpha there: x across the image, y down it.
     */
    @Test
    public void imageBrushIsAsStrongAsItsImageAlphaAtThePoint() {
        ScratchTexture image = new ScratchTexture(2, 2) {
            @Override
            public boolean isLoaded() {
                return true;
            }
        };
        image.setFloatAlpha(0, 0, .2f);
        image.setFloatAlpha(1, 0, .4f);
        image.setFloatAlpha(0, 1, .6f);
        image.setFloatAlpha(1, 1, .8f);
        Brush brush = new Brush();
        brush.texture = image;
        assertEquals(.4f, brush.getIntensity(.75f, .25f), .01f);
        assertEquals(.6f, brush.getIntensity(.25f, .75f), .01f);
    }

    /**
     * The 3D view's mode menu item, then the mode's brush toggle, with the page's UI loop run
     * first so the view shows the selection's modes.
     */
    private void pick(PanelsController controller, View view3d, String mode, int toggle) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        view3d.findViewById(R.id.modeSelectorButton).performClick();
        List<FloatingPanelArea> floatings = controller.getFloatings();
        assertTrue(clickText(floatings.get(floatings.size() - 1).getView(), mode));
        assertTrue(clickIcon(view3d, toggle));
        frames(1);
    }

    /**
     * A finger down and up again, each seen in one engine frame.
     */
    private void tap(float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            Engine.input.onTouch(null, MotionEvent.obtain(0, 0, action, x, y, 0));
            frames(1);
        }
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) Core.onDrawFrame(800, 480, null, null, activity);
    }

    private static float[] heights(STerrain terrain) {
        float[] heights = new float[16 * 16];
        for (int i = 0; i < heights.length; i++) heights[i] = terrain.getHeightmap().get(i % 16, i / 16);
        return heights;
    }

    private static float[] weights(STerrain terrain, int layer) {
        float[] weights = new float[16 * 16];
        for (int i = 0; i < weights.length; i++) weights[i] = terrain.terrainData.getWeightsAt(layer).get(i % 16, i / 16);
        return weights;
    }

    private static float max(float[] values) {
        float max = -Float.MAX_VALUE;
        for (float v : values) max = Math.max(max, v);
        return max;
    }

    private static float sum(float[] values) {
        float sum = 0;
        for (float v : values) sum += v;
        return sum;
    }
}
