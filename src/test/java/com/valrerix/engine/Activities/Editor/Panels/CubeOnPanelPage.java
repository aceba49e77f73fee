package com.valrerix.engine.Activities.Editor.Panels;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Extensions.ContextMenuWorker;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Test helper: the editor activity on the GL stand-in with the Demo project's new world open and a
 * cube made from the "+" menu; the panel page over it, the engine's frames and touches on the window.
 */
public final class CubeOnPanelPage {
    private final FragmentActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
    public final GameObject cube;

    public CubeOnPanelPage() throws InterruptedException {
        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        OGLES.host = new HostGL();
        Engine.getGameSettings().getGraphicsSettings().setRenderer(GraphicsSettings.Renderer.Lite);
        FileUtils.makeScene("/Files/Worlds/", "World", activity);
        Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity);
        Core.onSurfaceCreated(null, null, activity, 800, 480);
        frames(1);
        ContextMenuWorker.catchAll("Cube");
        frames(3);
        cube = Core.editor.inspectorConfig.selectedGameObject;
    }

    /** The panel page over the editor, as the start command shows it. */
    public PanelsController showPanelPage() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) transaction.hide(shown);
        Editor3DFragment page = new Editor3DFragment();
        transaction.add(R.id.editor_page_container, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page.getPanelsController();
    }

    /** The engine's frames come from their own (GL) thread, the page's loop from the main one. */
    public void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            Thread gl = new Thread(() -> Core.onDrawFrame(800, 480, null, null, activity));
            gl.start();
            gl.join();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    /** A finger on the window at x, y, then a frame. */
    public void touch(int action, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        frames(1);
    }
}
