/*
 * The test loads the editor fragment and puts a one-triangle skinned mesh with a root SkinJoint
 * child into a world, then selects it. It opens WeightPainter through the scene area's menu, sizes
 * the area and runs one engineUpdate so the painter picks its joint. A tap is simulated by hand:
 * the first touch in Input.touchs gets a position and its up flag, and then the painter is updated
 * again. Painting finishes off the calling thread, so each check first polls the painter's private
 * "painting" flag. The final loop repeats the tap with changed joint slots to test how a missing
 * joint gets a slot.
 */
package com.valrerix.engine.Activities.Editor.Panels.WeightPainter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The weight painter, picked from a panel area's add button on the editor page, opens on the
 * selected skinned model with its root joint selected; with "add" chosen, a tap on the mesh raises
 * that joint's weight on the vertex under the tap only.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightPainterTest {

    @Test
    public void aTapWithAddRaisesTheJointWeightOfTheTappedVertex() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Main.setStartContext(activity);
        Editor3DFragment page = new Editor3DFragment();
        // commitNow attaches the fragment synchronously, so its views and panels controller exist
        // before getPanelsController is called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // Vertex 0 sits on the tap's ray; each vertex holds joints (1, 0) with weights (.8, .2).
        Vertex mesh = new Vertex(new NativeFloatBuffer(new float[]{0, 0, 0, 0, 1, 0, 1, 0, 0}),
                new NativeFloatBuffer(new float[]{0, 0, -1, 0, 0, -1, 0, 0, -1}),
                new NativeFloatBuffer(new float[6]), new NativeIntBuffer(new int[]{0, 1, 2}));
        // There are three joint slots per vertex, and -1 in the third slot is treated as empty by
        // the later checks. The assertions read slot y (joint 0, weight .2) as the painted joint,
        // so the root joint counts as joint 0 here.
        mesh.setJoints(new NativeFloatBuffer(new float[]{1, 0, -1, 1, 0, -1, 1, 0, -1}));
        mesh.setWeights(new NativeFloatBuffer(new float[]{.8f, .2f, 0, .8f, .2f, 0, .8f, .2f, 0}));
        SkinnedModelRenderer skin = new SkinnedModelRenderer();
        skin.setVertex(mesh);
        GameObject body = new GameObject("Body", skin);
        GameObject root = new GameObject("Root", new SkinJoint());
        body.getChildren().add(root);
        World world = new World();
        world.children.add(body);
        // One pre-update and update pass with a zero time step runs the new objects through the
        // engine before the painter reads them.
        Engine.preUpdateWorld(world, 0);
        Engine.updateWorld(world, 0);
        Core.editor.inspectorConfig.selectedGameObject = body;

        // The scene area's add button lists the editor's panels; picking WeightPainter opens it there.
        PanelsController controller = page.getPanelsController();
        PanelArea scene = controller.getAreas().get(1);
        scene.getView().findViewById(R.id.panel_area_add).performClick();
        FloatingPanelArea menu = controller.getFloatings().get(0);
        // Picks the menu entry by its text, since the floating menu is built at runtime.
        clickText((ViewGroup) menu.getView(), "WeightPainter");
        WeightPainter painter = (WeightPainter) scene.getSelectedPanel();
        View view = scene.getView(), pv = scene.getSelectedPanel().view;
        // Measuring and laying out at 200x200 gives the painter's view a real size; otherwise its
        // width and height would be 0 and the tap below would land at the corner.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        // Screen takes its size from the root view, which the painter's camera then uses.
        Screen.setWidth(pv.getRootView().getWidth());
        Screen.setHeight(pv.getRootView().getHeight());
        // This first update is what makes the painter pick the selected object's root joint.
        painter.engineUpdate(new EngineUpdateData());
        assertEquals(root.findComponent(Component.Type.SkinJoint), painter.selectedSkinJoint);

        // Chooses the add mode before any tap.
        pv.findViewById(R.id.add).performClick();
        Touch tap = Input.touchs.get(0);
        // A tap at the centre of the painter's view: the (not yet rendered) camera's ray there runs
        // along +z through vertex 0.
        Vector2 corner = new Vector2();
        painter.getTouchPosition(tap, corner);
        // The tap's raw position is the view's centre minus the offset that getTouchPosition
        // reported, so the painter reads it as the centre.
        tap.position.set(pv.getWidth() / 2f - corner.x, pv.getHeight() / 2f - corner.y);
        // up is true for a single update and then cleared, so later updates don't see the same
        // release again.
        tap.up = true;
        painter.engineUpdate(new EngineUpdateData());
        tap.up = false;

        Field field = WeightPainter.class.getDeclaredField("painting");
        field.setAccessible(true);
        AtomicBoolean painting = (AtomicBoolean) field.get(painter);
        // Waits at most 200 × 10 ms = 2 s for the painting work to finish.
        for (int i = 0; i < 200 && painting.get(); i++) Thread.sleep(10);

        Vector3 painted = mesh.getWeightsAt(0, new Vector3());
        assertTrue(painted.y > .2f);
        // The weights are renormalised: joint 0's weight rose above .2, yet the three still add up
        // to 1.
        assertEquals(1, painted.x + painted.y + painted.z, 1e-5f);
        // Vertex 1 sits off the tap's ray, so it keeps its .2.
        assertEquals(.2f, mesh.getWeightsAt(1, new Vector3()).y, 1e-6f);

        // A joint the vertex lacks takes an empty slot, never one of another joint: with none
        // empty, the vertex keeps its joints.
        for (float[] joints : new float[][]{{1, 2, -1}, {1, 2, 3}}) {
            // First case: joints (1, 2, -1) leave slot z empty, so joint 0 should take it. Second
            // case: joints (1, 2, 3) leave no slot free, so the joints must stay as they are.
            mesh.setJointsAt(0, new Vector3(joints[0], joints[1], joints[2]));
            mesh.setWeightsAt(0, new Vector3(.6f, .4f, joints[2] < 0 ? 0 : .2f));
            tap.up = true;
            painter.engineUpdate(new EngineUpdateData());
            tap.up = false;
            for (int i = 0; i < 200 && painting.get(); i++) Thread.sleep(10);
            Vector3 slots = mesh.getJointsAt(0, new Vector3());
            assertArrayEquals(new float[]{1, 2, joints[2] < 0 ? 0 : 3}, new float[]{slots.x, slots.y, slots.z}, 0);
        }
    }

    /**
     * Searches depth-first and clicks the first TextView whose text equals the given text. It
     * returns performClick's result, or false when nothing in the tree matches.
     */
    private static boolean clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return child.performClick();
            if (child instanceof ViewGroup && clickText((ViewGroup) child, text)) return true;
        }
        return false;
    }
}
