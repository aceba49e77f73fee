package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Space;
import android.widget.TextView;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Editor.Panels.Files.FilesUtils;
import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.MPCategoryViewer;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.MPPublishActivity;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.MPSearchViewer;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.PackageViewer;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * A folder exported from the Files panel is published twice (two packs of one category) from the
 * user bar's publish screen with an image; the store page lists both on their category's row, each
 * tile with its own width, name and image, its search finds one, and its package screen downloads
 * it into another project with its files at the paths its object names, after which its store tile
 * shows it owned; a category page opened from a view-more tile and left before its list arrives
 * takes the list without an exception.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreCoreTest {

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static View tile(View view, String text) {
        View title = find(view, text);
        return title == null ? null : ((View) title.getParent()).findViewById(R.id.iconforeground);
    }

    /** Whether the tile's icon shows the pack's image (not the one for a failed load). */
    static boolean showsImage(View view, String text) {
        ImageView icon = ((View) find(view, text).getParent()).findViewById(R.id.icon);
        return icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.package_failedload;
    }

    /** Opens the screen of that class the app started last (other screens started meanwhile, such as permission requests, are passed). */
    static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        return started(screen).get();
    }

    static <T extends Activity> ActivityController<T> started(Class<T> screen) throws InterruptedException {
        Intent[] intent = {null};
        TestAccounts.await(() -> {
            for (Intent i; intent[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(i.getComponent().getClassName())) intent[0] = i;
            }
            return intent[0] != null;
        });
        return Robolectric.buildActivity(screen, intent[0]).setup();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void exportPackage(Activity activity, String folder) {
        PFile file = new PFile(folder, new File(folder).getName(), null, null, true);
        FilesUtils.FileLongClick(activity, activity, new View(activity), file, file.path, null);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if ("Export package".contentEquals(menu.getItem(i).getTitle())) shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
        }
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void publishedPackIsListedOnItsCategoryFoundAndDownloadedWhereItsObjectLooks() throws Exception {
        TestAccounts.seller("seller");
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Workshop");
        shadowOf(Looper.getMainLooper()).idle();
        File ball = new File(ProjectController.getLoadedProjectLocation(activity), "Files/Models/Ball");
        ball.mkdirs();
        Files.write(new File(ball, "ball.obj").toPath(), "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes());
        Files.write(new File(ball, "Ball.go").toPath(), "{\"meshFile\":\"Files/Models/Ball/ball.obj\"}".getBytes());
        File thumb = new File(activity.getCacheDir(), "ball.png");
        Files.write(thumb.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        exportPackage(activity, "Files/Models/Ball");

        for (String name : new String[]{"Rolling ball", "Bouncy ball"}) {
            activity.findViewById(R.id.username).performClick();
            activity.findViewById(R.id.openmarketplaceupload).performClick();
            Activity publish = next(MPPublishActivity.class);
            type(publish, R.id.packName, name);
            type(publish, R.id.packCategory, "Balls");
            type(publish, R.id.packFile, Core.settingsController.editor.getExportedPackagesDirectory(activity) + "/Ball.itsmpack");
            type(publish, R.id.packImages, thumb.getPath());
            publish.findViewById(R.id.publishButton).performClick();
            // The package is read and sent off the UI thread; the screen says when it is in the store.
            TestAccounts.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                    && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
        }

        // The category's row holds a tile of its own width for each pack (and no "view more" tile: Balls has no subcategory).
        activity.findViewById(R.id.page_store).performClick();
        View store = activity.findViewById(R.id.editor_page_container);
        TestAccounts.await(() -> tile(store, "Bouncy ball") != null && showsImage(store, "Rolling ball") && showsImage(store, "Bouncy ball"));
        assertTrue(find(store, "Balls") != null);
        View rolling = (View) find(store, "Rolling ball").getParent(), bouncy = (View) find(store, "Bouncy ball").getParent();
        ViewGroup row = (ViewGroup) rolling.getParent();
        int tiles = 0;
        for (int i = 0; i < row.getChildCount(); i++) if (!(row.getChildAt(i) instanceof Space)) tiles++;
        assertEquals(2, tiles);
        assertTrue(bouncy.getParent() == row && rolling.getWidth() > 0 && bouncy.getWidth() > 0);
        assertTrue(showsImage(store, "Rolling ball") && showsImage(store, "Bouncy ball"));
        assertTrue(find(store, "Promotion percentage") == null && find(store, "Tittle") == null);

        type(activity, R.id.searchtext, "rolling");
        activity.findViewById(R.id.gosearch).performClick();
        Activity results = next(MPSearchViewer.class);
        TestAccounts.await(() -> tile(results.getWindow().getDecorView(), "Rolling ball") != null);
        tile(results.getWindow().getDecorView(), "Rolling ball").performClick();
        Activity viewer = next(PackageViewer.class);
        assertEquals("1 images", ((TextView) viewer.findViewById(R.id.packImages)).getText().toString());

        Core.swapProject("Arcade");
        shadowOf(Looper.getMainLooper()).idle();
        viewer.findViewById(R.id.downloadButton).performClick();
        File arcade = new File(ProjectController.getProjectLocation("Arcade", activity));
        TestAccounts.await(() -> new File(arcade, "Files/Models/Ball/ball.obj").isFile());
        assertTrue(new File(arcade, "Files/Models/Ball/Ball.go").isFile());
        assertTrue(new File(arcade, "Files/Models/Ball/ball.obj").isFile());

        // Back on the store page, the downloaded pack's tile shows it owned by the open project; the other's does not.
        activity.findViewById(R.id.page_projects).performClick();
        activity.findViewById(R.id.page_store).performClick();
        TestAccounts.await(() -> owned(store, "Rolling ball"));
        assertTrue(owned(store, "Rolling ball") && !owned(store, "Bouncy ball"));

        // A category page opened from the view-more tile and left (Back) before its list arrives gets the list without an exception.
        TestAccounts.moveUnder("Balls", "Toys");
        activity.findViewById(R.id.page_projects).performClick();
        activity.findViewById(R.id.page_store).performClick();
        TestAccounts.await(() -> find(store, "Toys") != null);
        ViewGroup toys = ((View) find(store, "Toys").getParent()).findViewById(R.id.categorypackages);
        toys.getChildAt(toys.getChildCount() - 1).performClick();
        ActivityController<MPCategoryViewer> category = started(MPCategoryViewer.class);
        category.get().findViewById(R.id.backTopbar).performClick();
        category.pause().stop().destroy();
        TestAccounts.await(() -> category.get().findViewById(R.id.loadingbar).getVisibility() == View.GONE);
        assertEquals(View.GONE, category.get().findViewById(R.id.loadingbar).getVisibility());
    }

    static boolean owned(View view, String text) {
        View title = find(view, text);
        return title != null && ((View) title.getParent()).findViewById(R.id.ownLayout).getVisibility() == View.VISIBLE;
    }
}
