/*
 * Three tests drive the home screen's projects and backups grids inside EditorActivityLandScape,
 * using folders written straight into the projects and backups directories. Each test clears the
 * static lists and the loaded project name before it builds the activity, so the grid lists the
 * files just written. Menu items are chosen through ShadowPopupMenu and dialogs are confirmed
 * through ShadowDialog. Work that finishes later is awaited by idling the main looper and sleeping
 * in bounded loops.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers.BackupsViewer;
import com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers.ProjectsViewer;
import com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers.RequestUpdateDialog;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.Extends.Deletion.Deletion;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ZipC.ZipUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ProjectsFragmentTest {

    @Test
    public void listedProjectsAreDeletedExportedAndOpened() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Racer gets one file and no pv.config, which marks it as an old project later on.
        File file = new File(Core.settingsController.editor.getProjectsDirectory(context), "Racer/Files/main.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "x".getBytes("UTF-8"));
        // Old is an empty folder beside Racer, three levels above main.txt.
        File old = new File(file.getParentFile().getParentFile().getParentFile(), "Old");
        old.mkdirs();
        ProjectController.setLoadedProjectName("");
        ProjectsViewer.projects = null;

        Activity editor = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = editor.findViewById(R.id.gridView);
        // The checks expect Old at position 0 and Racer at position 1.
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("Racer", ((TextView) row.findViewById(R.id.tittle)).getText().toString());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 2 deletes the project, here Old at position 0, once the dialog is confirmed.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Idles 600 ms of looper time so the deletion and the grid refresh can run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(old.exists());
        assertEquals(1, grid.getAdapter().getCount());

        // The row view made earlier for Racer is still used for its menu and tap area.
        row.findViewById(R.id.menu).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 1 exports the project, and the share activity starts later, so this polls for
        // up to 200 × 25 ms = 5 s.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        Intent shared = null;
        for (int i = 0; i < 200 && shared == null; i++, Thread.sleep(25)) {
            ShadowLooper.idleMainLooper();
            shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The started intent is a chooser, and the send intent with the zip's address is in its
        // EXTRA_INTENT.
        Intent send = shared.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri zipped = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Another app gets a content address it is allowed to read (a file address throws on the device).
        assertEquals("content", zipped.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File copy = File.createTempFile("export", ".zip");
        // Reading through the content resolver proves the address can be opened. The copy is then
        // checked as a zip that keeps the project's folder name as the path prefix.
        try (InputStream in = context.getContentResolver().openInputStream(zipped)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        try (ZipFile zip = new ZipFile(copy)) {
            assertNotNull(zip.getEntry("Racer/Files/main.txt"));
        }

        // Racer has no pv.config: an old project, so it opens through the update dialog, backup first.
        File backups = new File(Core.settingsController.editor.getBackupsDirectory(context));
        // Emptying the backups folder first means that exactly one file afterwards is the new
        // backup.
        for (File exported : backups.listFiles()) exported.delete();
        row.findViewById(R.id.toucharea).performClick();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RequestUpdateDialog.class.getName(), update.getComponent().getClassName());
        // The update dialog is started from the captured intent, since Robolectric records the
        // launch but does not show it.
        Robolectric.buildActivity(RequestUpdateDialog.class, update).setup().get().findViewById(R.id.confirm).performClick();
        // Waits at most 200 × 50 ms of looper time for the backup to appear.
        for (int i = 0; i < 200 && backups.list().length == 0; i++, Thread.sleep(25)) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, backups.list().length);
        assertEquals("Racer", ProjectController.getLoadedProjectName());
        assertEquals(Main.CurrentPage.Editor, Main.getCurrentPage());
    }

    @Test
    public void openingAnotherProjectAsksToSaveThenSwaps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both projects get a pv.config with an app version, so neither one goes through the
        // update dialog as Racer did in the first test.
        for (String name : new String[]{"Arena", "Racer"}) {
            File pv = new File(Core.settingsController.editor.getProjectsDirectory(context), name + "/_EDITOR/pv.config");
            pv.getParentFile().mkdirs();
            Files.write(pv.toPath(), "{\"appVersionCode\":126}".getBytes("UTF-8"));
        }
        ProjectsViewer.projects = null;
        ProjectController.setLoadedProjectName("");

        Activity editor = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = editor.findViewById(R.id.gridView);
        // Racer is marked as loaded after the grid is built, so tapping Arena is a switch from an
        // open project and brings up the save prompt.
        ProjectController.setLoadedProjectName("Racer");
        View arena = grid.getAdapter().getView(0, null, grid);
        // Project versions are read off the main thread, so this waits for Arena's before tapping.
        for (int i = 0; i < 200 && ProjectsViewer.projects.get(0).projectVersion == null; i++) Thread.sleep(25);
        // Save first: no world is open, so there is nothing to save, and Arena opens.
        arena.findViewById(R.id.toucharea).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Waits at most 40 × 25 ms for the swap to finish.
        for (int i = 0; i < 40 && !"Arena".equals(ProjectController.getLoadedProjectName()); i++, Thread.sleep(25)) ShadowLooper.idleMainLooper();
        assertEquals("Arena", ProjectController.getLoadedProjectName());

        ProjectController.setLoadedProjectName("Racer");
        arena.findViewById(R.id.toucharea).performClick();
        // The neutral choice also ends with Arena loaded, and here a single looper idle is enough.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.neutral_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Arena", ProjectController.getLoadedProjectName());
    }

    @Test
    public void backupIsRestoredFromTheBackupsTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String projects = Core.settingsController.editor.getProjectsDirectory(context);
        File file = new File(projects, "Racer/Files/main.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "x".getBytes("UTF-8"));
        // Zips Racer into the backups folder as "Racer 1.backup" and then deletes the folder, so a
        // restore is the only way main.txt comes back.
        ZipUtils.createZip(projects + "/Racer", Core.settingsController.editor.getBackupsDirectory(context), "Racer 1.backup");
        Deletion.deleteRecursive(new File(projects, "Racer"));
        BackupsViewer.backups = null;
        ProjectController.setLoadedProjectName("");

        Activity editor = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        TabLayout tabs = editor.findViewById(R.id.tablayout);
        // Tab 1 shows the backups grid.
        tabs.getTabAt(1).select();
        GridView grid = editor.findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 0 of a backup restores it once the dialog is confirmed.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The restore writes its files later, so this waits up to 5 s for main.txt.
        for (int i = 0; i < 200 && !file.exists(); i++) Thread.sleep(25);
        assertEquals("x", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}
