/*
 * Drives the files panel's long-click menu under Robolectric and checks each action by what it
 * leaves on disk. Each test sets a project name, takes that project's folder from
 * ProjectController, creates the Files folder and any source files, then calls choose. choose
 * builds the popup through FilesUtils.FileLongClick and fires the listener of the item with the
 * wanted title. Actions that ask for a name are finished by name, which fills the dialog's text
 * box, presses OK and idles the main looper so posted work completes before the asserts. The
 * activity field is set at the start of each test and read by choose.
 */
package com.valrerix.engine.Activities.Editor.Panels.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Vertex.Data.VertexSerializer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

/** The files panel's long-click menu acts on the project on disk. */
@RunWith(RobolectricTestRunner.class)
public class FilesUtilsTest {

    /**
     * Set by each test before any helper runs; choose needs it to resolve titles and to host the
     * popup.
     */
    private Activity activity;

    @Test
    public void menuActionsChangeTheProjectOnDisk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every path checked below is under the location read next, for the project name set here.
        ProjectController.setLoadedProjectName("FilesTest");
        File root = new File(ProjectController.getLoadedProjectLocation(activity));
        new File(root, "Files").mkdirs();

        // Folder entries are built with the five-argument PFile whose last argument is true; file
        // entries such as Files/Red.mat pass only the path.
        choose(new PFile("Files", "Files", null, null, true), R.string.activity_editor_pfilelongclick_new_folder);
        name("Models");
        assertTrue(new File(root, "Files/Models").isDirectory());

        choose(new PFile("Files", "Files", null, null, true), R.string.activity_editor_pfilelongclick_new_material);
        name("Red");
        // The typed name Red becomes Files/Red.mat, so the material lands in the chosen folder
        // with the .mat suffix added.
        File material = new File(root, "Files/Red.mat");
        assertTrue(material.isFile());

        // Duplicate asks for the new name through the same naming dialog as the create actions, so
        // name finishes it too.
        choose(new PFile("Files/Red.mat"), R.string.activity_editor_refactor_duplicate);
        name("Blue");
        assertTrue(new File(root, "Files/Blue.mat").isFile());

        choose(new PFile("Files/Red.mat"), R.string.activity_editor_pfilelongclick_delete);
        // Delete confirms through a SweetAlert dialog rather than an AlertDialog button, so the
        // confirm button is found by that library's own id.
        View confirm = ShadowAlertDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        confirm.performClick();
        // idleFor also runs tasks posted with a delay of up to one second, where a plain idle runs
        // only the tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(material.exists());
    }

    @Test
    public void extractVertexTurnsAnObjIntoAModelAndPrefab() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectController.setLoadedProjectName("ObjTest");
        File root = new File(ProjectController.getLoadedProjectLocation(activity));
        new File(root, "Files").mkdirs();
        // Three vertices and the single face f 1 2 3, so the extracted mesh must hold exactly one
        // triangle.
        java.nio.file.Files.write(new File(root, "Files/tri.obj").toPath(), "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes());

        // Extract vertex asks for confirmation; pressing the positive button starts it, and the
        // idle lets posted work finish before the files are checked.
        choose(new PFile("Files/tri.obj"), "Extract vertex");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Output goes into a folder named after the source with .meta, holding a .go and a .vertex
        // file with the same base name.
        assertTrue(new File(root, "Files/tri.meta/tri.go").isFile());
        Vertex vertex = VertexSerializer.deserializeFile(new File(root, "Files/tri.meta/tri.vertex"), null);
        assertEquals(1, vertex.getTrianglesCount());
    }

    @Test
    public void exportPackageAndITJarHoldTheFolder() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectController.setLoadedProjectName("ExportTest");
        // A one-line OBJ inside Files/Models gives each archive one known entry to look for.
        File models = new File(ProjectController.getLoadedProjectLocation(activity), "Files/Models");
        models.mkdirs();
        java.nio.file.Files.write(new File(models, "car.obj").toPath(), "v 0 0 0\n".getBytes());
        // Both archives are looked for in this directory from the editor settings, named after the
        // folder with the .itsmpack and .itjar suffixes.
        String exported = Core.settingsController.editor.getExportedPackagesDirectory(activity);

        // Export package needs its dialog confirmed; Create ITJar is read back as soon as choose
        // returns, with no dialog and no idle.
        choose(new PFile("Files/Models", "Models", null, null, true), "Export package");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(new PFile("Files/Models", "Models", null, null, true), "Create ITJar");

        for (String name : new String[]{"Models.itsmpack", "Models.itjar"}) {
            // ZipFile throws when an archive is missing, which fails the test; entries keep the
            // project-relative path Files/Models/car.obj.
            try (ZipFile zip = new ZipFile(new File(exported, name))) {
                assertNotNull(zip.getEntry("Files/Models/car.obj"));
            }
        }
    }

    /** An FBX model whose compressed array breaks off after its zlib header is refused with a message. */
    @Test
    public void reimportOfABrokenFbxTellsTheUser() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Main.setStartContext(activity);
        ProjectController.setLoadedProjectName("FilesTest");
        File root = new File(ProjectController.getLoadedProjectLocation(activity));
        new File(root, "Files").mkdirs();
        // Exactly 63 bytes: the 23-byte magic and 4-byte version make 27, the next line's fields
        // and the 8-letter name add 21 to reach 48, and the array property adds 15, matching the
        // 63 and 15 written after the version.
        ByteBuffer fbx = ByteBuffer.allocate(63).order(ByteOrder.LITTLE_ENDIAN);
        fbx.put("Kaydara FBX Binary  \0\u001a\0".getBytes(StandardCharsets.US_ASCII)).putInt(7400);
        fbx.putInt(63).putInt(1).putInt(15).put((byte) 8).put("Vertices".getBytes(StandardCharsets.US_ASCII));
        // After the 'd' type byte come the values 9, 1 and 2, and the file then ends on the two
        // zlib header bytes.
        fbx.put((byte) 'd').putInt(9).putInt(1).putInt(2).put((byte) 0x78).put((byte) 0x9C);
        java.nio.file.Files.write(new File(root, "Files/Broken.fbx").toPath(), fbx.array());

        // Without the check the inflater waits for more input and the import never returns.
        choose(new PFile("Files/Broken.fbx"), "Reimport");
        // The toast names the model by its path relative to the project.
        assertEquals("Couldn't import Files/Broken.fbx", ShadowToast.getTextOfLatestToast());
    }

    private void choose(PFile file, int title) {
        // Resolves the string resource so the item can be matched by the title the menu shows.
        choose(file, activity.getString(title));
    }

    private void choose(PFile file, String wanted) {
        // The popup is built for the entry on a throwaway view, then fetched as the latest one
        // Robolectric recorded.
        FilesUtils.FileLongClick(activity, activity, new View(activity), file, file.path, null);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // getTitle returns a CharSequence, so contentEquals compares the text rather than the
            // object.
            if (wanted.contentEquals(menu.getItem(i).getTitle())) {
                // Calls the popup's item listener directly on this thread, as a tap on the item
                // would.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                return;
            }
        }
        // A missing title fails with its text instead of the test going on with nothing chosen.
        throw new AssertionError(wanted + " is not in the menu");
    }

    private void name(String name) {
        // The latest dialog is the naming dialog choose just opened; its custom view is the text
        // box.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work OK posted so the file exists before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
