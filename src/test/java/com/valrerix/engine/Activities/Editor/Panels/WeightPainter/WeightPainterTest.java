package com.valrerix.engine.Activities.Editor.Panels.WeightPainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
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
 * The weight painter opens on the selected skinned model with its root joint selected; with
 * "add" chosen, a tap on the mesh raises that joint's weight on the vertex under the tap only.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightPainterTest {

    @Test
    public void aTapWithAddRaisesTheJointWeightOfTheTappedVertex() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Main.setStartContext(activity);
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        WeightPainter painter = new WeightPainter();
        new PanelsController(activity, screen).addArea(new PanelArea(painter), screen);
        screen.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 200, 200);
        Screen.setWidth(200);
        Screen.setHeight(200);

        // Vertex 0 sits on the tap's ray; each vertex holds joints (1, 0) with weights (.8, .2).
        Vertex mesh = new Vertex(new NativeFloatBuffer(new float[]{0, 0, 0, 0, 1, 0, 1, 0, 0}),
                new NativeFloatBuffer(new float[]{0, 0, -1, 0, 0, -1, 0, 0, -1}),
                new NativeFloatBuffer(new float[6]), new NativeIntBuffer(new int[]{0, 1, 2}));
        mesh.setJoints(new NativeFloatBuffer(new float[]{1, 0, -1, 1, 0, -1, 1, 0, -1}));
        mesh.setWeights(new NativeFloatBuffer(new float[]{.8f, .2f, 0, .8f, .2f, 0, .8f, .2f, 0}));
        SkinnedModelRenderer skin = new SkinnedModelRenderer();
        skin.setVertex(mesh);
        GameObject body = new GameObject("Body", skin);
        GameObject root = new GameObject("Root", new SkinJoint());
        body.getChildren().add(root);
        World world = new World();
        world.children.add(body);
        Engine.preUpdateWorld(world, 0);
        Engine.updateWorld(world, 0);
        Core.editor.inspectorConfig.selectedGameObject = body;
        painter.engineUpdate(new EngineUpdateData());
        assertEquals(root.findComponent(Component.Type.SkinJoint), painter.selectedSkinJoint);

        screen.findViewById(R.id.add).performClick();
        Touch tap = Input.touchs.get(0);
        // A tap at (100, 100) in the view, the centre of the 200 x 200 screen: the (not yet
        // rendered) camera's ray there runs along +z through vertex 0.
        Vector2 corner = new Vector2();
        painter.getTouchPosition(tap, corner);
        tap.position.set(100 - corner.x, 100 - corner.y);
        tap.up = true;
        painter.engineUpdate(new EngineUpdateData());
        tap.up = false;

        Field field = WeightPainter.class.getDeclaredField("painting");
        field.setAccessible(true);
        AtomicBoolean painting = (AtomicBoolean) field.get(painter);
        for (int i = 0; i < 200 && painting.get(); i++) Thread.sleep(10);

        Vector3 painted = mesh.getWeightsAt(0, new Vector3());
        assertTrue(painted.y > .2f);
        assertEquals(1, painted.x + painted.y + painted.z, 1e-5f);
        assertEquals(.2f, mesh.getWeightsAt(1, new Vector3()).y, 1e-6f);
    }
}

