package com.valrerix.engine.Activities.Editor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupMenu;

import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.ViewFinder;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

/** The tests' way onto the running editor page: the editor activity with a new project and a new world open. */
public final class EditorPage {
    private EditorPage() {
    }

    /**
     * Starts the editor activity and opens the project "Demo" and its world "World"; with gl, the
     * frames draw over the GL stand-in with the Lite renderer (the caller clears OGLES.host).
     */
    public static Activity open(boolean gl) {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        if (gl) {
            OGLES.host = new HostGL();
            Engine.getGameSettings().getGraphicsSettings().setRenderer(GraphicsSettings.Renderer.Lite);
        }
        assertTrue(FileUtils.makeScene("/Files/Worlds/", "World", activity));
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity));
        if (gl) Core.onSurfaceCreated(null, null, activity, 800, 480);
        frame(activity);
        return activity;
    }

    /** One engine frame, then the UI thread's queued work. */
    public static void frame(Activity activity) {
        Core.onDrawFrame(800, 480, null, null, activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the latest popup's entry titled so. */
    public static void pick(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(ViewFinder.item(popup.getMenu(), title));
    }
}
