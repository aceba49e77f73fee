/*
 * Runs the model seller module end to end against the test backend. The helper editor() opens the
 * editor. A one-triangle OBJ is written and its vertex file extracted through the Files menu, then
 * sold through the project-files menu. Frames are driven until the module writes its eighth
 * thumbnail, and the test waits for the temporary thumbnail folder to disappear. A MarketPlace
 * activity must then list the pack, and downloading it into the "Shop" project must yield its .go
 * and material files. A second test checks that while a game runs, the menu item shows a toast
 * instead of the module. The helpers find views by exact text, draw frames while advancing the
 * main looper, and click menu items by title, including items in submenus.
 */
package com.valrerix.engine.Activities.Editor.Modules.ModelSeller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Editor.Core.EditorCore;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.ProjectFilesUtils;
import com.valrerix.engine.Activities.Editor.Modules.Core.Module;
import com.valrerix.engine.Activities.Editor.Panels.Files.FilesUtils;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Activities.Social.MarketPlace.MarketPlace;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.PackageDownloadListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Project.FileUtils;
import com.valrerix.engine.Utils.ProjectFile.PFile;
import com.valrerix.engine.Utils.ZipC.PackageUnzip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * "Sell at marketplace" on a .vertex file opens the model seller module; "Sell model" takes the
 * eight thumbnails, packs the model and publishes it, and the pack downloads from the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {com.valrerix.engine.ShadowNativeLibraries.Batcher.class, com.valrerix.engine.ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class ModelSellerModuleTest {

    // Depth-first, parent before children: returns the first TextView whose text equals the given
    // string exactly, or null when none does.
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // The loop condition includes the instanceof check, so a view that is not a ViewGroup
        // skips the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aVertexFileSoldFromItsMenuIsPublishedAsAPack() throws Exception {
        // The account must be signed in before the editor opens, because publishing and the store
        // both run as this user.
        TestAccounts.signIn("seller");
        Activity activity = editor();
        File root = new File(ProjectController.getLoadedProjectLocation(activity));
        // A minimal OBJ with three vertices and one face using 1-based indices 1, 2 and 3.
        java.nio.file.Files.write(new File(root, "Files/tri.obj").toPath(), "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes());
        FilesUtils.FileLongClick(activity, activity, new View(activity), new PFile("Files/tri.obj"), "Files/tri.obj", null);
        click(ShadowPopupMenu.getLatestPopupMenu(), "Extract vertex");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the extraction work that was posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // The vertex file is expected beside the model, in a folder named after it: tri.obj gives
        // Files/tri.meta/tri.vertex.
        String vertex = root + "/Files/tri.meta/tri.vertex";
        ProjectFilesUtils.FileLongClick(activity, activity, new View(activity), new PFile(vertex), vertex, "tri", null);
        click(ShadowPopupMenu.getLatestPopupMenu(), "Sell at marketplace");
        // Forty frames give the module's UI time to appear before "Sell model" is searched for.
        frames(activity, 40, null);
        find(activity.getWindow().getDecorView(), "Sell model").performClick();
        AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The name dialog is accepted without typing; the store is later searched for "Tri".
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File thumbs = new File(root, "Temp thumbnails");
        // Up to 200 frames, stopping early once Thumbnail7.jpg exists in the temporary thumbnail
        // folder.
        frames(activity, 200, new File(thumbs, "Thumbnail7.jpg"));
        // The module deletes its thumbnails once the pack is uploaded.
        for (int i = 0; i < 200 && thumbs.exists(); i++, Thread.sleep(25)) shadowOf(Looper.getMainLooper()).idle();
        // A separate MarketPlace activity is built and the store's listing is read from its view
        // tree.
        View store = Robolectric.buildActivity(MarketPlace.class).setup().get().getWindow().getDecorView();
        TestAccounts.await(() -> find(store, "Tri") != null);
        ((View) find(store, "Tri").getParent()).findViewById(R.id.iconforeground).performClick();
        TestAccounts.await(() -> StoreCore.selectedPackage != null);
        // A one-element array lets the anonymous listener set the flag from inside, where a plain
        // local would have to be effectively final.
        boolean[] imported = {false};
        StoreCore.downloadPackage(StoreCore.selectedPackage, "Shop", activity, new PackageDownloadListener() {
            public void onSuccess(PackageUnzip packageUnzip) {
                imported[0] = true;
            }

            // On an error the flag stays false, so the await below never sees success.
            public void onError() {
            }

            public void onProgress(int progress) {
            }
        });
        TestAccounts.await(() -> imported[0]);
        // The expected folder is Files/Marketplace/<username with special characters
        // removed>/Models/Tri inside the Shop project.
        File shop = new File(ProjectController.getProjectLocation("Shop", activity), "Files/Marketplace/"
                + com.valrerix.engine.Utils.StringFunctions.StringUtils.removeSpecialCarathers(Core.settingsController.userController.getUsername()) + "/Models/Tri");
        assertTrue(new File(shop, "Tri.go").isFile() && new File(shop, "Tri material 0.mat").isFile());
    }

    // The same manual editor setup as the module test: project, world, GL host, Lite renderer,
    // surface. It ends with one frame so the activity is drawn at least once.
    private static Activity editor() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        FileUtils.makeScene("/Files/Worlds/", "World", activity);
        Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity);
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.host = new com.valrerix.engine.Engines.Graphics.OGL.HostGL();
        com.valrerix.engine.Engines.Engine.Engine.getGameSettings().getGraphicsSettings().setRenderer(com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings.Renderer.Lite);
        Core.onSurfaceCreated(null, null, activity, 800, 480);
        frames(activity, 1, null);
        return activity;
    }

    /** The module allows the editor only (ExecutionAllow(true, false)): while the game plays it doesn't open. */
    @Test
    public void theSellerDoesNotOpenWhileTheGamePlays() throws Exception {
        Activity activity = editor();
        // The built-in modules are static: drop tabs an editor of another test made.
        for (Module module : EditorCore.getAllModules()) module.tab = null;
        // Retries startGame up to 600 times, 50 ms apart, until it returns true.
        for (int i = 0; i < 600 && !Core.gameController.startGame(activity); i++) Thread.sleep(50);
        ProjectFilesUtils.FileLongClick(activity, activity, new View(activity), new PFile("Files/a.vertex"), "Files/a.vertex", "a", null);
        click(ShadowPopupMenu.getLatestPopupMenu(), "Sell at marketplace");
        // Runs the module's opening check, which posts the toast, before the game is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        Core.gameController.stopGame(activity);
        assertTrue(ShadowToast.showedToast("Please stop game execution."));
    }

    // Each pass draws one frame and then advances the main looper by 25 ms of Robolectric time.
    // With until null, exactly count frames run. The file is checked before each frame, so if it
    // already exists no frame is drawn.
    private static void frames(Activity activity, int count, File until) throws InterruptedException {
        for (int i = 0; i < count && (until == null || !until.exists()); i++, Thread.sleep(5)) {
            Core.onDrawFrame(800, 480, null, null, activity);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
    }

    // Fails with the missing title, so a renamed item shows up clearly rather than as a silent
    // no-op.
    private static void click(PopupMenu popup, String title) {
        if (!clickIn(popup, popup.getMenu(), title)) throw new AssertionError(title + " is not in the menu");
    }

    // Searches items in order and recurses into submenus; only the first item whose title matches
    // is clicked, through the popup's listener, and the search stops there.
    private static boolean clickIn(PopupMenu popup, android.view.Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return true;
            }
            if (item.hasSubMenu() && clickIn(popup, item.getSubMenu(), title)) return true;
        }
        return false;
    }
}
