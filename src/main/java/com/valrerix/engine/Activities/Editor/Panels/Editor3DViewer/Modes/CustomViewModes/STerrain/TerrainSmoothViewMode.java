/*
 * Provides the terrain smoothing mode of the 3D editor viewer, which drives an STerrain through a
 * brush axis and toolbar controls. Selecting it turns off the regular axis and sets the terrain's
 * view mode to Smooth. Each engineUpdate then installs a shared TerrainBrushAxis as the global
 * custom axis while the terrain's game object is editor-selected, and takes it away when it is
 * not. onClose also takes it away. The top bar holds a brush picker and size and intensity sliders
 * that write straight into the terrain's fields. The left bar holds a two-toggle group that sets
 * terrain.allowBrush and a button that centers every viewer panel on the brush location.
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

public class TerrainSmoothViewMode extends ViewMode {
    private final STerrain terrain;
    /**
     * While true, engineUpdate skips all axis syncing; it is cleared again once runOnActDelay has
     * counted past three seconds of unscaled time.
     */
    private boolean runOnActCalled = false;
    private float runOnActDelay = 0;
    /**
     * Built lazily by setTerrainAxis and set back to null whenever it stops being the global
     * custom axis, so a later call builds a fresh one.
     */
    private TerrainBrushAxis terrainBrushAxis;

    public TerrainSmoothViewMode(STerrain terrain) {
        this.terrain = terrain;
    }

    @Override
    public void onSelected(Activity activity, Panel3DView view) {
        // The standard axis is disabled because this mode supplies its own brush axis through the
        // global custom axis slot.
        view.setAxis(Panel3DView.AxisType.Disable, true, true);
        terrain.viewMode = STerrain.ViewModeSelected.Smooth;
    }

    @Override
    public void onClose(Activity activity, Panel3DView view) {
        if (terrainBrushAxis != null) {
            // The global slot is cleared only if it still holds this mode's brush, so an axis
            // installed by anything else survives the close.
            if (Editor3DGlobalConfigs.getCustomAxis() == terrainBrushAxis) {
                Editor3DGlobalConfigs.setCustomAxis(null);
            }

            terrainBrushAxis = null;
        }
    }

    @Override
    public void engineUpdate() {
        // The delay is measured in unscaled time, so time scaling has no effect on it. At 60
        // frames per second each frame adds about 0.0167, and the strict > 3 check passes after
        // roughly 181 frames.
        if (runOnActCalled) {
            runOnActDelay += Time.getUnscaledDeltaTime();

            if (runOnActDelay > 3) {
                runOnActDelay = 0;
                runOnActCalled = false;
            }
        }

        if (!runOnActCalled) {
            // If the terrain's game object is garbage, nothing happens and the axis is left
            // exactly as it was.
            if (ObjectUtils.notGarbage(terrain.gameObject)) {
                if (terrain.gameObject.isEditorSelected()) {
                    setTerrainAxis();
                } else {
                    // On deselection the brush is released only when it is still the installed
                    // custom axis. If another axis replaced it, this mode keeps its reference and
                    // reuses it on the next selection.
                    if (terrainBrushAxis != null && Editor3DGlobalConfigs.getCustomAxis() == terrainBrushAxis) {
                        Editor3DGlobalConfigs.setCustomAxis(null);
                        terrainBrushAxis = null;
                    }
                }
            }
        }
    }

    /**
     * Safe to call every frame. It creates the brush once, and after that it only reinstalls it
     * when the global custom axis points elsewhere.
     */
    private void setTerrainAxis() {
        if (terrainBrushAxis == null) {
            terrainBrushAxis = new TerrainBrushAxis(terrain, new AxisTopBarListener() {
                @Override
                public void onAxisChange() {
                    // Dropping the reference when the axis changes forces the next call to build a
                    // new TerrainBrushAxis rather than reinstall the old one.
                    terrainBrushAxis = null;
                }

                @Override
                public void onDetach() {

                }
            });
        }

        // The terrain is assigned again on every call, so a reused brush always targets this
        // mode's terrain.
        terrainBrushAxis.terrain = terrain;

        if (Editor3DGlobalConfigs.getCustomAxis() == null || Editor3DGlobalConfigs.getCustomAxis() != terrainBrushAxis) {
            Editor3DGlobalConfigs.setCustomAxis(terrainBrushAxis);
        }
    }

    @Override
    public void inflateTopBarElements(List<TBElement> elements, Activity activity, Panel3DView panel) {
        // Calling the base first places its elements ahead of the ones added here.
        super.inflateTopBarElements(elements, activity, panel);

        elements.add(new TBSpace(Mathf.dpToPx(2, activity)));

        elements.add(new TBButton(R.drawable.brush, new TBButtonListener() {
            // Holds the brush popup while it is open; the detach callback resets it to null.
            EntriesClassPanel panel;

            @Override
            public void onClick(View v, final Context context, final TBButton button) {
                // The popup shows a single entry. Its listener reads and writes
                // terrain.selectedBrushID directly, so the popup always opens on the brush the
                // terrain currently has.
                List<InsEntry> brushEntries = new ArrayList<>();
                brushEntries.add(
                        EntryUtils.createBrushEntry(context, null, new BrushListener() {
                            @Override
                            public void onSelected(int brushID) {
                                terrain.selectedBrushID = brushID;
                            }

                            @Override
                            public int getSelected() {
                                return terrain.selectedBrushID;
                            }
                        })
                );

                panel = PopupUtils.inflateAnchoredFloatingPanel(v,
                        brushEntries,
                        "Brush",
                        PopupUtils.AnchorSide.Below, new EntriesClassPanelCallbacks() {
                            @Override
                            public void onDetach(EntriesClassPanel detachedPanel) {
                                panel = null;
                            }

                            @Override
                            public void onValueChange(EntriesClassPanel changedPanel) {

                            }
                        },
                        0.3f, 0.6f, true, true, true);
            }
        }, TBButton.Connector.Disconnected, activity)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));

        elements.add(new TBSpace(Mathf.dpToPx(2, activity)));

        elements.add(new TBButton(R.drawable.brush_size, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton button) {
                // The slider asks the terrain for its minimum and maximum each time it opens, and
                // every change is written straight to terrain.brushSize.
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
                    public void set(float value) {
                        terrain.brushSize = value;
                    }
                });
            }
        }, TBButton.Connector.Left, activity)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));

        elements.add(new TBButton(R.drawable.brush_intensity, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton button) {
                // Edits terrain.raiseLowerIntensity within the bounds the terrain reports for
                // brush intensity.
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
                    public void set(float value) {
                        terrain.raiseLowerIntensity = value;
                    }
                });
            }
        }, TBButton.Connector.Right, activity)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));
    }

    @Override
    public void inflateLeftBarElements(List<TBElement> elements, Activity activity, Panel3DView panel) {
        super.inflateLeftBarElements(elements, activity, panel);

        elements.add(new TBSpace(Mathf.dpToPx(2, activity)));

        // Reacts only when checked, because the group's other toggle does the work when selection
        // moves to it. Checking this one turns brushing off, sets lower to false and makes sure
        // the brush axis is installed.
        TBToggle raise = new TBToggle(R.drawable.touch, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean checked, View v, Context context, TBToggle toggle) {
                if (checked) {
                    terrain.allowBrush = false;
                    terrain.lower = false;
                    setTerrainAxis();
                }
            }
        }, TBButton.Connector.Top, activity);
        raise.setUncheckedColor(R.color.editor3d_v2_semi_panel)
                .setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height));

        // Checking this toggle turns brushing on and leaves terrain.lower as it was.
        TBToggle lower = new TBToggle(R.drawable.terrain_smooth_v2, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean checked, View v, Context context, TBToggle toggle) {
                if (checked) {
                    terrain.allowBrush = true;
                    setTerrainAxis();
                }
            }
        }, TBButton.Connector.Middle, activity);
        lower.setUncheckedColor(R.color.editor3d_v2_semi_panel)
                .setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height));


        TBToggleGroup toggleGroup = new TBToggleGroup(activity);
        toggleGroup.addElement(raise);
        toggleGroup.addElement(lower);
        // Selection is cleared first and then set by index from the terrain's current state. Index
        // 1 is the second toggle added (allowBrush true) and index 0 is the first.
        toggleGroup.setSelected(null);

        if (terrain.allowBrush) toggleGroup.setSelected(1);
        else toggleGroup.setSelected(0);

        elements.add(toggleGroup);

        elements.add(new TBButton(R.drawable.camera_foco, new TBButtonListener() {
            @Override
            public void onClick(View v, Context context, TBButton button) {
                // The ray trace and the recentering run through Engine.runOnEngine, not inside the
                // UI click handler.
                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        // The ray starts maxHeight above the terrain's global Y and points
                        // straight down. brushLocation is two-dimensional, and its y is used as
                        // world Z. For example, with maxHeight 50 and a global Y of 10, the ray
                        // starts at Y 60.
                        LaserHit hit = new Laser().traceColliders(new Ray(new RayDirection(new Vector3(terrain.brushLocation.x,
                                (terrain.maxHeight + terrain.gameObject.transform.getGlobalPositionY()), terrain.brushLocation.y),
                                new Vector3(0, -1, 0))));
                        if (hit != null) {
                            // The view is centered on the surface height that was hit, at a
                            // distance of 1.5 times the brush size. A brush size of 4 gives a
                            // distance of 6.
                            Panel3DView.centerViewForAllPanels(new Vector3(terrain.brushLocation.x, hit.point.getY(), terrain.brushLocation.y), terrain.brushSize * 1.5f);
                        } else {
                            // When nothing is hit, the view falls back to height 0 at the same X
                            // and Z.
                            Panel3DView.centerViewForAllPanels(new Vector3(terrain.brushLocation.x, 0, terrain.brushLocation.y), terrain.brushSize * 1.5f);
                        }
                    }
                });
            }
        }, activity)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));
    }

    @Override
    public MousePicker.FilterListener getMousePickFilter() {
        // Object picking is off in this mode in two ways: the picker flag below returns false, and
        // this filter blocks every candidate.
        return MousePicker.BLOCK_ALL_FILTER;
    }

    @Override
    public boolean enableMousePicker() {
        return false;
    }

    @Override
    public String getTittle() {
        return "Terrain Smooth";
    }
}
