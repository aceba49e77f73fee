/*
 * Drives the node script editor through its real activities under Robolectric, on a scratch
 * project's empty Scripts/Logic.ns file. Opening that file from the files panel starts the editor,
 * and each screen opened after that is built from the intent its predecessor started. On each
 * screen, the open helper picks the first entry of the add button's menu. The editor keeps the
 * open script in NSEShared.selectedScript, and the test reads the new function's index from it.
 * After the editor screens are finished, the file is parsed back with Gson to check what was
 * written.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.JointEditor.NSEJointsEditor;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.Callbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.ProjectFilesUtils;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** A .ns file opened from the files panel opens the node script editor; a function, a joint in it and a
 * global variable added through its add buttons are written back to the file when the editor closes. */
@RunWith(RobolectricTestRunner.class)
public class NodeScriptEditorTest {

    /**
     * Builds the activity that the from activity last started, from that exact intent, so the
     * extras it was given are kept. It then taps its fab, picks item 0 of the popup menu it shows
     * and runs the main looper until idle. It returns the new activity so that the caller can
     * finish it or start further screens from it.
     */
    private static Activity open(Activity from, Class<? extends Activity> type) {
        Activity next = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        next.findViewById(R.id.fab).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Robolectric popups are not really shown, so the listener is called directly with the
        // first menu item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // Flushes posted work, such as the dialog or list update that the menu choice triggers,
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    @Test
    public void editsAndSavesANodeScriptFile() throws Exception {
        // A bare activity serves as the context and as the launcher of the files-panel intent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Core.onStart(activity);
        ProjectController.loadProject("NodeScriptEditorTest", activity);
        File file = new File(ProjectController.getLoadedProjectLocation(activity), "Scripts/Logic.ns");
        file.getParentFile().mkdirs();
        // The file is created empty, so the script that the editor loads starts with only its
        // default functions.
        file.createNewFile();
        // All the callbacks are no-ops because only the intent that onOpen starts is used.
        ProjectFilesUtils.onOpen(new PFile(file.getPath()), activity, activity, new Callbacks() {
            public void openClose(PFile f) { }
            public boolean openFile(PFile f) { return false; }
            public void select(PFile f) { }
            public void destroy(int position) { }
            public void refresh() { }
        });

        // New function: the name dialog's OK adds it after the default ones.
        Activity editor = open(activity, NodeScriptEditor.class);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new function is the last in the shared script's list, and the same index is used
        // later to look it up in the saved file.
        int last = NSEShared.selectedScript.functions.size() - 1;
        RecyclerView functions = editor.findViewById(R.id.nodesLV);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // is first scrolled into view and the looper is idled.
        functions.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        functions.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.editFunc).performClick();
        // Its joints editor adds a setter joint; the variables screen adds a variable.
        open(editor, NSEJointsEditor.class).finish();
        editor.findViewById(R.id.openVarB).performClick();
        open(editor, NodeScriptEditor.class).finish();
        editor.finish();

        // The file is read back through the engine's exporter from the project-relative /Scripts/
        // folder and parsed as a NodeScript.
        NodeScript saved = new Gson().fromJson(Core.classExporter.loadJson("/Scripts/", "Logic.ns", activity), NodeScript.class);
        Function added = saved.functions.get(last);
        assertEquals("FunctionName", added.name);
        // Exactly one joint shows that the joints editor's single add reached the saved function.
        assertEquals(1, added.joins.size());
        assertEquals("Name", saved.global_variables.get(saved.global_variables.size() - 1).name);
    }
}
