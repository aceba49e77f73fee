package com.valrerix.engine.Activities.Editor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.ViewFinder;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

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

    /** The name of the left panel's list row that reads so, once the list (loaded in the background) shows it. */
    public static View row(Activity activity, String name) throws InterruptedException {
        for (int tries = 0; tries < 100; tries++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View row = row(activity.findViewById(R.id.left_panel), name);
            if (row != null) return row;
        }
        throw new AssertionError(name);
    }

    private static View row(View view, String name) {
        if (view instanceof RecyclerView) {
            // The list sits in a scrolling panel: all its rows are laid out.
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), 2000);
        }
        if (view.getParent() instanceof RecyclerView) {
            TextView text = view.findViewById(R.id.name);
            return text != null && name.contentEquals(text.getText()) ? text : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }
}
