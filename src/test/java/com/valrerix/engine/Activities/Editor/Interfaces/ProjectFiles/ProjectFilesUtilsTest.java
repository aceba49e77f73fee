package com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.EditorPage;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** On the editor page's Project tab, a folder's long-press menu makes a new NodeScript in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ProjectFilesUtilsTest {

    /** The name of the list row (a RecyclerView's child) that reads so; null if none. */
    private static View row(View view, String name) {
        if (view instanceof RecyclerView) {
            // The list sits in a scrolling panel: all its rows are laid out.
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), 2000);
        }
        if (view.getParent() instanceof RecyclerView) {
            TextView text = view.findViewById(R.id.name);
            return text != null && name.contentEquals(text.getText()) ? text : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void folderMenuMakesANodeScript() throws Exception {
        Activity activity = EditorPage.open(false);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(1).performClick();

        // The list loads in the background (it was read when the project opened).
        View folder = null;
        for (int tries = 0; tries < 100 && folder == null; tries++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            folder = row(activity.findViewById(R.id.left_panel), "_EDITOR");
        }
        folder.performLongClick();
        EditorPage.pick(activity.getString(R.string.activity_editor_pfilelongclick_new_nodescript));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(ProjectController.getLoadedProjectLocation(activity), "_EDITOR/NewNodeScript.ns").exists());
    }
}
