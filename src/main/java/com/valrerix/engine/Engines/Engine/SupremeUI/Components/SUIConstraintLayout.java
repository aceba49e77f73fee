/*
 * Gives an object with a SUIRect a constraint layout. Each parallelUpdate refreshes myRect through
 * SUIComponent.searchUIRect, then, when a rect exists, builds a SUIConstraintWorker on first use,
 * feeds it the current rect and raises the update and pre-update flags, which stay set until
 * setUpdateRunned or setPreUpdateRunned clears them. A static block registers the class, and
 * LayoutsComponentRequired governs attaching.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;

import android.content.Context;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;
import registry.ComponentRegistry;
import registry.ComponentDescriptor;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.LayoutsComponentRequired;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIComponent;
import com.valrerix.engine.Engines.Engine.SupremeUI.Implementations.ElementLayout;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.SUILayout;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.SUIConstraintWorker;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

public class SUIConstraintLayout extends SUIComponent implements ElementLayout {

    public static final String SERIALIZED_NAME = "SUIConstraintLayout";
    public static final Class SERIALIZED_CLASS_TYPE = SUIConstraintLayout.class;

    /**
     * Android view id from View.generateViewId when the worker is created; 0 until then.
     */
    private int viewID;
    private SUIConstraintWorker layout = null;

    public boolean runUpdate = false;
    public boolean runPreUpdate = false;
    private final ComponentRequired componentRequired = new LayoutsComponentRequired();

    public SUIConstraintLayout() {
        super(SERIALIZED_NAME);
    }


    @Override
    public void parallelUpdate(GameObject self, boolean isEditor) {
        super.parallelUpdate(self, isEditor);

        // With no SUIRect the worker is neither created nor updated and both flags keep their
        // previous values.
        if (myRect != null) {

            if (layout == null){
                // Built once with the context from Main.getContext(); later passes reuse this
                // worker.
                layout = new SUIConstraintWorker(myRect);
                layout.init(Main.getContext());
                viewID = View.generateViewId();
                layout.getView().setId(viewID);
            }

            layout.parallelUpdate();
            // Runs on every pass because searchUIRect may have replaced myRect after the old
            // rect's object became garbage or the rect moved to another object.
            layout.setRect(myRect);

            runUpdate = true;
            runPreUpdate = true;
        }
    }

    @Override
    public boolean allowUpdate() {
        return runUpdate;
    }

    @Override
    public void setUpdateRunned() {
        runUpdate = false;
    }

    @Override
    public boolean allowPreUpdate() {
        return runPreUpdate;
    }

    @Override
    public void setPreUpdateRunned() {
        runPreUpdate = false;
    }

    @Override
    public SUILayout getLayout() {
        // Null until the first parallelUpdate that found a rect.
        return layout;
    }

    @Override
    public int getViewID() {
        return viewID;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        return new LinkedList<>();
    }

    @Override
    public Type getType() {
        return Type.SUIConstraintLayout;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        return new SUIConstraintLayout();
    }

    @Override
    public ComponentRequired getComponentRequired() {
        return componentRequired;
    }

    static {
        // Runs once at class initialisation, listing the class under the SUI menu with its
        // serialized name.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getClassType() {
                return SERIALIZED_CLASS_TYPE;
            }

            @Override
            public String getSerializedName() {
                return SERIALIZED_NAME;
            }

            @Override
            public String getDisplayMenu() {
                return "SUI";
            }
        });
    }

    Component run;
    @Override
    public void setRuntime(Component runtime) {
        this.run = runtime;
    }

    @Override
    public Component toJAVARuntime() {
        // The script wrapper is created on first request and cached in run; a wrapper passed to
        // setRuntime earlier is returned instead.
        if (run == null) run = new JAVARuntime.SUIConstraintLayout(this);
        return run;
    }

    @Override
    public int getIconResource() {
        return R.drawable.sui_constraint;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int iconPriority() {
        return 3;
    }
}
