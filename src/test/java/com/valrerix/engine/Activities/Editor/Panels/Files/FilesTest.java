/*
 * Checks the files panel against a real folder under the loaded project's location. openPanel
 * names the project, creates its Models folder and inflates the panel by hand on a plain activity.
 * It binds and refreshes the panel and lays it out at 800 x 480. The second test then opens Models
 * and picks "new material" from the long-click popup. It names the file in the dialog, confirms,
 * and checks the file on disk and its row in the list.
 */
package com.valrerix.engine.Activities.Editor.Panels.Files;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

/** The files panel lists the loaded project's folders. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    @Test
    public void listsTheProjectsFolders() throws Exception {
        assertTrue(shows(openPanel(), "Models"));
    }

    /** A file made from the panel's long-click menu shows in the open folder at once. */
    @Test
    public void refreshesAfterItsMenuActions() throws Exception {
        View root = openPanel();
        find(root, "Models").performClick();
        // The long click must come after Models is opened, so the new file is made in that folder.
        find(root, "Models").performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item is matched by its string resource title. If none matches, nothing is
        // clicked and the dialog lookup below fails.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (root.getContext().getString(R.string.activity_editor_pfilelongclick_new_material).contentEquals(popup.getMenu().getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Red");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the confirm button before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Lays the panel out again so rows for the refreshed listing are created.
        lay(root);

        assertTrue(new File(ProjectController.getLoadedProjectLocation(root.getContext()), "Models/Red.mat").isFile());
        assertTrue(shows(root, "Red.mat"));
    }

    private View openPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectController.setLoadedProjectName("PanelTest");
        // The folder is created on disk first, since the panel lists what is actually there.
        new File(ProjectController.getLoadedProjectLocation(activity), "Models").mkdirs();

        Files panel = new Files();
        panel.activity = activity;
        panel.context = activity;
        panel.layoutInflater = LayoutInflater.from(activity);
        View root = panel.onAttach();
        activity.setContentView(root);
        // Binding followed by a visible update fills the list before its first layout.
        panel.onBindView();
        panel.updateUIVisible();
        lay(root);
        return root;
    }

    private static void lay(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);
    }

    /**
     * Depth-first search that returns the first view whose text equals the given string, or null
     * when there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }
}
