/*
 * Three IPToggleButtons, each wrapping a plain ImageView, are put in one IPToggleGroup. Clicks on
 * the image views reach the group through the buttons, and the group's selected index follows the
 * one active button.
 */
package com.valrerix.engine.Activities.Editor.Utils.InPanelButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The modeller's selection-mode buttons: a tap makes that mode the only active one. */
@RunWith(RobolectricTestRunner.class)
public class IPToggleGroupTest {
    @Test
    public void tappingAModeMakesItTheOnlyActiveOne() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView vertexView = new ImageView(context), edgeView = new ImageView(context), faceView = new ImageView(context);
        IPToggleButton vertex = new IPToggleButton(vertexView, context);
        IPToggleButton edge = new IPToggleButton(edgeView, context);
        IPToggleButton face = new IPToggleButton(faceView, context);
        IPToggleGroup group = new IPToggleGroup(vertex, edge, face);
        // Before any tap, the first button given to the group is the selected one.
        assertEquals(0, group.getSelectedIndex());

        faceView.performClick();
        assertTrue(face.isActive());
        assertFalse(vertex.isActive());
        assertEquals(2, group.getSelectedIndex());

        // A second tap on the active button must not turn it off, so the group always keeps one
        // mode active.
        faceView.performClick();
        assertTrue("a tap on the active mode keeps it active", face.isActive());
    }
}
