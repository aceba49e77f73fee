/*
 * Inspector-style editor panel for the HPOP component on the game object that is selected in the
 * inspector. Each visible UI update checks whether the selection has changed, and when the
 * component in use changes, createViews destroys the old InspectorContainers and builds four
 * sections (Brush, Pivot, Rotation, Scale). Their entries read and write fields on selectedHPOP
 * through callbacks. setList then gives the container list to one InspectorAdapter on the
 * RecyclerView inflated in onAttach. The Apply and Regenerate buttons change every HPO in the
 * component, clear each one's cache, and then invalidate the component's bake and save state.
 */
package com.valrerix.engine.Activities.Editor.Panels.HPOP;

import JAVARuntime.Quaternion;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.EntryUtils.BrushListener;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorAdapter;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorContainer;
import com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.InspectorInterface;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

public class HPOPEditor extends EditorPanel {

    /**
     * The HPOP being edited, or null when nothing is selected or the selected object has none;
     * every entry callback reads it at call time, not at build time.
     */
    public HPOP selectedHPOP;

    private InspectorAdapter adapter;
    private RecyclerView listView;
    /**
     * Sections on screen; created by the first createViews, then emptied and refilled in place on
     * each rebuild.
     */
    private List<InspectorContainer> containers;


    private Class cls;
    private Object instance;


    public HPOPEditor(){
        super(null, "HPOP Editor");
        containers = null;
    }

    //Atualiza a UI se estiver visível
    @Override
    public void updateUIVisible() {
        if(Core.editor.inspectorConfig.selectedGameObject != null){

            // Look the component up again only when nothing is cached or the cached one belongs to
            // another object; otherwise the existing views are kept.
            if(selectedHPOP == null || selectedHPOP.gameObject != Core.editor.inspectorConfig.selectedGameObject){
                HPOP previousHPOP = selectedHPOP;
                selectedHPOP = (HPOP) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.HPOP);

                // Rebuild only if there was or now is an HPOP, so moving between two objects that
                // both lack one does nothing.
                if(selectedHPOP != null || previousHPOP != null) {
                    createViews();
                }
            }
        }else{
            // Selection cleared: empty the panel once, then stay idle while nothing is selected.
            if(selectedHPOP != null) {
                selectedHPOP = null;
                createViews();
            }
        }

    }

    private void createViews(){
        // Old containers are destroyed before the list is emptied; the first call creates the list
        // instead.
        if(containers != null){
            for(InspectorContainer container : containers){
                container.destroy();
            }
            containers.clear();
        }else{
            containers = new LinkedList<>();
        }

        // Sections and the adapter are built only while a context with resources is available.
        if(context != null && context.getResources() != null) {


            // With no HPOP the list stays empty, which clears the panel.
            if(selectedHPOP != null) {
                InsComponent brush = new InsComponent("Brush", true);
                brush.topbarColor = R.color.inspector_hpop;
                brush.entries = getBrushEntries(context);
                containers.add(new InspectorContainer(InspectorContainer.Type.Component, brush));

                InsComponent pivot = new InsComponent("Pivot", true);
                pivot.topbarColor = R.color.inspector_hpop;
                pivot.entries = getPivotEntries(context);
                containers.add(new InspectorContainer(InspectorContainer.Type.Component, pivot));

                InsComponent rotation = new InsComponent("Rotation", true);
                rotation.topbarColor = R.color.inspector_hpop;
                rotation.entries = getRotEntries(context);
                containers.add(new InspectorContainer(InspectorContainer.Type.Component, rotation));

                InsComponent scale = new InsComponent("Scale", true);
                scale.topbarColor = R.color.inspector_hpop;
                scale.entries = getScaleEntries(context);
                containers.add(new InspectorContainer(InspectorContainer.Type.Component, scale));
            }




            // First build: the adapter's reload callback rebuilds all sections from the component,
            // while refresh only passes the current list to the adapter again.
            if (adapter == null) {
                adapter = new InspectorAdapter(containers, context, new InspectorInterface() {
                    @Override
                    public void refresh(int id) {
                        setList();
                    }

                    @Override
                    public void reload(int id) {
                        createViews();
                    }
                });
                listView.setLayoutManager(new LinearLayoutManager(context) {
                    @Override
                    public boolean supportsPredictiveItemAnimations() {
                        return false;
                    }
                });
                listView.setAdapter(adapter);

            } else {
                adapter.setItems(containers);
            }
        }
        // When the block above has just created the adapter, this only passes the same list to
        // setItems again.
        setList();
    }




    /**
     * Creates the adapter if needed, otherwise passes containers to it. Unlike the adapter built
     * in createViews, this one's reload only passes the list again and does not rebuild the
     * sections.
     */
    private void setList(){
        if(adapter == null) {
            adapter = new InspectorAdapter(containers, context, new InspectorInterface() {
                @Override
                public void refresh(int id) {
                    setList();
                }

                @Override
                public void reload(int id) {
                    setList();
                }
            });

            listView.setLayoutManager(new LinearLayoutManager(context){
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            });
            listView.setAdapter(adapter);

        }else{
            adapter.setItems(containers);
        }
    }


    @Override
    public View onAttach() {
        // The inflated layout's root view is itself the RecyclerView.
        View view = layoutInflater.inflate(R.layout.class_inspector_panel, null);
        listView = (RecyclerView) view;

        // Needed because updateUIVisible rebuilds only when the selection changes, so a
        // re-attached panel with the same HPOP would otherwise get no adapter on its new list.
        createViews();

        return view;
    }

    @Override
    public void onDetach() {
        // Dropping the adapter makes the next createViews or setList create a new one and bind it
        // to the new RecyclerView.
        adapter = null;
    }

    public List<InsEntry> getBrushEntries(Context context){
        List<InsEntry> entries = new LinkedList<>();

        // Brush picker that reads and writes the component's selectedBrushID.
        entries.add(EntryUtils.createBrushEntry(context, new BrushListener() {
            @Override
            public void onSelected(int brushID) {
                selectedHPOP.selectedBrushID = brushID;
            }

            @Override
            public int getSelected() {
                return selectedHPOP.selectedBrushID;
            }
        }));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null) {
                    // A null Variable is ignored, leaving the size unchanged.
                    selectedHPOP.editorBrushSize = variable.float_value;
                }
            }

            @Override
            public Variable get() {
                // The float goes to the entry as text built by string concatenation.
                return new Variable("", "" + selectedHPOP.editorBrushSize);
            }
        }, "Size", InsEntry.Type.SLFloat));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null) {
                    selectedHPOP.editorObjectSize = variable.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + selectedHPOP.editorObjectSize);
            }
        }, "Object size", InsEntry.Type.SLFloat));

        return entries;
    }

    public List<InsEntry> getPivotEntries(Context context){
        List<InsEntry> entries = new LinkedList<>();

        // pivot is the edited copy, seeded once from the applied pivot. The clone keeps the two
        // vectors from being the same object, which Apply needs in order to see a difference.
        if(selectedHPOP.pivot == null){
            selectedHPOP.pivot = selectedHPOP.getAppliedPivot().clone();
        }


        entries.add(EntryUtils.createVector3("Pivot", selectedHPOP.pivot, new Vector3()));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                try {
                    // Apply moves every HPO by the difference between the edited and applied
                    // pivots. Example: applied (0,0,0) and edited (1,0,2) add (1,0,2) to each HPO
                    // position. Any exception, such as one raised when no HPOP is selected, is
                    // caught and ends the apply silently.
                    if(!selectedHPOP.pivot.equally(selectedHPOP.getAppliedPivot())){
                        float xDiference = selectedHPOP.pivot.getX() - selectedHPOP.getAppliedPivot().getX();
                        float yDiference = selectedHPOP.pivot.getY() - selectedHPOP.getAppliedPivot().getY();
                        float zDiference = selectedHPOP.pivot.getZ() - selectedHPOP.getAppliedPivot().getZ();

                        // The differences are taken before this set, because afterwards both
                        // vectors are equal.
                        selectedHPOP.getAppliedPivot().set(selectedHPOP.pivot);

                        for(int h = 0; h < selectedHPOP.getHpos().size(); h++){
                            HPO hpo = selectedHPOP.getHpos().get(h);
                            hpo.getPosition().addLocal(xDiference, yDiference, zDiference);
                            // Each moved HPO clears its cache; the component's bake and save are
                            // invalidated once, after the loop.
                            hpo.invalidateCache();
                        }

                        selectedHPOP.invalideBake();
                        selectedHPOP.invalidateSave();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public Variable get() {
                // Buttons carry no value, so get returns null.
                return null;
            }
        }, "Apply", InsEntry.Type.Button));

        return entries;
    }

    public List<InsEntry> getRotEntries(Context context){
        List<InsEntry> entries = new LinkedList<>();

        // Groups three boolean entries, one for each axis, into one vector-style row.
        InsEntry randomizeRotation = new InsEntry("Randomize rotations", InsEntry.Type.Vector, new InsEntry[3]);
        randomizeRotation.vectorEntries[0] =  new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null) {
                    try {
                        selectedHPOP.randomizeRotX = variable.booolean_value;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public Variable get() {
                try {
                    // If reading fails, the flag is shown as false.
                    return new Variable("", (selectedHPOP.randomizeRotX ? "true" : "false"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Variable("", "false");
                }
            }
        }, "x", InsEntry.Type.SLBoolean);
        randomizeRotation.vectorEntries[1] =  new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null) {
                    try {
                        selectedHPOP.randomizeRotY = variable.booolean_value;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", (selectedHPOP.randomizeRotY ? "true" : "false"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Variable("", "false");
                }
            }
        }, "y", InsEntry.Type.SLBoolean);
        randomizeRotation.vectorEntries[2] =  new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null) {
                    try {
                        selectedHPOP.randomizeRotZ = variable.booolean_value;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", (selectedHPOP.randomizeRotZ ? "true" : "false"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Variable("", "false");
                }
            }
        }, "z", InsEntry.Type.SLBoolean);

        entries.add(randomizeRotation);

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                try {
                    List<HPO> hpos = selectedHPOP.getHpos();
                    for(int h = 0; h < hpos.size(); h++){
                        HPO hpo = hpos.get(h);

                        // Axes that are not flagged stay at 0. With only Y flagged, each HPO gets
                        // rotation (0, r, 0), where r is a fresh RandomF.intRange(0, 360) draw for
                        // each HPO.
                        float xRot = 0, yRot = 0, zRot = 0;

                        if(selectedHPOP.randomizeRotX){
                            xRot = RandomF.intRange(0, 360);
                        }
                        if(selectedHPOP.randomizeRotY){
                            yRot = RandomF.intRange(0, 360);
                        }
                        if(selectedHPOP.randomizeRotZ){
                            zRot = RandomF.intRange(0, 360);
                        }

                        // The rotation is replaced, not added to, so Regenerate with no axis
                        // flagged resets every HPO to zero rotation.
                        hpo.setRotation(Quaternion.createFromEuler(xRot, yRot, zRot).instance);
                        hpo.invalidateCache();
                    }

                    selectedHPOP.invalideBake();
                    selectedHPOP.invalidateSave();
                } catch (Exception e) {

                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, "Regenerate", InsEntry.Type.Button));

        return entries;
    }

    public List<InsEntry> getScaleEntries(Context context){
        List<InsEntry> entries = new LinkedList<>();
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null) {
                    try {
                        selectedHPOP.keepScaleSquare = variable.booolean_value;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", (selectedHPOP.keepScaleSquare ? "true" : "false"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Variable("", "false");
                }
            }
        }, "Keep scale square", InsEntry.Type.SLBoolean));

        entries.add(EntryUtils.createVector3("Minimal scale", selectedHPOP.getMinScale(), new Vector3(1)));
        entries.add(EntryUtils.createVector3("Maximum scale", selectedHPOP.getMaxScale(), new Vector3(1)));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                try {
                    Vector3 minScale = selectedHPOP.getMinScale();
                    Vector3 maxScale = selectedHPOP.getMaxScale();

                    List<HPO> hpos = selectedHPOP.getHpos();
                    for(int h = 0; h < hpos.size(); h++){
                        HPO hpo = hpos.get(h);

                        // Each axis is drawn from its own min to max range, separately for each
                        // HPO.
                        float x = RandomF.floatRange(selectedHPOP.minScale.getX(), selectedHPOP.maxScale.getX());
                        float y = RandomF.floatRange(selectedHPOP.minScale.getY(), selectedHPOP.maxScale.getY());
                        float z = RandomF.floatRange(selectedHPOP.minScale.getZ(), selectedHPOP.maxScale.getZ());

                        if(selectedHPOP.keepScaleSquare){
                            // Square mode averages the three draws into one uniform scale: x 1, y
                            // 2 and z 3 give 2 on every axis.
                            float medium = (x+y+z)/3;

                            hpo.setScale(new Vector3(medium));
                        }else{
                            hpo.setScale(new Vector3(x,y,z));
                        }

                        hpo.invalidateCache();
                    }

                    selectedHPOP.invalideBake();
                    selectedHPOP.invalidateSave();
                } catch (Exception e) {

                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, "Regenerate", InsEntry.Type.Button));

        return entries;
    }

    @Override
    public EditorPanel copy() {
        return new HPOPEditor();
    }

}
