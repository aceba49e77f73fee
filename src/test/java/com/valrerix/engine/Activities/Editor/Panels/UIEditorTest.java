/*
 * Holds two Robolectric tests. The first builds by hand a World with a UIRect element and a
 * camera, selects the element in UIEditor mode, and adds a separate editor World holding a touch
 * mesh with an AxisScript of type USCA_P. It aims the camera at that mesh, then feeds a down touch
 * at screen centre and a 30 px move through Input, updating frames in between. The rect's left and
 * right must move by the same amount while top and bottom stay put. The second test uses
 * EditorPage to copy a UI Rect onto a new object, edits the paste's X rotation, and checks that
 * the original keeps its rotation. frames only updates worlds and never draws.
 */
package com.valrerix.engine.Activities.Editor.Panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.AxisScript;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * In the UI editor, dragging the move handle of the selected UI element moves its rect without
 * resizing it. On the editor page, a UI Rect copied and pasted onto another object turns on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class UIEditorTest {

    @Test
    public void draggingTheMoveHandleMovesTheUIRect() throws Exception {
        // The engine's static state is set directly: the start context, the game marked not
        // running, and the loaded scene.
        Main.setStartContext(RuntimeEnvironment.getApplication());
        GameController.gameRunning = false;
        World scene = new World();
        Core.worldController.loadedScene = scene;
        UIRect rect = new UIRect();
        GameObject element = new GameObject("Panel", rect);
        scene.children.add(element);
        Camera camera = new Camera();
        GameObject cameraObject = new GameObject("Main Camera", camera);
        scene.children.add(cameraObject);
        // The screen is 200 by 200, so the touch at (100, 100) below falls on its centre.
        Screen.setWidth(200);
        Screen.setHeight(200);
        Core.editor.inspectorConfig.selectedGameObject = element;
        Core.editor.worldViewConfig.camera = camera;
        Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.UIEditor;

        // The editor scene's move handle: a touch area mesh driven by its AxisScript.
        World editorScene = new World();
        Core.worldController.editorScene = editorScene;
        ModelRenderer touchArea = new ModelRenderer();
        touchArea.setModel(new Model(Vertex.loadPrimitive(Vertex.Primitive.SQUARE90)));
        GameObject handle = new GameObject("UI move", touchArea, new AxisScript(null, AxisScript.Type.USCA_P));
        editorScene.children.add(handle);
        // Three update frames run before the handle's global position is read.
        frames(scene, editorScene, 3);

        // The camera looks at the handle's face from 200 away.
        Vector3 at = handle.transform.getGlobalPosition();
        // The camera sits 200 units along z from the handle and is turned 180 degrees about Y to
        // face back at it, which puts the handle at the screen centre.
        cameraObject.transform.setPosition(at.x, at.y, at.z + 200);
        cameraObject.transform.setRotation(Quaternion.createFromEuler(0, 180, 0));
        frames(scene, editorScene, 2);
        // The camera's pre-render runs, then Time gets two frames 100 ms apart before any input is
        // sent.
        camera.preRender();
        Time.addFrame();
        Thread.sleep(100);
        Time.addFrame();

        // The rect's edges are saved before the touch so the change can be measured.
        int left = rect.left, right = rect.right, top = rect.top, bottom = rect.bottom;

        // The touch goes down on the handle, then slides 30 pixels sideways.
        Input.init();
        // Each touch is followed by preFrame, one editor-world frame and posFrame; passing a null
        // scene updates only the editor world.
        Engine.input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Input.preFrame(null);
        frames(null, editorScene, 1);
        Input.posFrame();
        // The move goes from x 100 to 130 with y unchanged: 30 pixels sideways.
        Engine.input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 100, 0));
        Input.preFrame(null);
        frames(null, editorScene, 1);
        Input.posFrame();

        // left changed and right moved by the same delta, so the width is kept; for example, left
        // going from 10 to 25 and right from 60 to 75 keeps a width of 50.
        assertTrue(rect.left != left);
        assertEquals(rect.left - left, rect.right - right);
        assertEquals(top, rect.top);
        assertEquals(bottom, rect.bottom);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
            instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                    "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
    public void aPastedUIRectTurnsWithoutTheOriginal() {
        // The finally block clears the static GL host even when an assertion fails.
        try {
            EditorPage page = new EditorPage();
            page.newObject("Empty");
            page.addComponent("UI Rect");
            UIRect original = Core.editor.inspectorConfig.selectedGameObject.findComponent(UIRect.class);
            // The rotation is cloned so that the later comparison is against a snapshot, not
            // against the same object being edited.
            Quaternion before = original.rotation.clone();
            // The card's menu (a long press on its title): Copy to paste, then Paste copied on a new object.
            EditorPage.find(page.activity.findViewById(R.id.rigth_panel), UIRect.SERIALIZED_NAME).performLongClick();
            android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // The menu item is found by its title and fired through the popup's click listener.
            for (int i = 0; i < menu.getMenu().size(); i++)
                if ("Copy to paste".contentEquals(menu.getMenu().getItem(i).getTitle()))
                    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            page.newObject("Empty");
            page.addComponent("Paste copied");
            UIRect pasted = Core.editor.inspectorConfig.selectedGameObject.findComponent(UIRect.class);
            // With the pasted object selected, its components tab is shown and its Rotation X
            // field is set to 30.
            page.componentsTab();
            page.type("Rotation", "X", "30");

            // equally compares the rotations: the pasted one must differ from the snapshot, while
            // the original must still match it.
            assertTrue(!pasted.rotation.equally(before));
            assertTrue(original.rotation.equally(before));
        } finally {
            OGLES.host = null;
        }
    }

    /**
     * For each frame index, preUpdateWorld and then updateWorld run on the scene when it is not
     * null, and on the editor world every time; nothing is drawn.
     */
    private static void frames(World scene, World editorScene, int count) {
        for (int frame = 0; frame < count; frame++) {
            if (scene != null) {
                Engine.preUpdateWorld(scene, frame);
                Engine.updateWorld(scene, frame);
            }
            Engine.preUpdateWorld(editorScene, frame);
            Engine.updateWorld(editorScene, frame);
        }
    }
}
