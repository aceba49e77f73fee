/*
 * Builds the terrain-editing layout of the editor. It fills the left, right and bottom tab pages
 * according to screen orientation, and wires three mode buttons that switch the shared world-view
 * axis between camera, raise-terrain and lower-terrain. It also sets up three circular sliders
 * that rotate the selected object. The constructor fills the page lists first, then runs
 * inspectorWork, then the panel work methods, with the right panel handled only in landscape. Each
 * slider's start thumb sets a per-axis sensitivity, and its end thumb rotates the selected object
 * by the change in angle times that sensitivity, measured from the previous end angle kept in
 * lastXA, lastYA or lastZA.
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
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.TerrainEditor.TerrainEditorFragment;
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

/**
 * Terrain variant of the editor; view fields are filled in inspectorWork, and the slider fields
 * only when all six slider views exist in the layout.
 */
public class TerrainEditor extends Editor {
    LinearLayout rotationSliders;
    View objButtonsView = null, hpopInterfaceView = null;
    View obj_3d_b = null, obj_ui_b = null, glo_ui_b = null;
    View cameraMode = null, addMode = null, removeMode = null;
    ImageView cameraModeImg = null, addModeImg = null, removeModeImg = null;

    /**
     * These stay null when the layout lacks any slider or label view, and in that case
     * resetSliders returns without doing anything.
     */
    CircularSliderRange x, y, z;
    TextView xt, yt, zt;
    /**
     * Per-axis sensitivity as a fraction of a full turn: it starts at 0.9 and becomes value/360
     * when a start thumb moves, so 180 degrees gives 0.5.
     */
    float sensX, sensY, sensZ;
    /**
     * Previous end-thumb angle per axis, kept in 0–360 by resetSliders and used as the base for
     * each rotation delta.
     */
    float lastXA, lastYA, lastZA;

    public TerrainEditor(View view, Activity context, FragmentManager fm){
        super(view, context, fm, "terraineditor");

        // Page and icon lists are filled before any of the interface and panel setup calls below.
        createPages();

        initInterface();
        inspectorWork();

        workLeft();
        // Matches createRightPages, which adds right pages only in landscape.
        if(Screen.orientation == Screen.Orientation.Landscape)  workRigth();
        workBottom();
    }

    private void createPages() {
        createLeftPages();
        createRightPages();
        createBottomPages();
    }

    /**
     * Each icon is added right after its page, so icon i belongs to page i; an orientation that is
     * neither portrait nor landscape leaves both lists empty.
     */
    private void createLeftPages() {
        leftPages = FragmentPagerItems.with(context).create();

        if(Screen.orientation == Screen.Orientation.Portrait){
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));
            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.new_object);
        } else if(Screen.orientation == Screen.Orientation.Landscape){
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.folder_left);
        }
    }

    private void createRightPages() {
        rightPages = FragmentPagerItems.with(context).create();

        // Only landscape gets right pages; their titles are literal strings, not string resources.
        if(Screen.orientation == Screen.Orientation.Landscape){
            rightPages.add(FragmentPagerItem.of("Inspector", InspectorFragment.class));
            rightPages.add(FragmentPagerItem.of("TerrainEditor", TerrainEditorFragment.class));
            rightIcons.add(R.drawable.properties);
            rightIcons.add(R.drawable.wo_hpop);
        }
    }

    private void createBottomPages() {
        bottomPages = FragmentPagerItems.with(context).create();

        // In portrait the project files page lives here, because the left panel does not carry it
        // in that orientation.
        if(Screen.orientation == Screen.Orientation.Portrait) {
            bottomPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
            bottomIcons.add(R.drawable.atl);
        }
    }

    @Override
    public void selectGameObject(GameObject g) {
        super.selectGameObject(g);

        // On deselection the object buttons and the rotation sliders are hidden.
        if(g == null){ //Deselecionado
            if(objButtonsView != null)objButtonsView.setVisibility(View.GONE);

            //Sliders
            if(rotationSliders != null)rotationSliders.setVisibility(View.GONE);

            if(rotationSliders != null)rotationSliders.setVisibility(View.GONE);
        } else {
            if(objButtonsView != null)objButtonsView.setVisibility(View.VISIBLE);

            // Sliders are shown only in Rotation axis mode; the buttons in this class set only
            // Disable, TerrainUpper or TerrainDown.
            if(Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation && rotationSliders != null)
                rotationSliders.setVisibility(View.VISIBLE);

            // Syncs the thumbs and last angles to the new object's rotation, so the first drag
            // measures from its current angle instead of from a stale one.
            resetSliders();
        }
    }

    public void inspectorWork() {
        // Starts in camera mode, matching the camera icon being tinted as selected below.
        Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;

        // These lookups have no null checks, so the layout must contain obj_buttons,
        // hpopInterface, the three button groups, rotationSliders and the three mode buttons.
        objButtonsView = view.findViewById(R.id.obj_buttons);
        objButtonsView.setVisibility(View.GONE);

        hpopInterfaceView = view.findViewById(R.id.hpopInterface);
        hpopInterfaceView.setVisibility(View.VISIBLE);

        View terrainC = view.findViewById(R.id.editor_canvas);
        if(terrainC != null) terrainC.setVisibility(View.GONE);

        obj_3d_b = view.findViewById(R.id.obj_3d_buttons);
        obj_ui_b = view.findViewById(R.id.obj_ui_buttons);
        glo_ui_b = view.findViewById(R.id.global_ui_buttons);

        rotationSliders = view.findViewById(R.id.rotationSliders);
        rotationSliders.setVisibility(View.GONE);

        cameraMode = view.findViewById(R.id.cameraMode);
        cameraModeImg = (ImageView) cameraMode.findViewById(R.id.img);
        // The camera icon is looked up early so it can be tinted as selected now; the add and
        // remove icons are read only when a button is clicked, after the lookups below have run.
        ImageUtils.setColorFilter(cameraModeImg, context, R.color.interface_cv_buttons_selected );
        // Each mode button sets the shared axis type, tints its own icon as selected and tints the
        // other two in the plain text colour, so one mode appears active at a time.
        cameraMode.setOnClickListener(v->{
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;
            ImageUtils.setColorFilter(cameraModeImg, context, R.color.interface_cv_buttons_selected );
            ImageUtils.setColorFilter(addModeImg, context, R.color.interface_text_color );
            ImageUtils.setColorFilter(removeModeImg, context, R.color.interface_text_color );
        });
        addMode = view.findViewById(R.id.addMode);
        addMode.setOnClickListener(v->{
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.TerrainUpper;
            ImageUtils.setColorFilter(cameraModeImg, context, R.color.interface_text_color );
            ImageUtils.setColorFilter(addModeImg, context, R.color.interface_cv_buttons_selected );
            ImageUtils.setColorFilter(removeModeImg, context, R.color.interface_text_color );
        });
        removeMode = view.findViewById(R.id.removeMode);
        removeMode.setOnClickListener(v->{
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.TerrainDown;
            ImageUtils.setColorFilter(cameraModeImg, context, R.color.interface_text_color );
            ImageUtils.setColorFilter(addModeImg, context, R.color.interface_text_color );
            ImageUtils.setColorFilter(removeModeImg, context, R.color.interface_cv_buttons_selected );
        });

        cameraModeImg = (ImageView) cameraMode.findViewById(R.id.img);
        addModeImg = (ImageView) addMode.findViewById(R.id.img);
        removeModeImg = (ImageView) removeMode.findViewById(R.id.img);

        // Must run after rotationSliders is found, since resetSliders and the listeners depend on
        // the slider views set up there.
        workRotationSliders();

        // The object button groups and the sliders start hidden until an object is selected.
        obj_3d_b.setVisibility(View.GONE);
        obj_ui_b.setVisibility(View.GONE);
        glo_ui_b.setVisibility(View.GONE);

        rotationSliders.setVisibility(View.GONE);
    }

    private void workRotationSliders() {
        x = view.findViewById(R.id.circular);
        y = view.findViewById(R.id.circular3);
        z = view.findViewById(R.id.circular4);

        xt = view.findViewById(R.id.xt);
        yt = view.findViewById(R.id.yt);
        zt = view.findViewById(R.id.zt);

        // If any of the six views is missing, the method returns before the sensitivities and
        // listeners are set, so the sliders stay inert.
        if(x == null || y == null || z == null || xt == null || yt == null || zt == null) return;

        resetSliders();

        // The default sensitivity is 0.9, and each start thumb is placed at 360 × 0.9 = 324
        // degrees so the thumb and the value agree.
        sensX = 0.9f;
        sensY = 0.9f;
        sensZ = 0.9f;

        x.setStartAngle(360 * sensX);
        y.setStartAngle(360 * sensY);
        z.setStartAngle(360 * sensZ);

        x.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double value) {
                // The start thumb only picks the sensitivity, for example 90 degrees gives 0.25;
                // the label shows it with two decimals while dragging.
                sensX = ( (float) value)/360;
                xt.setText(Mathf.floatToString(sensX, 2));
            }

            @Override
            public void onEndSliderMoved(double value) {
                // The wrap check runs even with no selection, so lastXA can move to the new value
                // across the 0/360 seam.
                lastXA = sliderCorretion(lastXA, (float) value);

                if(Core.editor.inspectorConfig.selectedGameObject == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() == null
                ) return;


                // The delta is negated and scaled: with the end thumb moving from 30 to 40 and
                // sensX at 0.5, the object turns -5 about x.
                Core.editor.inspectorConfig.selectedGameObject.transform.rotate(  -((float)value - lastXA)*sensX,0, 0);

                // Stored only after a rotation, so with no selected object lastXA keeps its older
                // value.
                lastXA = (float) value;
                // Tells the core2ATL listener about the rotation when one is registered.
                if(Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {

                // On release the label goes back from the sensitivity number to the axis name.
                if(thumbEvent == ThumbEvent.THUMB_RELEASED){
                    xt.setText("x");
                }

            }

            @Override
            public void onEndSliderEvent(ThumbEvent thumbEvent) {
            }
        });

        y.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double value) {
                sensY = ( (float) value)/360;

                yt.setText(Mathf.floatToString(sensY, 2));
            }

            @Override
            public void onEndSliderMoved(double value) {
                lastYA = sliderCorretion(lastYA, (float) value);

                if(Core.editor.inspectorConfig.selectedGameObject == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() == null
                ) return;

                // Same scheme as the x slider, applied to the y axis with sensY.
                Core.editor.inspectorConfig.selectedGameObject.transform.rotate( 0, -((float)value - lastYA)*sensY, 0);

                lastYA = (float) value;
                if(Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {

                if(thumbEvent == ThumbEvent.THUMB_RELEASED){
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
                sensZ = ( (float) value)/360;
                zt.setText(Mathf.floatToString(sensZ, 2));
            }

            @Override
            public void onEndSliderMoved(double value) {
                lastZA = sliderCorretion(lastZA, (float) value);

                if(Core.editor.inspectorConfig.selectedGameObject == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() == null ||
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() == null
                ) return;

                // Same scheme as the x slider, applied to the z axis with sensZ.
                Core.editor.inspectorConfig.selectedGameObject.transform.rotate( 0,0, -((float)value - lastZA)*sensZ);

                lastZA = (float) value;
                if(Core.eventListeners.core2ATL != null)  Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {

                if(thumbEvent == ThumbEvent.THUMB_RELEASED){
                    zt.setText("z");
                }
            }

            @Override
            public void onEndSliderEvent(ThumbEvent thumbEvent) {
            }
        });
    }

    /**
     * Places each end thumb on the object's current Euler angles; this needs both the slider views
     * and the full chain from the selected object down to its Euler angles.
     */
    private void resetSliders() {
        if(x == null || y == null || z == null) return;
        if(Core.editor.inspectorConfig.selectedGameObject == null ||
                Core.editor.inspectorConfig.selectedGameObject.transform == null ||
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() == null ||
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() == null
        ) return;

        // Recomputes the Euler angles from the quaternion, passed in w, x, y, z order, before they
        // are read below.
        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().generateEuler(
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().w,
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().x,
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().y,
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().z
        );

        x.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x);
        y.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y);
        z.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z);
        // Wraps any angle into 0–360, negatives included: -30 gives (-30 % 360 + 360) % 360 = 330,
        // and 370 gives 10.
        lastXA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x % 360 + 360) % 360;
        lastYA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y % 360 + 360) % 360;
        lastZA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z % 360 + 360) % 360;
    }

    /**
     * Handles the seam at 0/360: when last is within 5 degrees of one end and the new value is
     * within 5 of the other, the new value becomes the base, so that step rotates by zero instead
     * of by nearly a full turn. Example: last 358 and new 2 return 2, giving a delta of 2 − 2 = 0.
     */
    private float sliderCorretion(float last, float newv){
        if(last >= 360 - 5){
            if(newv <= 5){
                //Maximo superado
                return newv;
            }
        } else if(last <= 5){
            if(newv >= 360 - 5){
                //minimo superado
                return newv;
            }
        }

        // Outside the wrap bands last is returned unchanged, so the caller's delta is value minus
        // last.
        return last;
    }
}
