/*
 * Base for the 3D viewer's modes. Subclasses fill the four bar lists handed to them and may react
 * to selection, closing and engine updates. All of these hooks are empty here.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes;

import android.app.Activity;

import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElement;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.MousePicker.MousePicker;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.R;

import java.util.List;

public class ViewMode {
    public static final int BUTTONS_COLOR = R.color.editor3d_v2_semi_panel;
    public static final int PRESSED_BUTTONS_COLOR = R.color.editor3d_v2_panel_tittle;
    /**
     * Gap in dp used between groups of bar elements; callers convert it with Mathf.dpToPx.
     */
    public static final int MICRO_SPACE_DP = 2;

    public void onSelected(Activity activity, Panel3DView panel3DView) {

    }

    public void onClose(Activity activity, Panel3DView panel3DView) {

    }

    public void inflateTopBarElements(List<TBElement> topBarElements, Activity activity, Panel3DView panel3DView) {

    }

    public void inflateLeftBarElements(List<TBElement> leftBarElements, Activity activity, Panel3DView panel3DView) {

    }

    public void inflateRightBarElements(List<TBElement> rightBarElements, Activity activity, Panel3DView panel3DView) {

    }

    public void inflateBottomBarElements(List<TBElement> bottomBarElements, Activity activity, Panel3DView panel3DView) {

    }

    /**
     * Every mode must override this, because the base version throws a RuntimeException naming the
     * concrete class.
     */
    public String getTittle() {
        throw new RuntimeException("stub! at " + getClass().getName());
    }

    /**
     * Mouse picking is on by default, and a mode may return false to turn it off.
     */
    public boolean enableMousePicker() {
        return true;
    }

    /**
     * The base mode supplies no pick filter and returns null.
     */
    public MousePicker.FilterListener getMousePickFilter() {
        return null;
    }

    public void engineUpdate() {

    }

}
