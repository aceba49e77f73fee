/*
 * Contract for a container of editor panels. A container can remove, find and select panels by
 * either their EditorPanel or their Panel form, report whether it holds any, and show or hide
 * itself. It hands its views one by one to a ReOrderListener. attachDropElements and
 * detachDropElements take the same host frame, activity, inflater, screen and controller listener,
 * so a caller needs all of these for both calls. Several methods return booleans that report
 * whether the container acted on the request.
 */
package com.valrerix.engine.Activities.Editor.Interface.Areas.Interfaces;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valrerix.engine.Activities.Editor.Interface.Areas.Enums.CloseDirection;
import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Editor3DScreen;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Panel.Panel;
import com.valrerix.engine.Activities.Editor.Interface.PanelsControllerListener;

public interface CompoundPanel {
    void setOpenMode();

    boolean removePanel(EditorPanel panel);

    boolean removePanel(PanelArea panel);

    Panel findPanel(EditorPanel editorPanel);

    Panel findPanel(Panel panel);

    boolean setSelectedPanel(Panel panelItem);

    boolean setSelectedPanel(EditorPanel editorPanel);

    boolean hasPanels();

    void show();

    void hide();

    void reOrderViews(ReOrderListener reOrderListener);

    void attachDropElements(FrameLayout frame, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editorScreen, PanelsControllerListener panelsControllerListener);

    void detachDropElements(FrameLayout frame, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editorScreen, PanelsControllerListener panelsControllerListener);

    void setHorizontalClosedMode(CloseDirection closeDirection);

    /**
     * These overloads search for the item by either of its two forms.
     */
    boolean deepContains(EditorPanel item);

    boolean deepContains(Panel item);
}
