package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer;

import static com.valrerix.engine.Activities.Editor.PanelPageViews.clickIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Editor.PanelPageViews;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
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

import java.util.ArrayList;
import java.util.List;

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
        GameObject box = new GameObject("Box");
        World world = new World();
        world.children.add(box);
        controller = PanelPageViews.show(activity, world, 400).getPanelsController();
        PanelArea scene = controller.getAreas().get(1);
        Panel3DView panel = (Panel3DView) scene.getSelectedPanel();
        View view3d = panel.view;
        Core.editor.inspectorConfig.selectedGameObject = box;
        // The page's loop: the selection brings the object mode's bars.
        controller.updateUI();

        // The camera looks along +z at the box: a touch at the view's centre lies on its handles.
        clickIcon(view3d, R.drawable.axis_rotation);
        frames(12);
        drag(panel, view3d);
        Quaternion turned = box.transform.getRotation();
        assertNotEquals(0, turned.x, 1e-4f);
        assertEquals(0, turned.y, 1e-6f);
        assertEquals(0, turned.z, 1e-6f);
        assertEquals(1, box.transform.getScale().x, 0);

        clickIcon(view3d, R.drawable.axis_scale);
        Quaternion before = turned.clone();
        drag(panel, view3d);
        Vector3 scale = box.transform.getScale();
        assertNotEquals(1, scale.x, 1e-4f);
        assertEquals(scale.x, scale.y, 1e-6f);
        assertEquals(scale.x, scale.z, 1e-6f);
        assertEquals(before.x, box.transform.getRotation().x, 0);
        OGLES.host = null;
    }

    /** A gizmo with transparency on is drawn on the 3D view with its own texture. */
    @Test
    public void transparentGizmoDrawsWithItsTexture() {
        final List<Integer> bound = new ArrayList<>();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PanelPageViews.show(activity, new World(), 400, new HostGL() {
            @Override
            public void glBindTexture(int target, int texture) {
                super.glBindTexture(target, texture);
                bound.add(texture);
            }
        });
        JAVARuntime.GizmoObject gizmo = new JAVARuntime.GizmoObject(JAVARuntime.Vertex.loadPrimitive(0));
        // The engine's black texture, which nothing else in the frame binds.
        gizmo.setTexture(new JAVARuntime.Texture(TextureManager.blackTexture));
        gizmo.setEnableTransparency(true);
        frames(3);
        bound.clear();
        for (int i = 0; i < 3; i++) {
            JAVARuntime.Gizmo.drawEngine(gizmo);
            frames(1);
        }
        OGLES.host = null;
        assertTrue(bound.contains(TextureManager.blackTexture.getTextureId()));
    }

    /**
     * A finger going down at the view's centre, moving up 60 pixels over three frames and lifting.
     */
    private void drag(Panel3DView panel, View view) {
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
        for (int i = 0; i < count; i++) Core.onDrawFrame(800, 480, null, null, activity);
    }
}
