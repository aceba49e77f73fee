/*
 * Fills the toolbars of a 3D editor view mode by extending the base ViewMode's top, left and
 * bottom bar lists. Each inflate method lets the superclass add its elements first and then
 * appends its own buttons, toggles and 2dp spacers, so list order is display order. The handlers
 * act on the Panel3DView passed in, on the global selection in Core.editor.inspectorConfig and on
 * Core.eventListeners, and they request an editor interstitial through AdmobAds. The left bar
 * holds a two-option axis group that starts on the position axis and applies that axis to the view
 * at once.
 */
package com.valrerix.engine.Activities.Editor.Panels.ArmatureEditor;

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

public class ArmatureEditorMode extends ViewMode {

    @Override
    public void inflateTopBarElements(List<TBElement> list, final Activity act, final Panel3DView view3D) {
        // Superclass elements go into the list first, so every element below is appended after
        // them.
        super.inflateTopBarElements(list, act, view3D);

        // Width and height come from dimension resources and are cast to int pixels, which drops
        // any fractional part; every element here is sized the same way.
        list.add(new TBButton(R.drawable.camera_zoom, new TBButtonListener() {
            @Override
            public void onClick(View removeView, Context removeContext, TBButton removeButton) {
                view3D.centerCameraView();
                AdmobAds.wantEditorInterstitial();
            }

        }, TBButton.Connector.Left, act)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) act.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) act.getResources().getDimension(R.dimen.view3d_button_height))
        );

        // The toggle's first checked state is read from view3D.lockFocus, and each change writes
        // the new status back, so the field and the toggle stay in step.
        list.add(new TBToggle(R.drawable.camera_lock_focus, new TBToggleListener() {

            @Override
            public void onCheckedChange(boolean status, View removeView, Context removeContext, TBToggle removeButton) {
                view3D.lockFocus = status;
                AdmobAds.wantEditorInterstitial();
            }

        }, TBButton.Connector.Right, act)
                .setChecked(view3D.lockFocus)
                .setUncheckedColor(R.color.editor3d_v2_semi_panel)
                .setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) act.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) act.getResources().getDimension(R.dimen.view3d_button_height))

        );

        // The dp value is converted to pixels for this activity, so the gap keeps its physical
        // size across screen densities.
        list.add(new TBSpace(Mathf.dpToPx(2,act)));

        // Duplicates the current selection: it clones the object, places the copy under the
        // original's parent, then makes the copy the new selection.
        list.add(new TBButton(R.drawable.paste, new TBButtonListener() {
            @Override
            public void onClick(View removeView, Context removeContext, TBButton removeButton) {
                AdmobAds.wantEditorInterstitial();

                // With no usable selection, as judged by ObjectUtils.notGarbage, the click only
                // requests the interstitial and does nothing else.
                if (ObjectUtils.notGarbage(Core.editor.inspectorConfig.selectedGameObject)) {

                    GameObject cloned = null;

                    // A failed clone is printed and leaves cloned null, which sends control to the
                    // toast branch instead of instantiating.
                    try {
                        cloned = Core.editor.inspectorConfig.selectedGameObject.clone();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (cloned != null) {
                        // The clone's own parent field is cleared, and the original's parent is
                        // passed to instantiate instead, so the copy lands beside the original.
                        cloned.parent = null;
                        WorldInstantiate.instantiate(cloned, Core.editor.inspectorConfig.selectedGameObject.parent);
                        Core.eventListeners.selectGameObject(cloned);
                    } else {

                        // The toast is tried only with a non-null context, and any Exception or
                        // Error it throws is printed, not passed out of the click handler.
                        if (removeContext != null) {
                            try {
                                Toast.makeText(removeContext, "Something went wrong :(", Toast.LENGTH_SHORT).show();

                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

            }
        }, TBButton.Connector.Left, act)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) act.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) act.getResources().getDimension(R.dimen.view3d_button_height))
        );

        // The status argument is ignored, so both checking and unchecking this toggle clear the
        // selection.
        list.add(new TBToggle(R.drawable.unselect, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean status, View removeView, Context removeContext, TBToggle removeButton) {
                Core.eventListeners.selectGameObject(null);
                AdmobAds.wantEditorInterstitial();
            }

        }, TBButton.Connector.Right, act)
                .setUncheckedColor(R.color.editor3d_v2_semi_panel)
                .setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) act.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) act.getResources().getDimension(R.dimen.view3d_button_height))
        );

        list.add(new TBSpace(Mathf.dpToPx(2,act)));
    }

    @Override
    public void inflateLeftBarElements(List<TBElement> list, Activity act, Panel3DView view3D) {
        super.inflateLeftBarElements(list, act, view3D);

        // The 2dp spacer separates the superclass elements from the axis group that follows.
        list.add(new TBSpace(Mathf.dpToPx(2,act)));
        createEditorAxis(list, act, view3D);
    }

    /**
     * Builds the axis selector: a no-axis toggle and a position-axis toggle in one TBToggleGroup,
     * with a 2dp spacer between them.
     */
    private void createEditorAxis(List<TBElement> list, Activity act, Panel3DView view3D) {

        TBToggle axisDisabled = new TBToggle(R.drawable.axis_disabled, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean status, View v, Context c, TBToggle toggle) {
                // Only a toggle turning on changes the axis; a toggle turning off does nothing, so
                // the toggle being switched on decides the mode.
                if (status) {
                    view3D.setAxis(Panel3DView.AxisType.Disable, false, true);
                    AdmobAds.wantEditorInterstitial();
                }
            }
        }, TBButton.Connector.Top, act);

        axisDisabled.setUncheckedColor(R.color.editor3d_v2_semi_panel)
                .setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) act.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) act.getResources().getDimension(R.dimen.view3d_button_height));

        TBToggle axisObjectPosition = new TBToggle(R.drawable.axis_position, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean status, View v, Context c, TBToggle toggle) {
                if (status) {
                    view3D.setAxis(Panel3DView.AxisType.Position, false, true);
                    AdmobAds.wantEditorInterstitial();
                }
            }
        }, TBButton.Connector.Bottom, act);

        axisObjectPosition.setUncheckedColor(R.color.editor3d_v2_semi_panel)
                .setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) act.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) act.getResources().getDimension(R.dimen.view3d_button_height));

        TBToggleGroup group = new TBToggleGroup(act);
        // Automatic spacing is switched off here, and the explicit TBSpace below gives the only
        // gap between the two toggles.
        group.setSpaceBetweenElements(false);
        group.addElement(axisDisabled);

        group.addElement(new TBSpace(Mathf.dpToPx(2,act)));

        group.addElement(axisObjectPosition);

        // Besides preselecting the position toggle, setAxis is called directly, so the view's axis
        // matches the selected toggle each time this bar is built.
        group.setSelected(axisObjectPosition);
        view3D.setAxis(Panel3DView.AxisType.Position, false, true);

        list.add(group);
    }

    @Override
    public void inflateBottomBarElements(List<TBElement> list, Activity act, Panel3DView view3D) {
        super.inflateBottomBarElements(list, act, view3D);

        // The bottom bar adds only the shared delete button after the superclass elements.
        ViewUtils.inflateDeleteButton(list, act);
    }

    @Override
    public String getTittle() {
        return "Object Mode";
    }
}
