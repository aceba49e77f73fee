/*
 * Shows inspector panels for the HPOP selected in Core.editor.worldViewConfig: brush size, pivot,
 * random rotation and random scale. onCreateView registers a Core2HPOPEditor listener in
 * Core.eventListeners, and each selectHPOP call on it rebuilds the panels on the UI thread through
 * setList. onDestroyView unregisters that listener only if it is still the registered one. setList
 * destroys the previous InspectorContainers, builds up to four components from the get*Entries
 * methods and hands them to an InspectorAdapter. Most entries read and write the selected HPOP
 * through InsEntryCallBack get/set pairs when they run, so they act on whatever HPOP is selected
 * at that moment.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.HPOPEditor;

import JAVARuntime.Quaternion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorAdapter;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorContainer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

public class HPOPEditorFragment extends Fragment {
    /**
     * Static, so the list is shared by every instance of this fragment; setList and onDestroyView
     * each destroy its containers and then clear it.
     */
    private static List<InspectorContainer> containers;
    private Context context;
    private Activity activity;
    public View v;
    public LayoutInflater inflater;
    public InspectorAdapter adapter;
    public RecyclerView listView;
    /**
     * Kept so onDestroyView can tell whether the listener registered in Core.eventListeners is
     * still this fragment's before removing it.
     */
    private Core2HPOPEditor hpopListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hpop_editor, container, false);
        this.v = v;
        this.inflater = inflater;
        this.listView = v.findViewById(R.id.listView);
        this.context = getContext();
        this.activity = getActivity();

        // Assigning here replaces any listener registered earlier. The HPOP argument is ignored:
        // setList rebuilds from Core.editor.worldViewConfig.selectedHPOP. If the fragment has no
        // activity when the call arrives, the call is dropped.
        Core.eventListeners.core2HPOPEditor = hpopListener = new Core2HPOPEditor() {
            @Override
            public void selectHPOP(HPOP hpop) {
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setList();
                    }
                });
            }
        };
        return v;
    }

    /**
     * Must run on the UI thread, because it touches the RecyclerView and the adapter; the listener
     * above posts it there.
     */
    public void setList() {
        // Old containers are destroyed before the list is reused. The first call only creates the
        // empty list.
        if (containers != null) {
            for (InspectorContainer o : containers) {
                o.destroy();
            }
            containers.clear();
        } else containers = new LinkedList<>();

        // Without a context the method stops here, after the old containers have already been
        // cleared.
        if (context == null || context.getResources() == null) return;
        // With no HPOP selected the list stays empty, so the adapter ends up showing nothing.
        if (Core.editor.worldViewConfig.selectedHPOP != null) {
            InsComponent editorHPOPBrush = new InsComponent("Brush", true);
            editorHPOPBrush.topbarColor = R.color.inspector_hpop;
            editorHPOPBrush.entries = (getBrushEntries(context));
            containers.add(new InspectorContainer(InspectorContainer.Type.Component, editorHPOPBrush));

            InsComponent editorHPOPPivot = new InsComponent("Pivot", true);
            editorHPOPPivot.topbarColor = R.color.inspector_hpop;
            editorHPOPPivot.entries = (getPivotEntries(context));
            containers.add(new InspectorContainer(InspectorContainer.Type.Component, editorHPOPPivot));

            InsComponent editorHPOPRotation = new InsComponent("Rotation", true);
            editorHPOPRotation.topbarColor = R.color.inspector_hpop;
            editorHPOPRotation.entries = (getRotEntries(context));
            containers.add(new InspectorContainer(InspectorContainer.Type.Component, editorHPOPRotation));

            InsComponent editorHPOPScale = new InsComponent("Scale", true);
            editorHPOPScale.topbarColor = R.color.inspector_hpop;
            editorHPOPScale.entries = (getScaleEntries(context));
            containers.add(new InspectorContainer(InspectorContainer.Type.Component, editorHPOPScale));
        }
        // The first call creates the adapter and binds it to the RecyclerView. Later calls reuse
        // it and replace its items. onDestroyView sets it back to null, so a recreated view gets a
        // fresh adapter.
        if (adapter == null) {
            adapter = new InspectorAdapter(containers, context);
            // The whole list is replaced through notifyDataSetChanged, and predictive item
            // animations are turned off for this layout manager.
            listView.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            });
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(containers);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns a single float entry bound to the editor-wide brush size, not to the selected HPOP.
     */
    public List<InsEntry> getBrushEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                // A null Variable is ignored, which leaves the brush size as it was.
                if (v != null) {
                    Core.editor.worldViewConfig.brushSize = v.float_value;
                }
            }

            @Override
            public Variable get() {
                // The value travels as text; a brush size of 2.5 is handed over as "2.5".
                return new Variable("", Core.editor.worldViewConfig.brushSize + "");
            }
        }, "Size", InsEntry.Type.SLFloat));
        return entries;
    }

    /**
     * The X/Y/Z fields edit only the HPOP's pivot copy. Nothing moves until Reset or Apply shifts
     * every HPO by the difference between that copy and the applied pivot. The Repivot component
     * nests the vector and both buttons.
     */
    public List<InsEntry> getPivotEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // The editable pivot is created lazily as a clone, so typing into X/Y/Z does not change
        // the applied pivot itself.
        if (Core.editor.worldViewConfig.selectedHPOP.pivot == null) {
            Core.editor.worldViewConfig.selectedHPOP.pivot = Core.editor.worldViewConfig.selectedHPOP.getAppliedPivot().clone();
        }
        InsEntry editorHPOPPivot = new InsEntry(new InsComponent("Repivot", false, new Editor(true)));
        editorHPOPPivot.insComponent.topbarColor = R.color.inspector_vector;

        // A vector entry with three empty slots; the X, Y and Z float entries below fill them.
        InsEntry rectPosVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[3]);
        rectPosVector.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    // If the selection was cleared after the list was built, the null access
                    // throws and the edit is silently dropped.
                    try {
                        Core.editor.worldViewConfig.selectedHPOP.pivot.x = (v.float_value);
                    } catch (Exception ignore) {
                    }
                }
            }

            @Override
            public Variable get() {
                try {
                    // If the pivot cannot be read, the field shows "0" instead of failing.
                    return new Variable("", Core.editor.worldViewConfig.selectedHPOP.pivot.x + "");
                } catch (Exception e) {
                    return new Variable("", 0 + "");
                }
            }
        }, "X", InsEntry.Type.Float);

        rectPosVector.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    try {
                        Core.editor.worldViewConfig.selectedHPOP.pivot.y = (v.float_value);
                    } catch (Exception ignore) {
                    }
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", Core.editor.worldViewConfig.selectedHPOP.pivot.y + "");
                } catch (Exception e) {
                    return new Variable("", 0 + "");
                }
            }
        }, "Y", InsEntry.Type.Float);
        rectPosVector.vectorEntries[2] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    try {
                        Core.editor.worldViewConfig.selectedHPOP.pivot.z = (v.float_value);
                    } catch (Exception ignore) {
                    }
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", Core.editor.worldViewConfig.selectedHPOP.pivot.z + "");
                } catch (Exception e) {
                    return new Variable("", 0 + "");
                }
            }
        }, "Z", InsEntry.Type.Float);

        editorHPOPPivot.insComponent.entries.add(rectPosVector);
        // Reset zeroes the pivot copy, refreshes the three fields, then applies the change exactly
        // as Apply does.
        editorHPOPPivot.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                try {
                    Core.editor.worldViewConfig.selectedHPOP.pivot.x = (0);
                    Core.editor.worldViewConfig.selectedHPOP.pivot.y = (0);
                    Core.editor.worldViewConfig.selectedHPOP.pivot.z = (0);
                    // These callbacks stay null until the inspector attaches one. When set, they
                    // make the X/Y/Z fields show the zeroed values.
                    if (rectPosVector.vectorEntries[0].engineToInspectorCallback != null) {
                        rectPosVector.vectorEntries[0].engineToInspectorCallback.onValueChange();
                    }
                    if (rectPosVector.vectorEntries[1].engineToInspectorCallback != null) {
                        rectPosVector.vectorEntries[1].engineToInspectorCallback.onValueChange();
                    }
                    if (rectPosVector.vectorEntries[2].engineToInspectorCallback != null) {
                        rectPosVector.vectorEntries[2].engineToInspectorCallback.onValueChange();
                    }
                    // When the pivot copy equals the applied pivot, nothing moves and no bake or
                    // save is invalidated.
                    if (!Core.editor.worldViewConfig.selectedHPOP.pivot.equally(Core.editor.worldViewConfig.selectedHPOP.getAppliedPivot())) {
                        // Delta is the new pivot minus the applied one. Example: applied (1,0,2)
                        // reset to (0,0,0) gives (-1,0,-2), and every HPO position is shifted by
                        // that amount.
                        float appliedX = Core.editor.worldViewConfig.selectedHPOP.pivot.x - Core.editor.worldViewConfig.selectedHPOP.getAppliedPivot().x;
                        float appliedY = Core.editor.worldViewConfig.selectedHPOP.pivot.y - Core.editor.worldViewConfig.selectedHPOP.getAppliedPivot().y;
                        float appliedZ = Core.editor.worldViewConfig.selectedHPOP.pivot.z - Core.editor.worldViewConfig.selectedHPOP.getAppliedPivot().z;
                        // The three deltas must be taken before this set; afterwards pivot and
                        // applied pivot are equal and every delta would be zero.
                        Core.editor.worldViewConfig.selectedHPOP.getAppliedPivot().set(Core.editor.worldViewConfig.selectedHPOP.pivot);
                        for (HPO e : Core.editor.worldViewConfig.selectedHPOP.getHpos()) {
                            e.getPosition().selfAdd(appliedX, appliedY, appliedZ);
                            // Each HPO's cache is invalidated after its position changes.
                            e.invalidateCache();
                        }
                        // Bake and save are invalidated, as in the rotation and scale regenerates.
                        Core.editor.worldViewConfig.selectedHPOP.invalideBake();
                        Core.editor.worldViewConfig.selectedHPOP.invalidateSave();
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, "Reset", InsEntry.Type.Button));
        // Apply moves the HPOs by the pending pivot change without zeroing the copy first.
        editorHPOPPivot.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                try {
                    // Once applied, pivot and applied pivot match, so pressing Apply again does
                    // nothing until the copy is edited.
                    if (!Core.editor.worldViewConfig.selectedHPOP.pivot.equally(Core.editor.worldViewConfig.selectedHPOP.getAppliedPivot())) {
                        float appliedX = Core.editor.worldViewConfig.selectedHPOP.pivot.x - Core.editor.worldViewConfig.selectedHPOP.getAppliedPivot().x;
                        float appliedY = Core.editor.worldViewConfig.selectedHPOP.pivot.y - Core.editor.worldViewConfig.selectedHPOP.getAppliedPivot().y;
                        float appliedZ = Core.editor.worldViewConfig.selectedHPOP.pivot.z - Core.editor.worldViewConfig.selectedHPOP.getAppliedPivot().z;
                        Core.editor.worldViewConfig.selectedHPOP.getAppliedPivot().set(Core.editor.worldViewConfig.selectedHPOP.pivot);
                        for (HPO e : Core.editor.worldViewConfig.selectedHPOP.getHpos()) {
                            e.getPosition().selfAdd(appliedX, appliedY, appliedZ);
                            e.invalidateCache();
                        }
                        // As with Reset, the bake and the save are invalidated after the positions
                        // move.
                        Core.editor.worldViewConfig.selectedHPOP.invalideBake();
                        Core.editor.worldViewConfig.selectedHPOP.invalidateSave();
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public Variable get() {
                // Buttons carry no value, so the getter returns null.
                return null;
            }
        }, "Apply", InsEntry.Type.Button));
        entries.add(editorHPOPPivot);
        return entries;
    }

    /**
     * Three boolean toggles, laid out as a vector, choose which axes Regenerate randomizes;
     * Regenerate then writes a new rotation to every HPO.
     */
    public List<InsEntry> getRotEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        entries.add(new InsEntry("Randomize", 12));
        InsEntry vector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[3]);
        vector.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    try {
                        // The flag is stored on the selected HPOP. If none is selected, the
                        // exception is printed and the toggle has no effect.
                        Core.editor.worldViewConfig.selectedHPOP.randomizeRotX = v.booolean_value;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public Variable get() {
                try {
                    // The boolean travels as the text "true" or "false", and a failed read shows
                    // "false".
                    return new Variable("", Core.editor.worldViewConfig.selectedHPOP.randomizeRotX ? "true" : "false");
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Variable("", "false");
                }
            }
        }, "x", InsEntry.Type.SingleLineBoolean);
        vector.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    try {
                        Core.editor.worldViewConfig.selectedHPOP.randomizeRotY = v.booolean_value;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", Core.editor.worldViewConfig.selectedHPOP.randomizeRotY ? "true" : "false");
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Variable("", "false");
                }
            }
        }, "y", InsEntry.Type.SingleLineBoolean);
        vector.vectorEntries[2] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    try {
                        Core.editor.worldViewConfig.selectedHPOP.randomizeRotZ = v.booolean_value;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public Variable get() {
                try {

                    return new Variable("", Core.editor.worldViewConfig.selectedHPOP.randomizeRotZ ? "true" : "false");
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Variable("", "false");
                }
            }
        }, "z", InsEntry.Type.SingleLineBoolean);
        entries.add(vector);
        // Regenerate rebuilds every HPO's rotation from scratch. Unchecked axes get 0, so with
        // only Y checked each HPO gets Euler angles (0, r, 0), with r drawn from RandomF.Range(0,
        // 360) separately for each HPO. Rotation the HPO had on the other axes is discarded.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                try {
                    for (HPO e : Core.editor.worldViewConfig.selectedHPOP.getHpos()) {
                        float x = 0, y = 0, z = 0;
                        if (Core.editor.worldViewConfig.selectedHPOP.randomizeRotX) {
                            x = (RandomF.Range(0, 360));
                        }
                        if (Core.editor.worldViewConfig.selectedHPOP.randomizeRotY) {
                            y = (RandomF.Range(0, 360));
                        }
                        if (Core.editor.worldViewConfig.selectedHPOP.randomizeRotZ) {
                            z = (RandomF.Range(0, 360));
                        }
                        // The rotation is rebuilt from the three Euler values with
                        // Quaternion.createFromEuler.
                        e.setRotation(Quaternion.createFromEuler(x, y, z).instance);
                        e.invalidateCache();
                    }
                    // The bake and the save are invalidated once, after every HPO has been
                    // updated; any exception skips them along with the remaining HPOs.
                    Core.editor.worldViewConfig.selectedHPOP.invalideBake();
                    Core.editor.worldViewConfig.selectedHPOP.invalidateSave();
                } catch (Exception ignore) {
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, "Regenerate", InsEntry.Type.Button));
        return entries;
    }

    /**
     * Offers a square-scale toggle, editors for the minimum and maximum scale vectors, and a
     * Regenerate button that draws a new random scale for every HPO.
     */
    public List<InsEntry> getScaleEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) {
                    try {
                        // If no HPOP is selected, the exception is printed and the flag stays as
                        // it was.
                        Core.editor.worldViewConfig.selectedHPOP.keepScaleSquare = v.booolean_value;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", Core.editor.worldViewConfig.selectedHPOP.keepScaleSquare ? "true" : "false");
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Variable("", "false");
                }
            }
        }, "Keep scale square", InsEntry.Type.SingleLineBoolean));

        // Minimum and maximum scale are edited through EntryUtils vector entries built on the
        // vectors that getMinScale and getMaxScale return at build time.
        entries.add(EntryUtils.createVector3("Minimal scale", Core.editor.worldViewConfig.selectedHPOP.getMinScale(), new Vector3(1)));
        entries.add(EntryUtils.createVector3("Maximum scale", Core.editor.worldViewConfig.selectedHPOP.getMaxScale(), new Vector3(1)));
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                try {
                    Core.editor.worldViewConfig.selectedHPOP.getMinScale();
                    Core.editor.worldViewConfig.selectedHPOP.getMaxScale();

                    for (HPO e : Core.editor.worldViewConfig.selectedHPOP.getHpos()) {
                        // Each axis is drawn independently between its own min and max, and afresh
                        // for every HPO.
                        float xscale = RandomF.Range(Core.editor.worldViewConfig.selectedHPOP.minScale.x, Core.editor.worldViewConfig.selectedHPOP.maxScale.x);
                        float yscale = RandomF.Range(Core.editor.worldViewConfig.selectedHPOP.minScale.y, Core.editor.worldViewConfig.selectedHPOP.maxScale.y);
                        float zscale = RandomF.Range(Core.editor.worldViewConfig.selectedHPOP.minScale.z, Core.editor.worldViewConfig.selectedHPOP.maxScale.z);
                        // A square scale uses the mean of the three draws on every axis. Draws of
                        // 1, 2 and 3 give 2 on all axes, which is always within the overall min
                        // and max even when the axis ranges differ.
                        if (Core.editor.worldViewConfig.selectedHPOP.keepScaleSquare) {
                            e.setScale(new Vector3((xscale + yscale + zscale) / 3));
                        } else {
                            e.setScale(new Vector3(xscale, yscale, zscale));
                        }
                        // The cache is invalidated per HPO; the bake and the save are invalidated
                        // once after the loop.
                        e.invalidateCache();
                    }
                    Core.editor.worldViewConfig.selectedHPOP.invalideBake();
                    Core.editor.worldViewConfig.selectedHPOP.invalidateSave();
                } catch (Exception ignore) {
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, "Regenerate", InsEntry.Type.Button));
        return entries;
    }

    /**
     * Unregisters the listener and drops the adapter, so a later onCreateView starts with a new
     * adapter bound to the new RecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is cleared only if it is still this fragment's, so a newer fragment's
        // listener is left in place.
        if (Core.eventListeners.core2HPOPEditor == hpopListener) {
            Core.eventListeners.core2HPOPEditor = null;
        }
        adapter = null;
        // The list is static, so this also empties it for any other instance of the fragment.
        if (containers != null) {
            for (InspectorContainer o : containers) {
                o.destroy();
            }
            containers.clear();
        }
    }
}
