/*
 * Checks that a module made from the Files panel gets its own tab and that selecting the tab runs
 * it. The editor is built by hand: a landscape editor activity is switched to the "Demo" project,
 * a new world is made and loaded, and a HostGL with the Lite renderer is installed. The surface is
 * then created at 800×480 and one frame drawn. The Files folder's long-click menu is used to pick
 * "new module example", and the module is named "Greeter". The test polls for a tab with that
 * title, selects it, waits for a console entry and compares the newest message.
 */
package com.valrerix.engine.Activities.Editor.Modules.Core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.engine.Activities.Editor.Panels.Files.FilesUtils;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Project.FileUtils;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * A module made from the Files panel ("new module example") is compiled into a module tab; a tap
 * on the tab starts the script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {com.valrerix.engine.ShadowNativeLibraries.Batcher.class, com.valrerix.engine.ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class JavaModuleTest {

    @Test
    public void aModuleScriptGetsATabThatStartsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Demo");
        // Runs the work the project swap posted to the main thread before the world is made and
        // loaded.
        shadowOf(Looper.getMainLooper()).idle();
        FileUtils.makeScene("/Files/Worlds/", "World", activity);
        Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity);
        // The GL host and renderer are set before onSurfaceCreated, which is the call that uses
        // them.
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.host = new com.valrerix.engine.Engines.Graphics.OGL.HostGL();
        com.valrerix.engine.Engines.Engine.Engine.getGameSettings().getGraphicsSettings().setRenderer(com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings.Renderer.Lite);
        // 800×480 matches the w800dp-h480dp qualifiers the test runs with.
        Core.onSurfaceCreated(null, null, activity, 800, 480);
        Core.onDrawFrame(800, 480, null, null, activity);
        // Long-clicking the Files folder opens the popup menu that ShadowPopupMenu records.
        FilesUtils.FileLongClick(activity, activity, new View(activity), new PFile("Files", "Files", null, null, true), "Files", null);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        // Items are matched against the string resource rather than a literal, and each match is
        // clicked through the popup's own listener.
        for (int i = 0; i < menu.size(); i++)
            if (activity.getString(R.string.activity_editor_pfilelongclick_new_module_example).contentEquals(menu.getItem(i).getTitle()))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
        // The newest dialog is the name prompt that the menu item opened.
        AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(name).getView()).setText("Greeter");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TabLayout tabs = activity.findViewById(R.id.modules_tab);
        TabLayout.Tab tab = null;
        // Polls up to 600 times, 100 ms apart (about a minute), and idles the main looper so
        // posted tab creation runs. If no tab appears, tab stays null and select throws, which
        // fails the test.
        for (int i = 0; i < 600 && tab == null; i++, Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            // If several tabs are titled "Greeter", the last one wins.
            for (int t = 0; t < tabs.getTabCount(); t++) if ("Greeter".contentEquals(tabs.getTabAt(t).getText())) tab = tabs.getTabAt(t);
        }
        tab.select();
        // Waits up to 200 × 25 ms for the first console entry; the newest entry is read after
        // that.
        for (int i = 0; i < 200 && Core.console.logsCount() == 0; i++, Thread.sleep(25)) shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Greeter started", Core.console.logAt(Core.console.logsCount() - 1).message);
    }
}
