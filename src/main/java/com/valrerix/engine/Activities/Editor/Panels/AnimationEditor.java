/*
 * Builds the animation-editor variant of the editor screen. The constructor fills the left, right
 * and bottom tab pages according to screen orientation, wires the toolbar of transform-mode
 * buttons and object actions, and hooks three circular sliders that rotate the selected object or
 * the 3D cursor. Most state lives in the shared Core.editor configuration: the buttons write
 * worldViewConfig.axis and projectionOpen, and the sliders read inspectorConfig.selectedGameObject
 * and worldViewConfig.axisPivotPoint. selectGameObject shows or hides button groups to match the
 * selection and mode, then re-seats the sliders on the new object's angles. Slider drags rotate by
 * the change from per-axis baselines that resetSliders seeds and sliderCorretion adjusts at the
 * 0/360 seam.
 */
package com.valrerix.engine.Activities.Editor.Panels;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bozapro.circularsliderrange.CircularSliderRange;
import com.bozapro.circularsliderrange.ThumbEvent;
import com.valrerix.engine.Activities.Editor.Activities.InspectorActivity;
import com.valrerix.engine.Activities.Editor.Interfaces.AnimationEditor.AnimationEditorFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.AnimationTimeLine.ATLFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Cursor3D;
import com.valrerix.engine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.engine.Core.Components.Application.Application;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class AnimationEditor extends Editor {
    /**
     * Transform-mode buttons. setSelectedAxis highlights exactly one of the first eight by index,
     * from 0 for axisD up to 7 for axisUIS, while axisProjection's colour follows projectionOpen
     * instead.
     */
    ImageView axisD, axisP, axisR, axisS, axisSP, axisSS, axisUIP, axisUIS, d3cursor, axisProjection;
    /**
     * Baseline angles in degrees for the x, y and z sliders. The next end-thumb move rotates by
     * its difference from these values, and then replaces them.
     */
    float lastXA, lastYA, lastZA;

    /**
     * Button groups found in inspectorWork. selectGameObject null-checks each one before toggling
     * it.
     */
    View objButtonsView = null;
    View obj_3d_b = null;
    View obj_ui_b = null;
    View glo_ui_b = null;

    LinearLayout rotationSliders, moduleContent;
    /**
     * Each slider has two thumbs: the start thumb sets that axis's sensitivity, and the end thumb
     * is dragged to rotate. The matching label shows the sensitivity while the start thumb moves
     * and the axis letter once it is released.
     */
    CircularSliderRange x, y, z;
    TextView xt, yt, zt;
    /**
     * Sensitivity factors equal to the start-thumb angle divided by 360, so they run from 0 to 1;
     * a start thumb at 180 degrees gives 0.5. workRotationSliders sets them to 0.9.
     */
    float sensX, sensY, sensZ;

    /**
     * createPages fills leftPages, rightPages, bottomPages and their icon lists before workLeft,
     * workRigth and workBottom run. The right side is only worked in landscape, the only
     * orientation in which createRightPages adds pages.
     */
    public AnimationEditor(View view, Activity activity, FragmentManager fragmentManager) {
        super(view, activity, fragmentManager, "animeditor");

        createPages();
        initInterface();
        inspectorWork();
        workLeft();
        if (Screen.orientation == Screen.Orientation.Landscape)
            workRigth();
        workBottom();
    }

    private void createPages(){
        createLeftPages();
        createRightPages();
        createBottomPages();
    }

    /**
     * Icons are added in the same order as pages, so icon i belongs to page i. Portrait gets only
     * the world-objects page, and landscape adds project files.
     */
    private void createLeftPages(){
        leftPages = FragmentPagerItems.with(context).create();
        if(Screen.orientation == Screen.Orientation.Portrait){
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));


            leftIcons.add(R.drawable.worldwide);
        }else if (Screen.orientation == Screen.Orientation.Landscape){
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));

            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.folder_left);
        }
    }

    /**
     * In portrait rightPages stays empty; there the inspector is opened as a separate activity
     * through the obj_properties button in inspectorWork.
     */
    private void createRightPages(){
        rightPages = FragmentPagerItems.with(context).create();
        if(Screen.orientation == Screen.Orientation.Landscape){
            rightPages.add(FragmentPagerItem.of("Inspector", InspectorFragment.class));
            rightPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_animationeditor), AnimationEditorFragment.class));

            rightIcons.add(R.drawable.properties);
            rightIcons.add(R.drawable.wo_progressbar);

        }
    }

    /**
     * Both orientations get the same single time-line page; any other orientation value leaves the
     * bottom empty.
     */
    private void createBottomPages(){
        bottomPages = FragmentPagerItems.with(context).create();
        if(Screen.orientation == Screen.Orientation.Portrait){
            bottomPages.add(FragmentPagerItem.of("Animation Time Line", ATLFragment.class));

            bottomIcons.add(R.drawable.atl);
        }else if (Screen.orientation == Screen.Orientation.Landscape){
            bottomPages.add(FragmentPagerItem.of("Animation Time Line", ATLFragment.class));

            bottomIcons.add(R.drawable.atl);
        }
    }

    /**
     * Leaving the tab leaves the animation editor: playing animations are rewound and stopped and
     * the player's animations saved (the scene view's controller), then the object's hierarchy
     * goes back to where it stood (the animation editor panel).
     */
    @Override
    public void onDettach() {
        // Teardown is only sent when an animation player is set. The same object and animation are
        // handed to each optional listener, the controller first, and super.onDettach runs after
        // both.
        AnimationPlayer player = Core.editor.worldViewConfig.animationPlayer;
        if (player != null) {
            GameObject object = Core.editor.worldViewConfig.AnimationObj;
            Animation animation = Core.editor.worldViewConfig.Animation;
            if (Core.eventListeners.core2controller != null)
                Core.eventListeners.core2controller.leaveAnimationEditor(object, animation, player, context);
            if (Core.eventListeners.core2AE != null)
                Core.eventListeners.core2AE.leaveAnimationEditor(object, animation, player);
        }
        super.onDettach();
    }

    @Override
    public void selectGameObject(GameObject gameObject) {
        // The base class handles the selection first; this override only adjusts this panel's
        // buttons and sliders.
        super.selectGameObject(gameObject);

        // With no selection, the object buttons and rotation sliders are hidden.
        if (gameObject == null) {
            if (objButtonsView != null) objButtonsView.setVisibility(View.GONE);
            if (rotationSliders != null) rotationSliders.setVisibility(View.GONE);
            if (rotationSliders != null) rotationSliders.setVisibility(View.GONE);
        } else {
            if (objButtonsView != null) objButtonsView.setVisibility(View.VISIBLE);
            // The rotation sliders reappear only while the axis mode is Rotation.
            if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation) {
                if (rotationSliders != null) rotationSliders.setVisibility(View.VISIBLE);
            }
            // Free3D, Free2D and SkeletonEditor show the 3D group. UIEditor shows the two UI
            // groups instead, and any other mode leaves the groups as they were.
            if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free3D ||
                    Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free2D ||
                    Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor) {
                if (obj_3d_b != null) obj_3d_b.setVisibility(View.VISIBLE);
                if (obj_ui_b != null) obj_ui_b.setVisibility(View.GONE);
                if (glo_ui_b != null) glo_ui_b.setVisibility(View.GONE);
            } else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor) {
                if (obj_3d_b != null) obj_3d_b.setVisibility(View.GONE);
                if (obj_ui_b != null) obj_ui_b.setVisibility(View.VISIBLE);
                if (glo_ui_b != null) glo_ui_b.setVisibility(View.VISIBLE);
            }
            // Re-seats the thumbs and baselines on the newly selected object, so its first drag is
            // measured from its own angles rather than the previous object's.
            resetSliders();
        }
    }

    public void inspectorWork() {
        // objButtonsView and rotationSliders are used without a null check, so the layout must
        // contain both. They start hidden until a selection shows them.
        objButtonsView = view.findViewById(R.id.obj_buttons);
        objButtonsView.setVisibility(View.GONE);
        View hpopInterface = view.findViewById(R.id.hpopInterface);
        if (hpopInterface != null) hpopInterface.setVisibility(View.GONE);

        obj_3d_b = view.findViewById(R.id.obj_3d_buttons);
        obj_ui_b = view.findViewById(R.id.obj_ui_buttons);
        glo_ui_b = view.findViewById(R.id.global_ui_buttons);

        //Sliders
        rotationSliders = view.findViewById(R.id.rotationSliders);
        rotationSliders.setVisibility(View.GONE);

        // The listener is only attached in portrait, and the click repeats the orientation check
        // before opening the inspector activity.
        if (Screen.orientation == Screen.Orientation.Portrait) {
            ImageView obj_properties = view.findViewById(R.id.obj_properties);
            obj_properties.setOnClickListener(o -> {
                if (Screen.orientation == Screen.Orientation.Portrait) {
                    Intent intent = new Intent(context, InspectorActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        // Every axis button follows the same pattern: close the projection, write the axis mode,
        // show the sliders only for Rotation, and highlight its own index.
        axisD = view.findViewById(R.id.axis_disable);
        axisD.setOnClickListener(o -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(0);
        });

        axisP = view.findViewById(R.id.axis_position);
        axisP.setOnClickListener(o -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Position;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(1);
        });

        axisR = view.findViewById(R.id.axis_rotation);
        axisR.setOnClickListener(o -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Rotation;
            rotationSliders.setVisibility(View.VISIBLE);
            setSelectedAxis(2);
        });

        axisS = view.findViewById(R.id.axis_scale);
        axisS.setOnClickListener(o -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Scale;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(3);
        });

        axisSP = view.findViewById(R.id.axis_sposition);
        axisSP.setOnClickListener(o -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.SPosition;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(4);
        });

        axisSS = view.findViewById(R.id.axis_sscale);
        axisSS.setOnClickListener(o -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.SScale;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(5);
        });

        axisUIP = view.findViewById(R.id.ui_anchor);
        axisUIP.setOnClickListener(o -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.UIAnchor;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(6);
        });

        axisUIS = view.findViewById(R.id.ui_scale);
        axisUIS.setOnClickListener(o -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.UIScale;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(7);
        });
        axisProjection = view.findViewById(R.id.projection);
        // Projection toggles projectionOpen and drops the axis mode to Disable. setSelectedAxis(0)
        // then highlights the disable button and colours the projection button from the new flag.
        axisProjection.setOnClickListener(o -> {
            Core.editor.worldViewConfig.projectionOpen = !Core.editor.worldViewConfig.projectionOpen;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(0);
        });

        // Initial highlight on the position button; this only colours the icons and does not write
        // worldViewConfig.axis.
        setSelectedAxis(1);

        d3cursor = view.findViewById(R.id.d3cursor);
        d3cursor.setOnClickListener((v) -> {
            // Toggles the 3D-cursor flag and recolours the icon to match. The line after the
            // listener gives the icon its starting colour from the current flag.
            Core.editor.worldViewConfig.allow3dCursor = !Core.editor.worldViewConfig.allow3dCursor;
            ImageUtils.setColorFilter(d3cursor, context, ((Core.editor.worldViewConfig.allow3dCursor) ? R.color.interface_cv_buttons_selected : R.color.interface_text_color));
            rotationSliders.setVisibility(View.GONE);
        });
        ImageUtils.setColorFilter(d3cursor, context, (Core.editor.worldViewConfig.allow3dCursor) ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);

        ImageView ui_leaveeditor = view.findViewById(R.id.ui_leaveeditor);
        ui_leaveeditor.setOnClickListener(o -> {
            // Only acts while a UI canvas is being edited. It hides that canvas's editor,
            // refreshes it in the scene view if one is attached, then notifies the controller and
            // editor listeners.
            if (Core.editor.worldViewConfig.UICanvas != null) {
                Core.editor.worldViewConfig.UICanvas.getEditor().setVisible(Core.editor.worldViewConfig.UICanvas, false);
                if (Application.sceneViewIntarfaceApp != null) Application.sceneViewIntarfaceApp.refreshObject(Core.editor.worldViewConfig.UICanvas);
                if (Core.eventListeners.core2controller != null) Core.eventListeners.core2controller.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
                if (Core.eventListeners.core2editor != null) Core.eventListeners.core2editor.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
            }
        });

        ImageView obj_center = view.findViewById(R.id.obj_center);
        obj_center.setOnClickListener(o -> {
            if (Core.eventListeners.core2controller != null) Core.eventListeners.core2controller.center();
        });

        ImageView obj_unselect = view.findViewById(R.id.obj_unselect);
        obj_unselect.setOnClickListener(o -> {
            // Clears the selection through the shared listener hub rather than calling this
            // class's selectGameObject directly.
            Core.eventListeners.selectGameObject(null);
        });

        ImageView obj_delete = view.findViewById(R.id.obj_delete);
        obj_delete.setOnClickListener(o -> {
            // The object is destroyed before the selection is cleared.
            ObjectUtils.destroy(Core.editor.inspectorConfig.selectedGameObject);
            Core.eventListeners.selectGameObject(null);
        });

        ImageView obj_copy = view.findViewById(R.id.obj_copy);
        obj_copy.setOnClickListener(o -> {

            // The clone is not placed at once: its parent is cleared and it is queued on the
            // loaded scene with the original's parent in an InstantiateDic. A null clone shows a
            // toast instead.
            GameObject clone = Core.editor.inspectorConfig.selectedGameObject.clone(Core.engine, context);

            if (clone != null) {
                System.out.println("CLONED COMPONENT LIST " + clone.getObjectComponents().getComponentsList().size());
                clone.parent = null;
                Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(clone, Core.editor.inspectorConfig.selectedGameObject.parent));
            } else {
                if (context != null) {
                    Toast.makeText(context, "Something went wrong :(", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Runs after rotationSliders is found; it attaches listeners only if all three sliders and
        // labels exist.
        workRotationSliders();

        // Starts with the 3D button group, the same group selectGameObject shows in the free and
        // skeleton modes.
        obj_3d_b.setVisibility(View.VISIBLE);
        obj_ui_b.setVisibility(View.GONE);
        glo_ui_b.setVisibility(View.GONE);

        rotationSliders.setVisibility(View.GONE);

    }

    /**
     * An index outside 0 to 7 leaves all eight axis icons in the plain text colour. The projection
     * icon ignores the index.
     */
    private void setSelectedAxis(int i) {
        ImageUtils.setColorFilter(axisD, context, (i == 0) ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisP, context, (i == 1) ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisR, context, (i == 2) ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisS, context, (i == 3) ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisSP, context, (i == 4) ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisSS, context, (i == 5) ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisUIP, context, (i == 6) ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisUIS, context, (i == 7) ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisProjection, context, ((!Core.editor.worldViewConfig.projectionOpen) ? R.color.interface_text_color : R.color.interface_cv_buttons_selected));
    }

    private void workRotationSliders() {
        x = view.findViewById(R.id.circular);
        y = view.findViewById(R.id.circular3);
        z = view.findViewById(R.id.circular4);

        xt = view.findViewById(R.id.xt);
        yt = view.findViewById(R.id.yt);
        zt = view.findViewById(R.id.zt);

        // If any slider or label is missing, no listeners are attached, so the sliders have no
        // effect.
        if (x == null || y == null || z == null || xt == null || yt == null || zt == null)
            return;

        // Seeds thumbs and baselines from the current selection, if any, before the start thumbs
        // are placed.
        resetSliders();
        sensX = 0.9f;
        sensY = 0.9f;
        sensZ = 0.9f;
        // Each start thumb is placed at 360 × 0.9 = 324 degrees, so its position agrees with the
        // 0.9 sensitivity set just above.
        x.setStartAngle(360 * sensX);
        y.setStartAngle(360 * sensY);
        z.setStartAngle(360 * sensZ);

        x.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double values) {
                float v = (float) values;
                // For example, a start thumb at 90 degrees gives a sensitivity of 0.25, which is
                // shown with two decimals.
                sensX = v / 360;
                xt.setText(Mathf.floatToString(sensX, 2));
            }

            @Override
            public void onEndSliderMoved(double values) {
                // The seam correction runs before the delta. With lastXA 358 and a new angle of 2,
                // the baseline becomes 2, so the delta is 0 instead of -356, and crossing zero
                // causes no spin.
                lastXA = sliderCorretion(lastXA, (float) values);

                if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null) {

                    float angle = (float) values;

                    // The rotation is the negated delta times the sensitivity. With a baseline of
                    // 10, an angle of 30 and a sensitivity of 0.9, that is -(30 - 10) × 0.9 = -18
                    // degrees about x. Any other pivot value rotates nothing, but the baseline
                    // still advances.
                    if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotate(-(angle - lastXA) * sensX, 0, 0);
                    } else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor) {
                        Cursor3D.onRotate(-(angle - lastXA) * sensX, 0, 0);
                    }

                    // The baseline only advances inside the selection guard; with nothing
                    // selected, only the seam correction can change it.
                    lastXA = angle;
                    // Lets the animation time line react to the rotation of the selected object.
                    if (Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                }
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {
                // Once the start thumb is released, the label switches back from the sensitivity
                // value to the axis letter.
                if (thumbEvent == ThumbEvent.THUMB_RELEASED) {
                    xt.setText("x");
                }
            }

            @Override
            public void onEndSliderEvent(ThumbEvent thumbEvent) {
            }
        });

        // Same as the x listener, but the sensitivity, baseline and rotation apply to the y
        // component.
        y.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double values) {
                float v = (float) values;
                sensY = v / 360;
                yt.setText(Mathf.floatToString(sensY, 2));
            }

            @Override
            public void onEndSliderMoved(double values) {
                lastYA = sliderCorretion(lastYA, (float) values);

                if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null) {

                    float angle = (float) values;

                    if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, -(angle - lastYA) * sensY, 0);
                    } else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor) {
                        Cursor3D.onRotate(0, -(angle - lastYA) * sensY, 0);
                    }

                    lastYA = angle;
                    if (Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                }
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {
                if (thumbEvent == ThumbEvent.THUMB_RELEASED) {
                    yt.setText("y");
                }
            }

            @Override
            public void onEndSliderEvent(ThumbEvent thumbEvent) {
            }
        });

        // Same as the x listener, but the sensitivity, baseline and rotation apply to the z
        // component.
        z.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double values) {
                float v = (float) values;
                sensZ = v / 360;
                zt.setText(Mathf.floatToString(sensZ, 2));
            }

            @Override
            public void onEndSliderMoved(double values) {
                lastZA = sliderCorretion(lastZA, (float) values);

                if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null) {

                    float angle = (float) values;

                    if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, 0, -(angle - lastZA) * sensZ);
                    } else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor) {
                        Cursor3D.onRotate(0, 0, -(angle - lastZA) * sensZ);
                    }

                    lastZA = angle;
                    if (Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                }
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {
                if (thumbEvent == ThumbEvent.THUMB_RELEASED) {
                    zt.setText("z");
                }

            }

            @Override
            public void onEndSliderEvent(ThumbEvent thumbEvent) {
            }
        });

    }

    /**
     * Moves the end thumbs to the selected object's current Euler angles. It does nothing when the
     * slider views are missing or nothing rotatable is selected. The lastXA, lastYA and lastZA
     * baselines are moved to the same angles, so the next drag starts from the thumbs' positions.
     */
    private void resetSliders() {
        if (x == null || y == null || z == null) return;
        if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null) {
            // Recomputes the Euler vector from the rotation quaternion's w, x, y, z before it is
            // read, so the angles match the current rotation.
            Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().generateEuler(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().w, Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().x, Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().y,
                    Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().z);
            // The double modulo maps any angle into 0 to 360. For -30, -30 % 360 is -30, plus 360
            // is 330, and % 360 stays 330; 400 becomes 40.
            lastXA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x % 360 + 360) % 360;
            lastYA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y % 360 + 360) % 360;
            lastZA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z % 360 + 360) % 360;
            // The thumbs get the raw Euler values, while the baselines above get the normalised
            // ones.
            x.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x);
            y.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y);
            z.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z);
        }
    }

    /**
     * Returns the new value only when the thumb has jumped across the 0/360 seam within 5 degrees
     * on each side, such as lastV 3 and v 357. Otherwise the old baseline is kept unchanged for
     * the delta.
     */
    private float sliderCorretion(float lastV, float v) {
        if (lastV >= 355) {
            if (v <= 5) return v;

        } else if (lastV <= 5) {
            if (v >= 355) return v;
        }
        return lastV;
    }
}
