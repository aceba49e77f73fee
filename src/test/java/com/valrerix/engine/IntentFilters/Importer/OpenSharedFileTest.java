/*
 * Runs the share-target activity on a file sent with ACTION_SEND. One test picks a project folder
 * from its list and confirms. The other checks that a shared backup is placed without any choice.
 * Both write the shared file into the cache dir and launch the activity through setup. They idle
 * the main looper before acting, then check the bytes at the destination.
 */
package com.valrerix.engine.IntentFilters.Importer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OpenSharedFileTest {

    /**
     * Rows print as paths, so a match on "/" + text picks the row for that folder name. No match
     * fails the test.
     */
    private static void click(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().endsWith("/" + text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void sharedFileLandsInChosenProjectFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProjectController.loadProject("Game", context);
        // The Files folder must exist so that it shows as a row once Game is opened.
        new File(ProjectController.getLoadedProjectLocation(context), "Files").mkdirs();
        File shared = new File(context.getCacheDir(), "hero.png");
        Files.write(shared.toPath(), "png".getBytes("UTF-8"));

        Intent intent = new Intent(context, OpenSharedFile.class).setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)).setType("image/png");
        OpenSharedFile activity = Robolectric.buildActivity(OpenSharedFile.class, intent).setup().get();
        // Runs the work that setup posted, so the folder list is filled before the clicks.
        ShadowLooper.idleMainLooper();

        // The folder list is the pager's first child.
        ListView folders = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.rightViewPager)).getChildAt(0);
        // Opens the project folder, then its Files subfolder, and confirms the copy into it.
        click(folders, "Game");
        click(folders, "Files");
        activity.findViewById(R.id.confirm).performClick();

        File imported = new File(ProjectController.getLoadedProjectLocation(context), "Files/hero.png");
        // The copy keeps the shared name and its contents.
        assertEquals("png", new String(Files.readAllBytes(imported.toPath()), "UTF-8"));
    }

    @Test
    public void sharedBackupGoesToTheBackupsFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File shared = new File(context.getCacheDir(), "Game 1.backup");
        Files.write(shared.toPath(), "zip".getBytes("UTF-8"));

        Intent intent = new Intent(context, OpenSharedFile.class).setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        Robolectric.buildActivity(OpenSharedFile.class, intent).setup();
        ShadowLooper.idleMainLooper();

        File backup = new File(Core.settingsController.editor.getBackupsDirectory(context), "Game 1.backup");
        assertEquals("zip", new String(Files.readAllBytes(backup.toPath()), "UTF-8"));
    }
}
