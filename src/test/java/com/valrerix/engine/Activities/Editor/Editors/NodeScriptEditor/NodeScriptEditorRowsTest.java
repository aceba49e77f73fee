package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.EditorPage;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/** A node script made and then tapped on the editor page's Project tab opens the node script editor; the
 * functions added there each show a row of the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class NodeScriptEditorRowsTest {

    @Test
    public void everyFunctionHasItsRow() throws Exception {
        Activity activity = EditorPage.open(false);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(1).performClick();
        // The list was read when the project opened, before its world was made: reloaded, it shows Files.
        activity.findViewById(R.id.or).performClick();
        EditorPage.row(activity, "Files").performLongClick();
        EditorPage.pick(activity.getString(R.string.activity_editor_pfilelongclick_new_nodescript));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((View) EditorPage.row(activity, "Files").getParent()).findViewById(R.id.open).performClick();
        EditorPage.row(activity, "NewNodeScript").performClick();

        Activity editor = Robolectric.buildActivity(NodeScriptEditor.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Two functions from the add button's menu (each named in its dialog).
        for (int i = 0; i < 2; i++) {
            editor.findViewById(R.id.fab).performClick();
            EditorPage.pick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        RecyclerView functions = editor.findViewById(R.id.nodesLV);
        int count = NSEShared.selectedScript.functions.size();
        assertEquals(2, count);
        assertEquals(count, functions.getChildCount());
        assertEquals(NSEShared.selectedScript.functions.get(count - 1).name,
                ((TextView) functions.getChildAt(count - 1).findViewById(R.id.functionTV)).getText().toString());
    }
}
