/*
 * Checks that a log line from a script reaches the console panel. The panel is inflated by hand on
 * a plain activity, and the engine console is emptied and set to capture before logging. Then the
 * panel is refreshed, laid out so its list makes rows, and its count and first row's text are
 * checked. Clear must reset the count to 0.
 */
package com.valrerix.engine.Activities.Editor.Panels.Console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A script's Console.log line shows in the console panel; Clear empties it. */
@RunWith(RobolectricTestRunner.class)
public class ConsolePanelTest {

    @Test
    public void showsAScriptsLogLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConsolePanel panel = new ConsolePanel();
        panel.activity = activity;
        panel.layoutInflater = LayoutInflater.from(activity);
        View root = panel.onAttach();
        activity.setContentView(root);
        // Clearing before capture starts makes the count start from zero, so the single log line
        // below shows as "1".
        Core.console.clear();
        Core.console.setCaptureLogs(true);

        JAVARuntime.Console.log("hello from script");
        // The log only appears in the views after this periodic refresh runs.
        panel.visibleOncePerSecond();

        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Without an exact measure and layout the RecyclerView creates no children, and
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        assertEquals("1", ((TextView) root.findViewById(R.id.count)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.message)).getText().toString().contains("hello from script"));

        root.findViewById(R.id.clearButton).performClick();
        assertEquals("0", ((TextView) root.findViewById(R.id.count)).getText().toString());
    }
}
