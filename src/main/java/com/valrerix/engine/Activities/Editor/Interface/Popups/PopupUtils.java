/*
 * Builds floating panel areas, either next to an anchor view or at given coordinates. Each area
 * gets one panel and is registered with the panels controller reached through
 * Editor3DFragment.staticCalls. Positions and sizes are fractions of the controller's screen area.
 * The anchored overloads read the global visible rects of the anchor and the screen area, turn an
 * anchor edge or centre into a fraction, and offset it by the panel size according to AnchorSide.
 * Every overload then calls stepLerp with flags chosen by side, adds the panel, and registers the
 * area last. The short overloads default to width 0.3 and height 0.5.
 */
package com.valrerix.engine.Activities.Editor.Interface.Popups;

import android.graphics.Rect;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.ClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.ClassPanelCallbacks;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanelCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import java.util.List;
import java.util.Objects;

/**
 * Anonymous ThreadLocal subclasses are written out instead of lambdas, so that inspection is
 * suppressed.
 */
@SuppressWarnings({"Convert2Lambda"})
public class PopupUtils {
    // Per-thread scratch Rect for the anchor bounds. Each call overwrites it, so its contents hold
    // only until the next call on the same thread.
    private static final ThreadLocal<Rect> anchorRectTL = new ThreadLocal<Rect>() {
        @Override
        protected Rect initialValue() {
            return new Rect();
        }
    };
    // Per-thread scratch Rect for the screen area's global bounds. Only its top edge is read, in
    // the Below case.
    private static final ThreadLocal<Rect> saRectTL = new ThreadLocal<Rect>() {
        @Override
        protected Rect initialValue() {
            return new Rect();
        }
    };

    // Anchored ClassPanel overload with the default size of 0.3 by 0.5 of the screen area.
    public static ClassPanel inflateAnchoredFloatingPanel(View anchor, Class clazz, Object from, String panelTitle, AnchorSide side, ClassPanelCallbacks classPanelCallback) {
        return inflateAnchoredFloatingPanel(anchor, clazz, from, panelTitle, side, classPanelCallback, 0.3f, 0.5f);
    }

    // panelWidth and panelHeight are subtracted from positions computed as pixel-over-screen-size
    // ratios, so they are fractions of the screen area too.
    public static ClassPanel inflateAnchoredFloatingPanel(View anchor, Class clazz, Object from, String panelTitle, AnchorSide side, ClassPanelCallbacks classPanelCallback, float panelWidth, float panelHeight) {
        //it will too much heavy to allocate a new Rect, let's use a TL so it's allocated only once per thread
        Rect anchorRect = anchorRectTL.get();
        Rect screenAreaRect = saRectTL.get();

        // The sizes come from the controller's screen area view, not the display. A zero width or
        // height, as before layout, makes the float divisions below give Infinity or NaN.
        final View screenView = Editor3DFragment.staticCalls.getPanelsController().getScreenArea();
        screenView.getGlobalVisibleRect(screenAreaRect);
        final int screenWidth = screenView.getWidth();
        final int screenHeight = screenView.getHeight();

        // Left, Above and Right use these global edges directly. Only Below offsets by the screen
        // area's top.
        anchor.getGlobalVisibleRect(anchorRect);
        // Horizontal midpoint of the anchor: left 400 and right 600 give 500.
        final int anchorX = anchorRect.left + (anchorRect.right - anchorRect.left) / 2;

        float panelX = 0;
        float panelY = 0;

        // Example with a 1000 by 800 screen area whose top is 100, an anchor at 400..600 by
        // 200..260, and size 0.3 by 0.5. Left gives x 0.1, y 0. Above gives x 0.35, y -0.25. Below
        // gives x 0.35, y 0.2. Right gives x 0.6, y 0. A null side throws NullPointerException at
        // this switch.
        switch (side) {
            // The panel's right edge meets the anchor's left edge. Vertically it is raised by half
            // its height from the anchor's top edge, not centred on the anchor.
            case Left:
                panelX = (float) anchorRect.left / screenWidth - panelWidth;
                panelY = (float) anchorRect.top / screenHeight - panelHeight / 2f;
                break;
            // Centred horizontally on the anchor, with the panel's bottom edge on the anchor's
            // top.
            case Above:
                panelX = (float) anchorX / screenWidth - panelWidth / 2f;
                panelY = (float) anchorRect.top / screenHeight - panelHeight;
                break;
            // The panel's top edge sits on the anchor's bottom, measured from the screen area's
            // top.
            case Below:
                panelX = (float) anchorX / screenWidth - panelWidth / 2f;
                panelY = (float) (anchorRect.bottom - screenAreaRect.top) / screenHeight;
                break;
            // The panel's left edge meets the anchor's right edge.
            case Right:
                panelX = (float) anchorRect.right / screenWidth;
                panelY = (float) anchorRect.top / screenHeight - panelHeight / 2f;
                break;
        }


        // The results are not clamped, so a panel near a screen edge can get a negative position
        // or one past 1.
        FloatingPanelArea floatingPanelArea = new FloatingPanelArea(
                panelX,
                panelY,
                panelWidth,
                panelHeight
        );

        // Small trick, don't lerp the pos of the opposite axis to ignore sliding movement
        switch (side) {
            case Left:
            case Right:
                // Side panels clear the third flag and vertical ones the fourth. The first two
                // flags stay true in every case.
                floatingPanelArea.stepLerp(true, true, false, true);
                break;
            case Above:
            case Below:
                floatingPanelArea.stepLerp(true, true, true, false);
                break;
        }


        // The ClassPanel is returned to the caller, while the FloatingPanelArea holding it is not.
        ClassPanel classPanel = new ClassPanel(panelTitle, clazz, from, classPanelCallback);
        floatingPanelArea.addPanel(classPanel);
        // Registration is the last step, after the panel is already in the area.
        Editor3DFragment.staticCalls.getPanelsController().addFloating(floatingPanelArea);

        return classPanel;
    }

    // Entries overload with the default size of 0.3 by 0.5.
    public static EntriesClassPanel inflateAnchoredFloatingPanel(View anchor, List<InsEntry> source, String title, AnchorSide side, EntriesClassPanelCallbacks entriesCallback) {
        return inflateAnchoredFloatingPanel(anchor, source, title, side, entriesCallback, 0.3f, 0.5f);
    }

    public static EntriesClassPanel inflateAnchoredFloatingPanel(View anchor, List<InsEntry> source, String title, AnchorSide side, EntriesClassPanelCallbacks entriesCallback, float panelWidth, float panelHeight) {
        // Delegates with all three flags false: no closing on an outside click, the title bar
        // shown, and no touch capture outside.
        return inflateAnchoredFloatingPanel(anchor, source, title, side, entriesCallback, panelWidth, panelHeight, false, false, false);
    }
    // Same placement as the ClassPanel overload, plus three display options applied before the
    // panel is added.
    public static EntriesClassPanel inflateAnchoredFloatingPanel(View anchor, List<InsEntry> source, String title, AnchorSide side, EntriesClassPanelCallbacks entriesCallback, float panelWidth, float panelHeight,
                                                                 boolean closeWhenClickOutside, boolean hideTittleBar, boolean captureTouchWhenClickOutside) {
        //it will too much heavy to allocate a new Rect, let's use a TL so it's allocated only once per thread
        Rect anchorRect = anchorRectTL.get();
        Rect screenAreaRect = saRectTL.get();

        final View screenView = Editor3DFragment.staticCalls.getPanelsController().getScreenArea();
        screenView.getGlobalVisibleRect(screenAreaRect);
        final int screenWidth = screenView.getWidth();
        final int screenHeight = screenView.getHeight();

        anchor.getGlobalVisibleRect(anchorRect);
        final int anchorX = anchorRect.left + (anchorRect.right - anchorRect.left) / 2;

        float panelX = 0;
        float panelY = 0;

        switch (side) {
            case Left:
                panelX = (float) anchorRect.left / screenWidth - panelWidth;
                // As in the ClassPanel overload, Left and Right here lift the panel by half its
                // height from the anchor's top edge.
                panelY = (float) anchorRect.top / screenHeight - panelHeight / 2f;
                break;
            case Above:
                panelX = (float) anchorX / screenWidth - panelWidth / 2f;
                panelY = (float) anchorRect.top / screenHeight - panelHeight;
                break;
            case Below:
                panelX = (float) anchorX / screenWidth - panelWidth / 2f;
                panelY = (float) (anchorRect.bottom - screenAreaRect.top) / screenHeight;
                break;
            case Right:
                panelX = (float) anchorRect.right / screenWidth;
                panelY = (float) anchorRect.top / screenHeight - panelHeight / 2f;
                break;
        }


        FloatingPanelArea floatingPanelArea = new FloatingPanelArea(
                panelX,
                panelY,
                panelWidth,
                panelHeight
        );


        // Small trick, don't lerp the pos of the opposite axis to ignore sliding movement
        switch (side) {
            case Left:
            case Right:
                floatingPanelArea.stepLerp(true, true, false, true);
                break;
            case Above:
            case Below:
                floatingPanelArea.stepLerp(true, true, true, false);
                break;
        }

        // hideTittleBar runs only when requested. The two outside-click options are written either
        // way, so false is also set explicitly.
        if(hideTittleBar){
            floatingPanelArea.hideTittleBar();
        }

        floatingPanelArea.setCloseWhenClickOutside(closeWhenClickOutside);
        floatingPanelArea.setCaptureTouchWhenClickOutside(captureTouchWhenClickOutside);


        EntriesClassPanel classPanel = new EntriesClassPanel(title, source, entriesCallback);

        floatingPanelArea.addPanel(classPanel);
        Editor3DFragment.staticCalls.getPanelsController().addFloating(floatingPanelArea);

        return classPanel;
    }

    // Unanchored entries overload. posX and posY are used exactly as given, and side only picks
    // the stepLerp flags.
    public static EntriesClassPanel inflateFloatingPanel(List<InsEntry> source, String title, AnchorSide side, EntriesClassPanelCallbacks entriesClassPanelCallbacks, float posX, float posY, float panelWidth, float panelHeight) {
        //it will too much heavy to allocate a new Rect, let's use a TL so it's allocated only once per thread
        Rect anchorRect = anchorRectTL.get();
        Rect screenAreaRect = saRectTL.get();

        final View screenView = Editor3DFragment.staticCalls.getPanelsController().getScreenArea();
        screenView.getGlobalVisibleRect(screenAreaRect);


        FloatingPanelArea floatingPanelArea = new FloatingPanelArea(
                posX,
                posY,
                panelWidth,
                panelHeight
        );


        // Small trick, don't lerp the pos of the opposite axis to ignore sliding movement
        switch (side) {
            case Left:
            case Right:
                floatingPanelArea.stepLerp(true, true, false, true);
                break;
            case Above:
            case Below:
                floatingPanelArea.stepLerp(true, true, true, false);
                break;
        }


        EntriesClassPanel classPanel = new EntriesClassPanel(title, source, entriesClassPanelCallbacks);
        floatingPanelArea.addPanel(classPanel);
        Editor3DFragment.staticCalls.getPanelsController().addFloating(floatingPanelArea);

        return classPanel;
    }

    // EditorPanel overload with the default size. It returns the area rather than the panel.
    public static FloatingPanelArea inflateAnchoredFloatingPanel(View anchor, EditorPanel panel, AnchorSide side) {
        return inflateAnchoredFloatingPanel(anchor, panel, side, 0.3f, 0.5f);
    }

    public static FloatingPanelArea inflateAnchoredFloatingPanel(View anchor, EditorPanel panel, AnchorSide side, float panelWidth, float panelHeight) {
        // Fails fast with this message when anchor is null. The other anchored overloads fail only
        // later, at getGlobalVisibleRect.
        Objects.requireNonNull(anchor, "Anchor can't be null");

        //it will too much heavy to allocate a new Rect, let's use a TL so it's allocated only once per thread
        Rect anchorRect = anchorRectTL.get();
        Rect screenAreaRect = saRectTL.get();

        final View screenView = Editor3DFragment.staticCalls.getPanelsController().getScreenArea();
        screenView.getGlobalVisibleRect(screenAreaRect);
        final int screenWidth = screenView.getWidth();
        final int screenHeight = screenView.getHeight();

        anchor.getGlobalVisibleRect(anchorRect);
        // Anchor centre: bounds 400..600 by 200..260 give x 500 and, before the next line's
        // subtraction, y 230.
        final int anchorX = (anchorRect.left + anchorRect.right) / 2;
        // Subtracting measureTopBarPixels moves the centre below the top bar: a centre of 230 with
        // a 50 pixel bar gives 180.
        final int anchorY = (anchorRect.top + anchorRect.bottom) / 2 - Editor3DFragment.staticCalls.measureTopBarPixels();

        float panelX = 0;
        float panelY = 0;

        // Unlike the other anchored overloads, Left and Right here centre the panel vertically on
        // anchorY. With a screen height of 800, anchorY 180 and height 0.5, y is 0.225 - 0.25 =
        // -0.025. Above and Below match the other overloads.
        switch (side) {
            case Left:
                panelX = (float) anchorRect.left / screenWidth - panelWidth;
                panelY = (float) anchorY / screenHeight - panelHeight / 2f;
                break;
            case Above:
                panelX = (float) anchorX / screenWidth - panelWidth / 2f;
                panelY = (float) anchorRect.top / screenHeight - panelHeight;
                break;
            case Below:
                panelX = (float) anchorX / screenWidth - panelWidth / 2f;
                panelY = (float) (anchorRect.bottom - screenAreaRect.top) / screenHeight;
                break;
            case Right:
                panelX = (float) anchorRect.right / screenWidth;
                panelY = (float) anchorY / screenHeight - panelHeight / 2f;
                break;
        }


        FloatingPanelArea floatingPanelArea = new FloatingPanelArea(
                panelX,
                panelY,
                panelWidth,
                panelHeight
        );

        // Small trick, don't lerp the pos of the opposite axis to ignore sliding movement
        switch (side) {
            case Left:
            case Right:
                floatingPanelArea.stepLerp(true, true, false, true);
                break;
            case Above:
            case Below:
                floatingPanelArea.stepLerp(true, true, true, false);
                break;
        }


        // The caller supplies the panel and gets back the FloatingPanelArea that now holds it.
        floatingPanelArea.addPanel(panel);
        Editor3DFragment.staticCalls.getPanelsController().addFloating(floatingPanelArea);

        return floatingPanelArea;
    }

    // Places the panel at the given fractions without reading any view geometry.
    public static FloatingPanelArea inflateFloatingPanel(EditorPanel panel, float posX, float posY, float panelWidth, float panelHeight) {
        FloatingPanelArea floatingPanelArea = new FloatingPanelArea(
                posX,
                posY,
                panelWidth,
                panelHeight
        );

        // Small trick, don't lerp the pos of the opposite axis to ignore sliding movement
        floatingPanelArea.stepLerp(true, true, true, false);
        // The stepLerp call above uses the same flags the anchored overloads use for Above and
        // Below, because no side is given here.
        floatingPanelArea.addPanel(panel);
        Editor3DFragment.staticCalls.getPanelsController().addFloating(floatingPanelArea);

        return floatingPanelArea;
    }

    // The side of the anchor the panel opens on. In every overload that takes it, it also picks
    // the stepLerp flags.
    public enum AnchorSide {
        Left, Above, Below, Right
    }
}
