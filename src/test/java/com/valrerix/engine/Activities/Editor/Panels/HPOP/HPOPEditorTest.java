/*
 * Builds the panel page by hand in the landscape editor activity, selects a GameObject holding a
 * fresh HPOP, and opens the HPOP Editor from the scene area's add button. The editor's list is
 * measured and laid out at 400 by 4000 so its rows exist as views. The test then finds the row
 * titled Keep scale square and clicks its checkbox, checking both the HPOP field and the box
 * itself. find walks the view tree to locate that row.
 */
package com.valrerix.engine.Activities.Editor.Panels.HPOP;

import static com.valrerix.engine.Activities.Editor.PanelPageViews.clickText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The HPOP editor, picked from a panel area's add button on the panel page, shows the selected
 * HPOP's brush, pivot, rotation and scale settings; its "Keep scale square" box sets the HPOP's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HPOPEditorTest {

    @Test
    public void theKeepScaleSquareBoxSetsTheSelectedHPOP() {
        // The editor activity showing the panel page (as the start command's -Dstart.panels does).
        FragmentActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        // All shown fragments are hidden and the Editor3DFragment is added in one transaction;
        // commitNow applies it at once, so the page's controller can be read right after.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) transaction.hide(shown);
        Editor3DFragment page = new Editor3DFragment();
        transaction.add(R.id.editor_page_container, page).commitNow();
        HPOP hpop = new HPOP();
        // The assertions read hpop directly, so the editor has to be editing the HPOP of this
        // selected object.
        Core.editor.inspectorConfig.selectedGameObject = new GameObject("Grass", hpop);

        PanelsController controller = page.getPanelsController();
        // Area 1 is the scene area; its add button opens the panel chooser as a floating panel.
        PanelArea scene = controller.getAreas().get(1);
        scene.getView().findViewById(R.id.panel_area_add).performClick();
        // The chooser is the first floating panel, and the HPOP Editor entry must be found and
        // clicked in it.
        assertTrue(clickText(controller.getFloatings().get(0).getView(), "HPOP Editor"));
        assertTrue(scene.getSelectedPanel() instanceof HPOPEditor);
        // The panels are refreshed before the list is measured and laid out.
        controller.updateUI();
        View list = scene.getSelectedPanel().view;
        // An exact height of 4000 gives a long list room to lay out its rows as children that find
        // can search.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);

        // A new HPOP starts with the value true, so one click must turn it off.
        assertTrue(hpop.keepScaleSquare);
        View row = find((ViewGroup) list, "Keep scale square");
        ((ViewGroup) row).findViewById(R.id.checkBox).performClick();
        assertFalse(hpop.keepScaleSquare);
        // The checkbox's own checked state must follow the field, not only the HPOP.
        assertFalse(((CheckBox) ((ViewGroup) row).findViewById(R.id.checkBox)).isChecked());
    }

    /**
     * The row holding the title text.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Returns the parent of the matching TextView, which is the row that also holds the
            // checkbox; for a deeper title the recursion returns that deeper parent.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return group;
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        // null when no TextView in this subtree carries the text, so the caller keeps searching
        // the remaining siblings.
        return null;
    }
}
