/*
 * Builds the scene editor's panels and toolbars and connects them to the shared editor state in
 * Core.editor.worldViewConfig and Core.editor.inspectorConfig. The constructor fills the left,
 * right and bottom tab pages for the current screen orientation, then runs initInterface, then
 * wires the buttons and the left, bottom and (landscape only) right panels. The buttons pick the
 * transform axis, steer the camera yaw and pitch, toggle perspective, the 3D cursor and an
 * embedded panel, and delete, copy, centre or deselect the selected object. Three circular range
 * sliders rotate the selection: each start thumb sets a sensitivity, and each end-thumb drag
 * rotates by the angle moved times that sensitivity. selectGameObject shows or hides these
 * controls for the current mode and resyncs the sliders to the new selection.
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
import com.valrerix.engine.Activities.Editor.Interfaces.Console.ConsoleFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.Profiler.ProfilerFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneSettings.SceneSettingsFragment;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Cursor3D;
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
 * Editor panel for the game scene. Its view fields are looked up once in inspectorWork and
 * workRotationSliders and then reused by the click handlers and by selectGameObject.
 */
public class GameEditor extends Editor {
    /**
     * Row of camera projection buttons, shown and hidden by the axisProjection button and hidden
     * at start.
     */
    LinearLayout axisTable;
    ImageView axisProjection;
    ImageView projectionLeft;
    ImageView projectionCenter;
    ImageView projectionRight;
    ImageView projectionUp;
    ImageView projectionDown;

    /**
     * Button that flips worldViewConfig.allow3dCursor; its background shows whether the flag is
     * on.
     */
    ImageView d3cursor;

    /**
     * Opens and closes embedmp; the panel starts hidden.
     */
    ImageView openEmbedMP;
    LinearLayout embedmp;

    /**
     * These stay null until inspectorWork assigns them, so selectGameObject null-checks each one
     * before changing its visibility.
     */
    View objButtonsView = null;
    View obj_3d_b = null;
    View obj_ui_b = null;
    View glo_ui_b = null;

    LinearLayout moduleContent;

    /**
     * Holds the three rotation sliders. It is visible only while the axis is Rotation and an
     * object is selected.
     */
    LinearLayout rotationSliders;
    /**
     * Each slider has a label that shows that axis's sensitivity while its start thumb is dragged
     * and goes back to the axis letter when the thumb is released.
     */
    CircularSliderRange x;
    TextView xt;
    CircularSliderRange y;
    TextView yt;
    CircularSliderRange z;
    TextView zt;

    //GETS THE LAST ANGLE TO ROTATE AT JUST THE SAME AXIS(SLIDER RELATED)
    float lastXA;
    /**
     * Kept in the range 0 to 360 by resetSliders, so that sliderCorretion can compare them against
     * its 5-degree bands at either end.
     */
    float lastYA;
    float lastZA;
    /**
     * Sensitivities as a fraction of a full turn, taken from the start thumb angle divided by 360.
     * They scale every end-thumb rotation step and start at 0.9 once the sliders are wired.
     */
    float sensX;
    float sensY;
    float sensZ;

    /**
     * Axis mode buttons. setSelectedAxis highlights them by index, from 0 for axisD up to 7 for
     * axisUIS, in the order they are declared here.
     */
    ImageView axisD;
    ImageView axisP;
    ImageView axisR;
    ImageView axisS;
    ImageView axisSP;
    ImageView axisSS;
    ImageView axisUIP;
    ImageView axisUIS;



    /**
     * The order matters: the page lists and icon lists must be filled before the later setup steps
     * run, and inspectorWork has to assign the toolbar fields before selectGameObject can show or
     * hide them.
     */
    public GameEditor(View v, Activity c, FragmentManager m) {
        super(v,c,m,"editor");

        createPages();

        initInterface();

        inspectorWork();
        workLeft();
        // The right panel is set up only in landscape, which matches createRightPages adding the
        // Inspector tab only in that orientation.
        if (Screen.orientation == Screen.Orientation.Landscape) {
            workRigth();
        }
        workBottom();
    }

    private void createPages(){
        createLeftPages();
        createRightPages();
        createBottomPages();
    }

    /**
     * Each page is added together with its icon in the same order, so tab i and icon i stay
     * matched. Portrait gets three tabs; landscape gets five, adding the project files and the
     * profiler. Any other orientation value leaves the list empty.
     */
    private void createLeftPages(){
        leftPages = FragmentPagerItems.with(context).create();

        if (Screen.orientation == Screen.Orientation.Portrait) {
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldsettings), SceneSettingsFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));

            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.light_settings);
            leftIcons.add(R.drawable.new_object);
        }else  if (Screen.orientation== Screen.Orientation.Landscape) {
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldsettings), SceneSettingsFragment.class));
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_newobject), CreateNewFragment.class));
            // This tab label is a literal string, unlike the others, which come from string
            // resources.
            leftPages.add(FragmentPagerItem.of("Profiler", ProfilerFragment.class));

            leftIcons.add(R.drawable.worldwide);
            leftIcons.add(R.drawable.folder_left);
            leftIcons.add(R.drawable.light_settings);
            leftIcons.add(R.drawable.new_object);
            leftIcons.add(R.drawable.statistics);
        }
    }

    /**
     * Portrait gets no right pages; there the inspector is opened as a separate InspectorActivity
     * from the properties button in inspectorWork.
     */
    private void createRightPages(){
        rightPages = FragmentPagerItems.with(context).create();

        if(Screen.orientation == Screen.Orientation.Landscape) {
            rightPages.add(FragmentPagerItem.of("Inspector", InspectorFragment.class));

            rightIcons.add(R.drawable.properties);
        }
    }

    /**
     * Project files sit on the bottom panel in portrait. In landscape they move to the left panel,
     * and the bottom panel shows the console instead.
     */
    private void createBottomPages(){
        bottomPages = FragmentPagerItems.with(context).create();

        if (Screen.orientation == Screen.Orientation.Portrait){
            bottomPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project),PFFragment.class));

            bottomIcons.add(R.drawable.folder_left);
        }else if (Screen.orientation == Screen.Orientation.Landscape) {
            bottomPages.add(FragmentPagerItem.of("Console",ConsoleFragment.class));

            bottomIcons.add(R.drawable.console);
        }
    }

    /**
     * Runs the base selection first and then adjusts the toolbars. For null, it hides the object
     * buttons and sliders, maps SPosition to Position and SScale to Scale, and highlights button 1
     * (Position). For an object, it shows the controls that fit the current mode and moves the
     * slider thumbs to the object's rotation.
     */
    @Override
    public void selectGameObject(GameObject g) {
        super.selectGameObject(g);
        if(g == null){
            if(objButtonsView != null) {
                objButtonsView.setVisibility(View.GONE);
            }
            if(rotationSliders != null) {
                rotationSliders.setVisibility(View.GONE);
            }

            if(rotationSliders != null) {
                rotationSliders.setVisibility(View.GONE);
            }
            // Any exception from reaching Core.editor is printed and ignored, so clearing the
            // selection still completes.
            try {
                if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.SPosition) {
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Position;
                }
                if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.SScale) {
                    Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Scale;
                }
                setSelectedAxis(1);
            }catch (Exception e){e.printStackTrace();}
        }else{
            if(objButtonsView != null) {
                objButtonsView.setVisibility(View.VISIBLE);
            }
            // The sliders reappear only if the Rotation axis was already chosen; other axes keep
            // them hidden.
            if(Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation){
                if(rotationSliders != null) {
                    rotationSliders.setVisibility(View.VISIBLE);
                }
            }

            // The three free and skeleton modes show the 3D object buttons, and UIEditor shows the
            // two UI rows. In any other mode, none of the three rows is changed.
            if(Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free3D || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free2D || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor){
                if (obj_3d_b != null) {
                    obj_3d_b.setVisibility(View.VISIBLE);
                }
                if (obj_ui_b != null) {
                    obj_ui_b.setVisibility(View.GONE);
                }
                if (glo_ui_b != null) {
                    glo_ui_b.setVisibility(View.GONE);
                }
            }else if(Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor){
                if (obj_3d_b != null) {
                    obj_3d_b.setVisibility(View.GONE);
                }
                if (obj_ui_b != null) {
                    obj_ui_b.setVisibility(View.VISIBLE);
                }
                if (glo_ui_b != null) {
                    glo_ui_b.setVisibility(View.VISIBLE);
                }
            }

            // This syncs the end thumbs and lastXA, lastYA and lastZA to the new object, so the
            // first drag measures its delta from that object's current angles and not from the
            // previous selection's.
            resetSliders();
        }
    }

    /**
     * Looks up the toolbar views and attaches their click handlers. obj_buttons, rotationSliders,
     * every axis button, the projection buttons, d3cursor, embedmp and the action buttons are used
     * without a null check, so the layout has to contain all of them. hpop and obj_properties are
     * optional.
     */
    public void inspectorWork(){
        /*
         *
         * THIS PART WORKS THE TOP OBJECT BUTTONS
         */
        objButtonsView = view.findViewById(R.id.obj_buttons);
        objButtonsView.setVisibility(View.GONE);

        View hpop = view.findViewById(R.id.hpopInterface);
        if(hpop != null){
            hpop.setVisibility(View.GONE);
        }

        obj_3d_b = view.findViewById(R.id.obj_3d_buttons);
        obj_ui_b = view.findViewById(R.id.obj_ui_buttons);
        glo_ui_b = view.findViewById(R.id.global_ui_buttons);

        rotationSliders = (LinearLayout) view.findViewById(R.id.rotationSliders);
        rotationSliders.setVisibility(View.GONE);

        // Portrait has no inspector tab, so the properties button opens InspectorActivity instead.
        if (Screen.orientation == Screen.Orientation.Portrait) {
            ImageView prop = (ImageView) view.findViewById(R.id.obj_properties);
            if (prop != null) {
                prop.setOnClickListener(v -> {
                    if (Screen.orientation == Screen.Orientation.Portrait) {
                        Intent newIntent = new Intent(context, InspectorActivity.class);
                        context.startActivity(newIntent);
                    }
                });
            }
        }


        // Every axis button follows the same steps: close the projection, store the axis, show the
        // sliders only for Rotation, and highlight its own index from setSelectedAxis.
        axisD = view.findViewById(R.id.axis_disable);
        axisD.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(0);
        });
        axisP = view.findViewById(R.id.axis_position);
        axisP.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Position;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(1);
        });
        axisR = view.findViewById(R.id.axis_rotation);
        axisR.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Rotation;
            rotationSliders.setVisibility(View.VISIBLE);
            setSelectedAxis(2);
        });
        axisS = view.findViewById(R.id.axis_scale);
        axisS.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Scale;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(3);
        });
        axisSP = view.findViewById(R.id.axis_sposition);
        axisSP.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.SPosition;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(4);
        });
        axisSS = view.findViewById(R.id.axis_sscale);
        axisSS.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.SScale;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(5);
        });
        axisUIP = view.findViewById(R.id.ui_anchor);
        axisUIP.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.UIAnchor;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(6);
        });
        axisUIS = view.findViewById(R.id.ui_scale);
        axisUIS.setOnClickListener(v -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.UIScale;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(7);
        });

        // Position is highlighted at start. This does not set worldViewConfig.axis itself.
        setSelectedAxis(1);


        /*
         * THIS PART WORKS THE AXIS ORIENTATION BUTTONS(PROJECTION)
         */
        axisTable = (LinearLayout) view.findViewById(R.id.projection_table);

        axisProjection = (ImageView) view.findViewById(R.id.projection);
        // Clicking toggles the projection row and keeps the button's highlighted background in
        // step with whether the row is visible.
        axisProjection.setOnClickListener(v -> {
            if(axisTable.getVisibility() == View.VISIBLE){
                axisTable.setVisibility(View.GONE);
                ImageUtils.removeBackgroundColor(axisProjection,context);
            }else{
                axisTable.setVisibility(View.VISIBLE);
                ImageUtils.setBackgroundColor(axisProjection, context, R.color.interface_cv_buttons_selected);
            }
        });

        axisTable.setVisibility(View.GONE);

        projectionLeft = (ImageView) view.findViewById(R.id.projection_left);
        projectionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the yaw value from 0, 90, 180, 270 or 360 that Mathf.getCloserMinValue
                // returns for the current yaw, then makes two slerpYaw calls: one at speed 4 and
                // one at speed 6. For 0, 90, 270 and 360 both calls aim at the same target; for
                // example, nearest 360 gives 270 and then 270. For 180 they differ: 90 at speed 4
                // and then 90.10 at speed 6.
                float nearest = Mathf.getCloserMinValue(new float[]{0, 90, 180, 270, 360}, CameraControllers.getYaw());

                if (nearest == 0) {
                    CameraControllers.slerpYaw(270, 4f);
                } else {
                    CameraControllers.slerpYaw(nearest - 90, 4f);
                }

                // corretion
                if (nearest == 270) {
                    CameraControllers.slerpYaw(180, 6f);
                } else if (nearest == 180) {
                    CameraControllers.slerpYaw(90.10f, 6f);
                } else if (nearest >= 89 && nearest <= 91) {
                    CameraControllers.slerpYaw(0, 6f);
                } else if (nearest == 0 || nearest == 360) {
                    CameraControllers.slerpYaw(270, 6f);
                }
                // Every left or right turn also levels the camera by setting its pitch to 0.
                CameraControllers.setPitch(0);
            }
        });

        projectionRight = (ImageView) view.findViewById(R.id.projection_right);
        projectionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns yaw one quarter in the direction opposite to the left button: 270 goes to
                // 0, 180 to 270, about 90 to 180, and 0 or 360 to 90.10. If none of these cases
                // match, yaw is not changed, but pitch is still set to 0.
                float nearest = Mathf.getCloserMinValue(new float[]{0, 90, 180, 270, 360}, CameraControllers.getYaw());

                if (nearest == 270) {
                    CameraControllers.slerpYaw(0, 6f);
                } else if (nearest == 180) {
                    CameraControllers.slerpYaw(270, 6f);
                } else if (nearest >= 89 && nearest <= 91) {
                    CameraControllers.slerpYaw(180, 6f);
                } else if (nearest == 0 || nearest == 360) {
                    CameraControllers.slerpYaw(90.10f, 6f);
                }

                CameraControllers.setPitch(0);
            }
        });

        projectionUp = (ImageView) view.findViewById(R.id.projection_up);
        projectionUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two steps up from below: a pitch of -89 first returns to 0, and a second press
                // goes to 89. A pitch of 0 or above jumps straight to 89.
                if(CameraControllers.getPitch() >= 0) {
                    CameraControllers.setPitch(89);
                }else{
                    CameraControllers.setPitch(0);
                }
            }
        });

        projectionDown = (ImageView) view.findViewById(R.id.projection_down);
        projectionDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the up button: a pitch of 0 or below goes to -89, and a pitch above 0
                // returns to 0 first.
                if(CameraControllers.getPitch() <= 0) {
                    CameraControllers.setPitch(-89);
                }else{
                    CameraControllers.setPitch(0);
                }
            }
        });

        projectionCenter = (ImageView) view.findViewById(R.id.projection_pespective);
        projectionCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between D3 and D2 and swaps the button image to match the new mode.
                if(Core.editor.worldViewConfig.perspective == WorldViewConfig.Perspective.D3) {
                    Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D2;

                    ImageUtils.setFromResources(projectionCenter, R.drawable.projection_ortho, context);
                }else{
                    Core.editor.worldViewConfig.perspective = WorldViewConfig.Perspective.D3;
                    ImageUtils.setFromResources(projectionCenter, R.drawable.projection_pespective, context);
                }
            }
        });


        d3cursor = (ImageView) view.findViewById(R.id.d3cursor);
        d3cursor.setOnClickListener(v -> {
            // Flipping the 3D cursor flag also hides the rotation sliders. Background colour 0
            // here means no highlight.
            Core.editor.worldViewConfig.allow3dCursor = !Core.editor.worldViewConfig.allow3dCursor;
            ImageUtils.setBackgroundColor(d3cursor, context, Core.editor.worldViewConfig.allow3dCursor ? R.color.interface_cv_buttons_selected : 0);
            rotationSliders.setVisibility(View.GONE);
        });
        // Sets the starting highlight from the flag's current value, since the click handler only
        // updates it on a click.
        ImageUtils.setBackgroundColor(d3cursor, context, Core.editor.worldViewConfig.allow3dCursor ? R.color.interface_cv_buttons_selected : 0);

        embedmp = (LinearLayout) view.findViewById(R.id.embedmp);
        openEmbedMP = (ImageView) view.findViewById(R.id.open_embedmp);
        openEmbedMP.setOnClickListener(v -> {
            if(embedmp.getVisibility() == View.VISIBLE){
                embedmp.setVisibility(View.GONE);
                ImageUtils.removeBackgroundColor(openEmbedMP, context);
            }else{
                embedmp.setVisibility(View.VISIBLE);
                ImageUtils.setBackgroundColor(openEmbedMP, context, R.color.interface_cv_buttons_selected);
            }
        });
        // The embedded panel starts closed with no highlight, matching the closed state of the
        // toggle above.
        embedmp.setVisibility(View.GONE);
        ImageUtils.removeBackgroundColor(openEmbedMP, context);

        ImageView leave = (ImageView) view.findViewById(R.id.ui_leaveeditor);
        leave.setOnClickListener(v -> {

            // Does nothing unless a UI canvas is being edited. Otherwise it hides the canvas
            // through its own editor, refreshes it in the scene view when that interface exists,
            // and tells each listener that is registered.
            if(Core.editor.worldViewConfig.UICanvas != null){
                Core.editor.worldViewConfig.UICanvas.getEditor().setVisible(Core.editor.worldViewConfig.UICanvas,false);

                if (Application.sceneViewIntarfaceApp != null) {
                    Application.sceneViewIntarfaceApp.refreshObject(Core.editor.worldViewConfig.UICanvas);
                }
                if (Core.eventListeners.core2controller != null){
                    Core.eventListeners.core2controller.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
                }
                if (Core.eventListeners.core2editor != null){
                    Core.eventListeners.core2editor.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
                }
            }

        });

        ImageView center = (ImageView) view.findViewById(R.id.obj_center);
        center.setOnClickListener(v -> {
            // Centring is delegated to core2controller and does nothing when no controller is
            // registered.
            if (Core.eventListeners.core2controller != null){
                Core.eventListeners.core2controller.center();
            }
        });

        ImageView unselect = (ImageView) view.findViewById(R.id.obj_unselect);
        // Clears the selection through the global event listener rather than by calling this
        // class's selectGameObject directly.
        unselect.setOnClickListener(v ->
                Core.eventListeners.selectGameObject(null));

        // A one-element array lets the lambdas and the Runnable below replace the shared handler,
        // which a plain captured local variable cannot do.
        final Handler[] deleteHandler = new Handler[1];
        ImageView delete = (ImageView) view.findViewById(R.id.obj_delete);
        final ImageView d_confirm = (ImageView) view.findViewById(R.id.obj_delete_confirm);
        // Works as a two-step delete: the first press shows the confirm button and starts polling,
        // and a second press hides it again.
        delete.setOnClickListener(v -> {
            if (d_confirm.getVisibility() == View.VISIBLE){
                d_confirm.setVisibility(View.GONE);
                if (deleteHandler[0] != null) {
                    // Nulling the reference stops the polling: the next queued run then either
                    // finds a touch and returns, or throws at postDelayed, which the empty catch
                    // swallows.
                    deleteHandler[0] = null;
                }
            }else{
                d_confirm.setVisibility(View.VISIBLE);

                //WORKING THE HANDLER LOGIC
                if (deleteHandler[0] == null) {
                    deleteHandler[0] = new Handler();

                    // hides the confirm button on the next touch
                    final Runnable repeat = new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Handler repeat",GameEditor.this.getClass().getName()+" l:480");
                            try {
                                for (Touch t : Core.engine.input.touchs) {
                                    if (t.pressed || t.down) {
                                        d_confirm.setVisibility(View.GONE);
                                        if (deleteHandler[0] != null) {
                                            deleteHandler[0] = null;
                                        }
                                        return;
                                    }
                                }

                                deleteHandler[0].postDelayed(this,50);
                            }catch (Exception ignore){}
                        }
                    };
                    // The first check runs 50 ms after the confirm button appears.
                    deleteHandler[0].postDelayed(repeat, 50);
                }
            }
        });
        d_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Destroys the selected object, then clears the selection, hides the confirm
                // button and drops the handler so the polling loop stops.
                ObjectUtils.destroy(Core.editor.inspectorConfig.selectedGameObject);
                Core.eventListeners.selectGameObject(null);
                d_confirm.setVisibility(View.GONE);
                if (deleteHandler[0] != null) {
                    deleteHandler[0] = null;
                }
            }
        });
        d_confirm.setVisibility(View.GONE);

        ImageView copy = (ImageView) view.findViewById(R.id.obj_copy);
        // Clones the selection, detaches the copy from any parent, and queues it in the loaded
        // scene's toInstantiate list together with the original's parent, then selects the copy.
        // If nothing is selected, the resulting exception is caught, obj stays null, and a toast
        // is shown instead.
        copy.setOnClickListener(v -> {
            GameObject obj = null;
            try {
                obj = Core.editor.inspectorConfig.selectedGameObject.clone(Core.engine, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (obj != null) {
                obj.parent = null;
                Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(obj, Core.editor.inspectorConfig.selectedGameObject.parent));

                Core.eventListeners.selectGameObject(obj);
            } else{
                if(context != null) {
                    try {
                        Toast.makeText(context, "Something went wrong :(", Toast.LENGTH_SHORT).show();
                    }catch (Exception | Error e){
                        e.printStackTrace();
                    }
                }
            }
        });

        // Sliders are wired after the action buttons, and the visibility reset below runs last so
        // it takes effect after everything above.
        workRotationSliders();


        // The default is the 3D object row with no UI rows and no sliders; selectGameObject
        // changes this per mode once something is selected.
        obj_3d_b.setVisibility(View.VISIBLE);
        obj_ui_b.setVisibility(View.GONE);
        glo_ui_b.setVisibility(View.GONE);
        rotationSliders.setVisibility(View.GONE);
    }

    /**
     * Index map: 0 Disable, 1 Position, 2 Rotation, 3 Scale, 4 SPosition, 5 SScale, 6 UIAnchor, 7
     * UIScale. Exactly one button gets the selected colour, and the others get 0. A value outside
     * 0 to 7 highlights none.
     */
    private void setSelectedAxis(int newType){
        ImageUtils.setBackgroundColor(axisD, context, newType == 0 ? R.color.interface_cv_buttons_selected : 0);
        ImageUtils.setBackgroundColor(axisP, context, newType == 1 ? R.color.interface_cv_buttons_selected : 0);
        ImageUtils.setBackgroundColor(axisR, context, newType == 2 ? R.color.interface_cv_buttons_selected : 0);
        ImageUtils.setBackgroundColor(axisS, context, newType == 3 ? R.color.interface_cv_buttons_selected : 0);
        ImageUtils.setBackgroundColor(axisSP, context, newType == 4 ? R.color.interface_cv_buttons_selected : 0);
        ImageUtils.setBackgroundColor(axisSS, context, newType == 5 ? R.color.interface_cv_buttons_selected : 0);
        ImageUtils.setBackgroundColor(axisUIP, context, newType == 6 ? R.color.interface_cv_buttons_selected : 0);
        ImageUtils.setBackgroundColor(axisUIS, context, newType == 7 ? R.color.interface_cv_buttons_selected : 0);
    }

    /**
     * Finds the three sliders and their labels. If any of the six is missing, this sets nothing:
     * no thumb positions, no sensitivities and no listeners.
     */
    private void workRotationSliders(){
        x = (CircularSliderRange) view.findViewById(R.id.circular);
        y = (CircularSliderRange) view.findViewById(R.id.circular3);
        z = (CircularSliderRange) view.findViewById(R.id.circular4);

        xt = (TextView) view.findViewById(R.id.xt);
        yt = (TextView) view.findViewById(R.id.yt);
        zt = (TextView) view.findViewById(R.id.zt);
        if (x != null && y != null && z != null && xt != null && yt != null && zt != null) {
            resetSliders();
            // The default sensitivity of 0.9 puts each start thumb at 360 × 0.9 = 324 degrees.
            sensX = 0.9f;
            sensY = 0.9f;
            sensZ = 0.9f;



            x.setStartAngle(360 * sensX);
            y.setStartAngle(360 * sensY);
            z.setStartAngle(360 * sensZ);

            x.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
                @Override
                public void onStartSliderMoved(double v) {
                    // Example: dragging the start thumb to 180 gives a sensitivity of 180 / 360 =
                    // 0.5.
                    sensX = (float) v / 360f;

                    xt.setText(Mathf.floatToString(sensX, 2));
                }

                @Override
                public void onEndSliderMoved(double v) {

                    // The wrap check runs first. For example, with lastXA at 358 and v at 2,
                    // lastXA becomes 2, so the step below is 0 rather than a 356-degree spin.
                    // Otherwise the object turns by -(v - lastXA) × sensX: with lastXA 10, v 30
                    // and sensX 0.9, that is rotate(-18, 0, 0).
                    lastXA = sliderCorretion(lastXA, (float) v);

                    if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null) {
                        // A pivot point other than Pivot or D3Cursor rotates nothing, but lastXA
                        // still moves to v.
                        if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot) {
                            Core.editor.inspectorConfig.selectedGameObject.transform.rotate(-((float) v - lastXA) * sensX, 0, 0);
                        } else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor) {
                            Cursor3D.onRotate(-((float) v - lastXA) * sensX, 0, 0);
                        }

                        // lastXA only moves to v while a selection with Euler angles exists;
                        // without one, only the wrap check can change it.
                        lastXA = (float) v;

                        // Other parts of the program are notified of the rotation only when
                        // core2ATL is registered.
                        if (Core.eventListeners.core2ATL != null) {
                            Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                        }
                    }
                }

                @Override
                public void onStartSliderEvent(ThumbEvent thumbEvent) {
                    // Releasing the start thumb puts the axis letter back in place of the
                    // sensitivity value.
                    if (thumbEvent == ThumbEvent.THUMB_RELEASED) {
                        xt.setText("x");
                    }
                }

                @Override
                public void onEndSliderEvent(ThumbEvent thumbEvent) {

                }
            });

            // Same as the x slider, but it drives the second Euler component through lastYA and
            // sensY.
            y.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
                @Override
                public void onStartSliderMoved(double v) {

                    sensY = (float) v / 360f;

                    yt.setText(Mathf.floatToString(sensY, 2));
                }

                @Override
                public void onEndSliderMoved(double v) {

                    // The same wrap check and delta as on x. For example, lastYA 5, v 357 gives a
                    // step of 0, and lastYA 100, v 90, sensY 0.5 gives rotate(0, 5, 0).
                    lastYA = sliderCorretion(lastYA, (float) v);

                    if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null) {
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

            // Same as the x slider, but it drives the third Euler component through lastZA and
            // sensZ.
            z.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
                @Override
                public void onStartSliderMoved(double v) {

                    sensZ = (float) v / 360f;

                    zt.setText(Mathf.floatToString(sensZ, 2));
                }

                @Override
                public void onEndSliderMoved(double v) {

                    // The same wrap check and delta as on x, applied to the third Euler component.
                    lastZA = sliderCorretion(lastZA, (float) v);

                    if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null) {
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
     * Moves the end thumbs to the selection's Euler angles and sets lastXA, lastYA and lastZA to
     * match. It does nothing without sliders or without a selection that has a rotation.
     */
    private void resetSliders(){
        if (x != null && y != null && z != null) {
            if (Core.editor.inspectorConfig.selectedGameObject != null && Core.editor.inspectorConfig.selectedGameObject.transform != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null && Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null) {
                // The Euler angles are regenerated from the quaternion's w, x, y and z before they
                // are read, so the thumbs follow the current rotation and not an older stored
                // Euler value.
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().generateEuler(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().w,
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().x,
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().y,
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().z);

                // The thumbs get the raw angles, while lastXA, lastYA and lastZA below get the
                // values wrapped into the range 0 to 360.
                x.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x);
                y.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y);
                z.setEndAngle(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z);

                // The double modulo also handles negative angles: -30 % 360 is -30, plus 360 gives
                // 330, and % 360 keeps 330. An angle of 400 becomes 40.
                lastXA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x % 360 + 360) % 360;
                lastYA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y % 360 + 360) % 360;
                lastZA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z % 360 + 360) % 360;
            }
        }
    }

    // jumps to the new angle when the slider wraps around 0/360
    private float sliderCorretion(float last, float actual){
        // Returns the new angle only when the thumb crosses the 0/360 seam within 5 degrees on
        // each side, such as last 357 and actual 3, or last 2 and actual 356. Any other pair, such
        // as last 200 and actual 3, returns last unchanged, and the caller then rotates by the
        // full difference.
        if(last >= 355){
            if (actual <= 5){ return actual;}
        }else if(last <= 5){
            if(actual >= 355){ return actual;}
        }

        // Returning last leaves the caller's step equal to actual minus last.
        return last;
    }
}
