package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On the panel page's 3D view, with an object selected, the object mode's Rotation toggle shows
 * the rotation handles: a drag from the one under the touch turns the object about x. The Scale
 * toggle swaps them for the scale handles: a drag on the middle one grows it evenly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.valrerix.engine.ShadowNativeLibraries.Batcher.class, com.valrerix.engine.ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class ObjectModeTest {

    private FragmentActivity activity;
    private PanelsController controller;

    @Test
    public void rotationAndScaleTogglesTurnAndGrowTheSelectedObject() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Main.setStartContext(activity);
        GameObject box = new GameObject("Box");
        World world = new World();
        world.children.add(box);
        OGLES.host = new HostGL();
        Core.onStartEngine(activity, null);
        Engine.getGameSettings().getGraphicsSettings().setRenderer(GraphicsSettings.Renderer.Lite);
        Core.worldController.worldToLoad = world;
        Core.onSurfaceCreated(null, null, activity, 800, 480);

        Editor3DFragment page = new Editor3DFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        controller = page.getPanelsController();
        PanelArea scene = controller.getAreas().get(1);
        View area = scene.getView(), view3d = scene.getSelectedPanel().view;
        area.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        area.layout(0, 0, 400, 400);
        Screen.setWidth(view3d.getWidth());
        Screen.setHeight(view3d.getHeight());
        Core.editor.inspectorConfig.selectedGameObject = box;
        // The page's loop: the selection brings the object mode's bars.
        controller.updateUI();

        // The camera looks along +z at the box: a touch at the view's centre lies on its handles.
        click(view3d, R.drawable.axis_rotation);
        frames(12);
        drag((Editor3DPanel) scene.getSelectedPanel(), view3d);
        Quaternion turned = box.transform.getRotation();
        assertNotEquals(0, turned.x, 1e-4f);
        assertEquals(0, turned.y, 1e-6f);
        assertEquals(0, turned.z, 1e-6f);
        assertEquals(1, box.transform.getScale().x, 0);

        click(view3d, R.drawable.axis_scale);
        Quaternion before = turned.clone();
        drag((Editor3DPanel) scene.getSelectedPanel(), view3d);
        Vector3 scale = box.transform.getScale();
        assertNotEquals(1, scale.x, 1e-4f);
        assertEquals(scale.x, scale.y, 1e-6f);
        assertEquals(scale.x, scale.z, 1e-6f);
        assertEquals(before.x, box.transform.getRotation().x, 0);
        OGLES.host = null;
    }

    /**
     * A finger going down at the view's centre, moving up 60 pixels over three frames and lifting.
     */
    private void drag(Editor3DPanel panel, View view) {
        Vector2 corner = new Vector2();
        panel.getTouchPosition(Input.touchs.get(0), corner);
        Vector2 touch = Input.touchs.get(0).getPosition();
        float x = touch.x - corner.x + view.getWidth() / 2f, y = touch.y - corner.y + view.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 3; i++) touch(MotionEvent.ACTION_MOVE, x, y - 20 * i);
        touch(MotionEvent.ACTION_UP, x, y - 60);
    }

    private void touch(int action, float x, float y) {
        Engine.input.onTouch(null, MotionEvent.obtain(0, 0, action, x, y, 0));
        frames(1);
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            Core.onDrawFrame(800, 480, null, null, activity);
            controller.engineUpdate(new com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData());
        }
    }

    private static boolean click(View view, int icon) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == icon) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), icon)) return true;
            }
        }
        return false;
    }
}
