/*
 * Runs the game inside the editor page under Robolectric with native batching and RGBA4 textures
 * shadowed. The frame helper optionally sends a touch to editor_surface and always runs one frame
 * through EditorPage.frame. The tests use it to step the game, press a SupremeUI button, confirm
 * that stop starts nothing and draw after switching projects through the projects page. OGLES.host
 * is static and is cleared after each test.
 */
package com.valrerix.engine.Activities.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers.ProjectsViewer;
import com.valrerix.engine.Core.Components.Console.Log;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIButton;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** While the game plays on the editor page (its Game tab), a touch inside a SupremeUI button presses it; a world played after a project swap draws. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class GameTabTest {
    // Set by each test through EditorPage.open before frame or openProject uses it.
    private Activity activity;

    @After
    public void tearDown() {
        // Drops the static GL host, so a later test does not reuse this test's host or its draw
        // count.
        OGLES.host = null;
    }

    // A negative action means that no touch is sent and only a frame runs. Otherwise a
    // single-pointer MotionEvent with the given action and position is built with the current
    // uptime.
    private void frame(int action, float x, float y) {
        if (action >= 0) {
            long now = SystemClock.uptimeMillis();
            activity.findViewById(R.id.editor_surface).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        EditorPage.frame(activity);
    }

    @Test
    public void touchPressesAButtonWhileTheGamePlays() {
        activity = EditorPage.open(true);
        activity.findViewById(R.id.opencontextmenu).performClick();
        activity.findViewById(R.id.cm_new).performClick();
        EditorPage.pick("SUI Button");
        // One frame lets the new button appear in the world before it is saved, because play
        // starts from the saved world.
        frame(-1, 0, 0);
        assertTrue(Core.worldController.saveWorld(activity));

        activity.findViewById(R.id.gv_play).performClick();
        // Fifteen frames give the game time to start before isRunning is checked.
        for (int i = 0; i < 15; i++) frame(-1, 0, 0);
        assertTrue(GameController.isRunning());
        GameObject button = Core.worldController.loadedScene.findGameObjectWithName("SUI Interface").findChildObject("Button");
        SUIRect rect = button.getObjectComponents().findComponent(SUIRect.class);
        SUIButton suiButton = button.getObjectComponents().findComponent(SUIButton.class);

        // The rect's y counts from the bottom of the game view.
        float x = rect.screenX + rect.screenW / 2f, y = 480 - rect.screenY - rect.screenH / 2f;
        frame(MotionEvent.ACTION_DOWN, x, y);
        // The press is read on the following frame, so one frame runs between the touch-down and
        // the check.
        frame(-1, 0, 0);
        assertTrue(suiButton.isPressed());
        frame(MotionEvent.ACTION_UP, x, y);
        // The release is asserted right after its own frame.
        assertFalse(suiButton.isPressed());
        // Stops the game so that the next test does not start with it running.
        activity.findViewById(R.id.gv_stop).performClick();
    }

    /** The editor page's stop button, tapped while no game runs, starts none. */
    @Test
    public void stopStartsNoGame() {
        // Nothing is played here, so stop is the first top-bar action.
        activity = EditorPage.open(true);
        activity.findViewById(R.id.gv_stop).performClick();
        // The same fifteen frames as in the play test, so a game started by stop would have had
        // time to show.
        for (int i = 0; i < 15; i++) frame(-1, 0, 0);
        assertFalse(GameController.isRunning());
    }

    /** The projects page (the context menu's exit), then the project's row, "Swap project?" → Save. */
    private void openProject(String name) throws InterruptedException {
        // Clearing the static project list makes the projects page load it again and pick up the
        // Arena folder written by the test.
        ProjectsViewer.projects = null;
        activity.findViewById(R.id.opencontextmenu).performClick();
        activity.findViewById(R.id.cm_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gridView);
        // Builds each grid row from the adapter and taps only the one whose title equals name.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tittle)).getText())) {
                // Waits up to 200 × 25 ms for that project's version to load before tapping,
                // because the tap depends on it.
                for (int t = 0; t < 200 && ProjectsViewer.projects.get(i).projectVersion == null; t++) Thread.sleep(25);
                row.findViewById(R.id.toucharea).performClick();
            }
        }
        // The "Swap project?" dialog's confirm button saves and swaps.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Idles and sleeps for up to about five seconds until the swap has loaded the project.
        for (int i = 0; i < 200 && !name.equals(ProjectController.getLoadedProjectName()); i++, Thread.sleep(25)) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, ProjectController.getLoadedProjectName());
    }

    /** Back from another project, the frames before a world opens and those of a world played run, none failing. */
    @Test
    public void worldPlayedAfterAProjectSwapDraws() throws Exception {
        activity = EditorPage.open(true);
        // A pv.config with an appVersionCode is written under the projects directory, so that the
        // projects page lists Arena as a project.
        File arena = new File(Core.settingsController.editor.getProjectsDirectory(activity), "Arena/_EDITOR/pv.config");
        arena.getParentFile().mkdirs();
        Files.write(arena.toPath(), "{\"appVersionCode\":126}".getBytes("UTF-8"));
        openProject("Arena");
        // Swapping to Arena and back leaves Demo loaded with no world open.
        openProject("Demo");
        // Until a world opens, the frames run with none loaded.
        int logs = Core.console.logsCount();
        frame(-1, 0, 0);
        // The Project tab's world row opens the world; a frame swaps it in.
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(1).performClick();
        EditorPage.row(activity, "Files").performClick();
        EditorPage.row(activity, "Worlds").performClick();
        EditorPage.row(activity, "World").performClick();
        // Runs frames for up to 100 tries 30 ms apart until the world is loaded.
        for (int i = 0; i < 100 && Core.worldController.loadedScene == null; i++, Thread.sleep(30)) frame(-1, 0, 0);
        assertEquals("World.world", Core.worldController.loadedScene.fileName);

        activity.findViewById(R.id.gv_play).performClick();
        // The host is read after play, so the draw count comes from the host that the game frames
        // use.
        HostGL gl = OGLES.host;
        // Five frames let the game settle before the baseline draw count is taken.
        for (int i = 0; i < 5; i++) frame(-1, 0, 0);
        int drawn = gl.drawCalls;
        frame(-1, 0, 0);
        assertTrue(gl.drawCalls > drawn);
        // Fails on any message tagged "Exception" since the baseline, naming its title and
        // message.
        for (int i = logs; i < Core.console.logsCount(); i++) {
            Log log = Core.console.logAt(i);
            assertFalse(log.tittle + " " + log.message, "Exception".equals(log.tag));
        }
        activity.findViewById(R.id.gv_stop).performClick();
    }
}
