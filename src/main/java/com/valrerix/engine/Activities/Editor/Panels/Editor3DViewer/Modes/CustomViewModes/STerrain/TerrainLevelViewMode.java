/*
 * Runs the terrain Level tool in the 3D editor viewer. While the terrain's game object is selected
 * in the editor, engineUpdate keeps one TerrainBrushAxis installed as the global custom axis
 * through setTerrainAxis. It removes that axis when the object is deselected or the mode closes.
 * The top bar buttons open a brush picker and sliders that read and write the brush and level
 * fields of the shared terrain directly. The left bar pairs two exclusive toggles that set
 * allowBrush and lower, with a button that centers every panel on the brush location.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.CustomViewModes.STerrain;

import android.app.Activity;
import android.content.Context;
import android.view.View;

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

public class TerrainLevelViewMode extends ViewMode {

    /**
     * The one terrain that every bar control, slider and the brush axis read from and write to.
     */
    private final STerrain terrain;
    /**
     * Created lazily by setTerrainAxis. It goes back to null on close, on deselection while it is
     * still the global axis, or when the axis reports onAxisChange.
     */
    private TerrainBrushAxis terrainBrushAxis;
    private boolean runOnActCalled = false;
    private float runOnActDelay = 0;

    public TerrainLevelViewMode(STerrain terrain) {
        this.terrain = terrain;
    }

    @Override
    public void onSelected(Activity context, Panel3DView panel3DView) {
        // Turns off the standard transform axis so that only the terrain brush axis acts in this
        // mode.
        panel3DView.setAxis(Panel3DView.AxisType.Disable, true, true);
        // Records on the terrain that the Level tool is the active view mode.
        terrain.viewMode = STerrain.ViewModeSelected.Level;
    }

    @Override
    public void onClose(Activity context, Panel3DView panel3DView) {
        if (terrainBrushAxis != null) {
            // Clears the global custom axis only if it is still this mode's axis, so an axis
            // installed by something else is left alone.
            if (Editor3DGlobalConfigs.getCustomAxis() == terrainBrushAxis) {
                Editor3DGlobalConfigs.setCustomAxis(null);
            }

            terrainBrushAxis = null;
        }
    }

    @Override
    public void engineUpdate() {
        // While runOnActCalled is set, axis syncing pauses. Unscaled frame time builds up, and
        // once it passes 3 seconds both the flag and the timer reset.
        if (runOnActCalled) {
            runOnActDelay += Time.getUnscaledDeltaTime();
            if (runOnActDelay > 3) {
                runOnActDelay = 0;
                runOnActCalled = false;
            }
        }

        if (!runOnActCalled) {
            // A destroyed terrain object skips the sync, so the axis keeps whatever state it had.
            if (ObjectUtils.notGarbage(terrain.gameObject)) {
                if (terrain.gameObject.isEditorSelected()) {
                    setTerrainAxis();
                } else {
                    if (terrainBrushAxis != null) {
                        // The reference is dropped only together with the global axis. If another
                        // axis has already replaced it, terrainBrushAxis stays set and is reused
                        // on the next selection.
                        if (Editor3DGlobalConfigs.getCustomAxis() == terrainBrushAxis) {
                            Editor3DGlobalConfigs.setCustomAxis(null);
                            terrainBrushAxis = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Called every frame while the terrain is selected and each time a left-bar toggle is checked.
     * It builds the axis once, rebinds it to this terrain, and installs it globally if needed.
     */
    private void setTerrainAxis() {
        if (terrainBrushAxis == null) {
            terrainBrushAxis = new TerrainBrushAxis(terrain, new AxisTopBarListener() {
                @Override
                public void onAxisChange() {
                    // Forgetting the axis here makes the next setTerrainAxis call build a fresh
                    // one instead of reinstalling the old instance.
                    terrainBrushAxis = null;
                }

                @Override
                public void onDetach() {

                }
            });
        }

        // The terrain is reassigned on every call, including for an axis that already existed.
        terrainBrushAxis.terrain = terrain;

        // The axis is set only when the global axis differs from this instance, so the per-frame
        // call doesn't reinstall it every frame.
        if (Editor3DGlobalConfigs.getCustomAxis() == null || Editor3DGlobalConfigs.getCustomAxis() != terrainBrushAxis) {
            Editor3DGlobalConfigs.setCustomAxis(terrainBrushAxis);
        }
    }

    @Override
    public void inflateTopBarElements(List<TBElement> elementList, Activity context, Panel3DView panel3DView) {
        // The base elements are added first, so the terrain controls come after them in the bar.
        super.inflateTopBarElements(elementList, context, panel3DView);
        elementList.add(new TBSpace(Mathf.dpToPx(2, context)));

        //#Region Brush Selector
        elementList.add(new TBButton(R.drawable.brush, new TBButtonListener() {

            // Holds the floating brush panel while it is open. Its onDetach callback sets this
            // back to null.
            EntriesClassPanel panel;

            @Override
            public void onClick(View v, Context context, TBButton tbButton) {
                List<InsEntry> entries = new ArrayList<>();

                // The brush entry shows terrain.selectedBrushID as the current choice and writes a
                // new pick straight back to it.
                entries.add(EntryUtils.createBrushEntry(context, null, new BrushListener() {
                    @Override
                    public void onSelected(int newBrush) {
                        terrain.selectedBrushID = newBrush;
                    }

                    @Override
                    public int getSelected() {
                        return terrain.selectedBrushID;
                    }
                }));

                // The panel is anchored below the tapped button and titled "Brush". It lists the
                // single brush entry built above.
                panel = PopupUtils.inflateAnchoredFloatingPanel(v, entries, "Brush", PopupUtils.AnchorSide.Below, new EntriesClassPanelCallbacks() {
                    @Override
                    public void onDetach(EntriesClassPanel detachedPanel) {
                        panel = null;
                    }

                    @Override
                    public void onValueChange(EntriesClassPanel changedPanel) {

                    }
                }, .3f, .6f, true, true, true);
            }
        }, TBButton.Connector.Disconnected, context)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) context.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) context.getResources().getDimension(R.dimen.view3d_button_height)));
        //#EndRegion

        //#Region Size
        elementList.add(new TBSpace(Mathf.dpToPx(2, context)));

        // The size, intensity and height buttons use the Left, Middle and Right connectors, which
        // mark them as the three parts of one run.
        elementList.add(new TBButton(R.drawable.brush_size, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tbButton) {
                // The slider's range comes from the terrain's brush-size min and max each time it
                // asks. The set callback stores the value with no clamping of its own here.
                FloatSliderPanel.inflate(v, "Size", context, PopupUtils.AnchorSide.Below, new FloatSliderPanel.AbsListener() {
                    @Override
                    public float get() {
                        return terrain.brushSize;
                    }

                    @Override
                    public float getMin() {
                        return terrain.getBrushSizeMinSliderValue();
                    }

                    @Override
                    public float getMax() {
                        return terrain.getBrushSizeMaxSliderValue();
                    }

                    @Override
                    public void set(float newSize) {
                        terrain.brushSize = newSize;
                    }
                });
            }
        }, TBButton.Connector.Left, context)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) context.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) context.getResources().getDimension(R.dimen.view3d_button_height)));
        //#EndRegion

        //#Region Intensity
        elementList.add(new TBButton(R.drawable.brush_intensity, new TBButtonListener() {

            @Override
            public void onClick(View v, Context context, TBButton tbButton) {
                // Intensity is stored in raiseLowerIntensity, with its range taken from the
                // terrain's intensity slider bounds.
                FloatSliderPanel.inflate(v, "Intensity", context, PopupUtils.AnchorSide.Below, new FloatSliderPanel.AbsListener() {
                    @Override
                    public float get() {
                        return terrain.raiseLowerIntensity;
                    }

                    @Override
                    public float getMin() {
                        return terrain.getBrushIntensityMinSliderValue();
                    }

                    @Override
                    public float getMax() {
                        return terrain.getBrushIntensityMaxSliderValue();
                    }

                    @Override
                    public void set(float newIntensity) {
                        terrain.raiseLowerIntensity = newIntensity;
                    }
                });
            }
        }, TBButton.Connector.Middle, context)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) context.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) context.getResources().getDimension(R.dimen.view3d_button_height)));
        //#EndRegion

        //#Region Height
        elementList.add(new TBButton(R.drawable.terrain_flatter, new TBButtonListener() {

            @Override
            public void onClick(View v, Context context, TBButton tbButton) {
                // This slider edits levelHeight, the target height of the Level tool, within the
                // terrain's level-height slider bounds.
                FloatSliderPanel.inflate(v, "Height", context, PopupUtils.AnchorSide.Below, new FloatSliderPanel.AbsListener() {
                    @Override
                    public float get() {
                        return terrain.levelHeight;
                    }

                    @Override
                    public float getMin() {
                        return terrain.getLevelHeightMinSliderValue();
                    }

                    @Override
                    public float getMax() {
                        return terrain.getLevelHeightMaxSliderValue();
                    }

                    @Override
                    public void set(float newHeight) {
                        terrain.levelHeight = newHeight;
                    }
                });
            }
        }, TBButton.Connector.Right, context)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) context.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) context.getResources().getDimension(R.dimen.view3d_button_height)));
        //#EndRegion
    }

    @Override
    public void inflateLeftBarElements(List<TBElement> elementList, Activity context, Panel3DView panel3DView) {
        super.inflateLeftBarElements(elementList, context, panel3DView);
        elementList.add(new TBSpace(Mathf.dpToPx(2, context)));

        // This is toggle index 0. Checking it turns allowBrush off, resets lower to false and
        // reinstalls the brush axis. Unchecking is ignored because the group picks the other
        // toggle.
        TBToggle raise = new TBToggle(R.drawable.touch, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean isChecked, View anchor, Context context, TBToggle tbToggle) {
                if (isChecked) {
                    terrain.allowBrush = false;
                    terrain.lower = false;
                    setTerrainAxis();
                }
            }
        }, TBButton.Connector.Top, context);
        raise.setUncheckedColor(R.color.editor3d_v2_semi_panel);
        raise.setCheckedColor(R.color.editor3d_v2_panel_tittle);
        raise.setWidth((int) context.getResources().getDimension(R.dimen.view3d_button_width));
        raise.setHeight((int) context.getResources().getDimension(R.dimen.view3d_button_height));

        // This is toggle index 1. Checking it turns allowBrush on and reinstalls the axis, and it
        // leaves lower unchanged.
        TBToggle smooth = new TBToggle(R.drawable.terrain_smooth_v2, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean isChecked, View anchor, Context context, TBToggle tbToggle) {
                if (isChecked) {
                    terrain.allowBrush = true;
                    setTerrainAxis();
                }
            }
        }, TBButton.Connector.Middle, context);
        smooth.setUncheckedColor(R.color.editor3d_v2_semi_panel);
        smooth.setCheckedColor(R.color.editor3d_v2_panel_tittle);
        smooth.setWidth((int) context.getResources().getDimension(R.dimen.view3d_button_width));
        smooth.setHeight((int) context.getResources().getDimension(R.dimen.view3d_button_height));

        // Adding the toggles in this order gives raise index 0 and smooth index 1, and the
        // selection below depends on those indices.
        TBToggleGroup toggleGroup = new TBToggleGroup(context);
        toggleGroup.addElement(raise);
        toggleGroup.addElement(smooth);

        // The selection is cleared first, then set from the terrain's current state. For example,
        // allowBrush true selects index 1 (smooth) and false selects index 0 (raise).
        toggleGroup.setSelected(null);
        if (terrain.allowBrush)
            toggleGroup.setSelected(1);
        else
            toggleGroup.setSelected(0);

        elementList.add(toggleGroup);

        // The focus button frames the camera on the brush in every viewer panel.
        elementList.add(new TBButton(R.drawable.camera_foco, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton tbButton) {
                // The collider trace and the camera move run inside an engine callback, not
                // directly in the UI click handler.
                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        // The ray starts above the brush and points straight down. brushLocation
                        // is 2D, and its y is used as world Z. For example, with maxHeight 50 and
                        // terrain Y 10, the ray starts at height 60.
                        LaserHit hit = new Laser().traceColliders(new Ray(new RayDirection(new Vector3(terrain.brushLocation.x, terrain.maxHeight + terrain.gameObject.transform.getGlobalPositionY(), terrain.brushLocation.y), new Vector3(0, -1, 0))));
                        if (hit != null) {
                            // The view centers on the surface height where the ray hit, at a
                            // distance of 1.5 times the brush size. A brush size of 4 gives a
                            // distance of 6.
                            Panel3DView.centerViewForAllPanels(new Vector3(terrain.brushLocation.x, hit.point.getY(), terrain.brushLocation.y), terrain.brushSize * 1.5f);
                        } else {
                            // If nothing is hit, the view centers at height 0 below the brush
                            // location, with the same distance.
                            Panel3DView.centerViewForAllPanels(new Vector3(terrain.brushLocation.x, 0, terrain.brushLocation.y), terrain.brushSize * 1.5f);
                        }
                    }
                });
            }
        }, context)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) context.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) context.getResources().getDimension(R.dimen.view3d_button_height)));

    }

    @Override
    public MousePicker.FilterListener getMousePickFilter() {
        // The filter blocks every candidate, so the mouse picker can select nothing in this mode.
        return MousePicker.BLOCK_ALL_FILTER;
    }

    @Override
    public boolean enableMousePicker() {
        // The mouse picker is turned off as well, so taps in this mode don't select objects
        // through it.
        return false;
    }

    @Override
    public String getTittle() {
        // The title shown for this mode. The getTittle spelling is the method name from ViewMode
        // that this overrides.
        return "Terrain Level";
    }
}
