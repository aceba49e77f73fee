/*
 * Builds a PanelsController on a bare FrameLayout with one PanelArea holding two panels. It then
 * closes them one by one. The Named panel counts how often the area attaches and detaches it,
 * which shows which panel is on screen at each step. The area has to be added to the controller
 * after both panels are in it, so that the last check can see it leave the controller's list.
 */
package com.valrerix.engine.Activities.Editor.Interface.Areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A docked area shows one panel at a time; closing the shown one shows the next, closing the last drops the area. */
@RunWith(RobolectricTestRunner.class)
public class PanelAreaTest {
    /**
     * Test panel whose only behaviour is counting the calls, so that the checks can read which
     * panels were shown or dropped.
     */
    static class Named extends EditorPanel {
        int attached, detached;

        Named(String name) {
            // Passes only the title; the view is made in onAttach.
            super(null, name);
        }

        @Override
        public View onAttach() {
            attached++;
            TextView t = new TextView(context);
            t.setText(getTittle());
            return t;
        }

        @Override
        public void onDetach() {
            detached++;
        }
    }

    @Test
    public void closingPanelsMovesTheSelectionAndDropsAnEmptyArea() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        PanelsController controller = new PanelsController(activity, screen);
        Named a = new Named("A"), b = new Named("B");
        PanelArea area = new PanelArea(a);
        area.addPanel(b);
        controller.addArea(area, screen);

        // The panel added last is the one shown, and the other has never been attached.
        assertSame(b, area.getSelectedPanel());
        assertTrue(b.isVisible());
        assertEquals(0, a.attached);

        // Closing the shown panel detaches it once and attaches the remaining one, which then
        // becomes selected.
        b.requestDetach();
        assertEquals(1, b.detached);
        assertSame(a, area.getSelectedPanel());
        assertEquals(1, a.attached);

        // Closing the last panel empties the area, and the controller then removes it from its
        // areas.
        a.requestDetach();
        assertFalse(area.hasPanels());
        assertFalse(controller.getAreas().contains(area));
    }
}
