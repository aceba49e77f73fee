/*
 * Shows a one-row floating slider that edits a float supplied through a Listener, positioned next
 * to an anchor view. inflate wraps the Listener in an inspector callback, sizes the panel from the
 * label length, and converts the anchor's on-screen rectangle into fractions of the editor's
 * screen area. Then it configures a FloatingPanelArea to close on outside taps and hands it to the
 * panels controller. The callback reads the listener on each get, so the slider always starts from
 * the listener's current value.
 */
package com.valrerix.engine.Activities.Editor.Panels.ExtraPanels;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanelCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.util.ArrayList;
import java.util.List;

public class FloatSliderPanel {

    /**
     * Reusable per-thread rectangle that receives the anchor's global bounds, so each call does
     * not allocate a new Rect; its contents are overwritten on every inflate.
     */
    private static final ThreadLocal<Rect> anchorRectTL = new ThreadLocal<Rect>() {
        @Override
        protected Rect initialValue() {
            return new Rect();
        }
    };
    /**
     * Per-thread rectangle for the screen area's global bounds, reused the same way as
     * anchorRectTL.
     */
    private static final ThreadLocal<Rect> saRectTL = new ThreadLocal<Rect>() {
        @Override
        protected Rect initialValue() {
            return new Rect();
        }
    };

    /**
     * Creates the slider panel and registers it with the panels controller; the slider's range is
     * taken from listener.getMin() and listener.getMax() at the moment of the call.
     */
    public static void inflate(View anchor, String name, Context context, PopupUtils.AnchorSide anchorSide, Listener listener) {
        List<InsEntry> insEntryList = new ArrayList<>();

        InsEntryCallBack callBack = new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // A null variable is ignored, so the listener's value stays unchanged.
                if (variable != null) {
                    listener.set(variable.float_value);
                }
            }

            @Override
            public Variable get() {
                // Passes the listener's min, current value and max to Mathf.clamp, then wraps the
                // result as text in an unnamed Variable.
                return new Variable("", "" + Mathf.clamp(listener.getMin(), listener.get(), listener.getMax()));
            }
        };

        InsEntry ins = new InsEntry(callBack, name, InsEntry.Type.SLFloatSliderFPanel, listener.getMin(), listener.getMax(), 0);

        insEntryList.add(ins);

        int offsetLength = 0;

        // The base width fits a four-character label; each extra character adds 1 dp, e.g.
        // "Intensity" (9 chars) gives 185 dp, "Size" gives 180 dp.
        if (name.length() > 4) {
            offsetLength = name.length() - 4;
        }

        float panelWidth = Editor3DFragment.staticCalls.convertDPToWidthPercentage(180 + offsetLength);
        float panelHeight = Editor3DFragment.staticCalls.convertDPToHeightPercentage(28);

        Rect anchorRect = anchorRectTL.get();
        Rect saRect = saRectTL.get();

        View _saArea = Editor3DFragment.staticCalls.getPanelsController().getScreenArea();
        _saArea.getGlobalVisibleRect(saRect);
        int w = _saArea.getWidth();
        int h = _saArea.getHeight();

        anchor.getGlobalVisibleRect(anchorRect);

        float x, y;
        // Horizontal centre of the anchor in pixels, e.g. left 100 and right 200 give 150.
        int centrox = anchorRect.left + (anchorRect.right - anchorRect.left) / 2;

        switch (anchorSide) {
            case Above:
                // Centres the panel on the anchor: with centrox 150 and w 1000 this is 0.15 minus
                // half the panel width.
                x = ((float) centrox / w) - panelWidth / 2;
                // Places the panel's bottom edge at the anchor's top, measured from the top of the
                // screen area.
                y = (((float) anchorRect.top - saRect.top) / h) - (panelHeight);
                break;
            case Below:
                x = ((float) centrox / w) - panelWidth / 2;
                // Subtracts the screen area's top before scaling.
                y = ((float) anchorRect.bottom - saRect.top) / h;
                break;
            case Left:
                // Puts the panel's right edge at the anchor's left edge.
                x = ((float) anchorRect.left / w) - panelWidth;
                y = ((float) anchorRect.top / h) + panelHeight / 2;
                break;
            case Right:
                x = ((float) anchorRect.right / w);
                y = ((float) anchorRect.top / h) + panelHeight / 2;
                break;
            // Any other side leaves the panel at the screen area's top-left corner.
            default:
                x = 0;
                y = 0;
                break;
        }

        FloatingPanelArea floatingPanelArea = new FloatingPanelArea(x, y, panelWidth, panelHeight);
        switch (anchorSide) {
            case Above:
            case Below:
                floatingPanelArea.stepLerp(true, true, true, false);
                break;
            case Left:
            case Right:
                floatingPanelArea.stepLerp(true, true, false, true);
                break;
        }

        // The panel is a bare, fixed-size popup: no title bar, no resizing, and a tap outside
        // closes it and is consumed.
        floatingPanelArea.hideTittleBar();
        floatingPanelArea.setCloseWhenClickOutside(true);
        floatingPanelArea.setCaptureTouchWhenClickOutside(true);
        floatingPanelArea.setResizeable(false);

        EntriesClassPanel panel = new EntriesClassPanel(name, insEntryList,
                new EntriesClassPanelCallbacks() {
                    @Override
                    public void onDetach(EntriesClassPanel entriesClassPanel) {

                    }

                    @Override
                    public void onValueChange(EntriesClassPanel entriesClassPanel) {

                    }
                });

        floatingPanelArea.addPanel(panel);

        Editor3DFragment.staticCalls.getPanelsController().addFloating(floatingPanelArea);
    }

    /**
     * Source and sink for the slider's value and range; get, getMin and getMax are read every time
     * the entry fetches its value.
     */
    public interface Listener {
        void set(float i);

        float get();

        float getMin();

        float getMax();
    }

    /**
     * Default Listener with no-op set, value 0 and range 0 to 1, so callers override only the
     * methods they need.
     */
    public static class AbsListener implements Listener {
        @Override
        public void set(float i) {

        }

        @Override
        public float get() {
            return 0;
        }

        @Override
        public float getMin() {
            return 0;
        }

        @Override
        public float getMax() {
            return 1;
        }
    }

}
