/*
 * Skeleton-editing variant of the editor panel: it fills the side panels with tabs that depend on
 * screen orientation, then wires the object toolbar, the axis-mode buttons and three circular
 * sliders that rotate the selected object. The constructor builds the page lists before the
 * base-class setup steps and before inspectorWork looks up views and attaches listeners. After
 * that, selectGameObject shows or hides the toolbar groups and re-syncs the sliders to the new
 * selection. All the handlers read and write the shared Core.editor.worldViewConfig and
 * Core.editor.inspectorConfig state, so this panel and the rest of the editor stay in step.
 */
package com.valrerix.engine.Activities.Editor.Modules.Skeleton;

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
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Cursor3D;
import com.valrerix.engine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.engine.Activities.Editor.Panels.Editor;
import com.valrerix.engine.Core.Components.Application.Application;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * In this editor the toolbar offers only the disable, position and skeleton-position axis modes;
 * the other axis buttons are hidden while it is attached.
 */
public class SkeletonEditor extends Editor {
    /**
     * Toolbar groups that selectGameObject toggles; they stay null until inspectorWork assigns
     * them, which is why selectGameObject checks each one before use.
     */
    View objButtonsView = null,
            obj_3d_b = null,
            obj_ui_b = null,
            glo_ui_b = null;

    /**
     * setSelectedAxis tints these buttons by index in the order they are declared here, disable =
     * 0 through UI scale = 7; axisProjection and d3cursor are tinted by their own flags instead.
     */
    ImageView axisD,
            axisP,
            axisR,
            axisS,
            axisSP,
            axisSS,
            axisUIP,
            axisUIS,
            axisProjection,
            d3cursor;

    /**
     * Last end-thumb angle seen on each slider, in degrees; each drag rotates by the difference
     * from this value, and resetSliders normalises it into 0..360.
     */
    float lastXA, lastYA, lastZA;

    /**
     * Each slider has two thumbs: the start thumb sets that axis's sensitivity and the end thumb
     * sets its angle.
     */
    CircularSliderRange x, y, z;
    LinearLayout moduleContent, rotationSliders;
    TextView xt, yt, zt;
    /**
     * Per-axis multiplier for rotation deltas, equal to the start-thumb angle divided by 360; for
     * example, a thumb at 180 degrees gives 0.5.
     */
    float sensX,
            sensY,
            sensZ;

    /**
     * Pages are filled before the base-class setup steps run; the right panel is only worked in
     * landscape, because createRightPages adds its Inspector tab only in that orientation.
     */
    public SkeletonEditor(View view, Activity context, FragmentManager fm) {
        super(view, context, fm, "skeletonditor");
        createPages();
        initInterface();
        inspectorWork();
        workLeft();
        if (Screen.orientation == Screen.Orientation.Landscape)
            workRigth();
        workBottom();
    }

    private void createPages() {
        createLeftPages();
        createRightPages();
        createBottomPages();
    }

    /**
     * Each page added here is paired with an icon added in the same order, so index i in leftPages
     * and leftIcons refers to the same tab. Portrait gets one tab and landscape gets two; any
     * other orientation leaves both lists empty.
     */
    private void createLeftPages() {
        leftPages = FragmentPagerItems.with(context).create();

        if (Screen.orientation == Screen.Orientation.Portrait) {
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftIcons.add(R.drawable.worldwide);
        } else if (Screen.orientation == Screen.Orientation.Landscape) {
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.folder_left);
        }
    }

    /**
     * Portrait has no right panel; there, the inspector opens as a separate activity from the
     * obj_properties button set up in inspectorWork.
     */
    private void createRightPages() {
        rightPages = FragmentPagerItems.with(context).create();
        if (Screen.orientation == Screen.Orientation.Landscape) {
            rightPages.add(FragmentPagerItem.of("Inspector", InspectorFragment.class));
            rightIcons.add(R.drawable.properties);
        }
    }

    /**
     * The bottom panel gets an empty page list, so it shows no tabs.
     */
    private void createBottomPages() {

        bottomPages = FragmentPagerItems.with(context).create();
    }

    @Override
    public void selectGameObject(GameObject object) {
        super.selectGameObject(object);

        // Deselecting hides the object toolbar and the rotation sliders.
        if (object == null) {
            if (objButtonsView != null)
                objButtonsView.setVisibility(View.GONE);
            if (rotationSliders != null)
                rotationSliders.setVisibility(View.GONE);
            if (rotationSliders != null)
                rotationSliders.setVisibility(View.GONE);

        } else {
            if (objButtonsView != null)
                objButtonsView.setVisibility(View.VISIBLE);

            // The sliders come back only when the current axis mode is Rotation.
            if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation)
                if (rotationSliders != null)
                    rotationSliders.setVisibility(View.VISIBLE);

            // The 3D object buttons are shown for the free 3D, free 2D and skeleton modes, and the
            // UI buttons for the UI editor; any other mode leaves the three groups as they were.
            if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free3D ||
                    Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free2D ||
                    Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor) {
                if (obj_3d_b != null)
                    obj_3d_b.setVisibility(View.VISIBLE);
                if (obj_ui_b != null)
                    obj_ui_b.setVisibility(View.GONE);
                if (glo_ui_b != null)
                    glo_ui_b.setVisibility(View.GONE);

            } else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor) {
                if (obj_3d_b != null)
                    obj_3d_b.setVisibility(View.GONE);
                if (obj_ui_b != null)
                    obj_ui_b.setVisibility(View.VISIBLE);
                if (glo_ui_b != null)
                    glo_ui_b.setVisibility(View.VISIBLE);
            }
            // Re-reads the rotation of the selected object so that the first slider drag is
            // measured from its current angle and not from the previous object's.
            resetSliders();
        }
    }


    /**
     * Finds the toolbar views and attaches all click handlers. objButtonsView, rotationSliders and
     * the axis buttons are used without null checks, so the layout must contain them; only
     * hpopInterface is optional.
     */
    public void inspectorWork() {

        objButtonsView = view.findViewById(R.id.obj_buttons);
        objButtonsView.setVisibility(View.GONE);
        View v = view.findViewById(R.id.hpopInterface);
        if (v != null)
            v.setVisibility(View.GONE);
        obj_3d_b = view.findViewById(R.id.obj_3d_buttons);
        obj_ui_b = view.findViewById(R.id.obj_ui_buttons);
        glo_ui_b = view.findViewById(R.id.global_ui_buttons);
        rotationSliders = (LinearLayout) view.findViewById(R.id.rotationSliders);
        rotationSliders.setVisibility(View.GONE);

        if (Screen.orientation == Screen.Orientation.Portrait) {
            ImageView properties = view.findViewById(R.id.obj_properties);
            // The orientation is tested again at click time before the inspector activity is
            // started.
            properties.setOnClickListener(c -> {
                if (Screen.orientation == Screen.Orientation.Portrait) {
                    Intent intent = new Intent(context, InspectorActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        axisD = view.findViewById(R.id.axis_disable);
        // Each axis button closes the projection panel, sets the axis mode, hides the sliders and
        // tints itself using its index from setSelectedAxis.
        axisD.setOnClickListener((X) -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;

            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(0);
        });

        axisP = view.findViewById(R.id.axis_position);
        axisP.setOnClickListener((X) -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Position;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(1);
        });

        // The rotation, scale, skeleton-scale and UI buttons are hidden here; onDettach makes them
        // visible again.
        axisR = view.findViewById(R.id.axis_rotation);
        axisR.setVisibility(View.GONE);

        axisS = view.findViewById(R.id.axis_scale);
        axisS.setVisibility(View.GONE);

        axisSP = view.findViewById(R.id.axis_sposition);
        axisSP.setOnClickListener((X) -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.SPosition;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(4);
        });

        axisSS = view.findViewById(R.id.axis_sscale);
        axisSS.setVisibility(View.GONE);

        axisUIP = view.findViewById(R.id.ui_anchor);
        axisUIP.setVisibility(View.GONE);

        axisUIS = view.findViewById(R.id.ui_scale);
        axisUIS.setVisibility(View.GONE);

        axisProjection = view.findViewById(R.id.projection);
        // Projection toggles its own flag and resets the axis to Disable, so the disable button is
        // tinted as selected while the projection button's tint follows projectionOpen.
        axisProjection.setOnClickListener(t -> {
            Core.editor.worldViewConfig.projectionOpen = !Core.editor.worldViewConfig.projectionOpen;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(0);
        });

        // Only the tint shows position as selected; worldViewConfig.axis is not changed here.
        setSelectedAxis(1);

        d3cursor = view.findViewById(R.id.d3cursor);
        d3cursor.setOnClickListener(c -> {
            // Toggles 3D-cursor placement and re-tints the button to match; the call after this
            // listener sets the starting tint from the current flag.
            Core.editor.worldViewConfig.allow3dCursor = !Core.editor.worldViewConfig.allow3dCursor;
            ImageUtils.setColorFilter(d3cursor, context, Core.editor.worldViewConfig.allow3dCursor ? R.color.colorPrimary : R.color.interface_text_color);
            rotationSliders.setVisibility(View.GONE);
        });
        ImageUtils.setColorFilter(d3cursor, context, Core.editor.worldViewConfig.allow3dCursor ? R.color.colorPrimary : R.color.interface_text_color);

        ImageView ui_leaveeditor = view.findViewById(R.id.ui_leaveeditor);
        ui_leaveeditor.setOnClickListener((X) -> {
            // Does nothing unless a UI canvas is being edited. Otherwise it hides the canvas
            // through its editor, refreshes it in the scene view if that interface exists, and
            // tells whichever controller and editor listeners are registered.
            if (Core.editor.worldViewConfig.UICanvas != null) {

                Core.editor.worldViewConfig.UICanvas.getEditor().setVisible(Core.editor.worldViewConfig.UICanvas, false);
                if (Application.sceneViewIntarfaceApp != null)
                    Application.sceneViewIntarfaceApp.refreshObject(Core.editor.worldViewConfig.UICanvas);
                if (Core.eventListeners.core2controller != null) {
                    Core.eventListeners.core2controller.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
                }
                if (Core.eventListeners.core2editor != null) {
                    Core.eventListeners.core2editor.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
                }
            }
        });
        ImageView obj_center = view.findViewById(R.id.obj_center);
        obj_center.setOnClickListener((X) -> {
            if (Core.eventListeners.core2controller != null) {
                Core.eventListeners.core2controller.center();
            }
        });

        ImageView obj_unselect = view.findViewById(R.id.obj_unselect);
        obj_unselect.setOnClickListener((X) -> {
            // Deselection goes through the shared event listener, not this class directly, so
            // every listener that tracks the selection sees it.
            Core.eventListeners.selectGameObject(null);

        });

        ImageView obj_delete = view.findViewById(R.id.obj_delete);
        obj_delete.setOnClickListener((X) -> {
            // The selection is cleared right after the object is destroyed, so it no longer points
            // at that object.
            ObjectUtils.destroy(Core.editor.inspectorConfig.selectedGameObject);
            Core.eventListeners.selectGameObject(null);
        });
        ImageView obj_copy = view.findViewById(R.id.obj_copy);
        obj_copy.setOnClickListener((X) -> {
            // The clone is detached from any parent and queued on the loaded scene's toInstantiate
            // list with the original's parent, so it is added later, not inserted at once; if
            // clone returns null, a toast is shown instead.
            GameObject go = Core.editor.inspectorConfig.selectedGameObject.clone(Core.engine, context);
            if (go != null) {
                go.parent = null;
                Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(go, Core.editor.inspectorConfig.selectedGameObject.parent));

            } else if (context != null)
                Toast.makeText(context, "Something went wrong :(", Toast.LENGTH_SHORT).show();

        });

        // The sliders are wired before the starting visibility is set; the editor starts with the
        // 3D object buttons shown and the UI groups and sliders hidden.
        workRotationSliders();

        obj_3d_b.setVisibility(View.VISIBLE);
        obj_ui_b.setVisibility(View.GONE);
        glo_ui_b.setVisibility(View.GONE);
        rotationSliders.setVisibility(View.GONE);

    }

    /**
     * axisSelectedType picks which of the eight axis buttons gets the primary colour; all the
     * others get the text colour. The projection button's tint follows projectionOpen whatever the
     * index.
     */
    private void setSelectedAxis(int axisSelectedType) {
        ImageUtils.setColorFilter(axisD, context, axisSelectedType == 0 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisP, context, axisSelectedType == 1 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisR, context, axisSelectedType == 2 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisS, context, axisSelectedType == 3 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisSP, context, axisSelectedType == 4 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisSS, context, axisSelectedType == 5 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisUIP, context, axisSelectedType == 6 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisUIS, context, axisSelectedType == 7 ? R.color.colorPrimary : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisProjection, context, Core.editor.worldViewConfig.projectionOpen ? R.color.colorPrimary : R.color.interface_text_color);
    }

    /**
     * If any slider or label is missing from the layout, this returns before setting sensitivities
     * or listeners, so the sliders do nothing and sens stays 0.
     */
    private void workRotationSliders() {

        x = (CircularSliderRange) view.findViewById(R.id.circular);
        y = (CircularSliderRange) view.findViewById(R.id.circular3);
        z = (CircularSliderRange) view.findViewById(R.id.circular4);
        xt = (TextView) view.findViewById(R.id.xt);
        yt = (TextView) view.findViewById(R.id.yt);
        zt = (TextView) view.findViewById(R.id.zt);

        if (x == null || y == null || z == null || xt == null || yt == null || zt == null)
            return;

        // Syncs the end thumbs and last angles with the current selection before any listener can
        // fire.
        resetSliders();

        // The default sensitivity of 0.9 places each start thumb at 0.9 * 360 = 324 degrees.
        sensX = 0.9f;
        sensY = 0.9f;
        sensZ = 0.9f;
        x.setStartAngle(sensX * 360);
        y.setStartAngle(sensY * 360);
        z.setStartAngle(sensZ * 360);

        x.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double v) {
                // Moving the start thumb changes only the sensitivity and shows it in the label;
                // onStartSliderEvent puts the axis letter back when the thumb is released.
                sensX = (float) v / 360;
                xt.setText(Mathf.floatToString(sensX, 2));
            }

            @Override
            public void onEndSliderMoved(double v) {
                // Runs before the selection check, so a wrap across 0/360 resets the stored angle
                // even when nothing is selected.
                lastXA = sliderCorretion(lastXA, (float) v);

                // With no usable rotation nothing turns and lastXA keeps its old value, so the
                // next drag with a selection is measured from that value.
                if (Core.editor.inspectorConfig.selectedGameObject == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() == null)
                    return;

                // The delta is negated and scaled by sensitivity: with lastXA 90, v 100 and sensX
                // 0.9, the rotation is -9 degrees about x. Pivot mode rotates the object, D3Cursor
                // mode rotates the 3D cursor, and any other pivot setting rotates nothing.
                if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot) {
                    Core.editor.inspectorConfig.selectedGameObject.transform.rotate(-((float) v - lastXA) * sensX, 0, 0);
                } else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor) {
                    Cursor3D.onRotate(-((float) v - lastXA) * sensX, 0, 0);
                }
                // Storing v makes each callback apply only the change since the previous one, not
                // the whole angle again.
                lastXA = (float) v;

                // Notifies the registered rotation listener, if any, about the selected object
                // even when it was the cursor that turned.
                if (Core.eventListeners.core2ATL != null) {
                    Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                }
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {
                if (thumbEvent == ThumbEvent.THUMB_RELEASED)
                    xt.setText("x");
            }

            @Override
            public void onEndSliderEvent(ThumbEvent thumbEvent) {

            }
        });

        // Same scheme as the x slider, applied to the y axis with sensY and lastYA.
        y.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double v) {
                sensY = (float) v / 360;
                yt.setText(Mathf.floatToString(sensY, 2));
            }

            @Override
            public void onEndSliderMoved(double v) {
                lastYA = sliderCorretion(lastYA, (float) v);

                if (Core.editor.inspectorConfig.selectedGameObject == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() == null)
                    return;

                if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot) {
                    Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, -((float) v - lastYA) * sensY, 0);
                } else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor) {
                    Cursor3D.onRotate(0, -((float) v - lastYA) * sensY, 0);
                }
                lastYA = (float) v;

                if (Core.eventListeners.core2ATL != null) {
                    Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                }
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {
                if (thumbEvent == ThumbEvent.THUMB_RELEASED)
                    yt.setText("y");
            }

            @Override
            public void onEndSliderEvent(ThumbEvent thumbEvent) {

            }
        });

        // Same scheme as the x slider, applied to the z axis with sensZ and lastZA.
        z.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double v) {
                sensZ = (float) v / 360;
                zt.setText(Mathf.floatToString(sensZ, 2));
            }

            @Override
            public void onEndSliderMoved(double v) {
                lastZA = sliderCorretion(lastZA, (float) v);

                if (Core.editor.inspectorConfig.selectedGameObject == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() == null)
                    return;

                if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot) {
                    Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, 0, -((float) v - lastZA) * sensZ);
                } else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor) {
                    Cursor3D.onRotate(0, 0, -((float) v - lastZA) * sensZ);
                }
                lastZA = (float) v;

                if (Core.eventListeners.core2ATL != null) {
                    Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                }
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {
                if (thumbEvent == ThumbEvent.THUMB_RELEASED)
                    zt.setText("z");
            }

            @Override
            public void onEndSliderEvent(ThumbEvent thumbEvent) {

            }
        });
    }

    /**
     * Returns without change when the sliders were never found or there is no usable rotation on
     * the selection.
     */
    private void resetSliders() {
        if (x == null || y == null || z == null)
            return;

        if (Core.editor.inspectorConfig.selectedGameObject == null ||
                Core.editor.inspectorConfig.selectedGameObject.transform == null ||
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() == null ||
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() == null) {
            return;
        }

        // The Euler angles are regenerated from the quaternion components, passed in w, x, y, z
        // order, before they are read, so the sliders show the current rotation.
        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().generateEuler(
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().w,
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().x,
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().y,
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().z);

        // End thumbs take the raw Euler angles, while the stored last angles below are wrapped
        // into 0..360.
        x.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x);
        y.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y);
        z.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z);
        // Java's % keeps the sign of the dividend, so the value is shifted and wrapped again: -30
        // becomes (-30 + 360) % 360 = 330, and 400 becomes (40 + 360) % 360 = 40.
        lastXA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x % 360 + 360) % 360;
        lastYA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y % 360 + 360) % 360;
        lastZA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z % 360 + 360) % 360;
    }

    // Jumps to the new angle when the slider wraps around 0/360 degrees
    private float sliderCorretion(float antA, float nowA) {

        // Both thresholds are 5 degrees from the seam. With antA 358 and nowA 2, it returns 2, so
        // the drag delta is 0 instead of -((2 - 358)) * 0.9 = 320.4 degrees. Any other pair
        // returns antA unchanged.
        if (antA >= 355 && nowA <= 5)
            return nowA;
        else if (antA <= 5 && nowA >= 355)
            return nowA;
        else
            return antA;
    }

    /**
     * Before the base class detaches, this shows again the buttons that inspectorWork hid; axisSP
     * was never hidden, so it is not touched.
     */
    @Override
    public void onDettach() {
        axisR.setVisibility(View.VISIBLE);
        axisS.setVisibility(View.VISIBLE);
        axisSS.setVisibility(View.VISIBLE);
        axisUIP.setVisibility(View.VISIBLE);
        axisUIS.setVisibility(View.VISIBLE);
        super.onDettach();
    }
}
