/*
 * Lets the editor raise or lower an STerrain with a brush, by switching the 3D view into a
 * terrain-raise mode. Selecting the mode turns off the standard axis and marks the terrain as
 * being in Raise mode. engineUpdate then keeps a TerrainBrushAxis installed as the global custom
 * axis while the terrain's game object is editor-selected, and removes it when the object is
 * deselected. The top bar edits the terrain's brush ID, size and intensity directly. The left bar
 * chooses between no brush, raise and lower, and has a button that centers every panel's view on
 * the brush.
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

/**
 * Holds no brush settings of its own; every control reads and writes fields on the terrain passed
 * in, so the values survive closing and reopening the mode.
 */
public class TerrainRaiseViewMode extends ViewMode {
    /**
     * Created lazily by setTerrainAxis. Set back to null on close, on deselection, or when the
     * axis reports onAxisChange, so the next sync builds a fresh one.
     */
    private TerrainBrushAxis terrainBrushAxis;

    private final STerrain terrain;

    public TerrainRaiseViewMode(STerrain terrain) {
        this.terrain = terrain;
    }

    @Override
    public void onSelected(final Activity activity, final Panel3DView panel3DView) {
        panel3DView.setAxis(Panel3DView.AxisType.Disable, true, true); // Disable axis
        terrain.viewMode = STerrain.ViewModeSelected.Raise;
    }
    /**
     * Clears the global custom axis only if it is still this mode's brush axis, so an axis
     * installed by some other code is left alone; the local reference is dropped either way.
     */
    @Override
    public void onClose(Activity activity, Panel3DView panel3DView) {
        if (terrainBrushAxis != null) {
            if (Editor3DGlobalConfigs.getCustomAxis() == terrainBrushAxis) {
                Editor3DGlobalConfigs.setCustomAxis(null);
            }
            terrainBrushAxis = null;
        }
    }

    /**
     * While true, engineUpdate skips the axis sync until runOnActDelay accumulates more than 3
     * seconds of unscaled time.
     */
    private boolean runOnActCalled = false;
    private float runOnActDelay = 0f;

    @Override
    public void engineUpdate() {
        // Once the delay passes 3 seconds, both values reset, so the sync below runs again in the
        // same call.
        if (runOnActCalled) {
            runOnActDelay += Time.getUnscaledDeltaTime();
            if (runOnActDelay > 3f) {
                runOnActDelay = 0f;
                runOnActCalled = false;
            }
        }

        if (!runOnActCalled) {
            // Skips the sync when the terrain's game object is no longer valid, so a removed
            // terrain does not reinstall its axis.
            if (ObjectUtils.notGarbage(terrain.gameObject)) {
                // setTerrainAxis runs on every update while the object is selected. When the axis
                // is already installed, it only reassigns the terrain field.
                if (terrain.gameObject.isEditorSelected()) {
                    setTerrainAxis();
                } else if (terrainBrushAxis != null && Editor3DGlobalConfigs.getCustomAxis() == terrainBrushAxis) {
                    Editor3DGlobalConfigs.setCustomAxis(null);
                    terrainBrushAxis = null;
                }
            }
        }
    }

    /**
     * Shared by engineUpdate and the three left-bar toggles, so choosing a tool installs the axis
     * at once instead of waiting for the next update.
     */
    private void setTerrainAxis() {
        if (terrainBrushAxis == null)
            terrainBrushAxis = new TerrainBrushAxis(terrain, new AxisTopBarListener() {
                @Override
                public void onAxisChange() {
                    terrainBrushAxis = null;
                }

                @Override
                public void onDetach() {

                }
            });

        // Reassigned on each call, so the axis keeps pointing at this mode's terrain even if its
        // field was changed elsewhere.
        terrainBrushAxis.terrain = terrain;

        // Taken together, both branches install the brush axis whenever the global custom axis is
        // not already this one, whether it was empty or held another axis.
        if (Editor3DGlobalConfigs.getCustomAxis() == null) {
            Editor3DGlobalConfigs.setCustomAxis(terrainBrushAxis);
        } else if (terrainBrushAxis != null && Editor3DGlobalConfigs.getCustomAxis() != terrainBrushAxis) {
            Editor3DGlobalConfigs.setCustomAxis(terrainBrushAxis);
        }
    }

    /**
     * Adds three buttons after the base elements: a brush picker, then size and intensity sliders
     * that are joined visually through their Left/Right connectors.
     */
    @Override
    public void inflateTopBarElements(List<TBElement> topbarElements, final Activity activity, final Panel3DView panel3DView) {
        super.inflateTopBarElements(topbarElements, activity, panel3DView);

        topbarElements.add(new TBSpace(Mathf.dpToPx(2, activity)));

        topbarElements.add(new TBButton(R.drawable.brush, new TBButtonListener() {
            // Tracks the open brush popup; the detach callback sets it back to null.
            EntriesClassPanel panel;

            @Override
            public void onClick(View view, Context origin, TBButton self) {
                List<InsEntry> ents = new ArrayList<>();
                // The brush entry only ever talks to terrain.selectedBrushID, so the chosen brush
                // is stored on the terrain, not in the popup.
                ents.add(EntryUtils.createBrushEntry(origin, null, new BrushListener() {
                    @Override
                    public void onSelected(int brush) {
                        terrain.selectedBrushID = brush;
                    }

                    @Override
                    public int getSelected() {
                        return terrain.selectedBrushID;
                    }
                }));

                panel = PopupUtils.inflateAnchoredFloatingPanel(view, ents, "Brush", PopupUtils.AnchorSide.Below, new EntriesClassPanelCallbacks() {
                    @Override
                    public void onDetach(EntriesClassPanel detachedPanel) {
                        panel = null;
                    }

                    @Override
                    public void onValueChange(EntriesClassPanel panel) {

                    }
                }, 0.3f, 0.6f, true, true, true);
            }
        }, TBButton.Connector.Disconnected, activity)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));

        topbarElements.add(new TBSpace(Mathf.dpToPx(2, activity)));

        topbarElements.add(new TBButton(R.drawable.brush_size, new TBButtonListener() {
            @Override
            public void onClick(View view, Context origin, TBButton self) {
                // The slider asks the terrain for its bounds through getMin and getMax rather than
                // using fixed numbers, and writes each change straight into terrain.brushSize.
                FloatSliderPanel.inflate(view, "Size", origin, PopupUtils.AnchorSide.Below, new FloatSliderPanel.AbsListener() {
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
                .setClickedColor(R.color.editor3d_v2_panel_tittle).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));

        topbarElements.add(new TBButton(R.drawable.brush_intensity, new TBButtonListener() {
            @Override
            public void onClick(View view, Context origin, TBButton self) {
                // One raiseLowerIntensity value serves both raising and lowering; the direction
                // comes only from terrain.lower.
                FloatSliderPanel.inflate(view, "Intensity", origin, PopupUtils.AnchorSide.Below, new FloatSliderPanel.AbsListener() {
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
                .setClickedColor(R.color.editor3d_v2_panel_tittle).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));
    }

    /**
     * Adds a three-way tool toggle group and a focus button after the base left-bar elements.
     */
    @Override
    public void inflateLeftBarElements(List<TBElement> leftbarElements, Activity activity, Panel3DView panel3DView) {
        super.inflateLeftBarElements(leftbarElements, activity, panel3DView);

        leftbarElements.add(new TBSpace(Mathf.dpToPx(2, activity)));

        // The "none" tool sets allowBrush to false and also resets lower to false, so the flags
        // never sit in the state where brushing is off but lowering is on.
        TBToggle none = new TBToggle(R.drawable.touch, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean isChecked, View view, Context origin, TBToggle self) {
                if (isChecked) {
                    terrain.allowBrush = false;
                    terrain.lower = false;
                    setTerrainAxis();
                }
            }
        }, TBButton.Connector.Top, activity);
        none.setUncheckedColor(R.color.editor3d_v2_semi_panel).setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height));

        // Raise tool: brushing on, lower off.
        TBToggle terrainUp = new TBToggle(R.drawable.terrain_up_v2, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean isChecked, View view, Context origin, TBToggle self) {
                if (isChecked) {
                    terrain.allowBrush = true;
                    terrain.lower = false;
                    setTerrainAxis();
                }
            }
        }, TBButton.Connector.Middle, activity);
        terrainUp.setUncheckedColor(R.color.editor3d_v2_semi_panel).setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height));

        // Lower tool: brushing on, lower on.
        TBToggle terrainDown = new TBToggle(R.drawable.terrain_down_v2, new TBToggleListener() {
            @Override
            public void onCheckedChange(boolean isChecked, View view, Context origin, TBToggle self) {
                if (isChecked) {
                    terrain.allowBrush = true;
                    terrain.lower = true;
                    setTerrainAxis();
                }
            }
        }, TBButton.Connector.Bottom, activity);
        terrainDown.setUncheckedColor(R.color.editor3d_v2_semi_panel).setCheckedColor(R.color.editor3d_v2_panel_tittle)
                .setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height));

        TBToggleGroup toggleGroup = new TBToggleGroup(activity);
        toggleGroup.addElement(none);
        toggleGroup.addElement(terrainUp);
        toggleGroup.addElement(terrainDown);
        // Clears any selection, then selects the toggle that matches the terrain's current flags.
        // For example, allowBrush true and lower true gives index 2 (lower); allowBrush false
        // gives index 0, whatever lower holds.
        toggleGroup.setSelected(null);
        if (terrain.allowBrush) {
            if (!terrain.lower) {
                toggleGroup.setSelected(1);
            } else {
                toggleGroup.setSelected(2);
            }
        } else {
            toggleGroup.setSelected(0);
        }

        leftbarElements.add(toggleGroup);

        leftbarElements.add(new TBButton(R.drawable.camera_foco, new TBButtonListener() {
            @Override
            public void onClick(View view, Context origin, TBButton self) {
                // The collider trace and view centering are handed to the engine through
                // Engine.runOnEngine instead of running inside the click handler.
                Engine.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        // Casts a ray straight down from above the brush. brushLocation.y is used
                        // as world Z, and the start height is maxHeight plus the object's global
                        // Y. For example, brushLocation (10, 5), maxHeight 50 and object Y 2 give
                        // an origin of (10, 52, 5).
                        LaserHit hit = new Laser().traceColliders(new Ray(new RayDirection(new Vector3(terrain.brushLocation.x, terrain.maxHeight + terrain.gameObject.transform.getGlobalPositionY(), terrain.brushLocation.y), new Vector3(0, -1, 0))));
                        if (hit != null) {
                            // Centers on the hit height, at a distance of 1.5 times the brush
                            // size; a brush size of 4 gives 6.
                            Panel3DView.centerViewForAllPanels(new Vector3(terrain.brushLocation.x, hit.point.getY(), terrain.brushLocation.y), terrain.brushSize * 1.5f);
                        } else {
                            // With no collider hit, the view centers at height 0 above the brush's
                            // X/Z position.
                            Panel3DView.centerViewForAllPanels(new Vector3(terrain.brushLocation.x, 0, terrain.brushLocation.y), terrain.brushSize * 1.5f);
                        }
                    }
                });
            }
        }, activity)
                .setDefaultColor(R.color.editor3d_v2_semi_panel)
                .setClickedColor(R.color.editor3d_v2_panel_tittle).setWidth((int) activity.getResources().getDimension(R.dimen.view3d_button_width))
                .setHeight((int) activity.getResources().getDimension(R.dimen.view3d_button_height)));
    }

    /**
     * Blocks all mouse picking, so touches in the viewport cannot pick objects while this mode is
     * active.
     */
    @Override
    public MousePicker.FilterListener getMousePickFilter() {
        return MousePicker.BLOCK_ALL_FILTER;
    }

    /**
     * Turns the picker off as well, alongside the blocking filter above.
     */
    @Override
    public boolean enableMousePicker() {
        return false;
    }

    /**
     * Label shown for this mode in the editor.
     */
    @Override
    public String getTittle() {
        return "Terrain Raise";
    }
}
