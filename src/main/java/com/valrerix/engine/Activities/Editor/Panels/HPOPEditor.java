/*
 * Builds the editor layout for HPOP editing. Left, right and bottom tab pages are chosen by screen
 * orientation. A toolbar switches the world view between camera, HPOP add and HPOP remove modes,
 * and three circular sliders rotate the selected object around x, y and z. Each slider's start
 * thumb sets a sensitivity and its end thumb drives the angle, while the last*A fields keep the
 * previous angle so that only the change is applied. Selection changes show or hide the object
 * buttons and resync the sliders from the object's Euler angles, reached through
 * Core.editor.inspectorConfig.selectedGameObject.
 */
package com.valrerix.engine.Activities.Editor.Panels;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bozapro.circularsliderrange.CircularSliderRange;
import com.bozapro.circularsliderrange.ThumbEvent;
import com.valrerix.engine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.HPOPEditor.HPOPEditorFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.Profiler.ProfilerFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class HPOPEditor extends Editor {
    LinearLayout rotationSliders;

    /**
     * Pages and icon lists are filled before initInterface and the panel setup calls run; the
     * right panel is set up only in landscape, the only orientation in which createRightPages adds
     * pages.
     */
    public HPOPEditor(View parent, Activity context, FragmentManager fragmentManager) {
        super(parent, context, fragmentManager, "hpopeditor");
        createPages();
        initInterface();
        inspectorWork();
        workLeft();
        if (Screen.orientation == Screen.Orientation.Landscape) {
            workRigth();
        }
        workBottom();

        // Construction ends by clearing the selection through the shared event listeners.
        Core.eventListeners.selectGameObject(null);

    }

    private void createPages() {
        createLeftPages();
        createRightPages();
        createBottomPages();
    }

    /**
     * In portrait two tabs are added and in landscape four; any other orientation leaves the list
     * empty. Icons are added in the same order as pages, so index i of leftIcons belongs to tab i.
     */
    private void createLeftPages() {
        leftPages = FragmentPagerItems.with(context).create();
        if (Screen.orientation == Screen.Orientation.Portrait) {
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));

            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.new_object);
        } else if (Screen.orientation == Screen.Orientation.Landscape) {
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            // In landscape the project files tab sits on the left; in portrait createBottomPages
            // puts it in the bottom panel instead.
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));
            leftPages.add(FragmentPagerItem.of("Profiler", ProfilerFragment.class));


            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.folder_left);
            leftIcons.add(R.drawable.new_object);
            leftIcons.add(R.drawable.statistics);
        }

    }

    /**
     * In portrait rightPages stays empty and rightIcons gets nothing.
     */
    private void createRightPages() {
        rightPages = FragmentPagerItems.with(context).create();
        if (Screen.orientation == Screen.Orientation.Landscape) {
            rightPages.add(FragmentPagerItem.of("Inspector", InspectorFragment.class));
            rightPages.add(FragmentPagerItem.of("HPOPEditor", HPOPEditorFragment.class));

            rightIcons.add(R.drawable.properties);
            rightIcons.add(R.drawable.wo_hpop);
        }
    }

    private void createBottomPages() {
        bottomPages = FragmentPagerItems.with(context).create();
        if (Screen.orientation == Screen.Orientation.Portrait) {
            bottomPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));

            bottomIcons.add(R.drawable.atl);
        }
    }

    /**
     * A null selection hides the object buttons and the rotation sliders. A real selection shows
     * the buttons, shows the sliders only while the axis mode is Rotation, and always resyncs the
     * sliders to the new object's rotation.
     */
    @Override
    public void selectGameObject(GameObject gameObject) {
        super.selectGameObject(gameObject);
        if (gameObject == null) {
            if (objButtonsView != null) objButtonsView.setVisibility(View.GONE);
            if (rotationSliders != null) rotationSliders.setVisibility(View.GONE);
            if (rotationSliders != null) rotationSliders.setVisibility(View.GONE);
        } else {
            if (objButtonsView != null) objButtonsView.setVisibility(View.VISIBLE);

            // None of the mode buttons in this class set Rotation, so here the sliders appear only
            // if the axis was set to Rotation elsewhere; resetSliders runs either way.
            if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation)
                if (rotationSliders != null) rotationSliders.setVisibility(View.VISIBLE);
            resetSliders();
        }
    }

    /**
     * Cached by inspectorWork; selectGameObject null-checks objButtonsView, the only one of these
     * it touches.
     */
    View objButtonsView = null;
    View hpopInterfaceView = null;
    View obj_3d_b = null;
    View obj_ui_b = null;
    View glo_ui_b = null;
    View cameraMode = null;
    View addMode = null;
    View removeMode = null;
    ImageView cameraModeImg = null;
    ImageView addModeImg = null;
    ImageView removeModeImg = null;

    /**
     * Starts in camera mode (axis Disable) with the camera icon tinted as selected. The three mode
     * buttons are mutually exclusive: each click sets the axis and gives its own icon the selected
     * color and the other two the text color. The object button groups and the sliders end up
     * hidden.
     */
    public void inspectorWork() {
        Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;
        objButtonsView = view.findViewById(R.id.obj_buttons);
        objButtonsView.setVisibility(View.GONE);

        hpopInterfaceView = view.findViewById(R.id.hpopInterface);
        hpopInterfaceView.setVisibility(View.VISIBLE);

        View editorCanvas = view.findViewById(R.id.editor_canvas);
        // Unlike the other lookups, the canvas may be missing from the layout, so it is
        // null-checked.
        if (editorCanvas != null) editorCanvas.setVisibility(View.GONE);

        obj_3d_b = view.findViewById(R.id.obj_3d_buttons);
        obj_ui_b = view.findViewById(R.id.obj_ui_buttons);
        glo_ui_b = view.findViewById(R.id.global_ui_buttons);

        rotationSliders = view.findViewById(R.id.rotationSliders);
        rotationSliders.setVisibility(View.GONE);

        cameraMode = view.findViewById(R.id.cameraMode);
        cameraModeImg = cameraMode.findViewById(R.id.img);
        ImageUtils.setColorFilter(cameraModeImg, context, R.color.interface_cv_buttons_selected);
        // The click lambdas read addModeImg and removeModeImg when clicked, not when registered,
        // so these fields must be assigned before any click can arrive.
        cameraMode.setOnClickListener(v -> {
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;
            ImageUtils.setColorFilter(cameraModeImg, context, R.color.interface_cv_buttons_selected);
            ImageUtils.setColorFilter(addModeImg, context, R.color.interface_text_color);
            ImageUtils.setColorFilter(removeModeImg, context, R.color.interface_text_color);
        });

        addMode = view.findViewById(R.id.addMode);
        addMode.setOnClickListener(v -> {
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.HPOPAdd;
            ImageUtils.setColorFilter(cameraModeImg, context, R.color.interface_text_color);
            ImageUtils.setColorFilter(addModeImg, context, R.color.interface_cv_buttons_selected);
            ImageUtils.setColorFilter(removeModeImg, context, R.color.interface_text_color);
        });

        removeMode = view.findViewById(R.id.removeMode);
        removeMode.setOnClickListener(v -> {
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.HPOPRemove;
            ImageUtils.setColorFilter(cameraModeImg, context, R.color.interface_text_color);
            ImageUtils.setColorFilter(addModeImg, context, R.color.interface_text_color);
            ImageUtils.setColorFilter(removeModeImg, context, R.color.interface_cv_buttons_selected);
        });

        cameraModeImg = cameraMode.findViewById(R.id.img);
        addModeImg = addMode.findViewById(R.id.img);
        removeModeImg = removeMode.findViewById(R.id.img);

        // Slider listeners are wired first; then everything is hidden until a selection with the
        // Rotation axis shows the sliders again.
        workRotationSliders();

        obj_3d_b.setVisibility(View.GONE);
        obj_ui_b.setVisibility(View.GONE);
        glo_ui_b.setVisibility(View.GONE);
        rotationSliders.setVisibility(View.GONE);

    }

    /**
     * Each label shows its axis letter, or the live sensitivity while the start thumb is dragged.
     */
    TextView xt;
    TextView yt;
    TextView zt;

    CircularSliderRange x;
    CircularSliderRange y;
    CircularSliderRange z;
    /**
     * Previous end-thumb angle in degrees per axis; resetSliders keeps it in the range 0 to 360,
     * and each move event applies only the difference from it.
     */
    float lastXA;
    float lastYA;
    float lastZA;
    /**
     * Per-axis multiplier on each angle change, taken from the start thumb angle divided by 360.
     */
    float sensX;
    float sensY;
    float sensZ;

    private void workRotationSliders() {
        x = view.findViewById(R.id.circular);
        y = view.findViewById(R.id.circular3);
        z = view.findViewById(R.id.circular4);

        xt = view.findViewById(R.id.xt);
        yt = view.findViewById(R.id.yt);
        zt = view.findViewById(R.id.zt);

        // All six views are needed; if any is missing no listeners are attached and the sliders do
        // nothing.
        if (x != null && y != null && z != null && xt != null && yt != null && zt != null) {

            resetSliders();

            // Default sensitivity 0.9 places each start thumb at 0.9 × 360 = 324 degrees, so the
            // thumb position and the value agree from the first drag.
            sensX = 0.9f;
            sensY = 0.9f;
            sensZ = 0.9f;

            x.setStartAngle(sensX * 360);
            y.setStartAngle(sensY * 360);
            z.setStartAngle(sensZ * 360);

            x.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
                @Override
                public void onStartSliderMoved(double value) {
                    // For example, dragging the start thumb to 90 degrees gives sensX 0.25, and
                    // the label shows it formatted with 2 passed as the second argument.
                    sensX = (float) value / 360;
                    xt.setText(Mathf.floatToString(sensX, 2));
                }

                @Override
                public void onEndSliderMoved(double rotation) {
                    // The correction runs before the delta so a wrap across 0/360 does not rotate
                    // by nearly a full turn. With lastXA 100, rotation 110 and sensX 0.9, the
                    // object rotates by -(110 - 100) × 0.9 = -9 around x. With lastXA 358 and
                    // rotation 2, lastXA becomes 2 and the delta is 0.
                    lastXA = sliderCorretion(lastXA, (float) rotation);
                    // With no usable selection the corrected angle is kept, but lastXA is not
                    // moved to the new rotation.
                    if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotate(-((float) rotation - lastXA) * sensX, 0, 0);
                        lastXA = (float) rotation;
                        // The rotation listener is optional and is notified only when registered.
                        if (Core.eventListeners.core2ATL != null) {
                            Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                        }
                    }
                }

                @Override
                public void onStartSliderEvent(ThumbEvent thumbEvent) {
                    // Releasing the start thumb swaps the sensitivity number back to the axis
                    // letter.
                    if (thumbEvent == ThumbEvent.THUMB_RELEASED) {
                        xt.setText("x");
                    }
                }

                // End-thumb press and release events need no handling.
                @Override
                public void onEndSliderEvent(ThumbEvent thumbEvent) {

                }
            });

            y.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
                @Override
                public void onStartSliderMoved(double value) {
                    sensY = (float) value / 360;
                    yt.setText(Mathf.floatToString(sensY, 2));
                }

                @Override
                public void onEndSliderMoved(double rotation) {
                    // Same steps as the x slider, applied to the y axis with sensY.
                    lastYA = sliderCorretion(lastYA, (float) rotation);
                    if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, -((float) rotation - lastYA) * sensY, 0);
                        lastYA = (float) rotation;
                        if (Core.eventListeners.core2ATL != null) {
                            Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                        }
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

            z.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
                @Override
                public void onStartSliderMoved(double value) {
                    sensZ = (float) value / 360;
                    zt.setText(Mathf.floatToString(sensZ, 2));
                }

                @Override
                public void onEndSliderMoved(double rotation) {
                    // Same steps as the x slider, applied to the z axis with sensZ.
                    lastZA = sliderCorretion(lastZA, (float) rotation);
                    if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null) {
                        Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, 0, -((float) rotation - lastZA) * sensZ);
                        lastZA = (float) rotation;
                        if (Core.eventListeners.core2ATL != null) {
                            Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                        }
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
    }

    /**
     * Does nothing until the slider views exist or while no object with a rotation is selected,
     * which leaves the previous angles in place. Otherwise it regenerates the Euler angles from
     * the quaternion, moves each end thumb there and normalizes the last angles. For example, -30
     * gives (-30 % 360 + 360) % 360 = 330, and 400 gives (40 + 360) % 360 = 40.
     */
    private void resetSliders() {
        if (x != null && y != null && z != null) {
            if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null) {
                // The quaternion parts are passed in the order w, x, y, z.
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().generateEuler(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().w, Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().x, Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().y, Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().z);
                x.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x);
                y.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y);
                z.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z);
                lastXA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x % 360 + 360) % 360;
                lastYA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y % 360 + 360) % 360;
                lastZA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z % 360 + 360) % 360;
            }
        }
    }

    // When the slider wraps across 0/360, jump the last angle to the new one so no large delta is applied
    private float sliderCorretion(float oldRot, float newRot) {
        // The two 5-degree windows at either side of 0/360 count as a wrap. Old 357 and new 3
        // returns 3; old 3 and new 356 returns 356. Any other pair, such as old 100 and new 110,
        // returns the old angle, so the caller applies the normal change of 10.
        if (oldRot >= 355) {
            if (newRot <= 5) return newRot;
        } else if (oldRot <= 5) {
            if (newRot >= 355) return newRot;
        }
        return oldRot;
    }
}
