/*
 * Builds the editor panel shown while editing a UI canvas: it picks which fragment tabs go on the
 * left, right and bottom by screen orientation, wires the selected-object toolbar, and drives
 * three circular sliders that rotate the selected game object. The constructor fills the page and
 * icon lists first, then runs the interface setup, and only in landscape sets up the right panel.
 * It ends by clearing the selection through the global listener. selectGameObject shows or hides
 * button groups from the current world-view mode and axis and re-syncs the sliders. The slider
 * listeners share lastXA/lastYA/lastZA, the last end-thumb angle per axis, and sensX/sensY/sensZ,
 * the multipliers applied to each rotation step.
 */
package com.valrerix.engine.Activities.Editor.Panels;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bozapro.circularsliderrange.CircularSliderRange;
import com.bozapro.circularsliderrange.ThumbEvent;
import com.valrerix.engine.Activities.Editor.Activities.InspectorActivity;
import com.valrerix.engine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.engine.Core.Components.Application.Application;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * view, context, leftPages, leftIcons and the other page and icon lists are used here without
 * being declared, so they come from Editor.
 */
public class UIEditor extends Editor {
    /**
     * These stay null until inspectorWork looks them up, and selectGameObject checks each one for
     * null before changing its visibility.
     */
    View objButtonsView = null;
    View obj_3d_b = null;
    View obj_ui_b = null;
    View glo_ui_b = null;
    /**
     * Holds the three rotation sliders. It is visible only while an object is selected and the
     * axis mode is Rotation.
     */
    LinearLayout rotationSliders;
    /**
     * On each slider the start thumb sets that axis's sensitivity and the end thumb rotates the
     * object; the paired TextView shows the sensitivity while dragging and the axis letter after
     * release.
     */
    CircularSliderRange x;
    TextView xt;
    CircularSliderRange y;
    TextView yt;
    CircularSliderRange z;
    TextView zt;

    /**
     * The order matters: the pages and icons are filled before the rest of the interface is set
     * up. The right panel is only worked in landscape, because createRightPages adds pages only in
     * that orientation.
     */
    public UIEditor(View view, Activity context, FragmentManager fm) {
        super(view, context, fm, "uieditor");
        createPages();
        initInterface();
        inspectorWork();
        workLeft();

        if (Screen.orientation == Screen.Orientation.Landscape) workRigth();

        workBottom();

        Core.eventListeners.selectGameObject(null);
    }

    private void createPages() {
        createLeftPages();
        createRightPages();
        createBottomPages();
    }

    /**
     * Icons are appended in the same order as pages, so icon i belongs to tab i, and the two lists
     * must be edited together. Portrait gets two tabs (world objects, new object). Landscape gets
     * three, with the project tab in the middle. In any other orientation the lists stay empty.
     */
    private void createLeftPages() {
        leftPages = FragmentPagerItems.with(context).create();
        if (Screen.orientation == Screen.Orientation.Portrait){
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));

            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.new_object);
        } else if (Screen.orientation == Screen.Orientation.Landscape){
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));

            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.folder_left);
            leftIcons.add(R.drawable.new_object);
        }
    }

    /**
     * The inspector is a tab only in landscape. In portrait it opens as its own activity from the
     * obj_properties button in inspectorWork.
     */
    private void createRightPages() {
        rightPages = FragmentPagerItems.with(context).create();
        if (Screen.orientation == Screen.Orientation.Landscape) {
            rightPages.add(FragmentPagerItem.of("Inspector", InspectorFragment.class));

            rightIcons.add(R.drawable.properties);
        }
    }

    /**
     * In portrait the project files tab moves to the bottom panel, since the left panel has no
     * project tab there.
     */
    private void createBottomPages() {
        bottomPages = FragmentPagerItems.with(context).create();
        if (Screen.orientation == Screen.Orientation.Portrait){
            bottomPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
            bottomIcons.add(R.drawable.folder_left);
        }
    }

    /**
     * A null object hides the object toolbar and rotation sliders. Otherwise the toolbar is shown,
     * and the rotation sliders too if the axis is Rotation. Free3D, Free2D and SkeletonEditor show
     * the 3D buttons. UIEditor mode shows both UI button groups. Any other mode leaves those three
     * groups as they were.
     */
    @Override
    public void selectGameObject(GameObject o) {
        super.selectGameObject(o);
        if (o == null) {
            if (objButtonsView != null) objButtonsView.setVisibility(View.GONE);
            if (rotationSliders != null) rotationSliders.setVisibility(View.GONE);
            if (rotationSliders != null) rotationSliders.setVisibility(View.GONE);
        } else {
            if (objButtonsView != null) objButtonsView.setVisibility(View.VISIBLE);
            if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation){
                if (rotationSliders != null) rotationSliders.setVisibility(View.VISIBLE);
            }

            if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free3D || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free2D || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor) {
                if (obj_3d_b != null) obj_3d_b.setVisibility(View.VISIBLE);
                if (obj_ui_b != null) obj_ui_b.setVisibility(View.GONE);
                if (glo_ui_b != null) glo_ui_b.setVisibility(View.GONE);
            } else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor) {
                if (obj_3d_b != null) obj_3d_b.setVisibility(View.GONE);
                if (obj_ui_b != null) obj_ui_b.setVisibility(View.VISIBLE);
                if (glo_ui_b != null) glo_ui_b.setVisibility(View.VISIBLE);
            }

            // Moves the end thumbs to the newly selected object's current rotation, so the next
            // drag starts from its real angles.
            resetSliders();
        }
    }



    /**
     * The views for obj_buttons, rotationSliders, the axis buttons, ui_leaveeditor, obj_center,
     * obj_unselect, the delete pair and obj_copy are used without a null check, so the layout must
     * contain them. The method ends by leaving the UI button groups visible and the 3D group and
     * sliders hidden.
     */
    public void inspectorWork() {
        //Objs Hpop buttons
        objButtonsView = view.findViewById(R.id.obj_buttons);
        objButtonsView.setVisibility(View.GONE);

        //Hide hpopInterface
        View hpopInterface = view.findViewById(R.id.hpopInterface);
        if (hpopInterface != null) hpopInterface.setVisibility(View.GONE);

        obj_3d_b = view.findViewById(R.id.obj_3d_buttons);
        obj_ui_b = view.findViewById(R.id.obj_ui_buttons);
        glo_ui_b = view.findViewById(R.id.global_ui_buttons);

        rotationSliders = view.findViewById(R.id.rotationSliders);
        rotationSliders.setVisibility(View.GONE);

        //Properties
        if (Screen.orientation == Screen.Orientation.Portrait){
            // Portrait only: this button opens InspectorActivity, which stands in for the
            // landscape Inspector tab.
            ImageView obj_properties = view.findViewById(R.id.obj_properties);
            obj_properties.setOnClickListener(v -> {
                if (Screen.orientation == Screen.Orientation.Portrait){//Pra ter certeza ¯\_(ツ)_/¯
                    Intent intent = new Intent(context, InspectorActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        ImageView axis_disable = view.findViewById(R.id.axis_disable);
        ImageView ui_anchor = view.findViewById(R.id.ui_anchor);
        ImageView ui_scale = view.findViewById(R.id.ui_scale);

        // axis_disable, ui_anchor and ui_scale act as a radio group. Each one sets
        // worldViewConfig.axis, hides the rotation sliders, highlights itself and clears the
        // highlight on the other two.
        axis_disable.setOnClickListener(v -> {
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;
            rotationSliders.setVisibility(View.GONE);

            ImageUtils.setBackgroundColor(axis_disable, context, R.color.interface_cv_buttons_selected);
            ImageUtils.removeBackgroundColor(ui_anchor, context);
            ImageUtils.removeBackgroundColor(ui_scale, context);
        });
        // Sets the starting highlight on the Disable button; the axis value itself is not assigned
        // here.
        ImageUtils.setBackgroundColor(axis_disable, context, R.color.interface_cv_buttons_selected);

        ui_anchor.setOnClickListener(v -> {
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.UIAnchor;
            rotationSliders.setVisibility(View.GONE);

            ImageUtils.setBackgroundColor(ui_anchor, context, R.color.interface_cv_buttons_selected);
            ImageUtils.removeBackgroundColor(ui_scale, context);
            ImageUtils.removeBackgroundColor(axis_disable, context);
        });

        ui_scale.setOnClickListener(v -> {
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.UIScale;
            rotationSliders.setVisibility(View.GONE);

            ImageUtils.removeBackgroundColor(ui_anchor, context);
            ImageUtils.setBackgroundColor(ui_scale, context, R.color.interface_cv_buttons_selected);
            ImageUtils.removeBackgroundColor(axis_disable, context);
        });

        ImageView ui_leaveeditor = view.findViewById(R.id.ui_leaveeditor);
        // Acts only when a canvas is being edited. It hides the canvas through its editor,
        // refreshes it in the scene view if one is attached, then tells the controller and editor
        // listeners, each only if it is set.
        ui_leaveeditor.setOnClickListener(v -> {
            if (Core.editor.worldViewConfig.UICanvas != null){
                Core.editor.worldViewConfig.UICanvas.getEditor().setVisible(Core.editor.worldViewConfig.UICanvas, false);

                if (Application.sceneViewIntarfaceApp != null){
                    Application.sceneViewIntarfaceApp.refreshObject(Core.editor.worldViewConfig.UICanvas);
                }
                if (Core.eventListeners.core2controller != null)
                    Core.eventListeners.core2controller.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
                if (Core.eventListeners.core2editor != null)
                    Core.eventListeners.core2editor.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
            }
        });

        ImageView obj_center = view.findViewById(R.id.obj_center);
        // Centering is passed to the controller listener and does nothing when none is registered.
        obj_center.setOnClickListener(v -> {
            if (Core.eventListeners.core2controller != null)
                Core.eventListeners.core2controller.center();
        });

        ImageView obj_unselect = view.findViewById(R.id.obj_unselect);
        obj_unselect.setOnClickListener(v -> Core.eventListeners.selectGameObject(null));

        final ImageView obj_delete = view.findViewById(R.id.obj_delete);
        final ImageView obj_delete_confirm = view.findViewById(R.id.obj_delete_confirm);

        // A one-element array lets the lambdas and the Runnable replace the handler from inside. A
        // non-null entry means a dismiss-polling loop has been started.
        final Handler[] deleteHandler = new Handler[1];

        // Deleting takes two taps. The first tap on obj_delete shows the confirm button and starts
        // polling; tapping obj_delete again hides it. While the confirm button is shown, the
        // Runnable checks the engine's touches every 50 ms and hides it on the first touch.
        obj_delete.setOnClickListener(v -> {
            if (obj_delete_confirm.getVisibility() == View.VISIBLE){
                obj_delete_confirm.setVisibility(View.GONE);
                if (deleteHandler[0] != null) deleteHandler[0] = null;
            } else {
                obj_delete_confirm.setVisibility(View.VISIBLE);

                // A new handler and loop are only created when none is stored, so repeated taps do
                // not start parallel loops.
                if (deleteHandler[0] == null){
                    deleteHandler[0] = new Handler();

                    final Runnable r = new Runnable() {
                        public void run() {
                            Log.e("Handler repeat", UIEditor.this.getClass().getName()+" l:251");

                            try {
                                boolean toDismiss = false;

                                // Any touch that is pressed or down counts, so touching the world
                                // view dismisses the pending confirmation.
                                for (Touch touch : Core.engine.input.touchs) {
                                    if (touch.pressed || touch.down){
                                        toDismiss = true;
                                        break;
                                    }
                                }

                                if (toDismiss) {
                                    obj_delete_confirm.setVisibility(View.GONE);
                                    if (deleteHandler[0] != null) deleteHandler[0] = null;
                                } else deleteHandler[0].postDelayed(this, 50);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    };

                    deleteHandler[0].postDelayed(r,50);
                }
            }
        });

        obj_delete_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroys the selected object and clears the selection, which in turn hides the
                // object toolbar.
                ObjectUtils.destroy(Core.editor.inspectorConfig.selectedGameObject);
                Core.eventListeners.selectGameObject(null);


                obj_delete_confirm.setVisibility(View.GONE);
                if (deleteHandler[0] != null) deleteHandler[0] = null;
            }
        });
        // The confirm button starts hidden, so the first tap on obj_delete always takes the show
        // branch.
        obj_delete_confirm.setVisibility(View.GONE);

        ImageView obj_copy = view.findViewById(R.id.obj_copy);

        // The clone is detached from its parent and queued in the loaded scene's toInstantiate
        // list, paired with the original's parent. It is then selected right away. A null clone
        // only shows a toast.
        obj_copy.setOnClickListener(v -> {
            GameObject clone = Core.editor.inspectorConfig.selectedGameObject.clone(Core.engine, context);
            if (clone != null) {
                clone.parent = null;
                Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(clone, Core.editor.inspectorConfig.selectedGameObject.parent));
                Core.eventListeners.selectGameObject(clone);
            } else if(context != null) Toast.makeText(context,"Something went wrong :(",Toast.LENGTH_SHORT).show();
        });

        workRotationSliders();

        obj_3d_b.setVisibility(View.GONE);
        obj_ui_b.setVisibility(View.VISIBLE);
        glo_ui_b.setVisibility(View.VISIBLE);
        rotationSliders.setVisibility(View.GONE);
    }

    /**
     * The fields are assigned before the null check, so if only a label is missing, x, y and z can
     * still be set. In that case resetSliders will still move their thumbs, but no listeners are
     * attached.
     */
    private void workRotationSliders() {
        x = view.findViewById(R.id.circular);
        y = view.findViewById(R.id.circular3);
        z = view.findViewById(R.id.circular4);
        xt = view.findViewById(R.id.xt);
        yt = view.findViewById(R.id.yt);
        zt = view.findViewById(R.id.zt);

        if (x == null || y == null || z == null || xt == null || yt == null || zt == null) return;

        resetSliders();

        // Every axis starts at sensitivity 0.9, and the start thumb encodes it as a fraction of a
        // full turn: 360 × 0.9 = 324 degrees.
        sensX = 0.9f;
        sensY = 0.9f;
        sensZ = 0.9f;

        x.setStartAngle(360f * sensX);
        y.setStartAngle(360f * sensY);
        z.setStartAngle(360f * sensZ);

        x.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double angle) {
                // Sensitivity is the start-thumb angle over 360; for example a thumb at 180
                // degrees gives 0.5. The label shows it using Mathf.floatToString with 2 as its
                // second argument.
                sensX = (float) angle / 360f;
                xt.setText(Mathf.floatToString(sensX, 2));
            }

            @Override
            public void onEndSliderMoved(double angle) {
                // sliderCorretion first snaps lastXA to the new angle when the thumb crosses the
                // 0/360 seam. Without that, going from 358 to 2 would give a step of -356 degrees.
                lastXA = sliderCorretion(lastXA, (float) angle);

                if (Core.editor.inspectorConfig.selectedGameObject != null &&
                        Core.editor.inspectorConfig.selectedGameObject.transform != null &&
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null &&
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null){

                    // The object rotates by the negated angle change times the sensitivity. For
                    // example, with lastXA 30, angle 40 and sensX 0.9, the call is rotate(-9, 0,
                    // 0). For a seam crossing, with lastXA 358 and angle 2, the correction returns
                    // 2, so the step is 0.
                    Core.editor.inspectorConfig.selectedGameObject.transform.rotate(-((float) angle - lastXA) * sensX, 0, 0);

                    // The current angle becomes the baseline, so the next callback only applies
                    // its own increment. This only happens when an object with a rotation is
                    // selected.
                    lastXA = (float) angle;
                    if (Core.eventListeners.core2ATL != null)
                        Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                }
            }

            @Override
            public void onStartSliderEvent(ThumbEvent startEvent) {
                // After the start thumb is released, the label goes back from the sensitivity
                // value to the axis letter.
                if (startEvent == ThumbEvent.THUMB_RELEASED) {
                    xt.setText("x");
                }
            }

            @Override
            public void onEndSliderEvent(ThumbEvent endEvent) {

            }
        });

        // Same scheme as the x slider, applied to the second rotate argument with sensY and
        // lastYA.
        y.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double angle) {
                sensY = (float) angle / 360f;
                yt.setText(Mathf.floatToString(sensY, 2));
            }

            @Override
            public void onEndSliderMoved(double angle) {
                lastYA = sliderCorretion(lastYA, (float) angle);

                if (Core.editor.inspectorConfig.selectedGameObject != null &&
                        Core.editor.inspectorConfig.selectedGameObject.transform != null &&
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null &&
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null){

                    Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, -((float) angle - lastYA) * sensY, 0);

                    lastYA = (float) angle;
                    if (Core.eventListeners.core2ATL != null)
                        Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                }
            }

            @Override
            public void onStartSliderEvent(ThumbEvent startEvent) {
                if (startEvent == ThumbEvent.THUMB_RELEASED) {
                    yt.setText("y");
                }
            }

            @Override
            public void onEndSliderEvent(ThumbEvent endEvent) {

            }
        });

        // Same scheme as the x slider, applied to the third rotate argument with sensZ and lastZA.
        z.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double angle) {
                sensZ = (float) angle / 360f;
                zt.setText(Mathf.floatToString(sensZ, 2));
            }

            @Override
            public void onEndSliderMoved(double angle) {
                lastZA = sliderCorretion(lastZA, (float) angle);

                if (Core.editor.inspectorConfig.selectedGameObject != null &&
                        Core.editor.inspectorConfig.selectedGameObject.transform != null &&
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null &&
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null){

                    Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, 0, -((float) angle - lastZA) * sensZ);

                    lastZA = (float) angle;
                    if (Core.eventListeners.core2ATL != null)
                        Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                }
            }

            @Override
            public void onStartSliderEvent(ThumbEvent startEvent) {
                if (startEvent == ThumbEvent.THUMB_RELEASED) {
                    zt.setText("z");
                }
            }

            @Override
            public void onEndSliderEvent(ThumbEvent endEvent) {

            }
        });
    }

    /**
     * Returns early until workRotationSliders has found the sliders. lastXA, lastYA and lastZA are
     * set to the new end-thumb angles here.
     */
    private void resetSliders() {
        if (x == null || y == null || z == null) return;

        if (Core.editor.inspectorConfig.selectedGameObject != null &&
                Core.editor.inspectorConfig.selectedGameObject.transform != null &&
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null &&
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null){

            // Rebuilds the Euler angles from the rotation quaternion's w, x, y and z before they
            // are read, so the sliders show the current rotation.
            Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().generateEuler(
                    Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().w,
                    Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().x,
                    Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().y,
                    Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().z
            );

            // The end thumbs are placed at the raw Euler angles, while the stored baselines below
            // are wrapped into the range 0 to 360.
            x.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x);
            y.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y);
            z.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z);

            // Adding 360 and taking the remainder again maps negative angles into the range: -30
            // gives (-30 + 360) % 360 = 330, and 370 gives 10.
            lastXA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x % 360 + 360) % 360;
            lastYA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y % 360 + 360) % 360;
            lastZA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z % 360 + 360) % 360;
        }
    }

    /**
     * Last end-thumb angle per axis, which each onEndSliderMoved uses to work out its rotation
     * step.
     */
    float lastXA, lastYA, lastZA;

    /**
     * Per-axis rotation multipliers, set to 0.9 in workRotationSliders and then to the start-thumb
     * angle over 360.
     */
    float sensX, sensY, sensZ;

    @Override
    public void onDettach() {
        super.onDettach();
    }

    // Jumps to the new angle only when the slider wraps around 0/360
    private float sliderCorretion(float lastXA, float amount) {
        if (lastXA >= 355)
            return amount <= 5 ? amount : lastXA;

        if (lastXA <= 5)
            return amount >= 355 ? amount : lastXA;

        // Away from the seam the previous angle comes back unchanged, so the caller's step is the
        // plain difference.
        return lastXA;
    }
}
