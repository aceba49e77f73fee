package com.valrerix.engine.Activities.Editor.Extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/** The editor page's context menu "+" and the new-object tab's buttons create their objects in the open world. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CreateMenuTest {
    private Activity activity;

    private List<GameObject> named(String name) {
        Core.onDrawFrame(800, 480, null, null, activity);
        shadowOf(Looper.getMainLooper()).idle();
        List<GameObject> found = new ArrayList<>();
        for (GameObject object : Core.worldController.loadedScene.getChildren())
            if (name.equals(object.getName())) found.add(object);
        return found;
    }

    /** Taps "+" on the context menu and picks the entry at the path of titles. */
    private void create(String... path) {
        activity.findViewById(R.id.cm_new).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        MenuItem item = null;
        for (String title : path) {
            item = null;
            for (int i = 0; i < menu.size() && item == null; i++)
                if (title.contentEquals(menu.getItem(i).getTitle())) item = menu.getItem(i);
            if (item.hasSubMenu()) menu = item.getSubMenu();
        }
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    @Test
    public void plusMenuAndNewObjectTabCreateObjects() {
        activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FileUtils.makeScene("/Files/Worlds/", "World", activity));
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity));
        assertTrue(named("Cube").isEmpty());

        activity.findViewById(R.id.opencontextmenu).performClick();
        create("3D Objects", "Cube");
        assertNotNull(named("Cube").get(0).getObjectComponents().findComponent(ModelRenderer.class));
        create("Lights", "Point");
        assertEquals(Light.Type.Point, named("Point light").get(0).getObjectComponents().findComponent(Light.class).type);
        create("Camera");
        assertNotNull(named("Camera").get(0).getObjectComponents().findComponent(Camera.class));
        create("Empty");
        assertEquals(1, named("Empty").size());

        // The left panel's new-object tab.
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.cube).performClick();
        activity.findViewById(R.id.pointl).performClick();
        activity.findViewById(R.id.camera).performClick();
        activity.findViewById(R.id.empty).performClick();
        assertNotNull(named("Cube").get(1).getObjectComponents().findComponent(ModelRenderer.class));
        assertEquals(2, named("Point light").size());
        assertNotNull(named("Camera").get(1).getObjectComponents().findComponent(Camera.class));
        assertEquals(2, named("Empty").size());
    }
}
