/*
 * Sets up the editor's on-screen toolbar: axis tool buttons that write the chosen tool into
 * Core.editor.worldViewConfig and tint the active one, object action buttons (properties, center,
 * unselect, delete, copy, leave UI editor), and three circular sliders that rotate the selected
 * object or the 3D cursor. init calls inspectorWork, which binds these views and wires their
 * listeners. selectGameObject later shows or hides the button groups for the current mode and
 * calls resetSliders. That call moves the sliders' end thumbs to the selection's rotation. The
 * per-axis fields lastXA, lastYA and lastZA are shared state: resetSliders writes them, and each
 * slider listener reads and updates them to turn thumb movement into rotation deltas.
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
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Cursor3D;
import com.valrerix.engine.Activities.Editor.Panels.Utils.Editor2Module;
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
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * Every findViewById here searches the view passed to the constructor, and every tint uses the
 * context passed with it; both go up to Editor.
 */
public class JavaEditor extends Editor {
    /**
     * setSelectedAxis tints all of these except d3cursor, so inspectorWork binds every other
     * button before its first setSelectedAxis call.
     */
    ImageView axisD, axisP, axisR, axisS, axisSP, axisSS, axisUIP, axisUIS, d3cursor, axisProjection;
    LinearLayout rotationSliders;
    /**
     * Each label shows its axis letter at rest, and the sensitivity with two decimals while that
     * axis's start thumb is being moved.
     */
    TextView xt, yt, zt;
    /**
     * The last end-thumb angle per axis, in degrees. Drag deltas are measured from it.
     */
    float lastXA, lastYA, lastZA;
    /**
     * Each slider has two thumbs: the start thumb sets that axis's sensitivity, and the end thumb
     * rotates around that axis.
     */
    CircularSliderRange x, y, z;
    /**
     * Rotation sensitivity per axis, as a fraction of a full turn.
     */
    float sensX, sensY, sensZ;
    /**
     * The action button groups start null. If selectGameObject runs before inspectorWork, its null
     * checks make it skip them.
     */
    View objButtonsView = null;
    View obj_3d_b = null;
    View obj_ui_b = null;
    View glo_ui_b = null;
    private LinearLayout moduleContent;
    /**
     * May be null. Each use checks it first.
     */
    private Editor2Module editor2Module;

    /**
     * The module is stored before any view work, so selections made later can reach it.
     */
    public JavaEditor(View view, Activity context, FragmentManager childFragmentManager, String layoutFile, Editor2Module editor2Module) {
        super(view, context, childFragmentManager, layoutFile);
        this.editor2Module = editor2Module;

        // The page lists start empty. The work* calls in init fill them.
        leftPages = FragmentPagerItems.with(context).create();
        rightPages = FragmentPagerItems.with(context).create();
        bottomPages = FragmentPagerItems.with(context).create();
    }

    /**
     * inspectorWork comes before the left, right and bottom panels are set up, so the toolbar
     * views are bound first.
     */
    public void init() {
        initInterface();
        inspectorWork();
        workLeft();
        // The right panel is set up only in landscape.
        if (Screen.orientation == Screen.Orientation.Landscape) workRigth();
        workBottom();
    }

    @Override
    public void selectGameObject(GameObject gameObject) {
        super.selectGameObject(gameObject);
        // A cleared selection hides the action buttons and the sliders. The mode-specific groups
        // keep whatever visibility they had.
        if (gameObject == null) {
            if (objButtonsView != null) objButtonsView.setVisibility(View.GONE);
            if (rotationSliders != null) rotationSliders.setVisibility(View.GONE);
            if (rotationSliders != null) rotationSliders.setVisibility(View.GONE);
        } else {
            if (objButtonsView != null) objButtonsView.setVisibility(View.VISIBLE);

            // The rotation sliders are shown only while the Rotation axis tool is active.
            if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation)
                if (rotationSliders != null) rotationSliders.setVisibility(View.VISIBLE);
            // The three free and skeleton modes share the 3D button group. UIEditor swaps it for
            // both UI groups. In any other mode the groups are left as they were.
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
            // The end thumbs are moved to the new selection's rotation so the next drag starts
            // from its real angles.
            resetSliders();
        }
        // The module is told about every selection change, including a cleared one (null).
        if (editor2Module != null) editor2Module.onSelectObject(gameObject);
    }

    /**
     * Binds the toolbar and attaches listeners. Each listener acts on the shared Core.editor state
     * at click time, not on values captured here.
     */
    public void inspectorWork() {
        // Unlike hpopInterface, these views are used without a null check, so the layout must
        // contain them.
        objButtonsView = view.findViewById(R.id.obj_buttons);
        objButtonsView.setVisibility(View.GONE);


        View layout = view.findViewById(R.id.hpopInterface);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }


        obj_3d_b = view.findViewById(R.id.obj_3d_buttons);
        obj_ui_b = view.findViewById(R.id.obj_ui_buttons);
        glo_ui_b = view.findViewById(R.id.global_ui_buttons);
        rotationSliders = view.findViewById(R.id.rotationSliders);
        rotationSliders.setVisibility(View.GONE);

        // The inspector opens as its own activity only in portrait. The check inside the listener
        // makes a click do nothing if the orientation has changed since.
        if (Screen.orientation == Screen.Orientation.Portrait) {
            ((ImageView) view.findViewById(R.id.obj_properties)).setOnClickListener((view) -> {
                if (Screen.orientation == Screen.Orientation.Portrait) {
                    Intent intent = new Intent(context, InspectorActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        // The index each button passes to setSelectedAxis follows the order documented there, so a
        // new tool needs a matching index and tint line.
        axisD = view.findViewById(R.id.axis_disable);
        // Choosing any axis tool closes the projection panel, stores the tool and highlights its
        // button.
        axisD.setOnClickListener((view) -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(0);
        });
        axisP = view.findViewById(R.id.axis_position);
        axisP.setOnClickListener((view) -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Position;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(1);
        });

        axisR = view.findViewById(R.id.axis_rotation);
        axisR.setOnClickListener((view) -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Rotation;
            rotationSliders.setVisibility(View.VISIBLE);
            setSelectedAxis(2);
        });

        axisS = view.findViewById(R.id.axis_scale);
        axisS.setOnClickListener((view) -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Scale;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(3);
        });

        axisSP = view.findViewById(R.id.axis_sposition);
        axisSP.setOnClickListener((view) -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.SPosition;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(4);
        });

        axisSS = view.findViewById(R.id.axis_sscale);
        axisSS.setOnClickListener((view) -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.SScale;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(5);
        });

        axisUIP = view.findViewById(R.id.ui_anchor);
        axisUIP.setOnClickListener((view) -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.UIAnchor;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(6);
        });
        axisUIS = view.findViewById(R.id.ui_scale);
        axisUIS.setOnClickListener((view) -> {
            Core.editor.worldViewConfig.projectionOpen = false;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.UIScale;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(7);
        });

        axisProjection = view.findViewById(R.id.projection);
        axisProjection.setOnClickListener((view) -> {
            // Projection toggles its panel and turns off the axis tool, so the Disable button is
            // highlighted.
            Core.editor.worldViewConfig.projectionOpen = !Core.editor.worldViewConfig.projectionOpen;
            Core.editor.worldViewConfig.axis = WorldViewConfig.AxisType.Disable;
            rotationSliders.setVisibility(View.GONE);
            setSelectedAxis(0);
        });

        // The highlight starts on Position.
        setSelectedAxis(1);

        // The 3D cursor toggle is tinted from allow3dCursor, not through setSelectedAxis, so its
        // highlight is independent of the axis highlight. The call after the listener matches the
        // tint to the stored flag at startup.
        d3cursor = view.findViewById(R.id.d3cursor);
        d3cursor.setOnClickListener((view) -> {
            Core.editor.worldViewConfig.allow3dCursor = !Core.editor.worldViewConfig.allow3dCursor;
            ImageUtils.setColorFilter(JavaEditor.this.d3cursor, context, Core.editor.worldViewConfig.allow3dCursor ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
            rotationSliders.setVisibility(View.GONE);
        });
        ImageUtils.setColorFilter(JavaEditor.this.d3cursor, context, Core.editor.worldViewConfig.allow3dCursor ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);

        d3cursor = view.findViewById(R.id.d3cursor);
        d3cursor.setOnClickListener((view) -> {
            Core.editor.worldViewConfig.allow3dCursor = !Core.editor.worldViewConfig.allow3dCursor;
            ImageUtils.setColorFilter(JavaEditor.this.d3cursor, context, Core.editor.worldViewConfig.allow3dCursor ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
            rotationSliders.setVisibility(View.GONE);
        });
        ImageUtils.setColorFilter(JavaEditor.this.d3cursor, context, Core.editor.worldViewConfig.allow3dCursor ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);

        ((ImageView) view.findViewById(R.id.ui_leaveeditor)).setOnClickListener((v) -> {
            // Leaving the UI editor hides the edited canvas, refreshes its entry in the scene view
            // and tells both the controller and the editor listeners.
            if (Core.editor.worldViewConfig.UICanvas != null) {
                Core.editor.worldViewConfig.UICanvas.getEditor().setVisible(Core.editor.worldViewConfig.UICanvas, false);
                if (Application.sceneViewIntarfaceApp != null)
                    Application.sceneViewIntarfaceApp.refreshObject(Core.editor.worldViewConfig.UICanvas);

                if (Core.eventListeners.core2controller != null)
                    Core.eventListeners.core2controller.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
                if (Core.eventListeners.core2editor != null)
                    Core.eventListeners.core2editor.leaveUIEditor(Core.editor.worldViewConfig.UICanvas);
            }
        });

        ((ImageView) view.findViewById(R.id.obj_center)).setOnClickListener((v) -> {
            // Centering is skipped when no controller listener is registered.
            if (Core.eventListeners.core2controller != null) Core.eventListeners.core2controller.center();
        });

        ((ImageView) view.findViewById(R.id.obj_unselect)).setOnClickListener((v) -> {
            // The selection is cleared through Core.eventListeners rather than this panel's own
            // selectGameObject.
            Core.eventListeners.selectGameObject(null);
        });

        ((ImageView) view.findViewById(R.id.obj_delete)).setOnClickListener((v) -> {
            // The object is destroyed first, then the selection is cleared so the panels hide.
            ObjectUtils.destroy(Core.editor.inspectorConfig.selectedGameObject);
            Core.eventListeners.selectGameObject(null);
        });

        ((ImageView) view.findViewById(R.id.obj_copy)).setOnClickListener((v) -> {
            // There must be a selection here, since the selected object is cloned without a null
            // check.
            GameObject clone = Core.editor.inspectorConfig.selectedGameObject.clone(Core.engine, context);
            // clone may return null. In that case nothing is queued and a toast is shown if a
            // context exists.
            if (clone != null) {
                System.out.println("CLONED COMPONENT LIST " + clone.getObjectComponents().getComponentsList().size());
                // The clone is detached and then queued for instantiation under the original's
                // parent, not added to the scene immediately.
                clone.parent = null;
                // InstantiateDic pairs the clone with the original's parent, so the copy is later
                // placed beside the original in the hierarchy.
                Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(clone, Core.editor.inspectorConfig.selectedGameObject.parent));
            } else {
                if (context != null)
                    Toast.makeText(context, "Something went wrong :(", Toast.LENGTH_SHORT).show();
            }
        });

        // Default state: the 3D object buttons are shown and the UI groups and rotation sliders
        // are hidden until a selection changes them.
        workRotationSliders();
        // These three views are used without null checks, so the layout must provide all three
        // button groups.
        obj_3d_b.setVisibility(View.VISIBLE);
        obj_ui_b.setVisibility(View.GONE);
        glo_ui_b.setVisibility(View.GONE);
        rotationSliders.setVisibility(View.GONE);
    }

    /**
     * Looked up once on first use and cached.
     */
    public LinearLayout getModuleContent() {
        // The first call binds the view. Later calls return the cached reference, even if the
        // layout changes.
        if (moduleContent == null)
            moduleContent = view.findViewById(R.id.modulelayout);
        return moduleContent;
    }

    /**
     * Indices 0 to 7 map to Disable, Position, Rotation, Scale, SPosition, SScale, UIAnchor and
     * UIScale. The projection button follows projectionOpen instead of the index.
     */
    private void setSelectedAxis(int _axis) {

        // Exactly one of the eight buttons gets the selected color: for example, _axis 2 tints
        // only axisR. Any other value, such as 8, tints all eight with the normal text color.
        ImageUtils.setColorFilter(axisD, context, _axis == 0 ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisP, context, _axis == 1 ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisR, context, _axis == 2 ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisS, context, _axis == 3 ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisSP, context, _axis == 4 ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisSS, context, _axis == 5 ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisUIP, context, _axis == 6 ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisUIS, context, _axis == 7 ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
        ImageUtils.setColorFilter(axisProjection, context, Core.editor.worldViewConfig.projectionOpen ? R.color.interface_cv_buttons_selected : R.color.interface_text_color);
    }

    /**
     * Binds the three sliders and labels. Each slider's listener rotates around one axis with its
     * own sensitivity and last angle.
     */
    private void workRotationSliders() {

        x = view.findViewById(R.id.circular);
        y = view.findViewById(R.id.circular3);
        z = view.findViewById(R.id.circular4);
        xt = view.findViewById(R.id.xt);
        yt = view.findViewById(R.id.yt);
        zt = view.findViewById(R.id.zt);

        // If any slider or label is missing, no listeners are attached and the sliders stay inert.
        if (x == null || y == null || z == null || xt == null || yt == null || zt == null) return;

        // The end thumbs are placed at the selection's current rotation before any listener
        // exists, so this placement triggers no rotation here.
        resetSliders();

        // Every axis starts at sensitivity 0.9, so the start thumbs begin at 0.9 * 360 = 324
        // degrees.
        sensX = 0.9f;
        sensY = 0.9f;
        sensZ = 0.9f;
        // The start angle is the sensitivity times 360, the reverse of the division in
        // onStartSliderMoved.
        x.setStartAngle(sensX * 360f);
        y.setStartAngle(sensY * 360f);
        z.setStartAngle(sensZ * 360f);

        x.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double value) {
                // The start thumb sets the sensitivity as a fraction of a full turn. Example: 324
                // degrees gives 0.9.
                sensX = (float) value / 360f;
                // Two decimals: 0.9 is shown as the formatted string of 0.90.
                xt.setText(Mathf.floatToString(sensX, 2));
            }

            @Override
            public void onEndSliderMoved(double value) {
                // The wrap check runs before the selection check. When nothing is selected the
                // method returns before lastXA is set to the new value.
                lastXA = sliderCorretion(lastXA, (float) value);
                // Rotation needs the whole chain from the selected object down to its euler
                // angles. If any link is null, the thumb moves but nothing is rotated.
                if (Core.editor.inspectorConfig.selectedGameObject == null || Core.editor.inspectorConfig.selectedGameObject.transform == null || Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() == null || Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() == null) {
                    return;
                }
                // The thumb angle is in degrees, in the same 0 to 360 range that resetSliders
                // uses.
                float rotation = (float) value;

                // The delta is negated and scaled by the sensitivity. Example: lastXA 90, thumb
                // 100, sensX 0.9 gives rotate(-9, 0, 0). If the wrap check above has just set
                // lastXA to the thumb angle, the delta is 0 for that event. With any other pivot
                // point nothing rotates, but lastXA still moves.
                if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot)
                    Core.editor.inspectorConfig.selectedGameObject.transform.rotate(-(rotation - lastXA) * sensX, 0, 0);
                else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor)
                    Cursor3D.onRotate(-(rotation - lastXA) * sensX, 0, 0);

                // Stored only after a rotation is applied, so the next move measures from this
                // angle.
                lastXA = rotation;
                // The ATL listener hears about each applied move, so a change is reported once per
                // thumb event.
                if (Core.eventListeners.core2ATL != null)
                    Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {
                // While the start thumb is dragged the label shows the sensitivity. On release it
                // goes back to the axis letter.
                if (thumbEvent == ThumbEvent.THUMB_RELEASED) {
                    xt.setText("x");
                }
            }

            @Override
            public void onEndSliderEvent(ThumbEvent value) {
            }
        });

        y.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double value) {
                // Same sensitivity mapping as the x slider: for example, 180 degrees gives 0.5.
                sensY = (float) value / 360f;
                yt.setText(Mathf.floatToString(sensY, 2));
            }

            @Override
            public void onEndSliderMoved(double value) {
                // Same wrap check as the x slider, run before the selection check.
                lastYA = sliderCorretion(lastYA, (float) value);
                if (Core.editor.inspectorConfig.selectedGameObject == null || Core.editor.inspectorConfig.selectedGameObject.transform == null || Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() == null || Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() == null) {
                    return;
                }
                float rotation = (float) value;

                // Rotates only around y, with the same negated, sensitivity-scaled delta as x.
                if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot)
                    Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, -(rotation - lastYA) * sensY, 0);
                else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor)
                    Cursor3D.onRotate(0, -(rotation - lastYA) * sensY, 0);

                lastYA = rotation;
                if (Core.eventListeners.core2ATL != null)
                    Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {
                if (thumbEvent == ThumbEvent.THUMB_RELEASED) {
                    yt.setText("y");
                }
            }

            @Override
            public void onEndSliderEvent(ThumbEvent value) {
            }
        });

        z.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onStartSliderMoved(double value) {
                // Same sensitivity mapping for z.
                sensZ = (float) value / 360f;
                zt.setText(Mathf.floatToString(sensZ, 2));
            }

            @Override
            public void onEndSliderMoved(double value) {
                // Same wrap check for z.
                lastZA = sliderCorretion(lastZA, (float) value);
                if (Core.editor.inspectorConfig.selectedGameObject == null || Core.editor.inspectorConfig.selectedGameObject.transform == null || Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() == null || Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() == null) {
                    return;
                }
                float rotation = (float) value;
                // Rotates only around z. The y and z listeners mirror the x listener, so a change
                // to the rotation math needs to be made in all three.
                if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.Pivot)
                    Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0, 0, -(rotation - lastZA) * sensZ);
                else if (Core.editor.worldViewConfig.axisPivotPoint == WorldViewConfig.AxisPivotPoint.D3Cursor)
                    Cursor3D.onRotate(0, 0, -(rotation - lastZA) * sensZ);

                lastZA = rotation;
                if (Core.eventListeners.core2ATL != null)
                    Core.eventListeners.core2ATL.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
            }

            @Override
            public void onStartSliderEvent(ThumbEvent thumbEvent) {
                if (thumbEvent == ThumbEvent.THUMB_RELEASED) {
                    zt.setText("z");
                }
            }

            @Override
            public void onEndSliderEvent(ThumbEvent value) {
            }
        });
    }

    /**
     * Called from workRotationSliders and on every non-null selection. It writes the three last
     * angles that the end-thumb listeners measure deltas from.
     */
    private void resetSliders() {
        // Does nothing until workRotationSliders has bound the sliders, or when the selection has
        // no rotation.
        if (x != null && y != null && z != null) {
            if (Core.editor.inspectorConfig.selectedGameObject != null &&
                    Core.editor.inspectorConfig.selectedGameObject.transform != null &&
                    Core.editor.inspectorConfig.selectedGameObject.transform.getRotation() != null &&
                    Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles() != null) {
                // Euler angles are rebuilt from the quaternion (passed as w, x, y, z) before they
                // are read, so the end thumbs match the current rotation.
                Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().generateEuler(
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().w,
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().x,
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().y,
                        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().z
                );
                // The double modulo maps any angle into 0 to 360. Example: -30 becomes (-30 + 360)
                // % 360 = 330, and 370 becomes (10 + 360) % 360 = 10.
                lastXA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x % 360 + 360) % 360;
                lastYA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y % 360 + 360) % 360;
                lastZA = (Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z % 360 + 360) % 360;
                // Setting the end angles puts each thumb where the rotation already is, so the
                // next drag starts from the object's real angle.
                x.setEndAngle(lastXA);
                y.setEndAngle(lastYA);
                z.setEndAngle(lastZA);
            }
        }
    }

    // Jumps to the new angle when the slider wraps around the 0/360 boundary
    private float sliderCorretion(float lastAngle, float currentAngle) {

        // Within 5 degrees of 360, a new angle within 5 degrees of 0 counts as a wrap and is
        // returned. Example: last 357, current 3 returns 3. Last 357, current 200 returns 357
        // unchanged.
        if (lastAngle >= (360f - 5f)) {
            if (currentAngle <= 5f) {
                return currentAngle;
            } else {
                return lastAngle;
            }
        } else if (lastAngle <= 5f) {
            // The mirror case: last 2, current 358 returns 358, and last 2, current 40 returns 2.
            if (currentAngle >= (360f - 5f)) {
                return currentAngle;
            } else {
                return lastAngle;
            }
        } else {
            // Between 5 and 355 degrees the last angle is always returned unchanged.
            return lastAngle;
        }
    }

}
