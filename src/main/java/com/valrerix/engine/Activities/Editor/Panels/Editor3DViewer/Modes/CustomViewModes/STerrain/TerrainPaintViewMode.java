/*
 * Runs the 3D viewer's terrain paint mode for one terrain. While the mode is active, engineUpdate
 * installs a TerrainBrushAxis as the editor-wide custom axis whenever the terrain's game object is
 * editor-selected, and removes it again on deselect or in onClose. The bar builders add popups and
 * toggles that read and write the terrain's public brush fields directly: brush id, layer, size,
 * intensity and allowBrush. Mouse picking is switched off and every pick is blocked, so touches in
 * the viewer reach the brush axis instead of selecting objects.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.CustomViewModes.STerrain;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Editor3DGlobalConfigs;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBButton;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBButtonListener;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElement;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBSpace;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggle;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggleGroup;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBToggleListener;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanelCallbacks;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.CustomAxis.AxisTopBarListener;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.CustomAxis.TerrainBrushAxis;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.MousePicker.MousePicker;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.ViewMode;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Panels.ExtraPanels.FloatSliderPanel;
import com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.EntryUtils.BrushListener;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Laser.Laser;
import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is bound to a single terrain for its whole life. Every listener created below
 * closes over that same terrain, so its changes land on the component at once.
 */
public class TerrainPaintViewMode extends ViewMode {

    /**
     * Shared target of every callback in this mode; it is never replaced after construction.
     */
    private final STerrain terrain;
    /**
     * While true, engineUpdate skips syncing the brush axis until runOnActDelay passes 3.
     */
    private boolean runOnActCalled = false;
    private float runOnActDelay = 0f;
    /**
     * Created lazily by setTerrainAxis. It is set back to null in onClose, on deselect, or when
     * the axis reports onAxisChange, so the next sync builds a fresh one.
     */
    private TerrainBrushAxis terrainBrushAxis;

    public TerrainPaintViewMode(STerrain terrain){
        this.terrain = terrain;
    }

    @Override
    public void onSelected(Activity activity, Panel3DView panel3DView) {
        panel3DView.setAxis(Panel3DView.AxisType.Disable, true, true);
        // Tells the terrain component which editing mode the viewer is in.
        terrain.viewMode = STerrain.ViewModeSelected.Paint;
    }

    @Override
    public void onClose(Activity activity, Panel3DView panel3DView) {
        if(terrainBrushAxis != null){
            // Clears the global slot only while it still holds this mode's axis, so an axis
            // installed elsewhere in the meantime is left in place.
            if(Editor3DGlobalConfigs.getCustomAxis() == terrainBrushAxis)
                Editor3DGlobalConfigs.setCustomAxis(null);
            terrainBrushAxis = null;
        }

    }

    @Override
    public boolean enableMousePicker() {
        // Picking stays off; getMousePickFilter also blocks every pick as a second guard.
        return false;
    }

    @Override
    public String getTittle() {
        return "Terrain Paint";
    }

    @Override
    public void engineUpdate() {

        if (runOnActCalled) {
            // Unscaled time keeps the pause length independent of the engine's time scale.
            runOnActDelay += Time.getUnscaledDeltaTime();

            // Once the total passes 3, the flag and counter reset in the same frame.
            if (runOnActDelay > 3) {
                runOnActDelay = 0f;
                runOnActCalled = false;
            }

        }

        // This is a separate if rather than an else, so the frame that ends the pause already runs
        // the sync below.
        if (!runOnActCalled) {

            // Skips all axis handling while the terrain's game object counts as garbage, for
            // example once it has been destroyed.
            if (ObjectUtils.notGarbage(terrain.gameObject)) {
                if (terrain.gameObject.isEditorSelected()) {
                    //Setar seu brush axis aqui
                    setTerrainAxis();
                }else{
                    // On deselect, removes the brush axis only if it is still the global one.
                    // Otherwise the local reference is kept.
                    if(terrainBrushAxis != null && Editor3DGlobalConfigs.getCustomAxis() == terrainBrushAxis){
                        Editor3DGlobalConfigs.setCustomAxis(null);
                        terrainBrushAxis = null;
                    }
                }
            }

        }
    }

    /**
     * Called every frame while the terrain is selected, and again from the left-bar toggles. It
     * must stay cheap and idempotent.
     */
    private void setTerrainAxis() {
        if(terrainBrushAxis == null){
            terrainBrushAxis = new TerrainBrushAxis(terrain, new AxisTopBarListener() {
                @Override
                public void onDetach() {

                }

                @Override
                public void onAxisChange() {
                    // Another axis has replaced this one, so dropping the reference makes the next
                    // call build a new one.
                    terrainBrushAxis = null;
                }
            });
        }

        // Rebinds the axis to this mode's terrain on every call, including an axis that was
        // reused.
        terrainBrushAxis.terrain = terrain;

        // Sets the global axis only when it differs from this one, so calling it every frame does
        // not reinstall the same axis.
        if(Editor3DGlobalConfigs.getCustomAxis() == null || Editor3DGlobalConfigs.getCustomAxis() != terrainBrushAxis)
            Editor3DGlobalConfigs.setCustomAxis(terrainBrushAxis);

    }

    @Override
    public void inflateTopBarElements(List<TBElement> tbElements, Activity activity, Panel3DView view3DView) {
        super.inflateTopBarElements(tbElements, activity, view3DView);
        // Small gap in pixels between the base elements and the paint buttons.
        tbElements.add(new TBSpace(Mathf.dpToPx(2, activity)));

        tbElements.add(new TBButton(R.drawable.brush, new TBButtonListener() {

            // Handle to this button's open popup, kept per listener and cleared when the popup
            // detaches.
            EntriesClassPanel panel;

            @Override
            public void onClick(View anchored, Context context, TBButton clicked) {

                List<InsEntry> entries = new ArrayList<>();

                // The brush picker reads the current choice and writes the picked id straight into
                // terrain.selectedBrushID.
                entries.add(EntryUtils.createBrushEntry(context, null, new BrushListener() {
                    @Override
                    public void onSelected(int selectedBrushID) {
                        terrain.selectedBrushID = selectedBrushID;
                    }

                    @Override
                    public int getSelected() {
                        return terrain.selectedBrushID;
                    }
                }));


                panel = PopupUtils.inflateAnchoredFloatingPanel(anchored, entries, "Brush", PopupUtils.AnchorSide.Below, new EntriesClassPanelCallbacks() {
                    @Override
                    public void onDetach(EntriesClassPanel pannel) {
                        panel = null;
                    }

                    @Override
                    public void onValueChange(EntriesClassPanel panel) {

                    }
                }, 0.3f, 0.6f, true, true, true);

            }
        }, TBButton.Connector.Disconnected, activity).setDefaultColor(R.color.editor3d_v2_semi_panel).setClickedColor(R.color.editor3d_v2_panel_tittle).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));

        tbElements.add(new TBButton(R.drawable.paving, new TBButtonListener() {

            EntriesClassPanel panel;

            @Override
            public void onClick(View anchored, Context context, TBButton clicked) {

                ArrayList<InsEntry> insEntries = new ArrayList<>();

                // Fills insEntries with the terrain's layer choices. Picking one closes this popup
                // through requestDetach. The listener reads the panel field, which is only
                // assigned after inflateAnchoredFloatingPanel returns.
                terrain.getTerrainLayerSelector(insEntries, new STerrain.LayersSelectorListener() {

                    @Override
                    public void onSelected() {

                        if (panel != null) {
                            panel.requestDetach();
                            panel = null;
                        }

                    }

                });

                panel = PopupUtils.inflateAnchoredFloatingPanel(anchored, insEntries, "Layer", PopupUtils.AnchorSide.Below, new EntriesClassPanelCallbacks() {
                    @Override
                    public void onDetach(EntriesClassPanel pannel) {
                        // Clears the handle when the popup closes by any route, so onSelected
                        // never detaches a closed panel.
                        panel = null;
                    }

                    @Override
                    public void onValueChange(EntriesClassPanel panel) {

                    }
                }, 0.3f, Editor3DFragment.staticCalls.convertDPToHeightPercentage(62), true, true, true);

            }
        }, TBButton.Connector.Disconnected, activity).setDefaultColor(R.color.editor3d_v2_semi_panel).setClickedColor(R.color.editor3d_v2_panel_tittle).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));

        tbElements.add(new TBSpace(Mathf.dpToPx(2, activity)));

        // The size and intensity buttons use Left and Right connectors, so they render as a joined
        // pair. Each opens a slider whose range comes from the terrain.
        tbElements.add(new TBButton(R.drawable.brush_size, new TBButtonListener() {
            @Override
            public void onClick(View anchored, Context context, TBButton clicked) {

                // The slider pulls its value and bounds through the listener, so the range always
                // reflects the terrain's current limits.
                FloatSliderPanel.inflate(anchored, "Size", context, PopupUtils.AnchorSide.Below, new FloatSliderPanel.AbsListener() {
                    @Override
                    public float get() {
                        return terrain.textureBrushSize;
                    }

                    @Override
                    public float getMin() {
                        return terrain.getPaintBrushSizeMinSliderValue();
                    }

                    @Override
                    public float getMax() {
                        return terrain.getPaintBrushSizeMaxSliderValue();
                    }

                    @Override
                    public void set(float v) {
                        terrain.textureBrushSize = v;
                    }
                });

            }
        }, TBButton.Connector.Left, activity).setDefaultColor(R.color.editor3d_v2_semi_panel).setClickedColor(R.color.editor3d_v2_panel_tittle).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));

        tbElements.add(new TBButton(R.drawable.brush_intensity, new TBButtonListener() {
            @Override
            public void onClick(View anchored, Context context, TBButton clicked) {

                FloatSliderPanel.inflate(anchored, "Intensity", context, PopupUtils.AnchorSide.Below, new FloatSliderPanel.AbsListener() {
                    @Override
                    public float get() {
                        // Intensity is stored on the terrain and is separate from
                        // textureBrushSize.
                        return terrain.paintIntensity;
                    }

                    @Override
                    public float getMin() {
                        return terrain.getPaintBrushIntensityMinSliderValue();
                    }

                    @Override
                    public float getMax() {
                        return terrain.getPaintBrushIntensityMaxSliderValue();
                    }

                    @Override
                    public void set(float v) {
                        terrain.paintIntensity = v;
                    }
                });

            }
        }, TBButton.Connector.Right, activity).setDefaultColor(R.color.editor3d_v2_semi_panel).setClickedColor(R.color.editor3d_v2_panel_tittle).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));


    }

    @Override
    public void inflateLeftBarElements(List<TBElement> tbElements, Activity activity, Panel3DView view3DView) {
        super.inflateLeftBarElements(tbElements, activity, view3DView);
        tbElements.add(new TBSpace(Mathf.dpToPx(2, activity)));

        // Touch and brush are exclusive through the group below. Each listener acts only when its
        // toggle becomes checked, so the false event for the other toggle is ignored.
        TBToggle touch = new TBToggle(R.drawable.touch, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean newValue, View view, Context context, TBToggle toggle) {
               if(newValue){
                   terrain.allowBrush = false;
                   // Re-syncs the axis right away, so the mode switch does not wait for the next
                   // engine update.
                   setTerrainAxis();
               }
            }
        }, TBButton.Connector.Top, activity);
        touch.setUncheckedColor(R.color.editor3d_v2_semi_panel).setCheckedColor(R.color.editor3d_v2_panel_tittle).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height));

        TBToggle brush = new TBToggle(R.drawable.terrain_paint_v1, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean newValue, View view, Context context, TBToggle toggle) {
                if(newValue) {
                    terrain.allowBrush = true;
                    setTerrainAxis();
                }
            }
        }, TBButton.Connector.Middle, activity);
        brush.setUncheckedColor(R.color.editor3d_v2_semi_panel).setCheckedColor(R.color.editor3d_v2_panel_tittle).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height));

        TBToggleGroup group = new TBToggleGroup(activity);
        group.addElement(touch);
        group.addElement(brush);
        // Clears any selection first, then selects index 1 (brush) or 0 (touch) from the terrain's
        // allowBrush. This mirrors the add order above.
        group.setSelected(null);

        if(terrain.allowBrush){
            group.setSelected(1);
        }else{
            group.setSelected(0);
        }

        tbElements.add(group);

        // Focus button: centres every viewer panel on the brush location.
        tbElements.add(new TBButton(R.drawable.camera_foco, new TBButtonListener() {
            @Override
            public void onClick(View anchored, Context context, TBButton clicked) {
                // Deferred to the engine through runOnEngine, so the collider trace and camera
                // change run there rather than in the UI click handler.
                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {

                        // Casts straight down (0,-1,0) from above the terrain. brushLocation.x and
                        // .y are used as world x and z. For example, with maxHeight 50 and the
                        // terrain at global Y 10, the ray starts at y=60.
                        LaserHit laserHit = new Laser().traceColliders(new Ray(new RayDirection(new Vector3(terrain.brushLocation.x, terrain.maxHeight + terrain.gameObject.transform.getGlobalPositionY(), terrain.brushLocation.y), new Vector3(0, -1, 0))));

                        if (laserHit != null) {
                            // The view distance scales with the brush size: a textureBrushSize of
                            // 4 gives 6.
                            Panel3DView.centerViewForAllPanels(new Vector3(terrain.brushLocation.x, laserHit.point.getY(), terrain.brushLocation.y), terrain.textureBrushSize * 1.5f);
                        } else {
                            // With no collider hit, the focus falls back to height 0 at the same x
                            // and z.
                            Panel3DView.centerViewForAllPanels(new Vector3(terrain.brushLocation.x, 0, terrain.brushLocation.y), terrain.textureBrushSize * 1.5f);
                        }

                    }
                });
            }
        }, activity).setDefaultColor(R.color.editor3d_v2_semi_panel).setClickedColor(R.color.editor3d_v2_panel_tittle).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width)).setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));

    }

    @Override
    public MousePicker.FilterListener getMousePickFilter() {
        // Blocks every pick so that touches never change the selection while painting.
        return MousePicker.BLOCK_ALL_FILTER;
    }
}
