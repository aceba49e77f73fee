package com.valrerix.engine.Activities.Editor.Panels.UVMapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Modeller3D;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.OnVerticesSelectedPanelIntent;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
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

    private static void frames(PanelsController controller, Activity activity) {
        for (int i = 0; i < 2; i++) {
            Core.onDrawFrame(800, 480, null, null, activity);
            controller.engineUpdate(new EngineUpdateData());
        }
    }
}
