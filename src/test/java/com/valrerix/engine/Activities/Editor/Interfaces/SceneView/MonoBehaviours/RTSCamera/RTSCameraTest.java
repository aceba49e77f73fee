/*
 * Drives the editor's scene view under Robolectric by sending synthetic touches to the editor
 * surface and drawing an engine frame after each one, so every gesture step is followed by a tick.
 * A one-finger horizontal drag must lower CameraControllers.cameraYaw and turn the "cameraParent"
 * rig. A two-finger spread must lower cameraZoom. A terrain is then created through the new-object
 * tab's dialog, and the UI tab is switched on. At each stage the editor camera's position must
 * stay finite, and at the end the world must save.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.engine.Activities.Editor.EditorPage;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Orbiting and pinching the scene view, framing a new terrain and the UI tab's zoom to the canvas keep the editor camera finite, and the world still saves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class RTSCameraTest {
    // Set by the test before any frame or pinch call; both helpers use it to find the editor
    // surface and to draw frames.
    private Activity activity;

    @After
    public void tearDown() {
        // OGLES.host is static and outlives the activity, so it is cleared here after each test.
        OGLES.host = null;
    }

    // A negative action only draws a frame. Otherwise one touch at (x, 240) is dispatched first;
    // 240 is the vertical middle of the 480-pixel-high screen.
    private void frame(int action, float x) throws InterruptedException {
        if (action >= 0) {
            long now = SystemClock.uptimeMillis();
            // Down time and event time are both the current uptime; the event goes through the
            // view's normal dispatch rather than straight to the engine.
            activity.findViewById(R.id.editor_surface).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 240, 0));
        }
        Thread.sleep(5);
        EditorPage.frame(activity);
    }

    /** Two fingers at spread pixels either side of the middle; the first goes down with its own event. */
    private void pinch(int action, float spread) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            fingers[i].id = i;
            // Finger 0 sits left of x = 400 and finger 1 right of it; a spread of 50 places them
            // at 350 and 450, and 250 places them at 150 and 650.
            at[i].x = 400 + (i == 0 ? -spread : spread);
            at[i].y = 240;
        }
        // ACTION_DOWN and ACTION_UP carry only the first finger; pointer-down, pointer-up and move
        // carry both.
        int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
        // The remaining arguments are zero meta and button state, precision 1 on both axes, and
        // zero device, edge flags, source and flags.
        activity.findViewById(R.id.editor_surface).dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // Draws a frame without dispatching another touch.
        frame(-1, 0);
    }

    private static void assertFinite(Vector3 v) {
        // Summing first is enough: a NaN in any component makes the sum NaN, and a single infinity
        // makes it infinite or NaN. A sum of large finite values that overflows would also fail.
        assertFalse(Float.isNaN(v.x + v.y + v.z) || Float.isInfinite(v.x + v.y + v.z));
    }

    @Test
    public void orbitAndZoomKeepTheCameraFinite() throws Exception {
        activity = EditorPage.open(true);
        // Twelve idle frames run before the rig is looked up and any touch is sent.
        for (int i = 0; i < 12; i++) frame(-1, 0);

        // A drag to the right lowers the yaw; the rig turns after it.
        float yaw = CameraControllers.cameraYaw;
        GameObject rig = Core.worldController.editorScene.findGameObjectWithName("cameraParent");
        // Cloned so that the comparison below checks the rotation as it was, even if getRotation
        // hands back the transform's own instance.
        Quaternion facing = rig.transform.getRotation().clone();
        frame(MotionEvent.ACTION_DOWN, 300);
        // The finger moves from 330 to 540 in 30-pixel steps, 240 pixels right of the press at
        // 300.
        for (int k = 1; k <= 8; k++) frame(MotionEvent.ACTION_MOVE, 300 + 30 * k);
        frame(MotionEvent.ACTION_UP, 540);
        for (int i = 0; i < 10; i++) frame(-1, 0);
        assertTrue(CameraControllers.cameraYaw < yaw);
        assertFalse(facing.equally(rig.transform.getRotation()));

        // Spreading two fingers zooms in.
        float zoom = CameraControllers.cameraZoom;
        pinch(MotionEvent.ACTION_DOWN, 50);
        // The second finger's down carries pointer index 1 in the action's index bits.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50);
        // The spread grows from 75 to 250 in steps of 25, so the finger gap widens from 150 to 500
        // pixels.
        for (int k = 1; k <= 8; k++) pinch(MotionEvent.ACTION_MOVE, 50 + 25 * k);
        pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250);
        pinch(MotionEvent.ACTION_UP, 250);
        for (int i = 0; i < 10; i++) frame(-1, 0);
        assertTrue(CameraControllers.cameraZoom < zoom);
        assertFinite(Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition());

        // A new terrain (the new-object tab's, at a small texture resolution) is framed: the zoom
        // jumps to its width.
        activity.findViewById(R.id.terrain).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("16");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls for up to 300 frames and stops as soon as the terrain exists; the assert after the
        // loop fails if it never appeared.
        for (int i = 0; i < 300 && Core.worldController.loadedScene.findGameObjectWithName("Terrain") == null; i++) frame(-1, 0);
        assertNotNull(Core.worldController.loadedScene.findGameObjectWithName("Terrain"));
        for (int i = 0; i < 30; i++) frame(-1, 0);
        assertFinite(Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition());

        // The UI tab zooms the camera out to the whole canvas.
        ((TabLayout) activity.findViewById(R.id.modules_tab)).getTabAt(2).view.performClick();
        // Tab index 2 is the UI tab. The mode may change only after some frames, so the loop polls
        // for up to 200.
        for (int i = 0; i < 200 && Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.UIEditor; i++) frame(-1, 0);
        for (int i = 0; i < 30; i++) frame(-1, 0);
        assertEquals(WorldViewConfig.Mode.UIEditor, Core.editor.worldViewConfig.mode);

        assertFinite(Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition());
        // The scene's stored editor camera position is checked as well as the live camera before
        // saveWorld is asked to report success.
        assertFinite(Core.worldController.loadedScene.getEditorCameraSettings().cameraPos);
        assertTrue(Core.worldController.saveWorld(activity));
    }
}
