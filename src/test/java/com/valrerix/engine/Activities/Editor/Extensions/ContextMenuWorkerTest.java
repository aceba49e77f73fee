/*
 * Exercises the landscape editor on a freshly made world of the "Demo" project. It creates,
 * selects, gives a component to, copies, renames, saves, reloads and plays objects through its
 * buttons, in that order. The find helper runs one frame before each scene lookup, so lookups see
 * the scene as of that frame. The shows helper searches a view tree for exact text. Each step
 * builds on the object left selected in Core.editor.inspectorConfig by the step before it.
 */
package com.valrerix.engine.Activities.Editor.Extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import android.widget.PopupMenu;

import com.valrerix.engine.Activities.Editor.Utils.Utils;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

/** In the editor of a new project: an object made from the new-object tab is instantiated, selected and listed in the hierarchy,
 * given a component from the component menu, copied with the object copy button (the copy keeps its light's shadow strength), the copy renamed in the inspector,
 * saved and reloaded with these, and play then stop (top bar) returns the world to its saved state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ContextMenuWorkerTest {
    /**
     * Shared by the helpers, so it is set at the start of the test before any of them is called.
     */
    private Activity activity;

    /**
     * Runs one 800x480 frame and then looks the object up by name in the loaded scene. Before the
     * Empty button is tapped the lookup returns null, and after the tap it returns the object.
     */
    private GameObject find(String name) {
        Core.onDrawFrame(800, 480, null, null, activity);
        return Core.worldController.loadedScene.findGameObjectWithName(name);
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly. contentEquals
     * compares it as a CharSequence, so styled text also matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        // For a view that is not a ViewGroup the loop condition fails at once, so a leaf matches
        // only through the check above.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void createSaveReloadPlayStop() {
        activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        // Makes a new World scene in /Files/Worlds/ and loads it, so that no Empty object exists
        // yet.
        assertTrue(FileUtils.makeScene("/Files/Worlds/", "World", activity));
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity));
        assertNull(find("Empty"));

        activity.findViewById(R.id.empty).performClick();
        GameObject created = find("Empty");
        assertNotNull(created);
        assertSame(created, Core.editor.inspectorConfig.selectedGameObject);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity.findViewById(R.id.recycler), "Empty"));

        // The menu is anchored to a detached view, and its choice applies to the selected object,
        // here created.
        new ComponentMenu(activity, new View(activity)).show();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem light = null;
        for (int i = 0; i < menu.getMenu().size(); i++)
            if ("Point light".contentEquals(menu.getMenu().getItem(i).getTitle())) light = menu.getMenu().getItem(i);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(light);
        // A value other than the default, so the copy check below shows that the light's settings
        // are carried over and not rebuilt.
        created.getObjectComponents().findComponent(Light.class).shadowStrength = 0.3f;
        activity.findViewById(R.id.obj_copy).performClick();
        // Its result is ignored; the frame lets the copy made by obj_copy appear and become
        // selected.
        find("Empty");
        assertNotSame(created, Core.editor.inspectorConfig.selectedGameObject);
        // A delta of 0 requires the exact float 0.3f.
        assertEquals(0.3f, Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Light.class).shadowStrength, 0f);
        TextInputEditText name = Utils.getTiet(activity.findViewById(R.id.gameobject_name));
        name.setText("Crate");
        // The rename is committed by the Done editor action, and it applies to the selected copy,
        // not to the original.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Core.worldController.saveWorld(activity));
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity));
        // After the save and reload the light is still there, so it went into the world file.
        assertNotNull(find("Crate").getObjectComponents().findComponent(Light.class));

        activity.findViewById(R.id.gv_play).performClick();
        assertTrue(GameController.isRunning());
        // The camera is created while the game runs.
        activity.findViewById(R.id.camera).performClick();
        assertNotNull(find("Camera"));
        // Stopping restores the saved world, so the camera made during play is gone while the
        // saved Crate remains.
        activity.findViewById(R.id.gv_stop).performClick();
        assertNull(find("Camera"));
        assertNotNull(find("Crate"));
    }
}
