/*
 * Checks skin generation from the armature editor. The editor sits in a panel area on a plain
 * activity, and the model is a three-vertex skinned mesh on "Body" with a "Root" joint and a child
 * "Tip" joint. After one engine pass the body is selected and pushed to the editor through
 * engineUpdate. The test then taps apply and the dialog's done button. It starts the GPU platform
 * and runs engine frames until the renderer reports joints, then checks the joint count and the
 * per-vertex joint and weight slots.
 */
package com.valrerix.engine.Activities.Editor.Panels.ArmatureEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Graphics.Utils.GPUPlatform;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The armature editor's "apply" generates the skin of the selected model: every vertex gets the
 * joints under its root, its nearest joint in the heaviest slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class ArmatureEditorTest {

    @Test
    public void generatingTheSkinBindsEachVertexToItsNearestJoint() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Main.setStartContext(activity);
        FrameLayout screen = new FrameLayout(activity);
        ArmatureEditor editor = new ArmatureEditor();
        // The editor must be attached to an area on a controller before its views, such as
        // R.id.apply, can be found under screen.
        new PanelsController(activity, screen).addArea(new PanelArea(editor), screen);

        // Nine position floats make three vertices at (0,0,0), (1,0,0) and (0,5,0). Nine normal
        // floats and six more floats, two per vertex, stay zero, and the indices form one
        // triangle.
        Vertex mesh = new Vertex(new NativeFloatBuffer(new float[]{0, 0, 0, 1, 0, 0, 0, 5, 0}),
                new NativeFloatBuffer(new float[9]), new NativeFloatBuffer(new float[6]), new NativeIntBuffer(new int[]{0, 1, 2}));
        SkinnedModelRenderer skin = new SkinnedModelRenderer();
        skin.setVertex(mesh);
        GameObject body = new GameObject("Body", skin);
        GameObject root = new GameObject("Root", new SkinJoint());
        GameObject tip = new GameObject("Tip", new SkinJoint());
        // Root stays at the origin on vertex 0, and Tip is moved to (0,5,0), exactly on vertex 2.
        // That placement is what the slot assertions below rely on.
        tip.transform.setPosition(0, 5, 0);
        root.getChildren().add(tip);
        body.getChildren().add(root);
        World world = new World();
        world.children.add(body);
        // One pre-update and one update with zero elapsed time, so the engine has processed the
        // new hierarchy before the editor reads the selection.
        Engine.preUpdateWorld(world, 0);
        Engine.updateWorld(world, 0);
        Core.editor.inspectorConfig.selectedGameObject = body;
        // The selection is only set in the inspector config; this update is what lets the editor
        // pick up the body before apply is tapped.
        editor.engineUpdate(new EngineUpdateData());

        screen.findViewById(R.id.apply).performClick();
        // Apply opens an options dialog, and the latest dialog is taken as that one.
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.done).performClick();
        // The generated buffers are handed over on the engine's frame, which runs once GL is up.
        GPUPlatform.load(null, null);
        // Waits at most 300 frames of about 10 ms each and stops as soon as jointQuantity is
        // non-zero. If it stays zero, the assertion below fails instead of the loop hanging.
        for (int i = 0; i < 300 && skin.jointQuantity == 0; i++) {
            Engine.onFrameUpdate(activity);
            Thread.sleep(10);
        }

        // Two joints: Root and Tip.
        assertEquals(2, skin.jointQuantity);
        assertNotNull(mesh.getJoints());
        // Vertex 0 is on the root joint, vertex 2 on the tip: slot z holds the tip (index 1).
        assertEquals(1, mesh.getJointsAt(2, new Vector3()).z, 0);
        // Vertex 0 gets no weight in slot z, while vertex 2, sitting on Tip, gets 0.5 there.
        assertEquals(0, mesh.getWeightsAt(0, new Vector3()).z, 1e-6f);
        assertEquals(.5f, mesh.getWeightsAt(2, new Vector3()).z, 1e-6f);
    }
}
