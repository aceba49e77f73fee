package com.valrerix.engine.Activities.Editor.Panels.Modeller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The modeller opens on the selected object's mesh; a drag on its X axis moves the selected
 * vertex (a tap selects it in the app) along x, and the axis with it.
 */
@RunWith(RobolectricTestRunner.class)
public class Modeller3DTest {

    @Test
    public void draggingTheXAxisMovesTheSelectedVertex() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Main.setStartContext(activity);
        FrameLayout screen = new FrameLayout(activity);
        Modeller3D modeller = new Modeller3D();
        new PanelsController(activity, screen).addArea(new PanelArea(modeller), screen);

        float[] v = {0, 0, 0, 1, 0, 0, 1, 1, 0};
        Vertex quad = new Vertex(new NativeFloatBuffer(v), new NativeFloatBuffer(new float[]{0, 0, -1, 0, 0, -1, 0, 0, -1}),
                new NativeFloatBuffer(new float[6]), new NativeIntBuffer(new int[]{0, 1, 2}));
        ModelRenderer renderer = new ModelRenderer();
        renderer.setModel(new Model(quad));
        GameObject object = new GameObject("Quad", renderer);
        object.transform.setPosition(0, 0, 10);
        // A frame of the world binds the renderer to its object, as in the editor.
        World world = new World();
        world.children.add(object);
        Engine.preUpdateWorld(world, 0);
        Engine.updateWorld(world, 0);
        Core.editor.inspectorConfig.selectedGameObject = object;
        modeller.engineUpdate(new EngineUpdateData());
        assertNotNull(modeller.selectedObject);

        Field field = Modeller3D.class.getDeclaredField("vertexModeller");
        field.setAccessible(true);
        VertexModeller vertexModeller = (VertexModeller) field.get(modeller);
        vertexModeller.selectedVertices.add(new PickVertice(2).setVertice(new Vector3(1, 1, 0)));
        modeller.engineUpdate(new EngineUpdateData());

        // Drags move by the frame time, averaged over ten frames.
        for (int frame = 0; frame < 12; frame++) Time.addFrame();
        modeller.posXAxis.drag(null, new Vector2(-50, 0));

        Vector3 moved = quad.getVerticeAt(2, new Vector3());
        assertTrue(moved.x > 1);
        assertEquals(moved.x - 1, modeller.currentAxisPosition.x, 1e-4f);
        assertEquals(1, moved.y, 0);
    }
}
