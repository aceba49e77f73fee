/*
 * Builds the toolbar contents shown while this view mode is active in the 3D editor panel: top-bar
 * camera and selection controls, a left-bar pair of axis toggles, and a bottom-bar delete button.
 * Each inflate method first lets ViewMode add its own elements and then appends to the list it is
 * given, so the order of the add calls is the on-screen order. Controls act on the Panel3DView
 * passed in or on the shared editor selection held in Core, and every control also calls
 * AdmobAds.wantEditorInterstitial when it acts.
 */
package com.valrerix.engine.Activities.Editor.Panels.WeightPainter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBButton;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBButtonListener;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElement;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBSpace;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggle;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggleGroup;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggleListener;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.Utils.ViewUtils;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.ViewMode;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Core.Components.Ads.Admob.AdmobAds;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.World.WorldInstantiate;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.List;

public class WeightPainterMode extends ViewMode {
    @Override
    public void inflateTopBarElements(List<TBElement> tbElements, Activity parent, final Panel3DView panel3DView) {
        super.inflateTopBarElements(tbElements, parent, panel3DView);


        // ----- ROOT ELEMENTS

        tbElements.add(new TBButton(R.drawable.camera_zoom, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tbButton) {
                panel3DView.centerCameraView();

                AdmobAds.wantEditorInterstitial();
            }
        }, TBButton.Connector.Left, parent)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) parent.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) parent.getResources().getDimension(R.dimen.view3d_button_height))
        );

        // The focus-lock toggle starts from the panel's current lockFocus value and writes every
        // change straight back to that field, so the toggle and panel stay in step.
        tbElements.add(new TBToggle(R.drawable.camera_lock_focus, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean check, View view, Context context, TBToggle tbToggle) {

                panel3DView.lockFocus = check;

                AdmobAds.wantEditorInterstitial();
            }
        }, TBButton.Connector.Right, parent)
                .setChecked(panel3DView.lockFocus)
                .setUncheckedColor(R.color.editor3d_v2_semi_panel)
                .setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) parent.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) parent.getResources().getDimension(R.dimen.view3d_button_height))
        );


        // A two-dp gap, converted to pixels for this activity, separates the camera controls from
        // the selection controls.
        tbElements.add(new TBSpace(Mathf.dpToPx(2, parent)));

        // Duplicates the selected object, and does nothing when the selection fails
        // ObjectUtils.notGarbage.
        tbElements.add(new TBButton(R.drawable.paste, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tbButton) {

                AdmobAds.wantEditorInterstitial();

                if (ObjectUtils.notGarbage(Core.editor.inspectorConfig.selectedGameObject)) {
                    GameObject gameObject = null;
                    // A failed clone is caught and printed, leaving gameObject null, which leads
                    // to the error toast below.
                    try {
                        gameObject = Core.editor.inspectorConfig.selectedGameObject.clone();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(gameObject != null){
                        // The copy's parent field is cleared and the source object's parent is
                        // passed separately to WorldInstantiate.instantiate; the new copy then
                        // becomes the selection.
                        gameObject.parent = null;
                        WorldInstantiate.instantiate(gameObject, Core.editor.inspectorConfig.selectedGameObject.parent);
                        Core.eventListeners.selectGameObject(gameObject);
                    }
                    else if(context != null){
                        try {
                            Toast.makeText(context, "Something went wrong :(", Toast.LENGTH_SHORT).show();
                        }catch (Exception | Error e){
                            e.printStackTrace();
                        }
                    }

                }

            }
        }, TBButton.Connector.Left, parent)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) parent.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) parent.getResources().getDimension(R.dimen.view3d_button_height))
        );

        // The listener ignores the checked value, so any state change, on or off, clears the
        // selection by passing null.
        tbElements.add(new TBToggle(R.drawable.unselect, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean check, View view, Context context, TBToggle tbToggle) {
                Core.eventListeners.selectGameObject(null);

                AdmobAds.wantEditorInterstitial();
            }
        }, TBButton.Connector.Right, parent)
                .setUncheckedColor(R.color.editor3d_v2_semi_panel)
                .setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) parent.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) parent.getResources().getDimension(R.dimen.view3d_button_height))
        );

        tbElements.add(new TBSpace(Mathf.dpToPx(2, parent)));


    }

    /**
     * The left bar gets a two-dp gap followed by the axis toggle group.
     */
    @Override
    public void inflateLeftBarElements(List<TBElement> tbElements, Activity parent, final Panel3DView panel3DView) {
        super.inflateLeftBarElements(tbElements, parent, panel3DView);

        tbElements.add(new TBSpace(Mathf.dpToPx(2, parent)));

        createEditorAxis(tbElements, parent, panel3DView);


    }

    /**
     * Builds a two-toggle group that picks the panel's axis type, Disable or Position, starts it
     * on Position, and appends the group as a single element.
     */
    private void createEditorAxis(List<TBElement> tbElements, Activity parent, final Panel3DView panel3DView) {

        TBToggle toggleView3DNutting = new TBToggle(R.drawable.axis_disabled, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean check, View view, Context context, TBToggle tbToggle) {
                // Only the check transition acts, so the toggle that loses its checked state when
                // the other is chosen makes no extra setAxis call.
                if (check) { // evitar usar o onUncheck
                    panel3DView.setAxis(Panel3DView.AxisType.Disable, false, true);
                    AdmobAds.wantEditorInterstitial();
                }
            }
        }, TBButton.Connector.Top, parent);
        toggleView3DNutting.setUncheckedColor(R.color.editor3d_v2_semi_panel);
        toggleView3DNutting.setCheckedColor(R.color.editor3d_v2_panel_tittle);
        toggleView3DNutting.setWidth((int) parent.getResources().getDimension(R.dimen.view3d_button_width));
        toggleView3DNutting.setHeight((int) parent.getResources().getDimension(R.dimen.view3d_button_height));

        TBToggle toggleView3DPosition = new TBToggle(R.drawable.axis_position, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean check, View view, Context context, TBToggle tbToggle) {
                // Same guard: Position is applied only when this toggle becomes checked.
                if (check) {
                    panel3DView.setAxis(Panel3DView.AxisType.Position, false, true);
                    AdmobAds.wantEditorInterstitial();
                }
            }
        }, TBButton.Connector.Bottom, parent);
        toggleView3DPosition.setUncheckedColor(R.color.editor3d_v2_semi_panel);
        toggleView3DPosition.setCheckedColor(R.color.editor3d_v2_panel_tittle);
        toggleView3DPosition.setWidth((int) parent.getResources().getDimension(R.dimen.view3d_button_width));
        toggleView3DPosition.setHeight((int) parent.getResources().getDimension(R.dimen.view3d_button_height));

        TBToggleGroup view3D = new TBToggleGroup(parent);
        view3D.setSpaceBetweenElements(false);
        view3D.addElement(toggleView3DNutting);
        view3D.addElement(new TBSpace(Mathf.dpToPx(2, parent)));
        view3D.addElement(toggleView3DPosition);
        view3D.setSelected(toggleView3DPosition);

        // The panel is set to Position directly as well, so its axis matches the preselected
        // toggle without depending on whether setSelected fires the listener.
        panel3DView.setAxis(Panel3DView.AxisType.Position, false, true);

        tbElements.add(view3D);

    }

    @Override
    public void inflateBottomBarElements(List<TBElement> tbElements, Activity parent, Panel3DView panel3DView) {
        super.inflateBottomBarElements(tbElements, parent, panel3DView);
        // The bottom bar adds the shared delete button from ViewUtils after ViewMode's own
        // elements.
        ViewUtils.inflateDeleteButton(tbElements, parent);
    }

    @Override
    public String getTittle() {
        return "Object Mode";
    }
}
