/*
 * Runs PFFragment alone in a plain FragmentActivity for a project named PFTest that holds a Models
 * folder. It deletes that folder through its row's long-press menu and confirmation dialog, then
 * checks both the disk and the list. waitForRow polls the RecyclerView because the list fills from
 * a background load: each try sleeps, drains the main looper and lays the list out by hand so that
 * its row views exist.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The project files list shows the project's folders; deleting one from its menu (its dialog asks in words) removes its row. */
@RunWith(RobolectricTestRunner.class)
public class PFFragmentTest {

    /**
     * Set once the fragment is added; waitForRow reads it.
     */
    private RecyclerView list;

    @Test
    public void deletedFolderLeavesTheList() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The name is set before the location is asked for, so the path points into this project.
        ProjectController.setLoadedProjectName("PFTest");
        File models = new File(ProjectController.getLoadedProjectLocation(activity), "Models");
        // The folder exists before the fragment is added, so the first load lists it.
        models.mkdirs();
        // commitNow builds the fragment's views at once, so the recycler can be found on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PFFragment()).commitNow();
        list = activity.findViewById(R.id.recycler);

        View row = waitForRow("Models", true);
        assertNotNull(row);
        row.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        // Runs the menu item whose title matches the delete string through the popup's listener;
        // if none matches, no dialog opens and the lines below fail.
        for (int i = 0; i < menu.size(); i++) {
            if (activity.getString(R.string.activity_editor_pfilelongclick_delete).contentEquals(menu.getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
        cn.pedant.SweetAlert.SweetAlertDialog dialog = (cn.pedant.SweetAlert.SweetAlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's title names the folder being deleted.
        assertEquals("Delete Models?", dialog.getTitleText());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // A second of looper time lets the posted delete and list refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertFalse(models.exists());
        // With present false, a null result means the row left the list within the wait.
        assertFalse(waitForRow("Models", false) != null);
    }

    /** Waits for the list's background load until a row named name is (or is no longer) shown. */
    private View waitForRow(String name, boolean present) throws InterruptedException {
        View found = null;
        // Up to 100 tries of 30 ms, about 3 s, before giving up.
        for (int tries = 0; tries < 100; tries++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            // An exact 400 by 800 measure and layout make the RecyclerView create child views
            // without a window.
            list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 400, 800);
            // Reset on each try, so a row that has vanished is not reported from an earlier pass.
            found = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.name);
                if (text != null && name.contentEquals(text.getText())) found = text;
            }
            if ((found != null) == present) return found;
        }
        // On timeout the last result is returned, so the caller's assertion reports the failure.
        return found;
    }
}
