/*
 * Builds the top bar's three-toggle group without a full editor and records every index that its
 * listener reports. The toggles have to be drawn into a LinearLayout before their views exist to
 * be clicked or hidden. The test then checks that a tap selects one toggle and reports it, a quiet
 * setSelected changes the selection without reporting, and hideElement hides a toggle's view.
 */
package com.valrerix.engine.Activities.Editor.InterfaceComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The top bar's stop/pause/play group: a tap selects one toggle and reports its index; a quiet select reports nothing. */
@RunWith(RobolectricTestRunner.class)
public class TBToggleGroupTest {
    @Test
    public void tapSelectsOneAndReportsItsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> reported = new ArrayList<>();
        // The listener keeps only the index, so the list shows each report in order.
        TBToggleGroup group = new TBToggleGroup(activity, (toggle, index, context) -> reported.add(index));
        TBToggle stop = new TBToggle(R.drawable.topbar_stop, TBButton.Connector.Left, activity);
        TBToggle pause = new TBToggle(R.drawable.topbar_pause, TBButton.Connector.Middle, activity);
        TBToggle play = new TBToggle(R.drawable.topbar_play, TBButton.Connector.Right, activity);
        // addElement returns the group, and the order of the calls sets the indexes: stop 0, pause
        // 1, play 2.
        group.addElement(stop).addElement(pause).addElement(play);
        LinearLayout bar = new LinearLayout(activity);
        // Creates the toggle views inside bar; getView is used only after this.
        group.draw(bar, activity, LayoutInflater.from(activity));

        play.getView().performClick();
        // A single report of index 2 shows that the play tap was reported once, with its position
        // in the group.
        assertEquals(List.of(2), reported);
        assertTrue(play.isChecked());
        // Selecting play unchecked stop, so only one toggle is checked at a time.
        assertFalse(stop.isChecked());

        // The false argument is what keeps this select quiet, as the size check below confirms.
        group.setSelected(0, false);
        assertEquals("a quiet select reports nothing", 1, reported.size());
        assertTrue(stop.isChecked());
        assertFalse(play.isChecked());

        // Index 1 is pause, whose view becomes GONE.
        group.hideElement(1);
        assertEquals(View.GONE, pause.getView().getVisibility());
    }
}
