/*
 * Builds the 3D viewer bars for a mode with no object tools. After the base mode's elements, the
 * top bar gets only the shared cursor button and the right bar only the shared right-side button,
 * each preceded by a small spacer.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes;

import android.app.Activity;

import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElement;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBSpace;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.Utils.ViewUtils;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.List;

public class NonObjectMode extends ViewMode {

    @Override
    public void inflateTopBarElements(List<TBElement> topBarElements, Activity activity, Panel3DView panel3DView) {
        super.inflateTopBarElements(topBarElements, activity, panel3DView);
        // The spacer keeps the cursor button two dp away from any element before it; dpToPx turns
        // that into device pixels using the activity.
        topBarElements.add(new TBSpace(Mathf.dpToPx(MICRO_SPACE_DP, activity)));

        //Cursor
        ViewUtils.inflateCursorButton(topBarElements, activity, panel3DView);
    }

    @Override
    public void inflateLeftBarElements(List<TBElement> leftBarElements, Activity activity, Panel3DView panel3DView) {
        super.inflateLeftBarElements(leftBarElements, activity, panel3DView);
    }

    @Override
    public void inflateRightBarElements(List<TBElement> rightBarElements, Activity activity, Panel3DView panel3DView) {
        super.inflateRightBarElements(rightBarElements, activity, panel3DView);
        rightBarElements.add(new TBSpace(Mathf.dpToPx(MICRO_SPACE_DP, activity)));

        //Right side
        ViewUtils.inflateRightSideButton(rightBarElements, activity, panel3DView);
    }

    @Override
    public String getTittle() {
        return "Object Mode";
    }

}
