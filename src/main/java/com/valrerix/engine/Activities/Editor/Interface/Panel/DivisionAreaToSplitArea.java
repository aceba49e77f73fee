/*
 * Contract exposing a division percentage (set with a Context), a closing PanelArea, the panels
 * controller listener, and the split area's pixel width and height.
 */
package com.valrerix.engine.Activities.Editor.Interface.Panel;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.PanelsControllerListener;

public interface DivisionAreaToSplitArea {
    float getDivisionPercentage ();
    void setDivisionPercentage (float percentage, Context context);
    void setClosing (PanelArea closing);

    PanelsControllerListener getPanelsControllerListener ();

    int getSplitAreaSizeWidthInPixels();
    int getSplitAreaSizeHeightInPixels();
}
