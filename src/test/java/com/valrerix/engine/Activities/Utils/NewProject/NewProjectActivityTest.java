/*
 * Checks the new-project flow from start to end. A template package is published to the server,
 * the editor's new-project button starts NewProjectActivity, and that activity lists the package
 * with a thumbnail; tapping the package opens a name dialog. The dialog refuses an empty name and
 * the reserved name Files, then accepts Racer. The test then waits until the template's world file
 * is inside the new project and Racer is loaded, and checks that the projects grid lists Racer
 * once. editText finds the dialog's name field by walking its view tree.
 */
package com.valrerix.engine.Activities.Utils.NewProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Home.ProjectFolder;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Post.modules.PostAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewProjectActivityTest {

    /**
     * Depth-first search that returns the first EditText in the subtree, the view itself included,
     * or null if there is none. Children are searched in index order, so when there are several
     * fields the earliest child wins.
     */
    private static EditText editText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = editText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A seller's template pack (a project's files, an image) in the store's templates category, 51. */
    private static void publishTemplate() throws Exception {
        // Signs in the account that owns the package; the package fields are then added to the
        // returned map, which is posted as the request body.
        Map<String, String> pack = TestAccounts.signIn("templates");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // try-with-resources closes the ZipOutputStream, which writes the archive's central
        // directory, before zip.toByteArray() reads the bytes; reading them earlier would give an
        // incomplete zip.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The single entry uses the relative path Files/Worlds/Main.world, the same path the
            // test later expects to find inside the new project.
            out.putNextEntry(new ZipEntry("Files/Worlds/Main.world"));
            out.write("{}".getBytes());
        }
        pack.put("name", "Racing starter");
        pack.put("category", "51");
        // The archive and the image are sent as Base64 text in form fields.
        pack.put("file", Base64.getEncoder().encodeToString(zip.toByteArray()));
        // The image bytes are only the first four bytes of the PNG signature.
        pack.put("image0", Base64.getEncoder().encodeToString(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        PostAPI.makeServiceCall(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/", "publishPackage.php"), pack, true);
    }

    @Test
    public void emptyAndReservedNamesAreRefusedThenAProjectIsMadeFromATemplate() throws Exception {
        publishTemplate();
        // An empty loaded-project name before the editor is built, so the later check that it
        // reads Racer shows that the new project was loaded.
        ProjectController.setLoadedProjectName("");
        android.app.Activity editor = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        editor.findViewById(R.id.newproject).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // NewProjectActivity from that intent itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewProjectActivity activity = Robolectric.buildActivity(NewProjectActivity.class, intent).setup().get();
        TestAccounts.await(() -> !activity.getPackages().isEmpty());
        // Expects the published template to be the first package listed.
        assertEquals("Racing starter", activity.getPackages().get(0).getTittle());
        GridView grid = activity.findViewById(R.id.gridView);
        // Waits until the grid has laid out a row and its thumbnail has some drawable; the next
        // line then requires that drawable not to be the package_failedload fallback.
        TestAccounts.await(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0).findViewById(R.id.thumb)).getDrawable() != null);
        assertNotEquals(R.drawable.package_failedload, shadowOf(((ImageView) grid.getChildAt(0).findViewById(R.id.thumb)).getDrawable()).getCreatedFromResId());
        // getView builds a fresh row for position 0; clicking it opens the name dialog read below.
        grid.getAdapter().getView(0, null, grid).performClick();

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Confirming while the name field is still empty turns the same dialog into an error whose
        // title is the nameempty string.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlertType());
        assertEquals(activity.getString(R.string.activity_projectbrowser_nameempty), dialog.getTitleText());

        EditText name = editText(dialog.getWindow().getDecorView());
        name.setText("Files");
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("Files is a reserved name, please try another", dialog.getTitleText());

        name.setText("Racer");
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // A project is a directory named after it under the editor's projects directory.
        assertTrue(new File(Core.settingsController.editor.getProjectsDirectory(activity), "Racer").isDirectory());
        // The editor opens once the template is in the new project.
        File world = new File(ProjectController.getProjectLocation("Racer", activity), "Files/Worlds/Main.world");
        // At most 200 rounds, each advancing the main looper by 100 ms and sleeping 25 ms of real
        // time (5 s real time in all). The loop stops early once the world file exists and Racer
        // is the loaded project.
        for (int i = 0; i < 200 && !(world.isFile() && "Racer".equals(ProjectController.getLoadedProjectName())); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertEquals("Racer", ProjectController.getLoadedProjectName());
        assertTrue(world.isFile());
        // The projects page lists the new project once.
        GridView projects = editor.findViewById(R.id.pullToRefresh).findViewById(R.id.gridView);
        // Counting matches, rather than checking that Racer is present, makes a duplicate entry
        // fail the test.
        int listed = 0;
        for (int i = 0; i < projects.getAdapter().getCount(); i++)
            if ("Racer".equals(((ProjectFolder) projects.getAdapter().getItem(i)).getTittle())) listed++;
        assertEquals(1, listed);
    }
}
