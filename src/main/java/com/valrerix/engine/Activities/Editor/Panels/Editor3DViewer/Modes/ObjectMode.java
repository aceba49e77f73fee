/*
 * Builds the 3D viewer bars for editing game objects. Each bar method first lets the base mode add
 * its elements, then appends its own buttons, toggles and spacers to the list it is passed.
 * Listeners act on the shared Panel3DView and on the editor selection held in Core. Top-bar
 * controls frame the camera, lock focus, and duplicate or clear the selection; left-bar toggles
 * pick the transform axis; the bottom and right bars reuse shared ViewUtils buttons. Handlers also
 * call AdmobAds.wantEditorInterstitial, and the axis toggles do so only when they become checked.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes;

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
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Core.Components.Ads.Admob.AdmobAds;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.World.WorldInstantiate;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.List;

public class ObjectMode extends ViewMode {

    @Override
    public void inflateTopBarElements(List<TBElement> topBarElements, final Activity activity, final Panel3DView panel3DView) {
        super.inflateTopBarElements(topBarElements, activity, panel3DView);
        topBarElements.add(new TBSpace(Mathf.dpToPx(MICRO_SPACE_DP, activity)));

        //Center view
        topBarElements.add(new TBButton(R.drawable.camera_zoom, new TBButtonListener() {
            @Override
            public void onClick(View view, Context context, TBButton button) {
                panel3DView.centerCameraView();
                AdmobAds.wantEditorInterstitial();
            }
        }, TBButton.Connector.Left, activity).setDefaultColor(BUTTONS_COLOR)
                .setClickedColor(PRESSED_BUTTONS_COLOR).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));


        //Enable lock focus
        topBarElements.add(new TBToggle(R.drawable.camera_lock_focus, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean checked, View view, Context context, TBToggle toggle) {
                panel3DView.lockFocus = checked;
                AdmobAds.wantEditorInterstitial();
            }
        }, TBButton.Connector.Right, activity).setChecked(panel3DView.lockFocus)
                .setUncheckedColor(BUTTONS_COLOR).setCheckedColor(PRESSED_BUTTONS_COLOR).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));

        topBarElements.add(new TBSpace(Mathf.dpToPx(MICRO_SPACE_DP, activity)));
        //Paste
        topBarElements.add(new TBButton(R.drawable.paste, new TBButtonListener() {
            @Override
            public void onClick(View view, Context context, TBButton button) {
                // The interstitial request runs before the selection check, so it happens even
                // when nothing is selected.
                AdmobAds.wantEditorInterstitial();
                // Duplicates only when the selected object passes ObjectUtils.notGarbage;
                // otherwise the click does nothing more.
                if (ObjectUtils.notGarbage(Core.editor.inspectorConfig.selectedGameObject)) {
                    GameObject instance = null;
                    // A failing clone is caught, logged and reported in a short toast with its
                    // message; instance then stays null and nothing is added.
                    try {
                        instance = Core.editor.inspectorConfig.selectedGameObject.clone();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    if (instance != null) {
                        // The copy's own parent link is cleared, and the source object's parent is
                        // passed to WorldInstantiate.instantiate instead.
                        instance.parent = null;
                        WorldInstantiate.instantiate(instance, Core.editor.inspectorConfig.selectedGameObject.parent);
                        // The new copy becomes the selection, so further edits apply to it rather
                        // than to the source.
                        Core.eventListeners.selectGameObject(instance);
                    }
                }
            }
        }, TBButton.Connector.Left, activity).setDefaultColor(BUTTONS_COLOR)
                .setClickedColor(PRESSED_BUTTONS_COLOR).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));

        //Unselect
        topBarElements.add(new TBToggle(R.drawable.unselect, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean checked, View view, Context context, TBToggle toggle) {
                // The selection is cleared with null on every state change, whether the toggle
                // turned on or off, because the checked flag is not read.
                Core.eventListeners.selectGameObject(null);
                AdmobAds.wantEditorInterstitial();
            }
        }, TBButton.Connector.Right, activity).setUncheckedColor(BUTTONS_COLOR).setCheckedColor(PRESSED_BUTTONS_COLOR).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));


        topBarElements.add(new TBSpace(Mathf.dpToPx(MICRO_SPACE_DP, activity)));
        //Cursor
        ViewUtils.inflateCursorButton(topBarElements, activity, panel3DView);
    }


    @Override
    public void inflateLeftBarElements(List<TBElement> leftBarElements, Activity activity, Panel3DView panel3DView) {
        super.inflateLeftBarElements(leftBarElements, activity, panel3DView);

        leftBarElements.add(new TBSpace(Mathf.dpToPx(MICRO_SPACE_DP, activity)));

        createEditorAxis(leftBarElements, activity, panel3DView);
    }

    /**
     * Builds one toggle group holding four axis toggles: disable first, then a spacer, then
     * position, rotation and scale. It preselects the toggle matching the panel's current axis.
     * Each listener acts only when its toggle becomes checked, so an unchecked event never changes
     * the axis or requests an interstitial.
     */
    private void createEditorAxis(List<TBElement> leftBarElements, final Activity activity, final Panel3DView panel3DView) {
        //Axis
        TBToggle axisDisable = new TBToggle(R.drawable.axis_disabled, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean checked, View view, Context context, TBToggle toggle) {
                if (checked) {
                    // setAxis gets the chosen type with false and true as its two flags, and all
                    // four toggles pass the same pair.
                    panel3DView.setAxis(Panel3DView.AxisType.Disable, false, true);
                    AdmobAds.wantEditorInterstitial();
                }
            }
        }, TBButton.Connector.Disconnected, activity);
        axisDisable.setUncheckedColor(BUTTONS_COLOR).setCheckedColor(PRESSED_BUTTONS_COLOR).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height));


        // Position, rotation and scale use the Top, Middle and Bottom connectors in that order,
        // matching their order in the group, while the disable toggle stands apart as
        // Disconnected.
        TBToggle axisPosition = new TBToggle(R.drawable.axis_position, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean checked, View view, Context context, TBToggle toggle) {
                if (checked) {
                    panel3DView.setAxis(Panel3DView.AxisType.Position, false, true);
                    AdmobAds.wantEditorInterstitial();
                }
            }
        }, TBButton.Connector.Top, activity);
        axisPosition.setUncheckedColor(BUTTONS_COLOR).setCheckedColor(PRESSED_BUTTONS_COLOR).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height));

        TBToggle axisRotation = new TBToggle(R.drawable.axis_rotation, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean checked, View view, Context context, TBToggle toggle) {
                if (checked) {
                    panel3DView.setAxis(Panel3DView.AxisType.Rotation, false, true);
                    AdmobAds.wantEditorInterstitial();
                }
            }
        }, TBButton.Connector.Middle, activity);
        axisRotation.setUncheckedColor(BUTTONS_COLOR).setCheckedColor(PRESSED_BUTTONS_COLOR).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height));


        TBToggle axisScale = new TBToggle(R.drawable.axis_scale, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean checked, View view, Context context, TBToggle toggle) {
                if (checked) {
                    panel3DView.setAxis(Panel3DView.AxisType.Scale, false, true);
                    AdmobAds.wantEditorInterstitial();
                }
            }
        }, TBButton.Connector.Bottom, activity);

        axisScale.setUncheckedColor(BUTTONS_COLOR).setCheckedColor(PRESSED_BUTTONS_COLOR).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height));


        TBToggleGroup axisGroup = new TBToggleGroup(activity);
        // Spacing between elements is turned off so the three transform toggles sit flush; the
        // only gap is the explicit micro spacer after the disable toggle.
        axisGroup.setSpaceBetweenElements(false);

        axisGroup.addElement(axisDisable);
        axisGroup.addElement(new TBSpace(Mathf.dpToPx(MICRO_SPACE_DP, activity)));
        axisGroup.addElement(axisPosition);
        axisGroup.addElement(axisRotation);
        axisGroup.addElement(axisScale);

        // Syncs the visible selection to the axis already set on the panel; for example, a panel
        // left in Rotation rebuilds with the rotation toggle selected. Any other value leaves no
        // toggle selected.
        switch (panel3DView.getAxis()) {
            case Scale:
                axisGroup.setSelected(axisScale);
                break;
            case Rotation:
                axisGroup.setSelected(axisRotation);
                break;
            case Position:
                axisGroup.setSelected(axisPosition);
                break;
            case Disable:
                axisGroup.setSelected(axisDisable);
                break;
            default:
                break;
        }

        // Only the group is added to the bar; the individual toggles reach it through the group.
        leftBarElements.add(axisGroup);
    }

    @Override
    public void inflateBottomBarElements(List<TBElement> bottomBarElements, Activity activity, Panel3DView panel3DView) {
        // After the base elements, the bottom bar gets only the shared delete button from
        // ViewUtils.
        super.inflateBottomBarElements(bottomBarElements, activity, panel3DView);

        //Delete
        ViewUtils.inflateDeleteButton(bottomBarElements, activity);
    }

    @Override
    public void inflateRightBarElements(List<TBElement> rightBarElements, Activity activity, Panel3DView panel3DView) {
        super.inflateRightBarElements(rightBarElements, activity, panel3DView);
        // The micro spacer separates the shared right-side button from any element the base class
        // put before it.
        rightBarElements.add(new TBSpace(Mathf.dpToPx(MICRO_SPACE_DP, activity)));

        //Right side
        ViewUtils.inflateRightSideButton(rightBarElements, activity, panel3DView);
    }

    @Override
    public String getTittle() {
        return "Object Mode";
    }
}
