package com.valrerix.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Extensions.ComponentMenu;
import com.valrerix.engine.Activities.Editor.Extensions.ContextMenuWorker;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import org.robolectric.shadows.ShadowPopupMenu;

/**
 * What a user does on the editor page to make a world and play it, for the game runtime tests:
 * open a new project's world with the renderer over the GL stand-in, create objects from the "+"
 * menu, add components from the component menu, save, reopen and press play. Test classes using
 * it take ShadowNativeLibraries as Start does.
 */
public final class EditorPlay {
    public final Activity activity;
    public final HostGL gl;

    public EditorPlay() {
        activity = com.valrerix.engine.Activities.Editor.EditorPage.open(true);
        gl = OGLES.host;
        frames(1);
    }

    /** Frames a few milliseconds apart, as the GL thread draws them. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            Core.onDrawFrame(800, 480, null, null, activity);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An entry of the "+" menu; the new object is selected and gets the name. */
    public GameObject create(String entry, String name) {
        ContextMenuWorker.catchAll(entry);
        frames(1);
        GameObject object = Core.editor.inspectorConfig.selectedGameObject;
        object.transform.setName(name);
        return object;
    }

    /** Picks the item of the component menu (or of one of its submenus) for the selected object. */
    public void addComponent(String title) {
        new ComponentMenu(activity, new View(activity)).show();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = ViewFinder.item(popup.getMenu(), title);
        assertTrue(title, item != null);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        frames(1);
    }

    /** Saves the world, opens it again from its file and presses play. */
    public void saveReopenPlay() {
        assertTrue(Core.worldController.saveWorld(activity));
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity));
        frames(2);
        activity.findViewById(R.id.gv_play).performClick();
    }

    public GameObject object(String name) {
        return Core.worldController.loadedScene.findGameObjectWithName(name);
    }

    /** The first view of the type showing the text, in the activity's window. */
    public <T extends TextView> T view(Class<T> type, String text) {
        return view(activity.getWindow().getDecorView(), type, text);
    }

    private static <T extends TextView> T view(View view, Class<T> type, String text) {
        if (type.isInstance(view) && text.contentEquals(((TextView) view).getText())) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = view(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }
}
