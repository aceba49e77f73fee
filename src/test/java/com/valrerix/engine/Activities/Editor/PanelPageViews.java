package com.valrerix.engine.Activities.Editor;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

/**
 * Test helper: the panel page over a started engine, and taps on its views by text or icon.
 */
public final class PanelPageViews {

    private PanelPageViews() {
    }

    /**
     * Starts the engine on the GL stand-in with world loaded and shows the panel page, its scene
     * area (the 3D view) laid out size x size pixels; the engine's screen measures the window.
     */
    public static Editor3DFragment show(FragmentActivity activity, World world, int size) {
        return show(activity, world, size, new HostGL());
    }

    /** The same over the given GL stand-in. */
    public static Editor3DFragment show(FragmentActivity activity, World world, int size, HostGL gl) {
        Main.setStartContext(activity);
        OGLES.host = gl;
        Core.onStartEngine(activity, null);
        Engine.getGameSettings().getGraphicsSettings().setRenderer(GraphicsSettings.Renderer.Lite);
        Core.worldController.worldToLoad = world;
        Core.onSurfaceCreated(null, null, activity, 800, 480);

        Editor3DFragment page = new Editor3DFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        PanelArea scene = page.getPanelsController().getAreas().get(1);
        View area = scene.getView();
        area.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        area.layout(0, 0, size, size);
        Screen.setWidth(scene.getSelectedPanel().view.getRootView().getWidth());
        Screen.setHeight(scene.getSelectedPanel().view.getRootView().getHeight());
        return page;
    }

    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        return view instanceof ViewGroup && clickChild((ViewGroup) view, child -> clickText(child, text));
    }

    /**
     * Taps the image showing this drawable (a bar button of a 3D view).
     */
    public static boolean clickIcon(View view, int icon) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == icon) return view.performClick();
        return view instanceof ViewGroup && clickChild((ViewGroup) view, child -> clickIcon(child, icon));
    }

    private static boolean clickChild(ViewGroup group, java.util.function.Predicate<View> click) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (click.test(group.getChildAt(i))) return true;
        }
        return false;
    }
}
