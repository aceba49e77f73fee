/*
 * Provides a linear layout component for the SUI system. It registers itself with
 * ComponentRegistry, and on each update that has an element it builds or reuses a LinearLayoutView
 * and sets it as the owning GameObject's layout. The orientation and invertElementsOrder settings
 * decide whether the view is created reversed, and a change in that reversal throws the old view
 * away. Through LayoutContainer, callers read viewId and the built and dirty flags after onUpdate,
 * and reset the flags with clearBuilt and clearDirty.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.SLinearOrientation;

import android.content.Context;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;

import com.valrerix.engine.Engines.Engine.SupremeUI.Implementations.LayoutContainer;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear.LinearLayoutView;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import editors.InspectorFactory;

public class SUILinearLayout extends GameComponent implements LayoutContainer {
    public static final String TAG = "SUILinearLayout";
    public static final Class SELF_CLASS = SUILinearLayout.class;

    static{
        // Runs once when the class is initialized, so the descriptor is in ComponentRegistry as
        // soon as the class is loaded, under the SUI category with a localized display name.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return SELF_CLASS;
            }

            @Override
            public String getName() {
                return TAG;
            }

            @Override
            public String getDisplayName() {
                return Lang.get(Lang.T.SUI_LINEAR_LAYOUT);
            }

            @Override
            public String getCategory() {
                return "SUI";
            }
        });
    }

    /**
     * Only orientation and invertElementsOrder carry Gson's Expose mark; the view, id and flags
     * below do not, and onUpdate rebuilds them.
     */
    @Expose
    public Orientation orientation = Orientation.Vertical;
    @Expose
    public boolean invertElementsOrder = false;

    /**
     * Set from View.generateViewId each time a new view is created, so it stays 0 until the first
     * update that has an element.
     */
    public int viewId;
    /**
     * Null until onUpdate first sees an element, and set back to null there when the required
     * reversal changes.
     */
    public LinearLayoutView layoutView = null;
    public boolean built = false;
    public boolean dirty = false;

    public SUILinearLayout(){
        super(TAG);
    }

    public SUILinearLayout(Orientation orientation){
        this();
        this.orientation = orientation;
    }

    /**
     * Copies only the two settings; the copy starts with no view, id 0 and both flags false, and
     * builds its own view on its first update.
     */
    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        SUILinearLayout copy = new SUILinearLayout(orientation);
        copy.invertElementsOrder = invertElementsOrder;
        return copy;
    }

    @Override
    public int getViewId() {
        return viewId;
    }

    @Override
    public boolean isBuilt() {
        return built;
    }

    @Override
    public void clearBuilt() {
        built = false;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void clearDirty() {
        dirty = false;
    }

    /**
     * Both converters match constants by name through toString and valueOf, so the two enums must
     * share names; Enum.valueOf throws IllegalArgumentException when no constant matches.
     */
    public static Orientation fromLinearOrientation(SLinearOrientation order){
        return Orientation.valueOf(order.toString());
    }

    public static SLinearOrientation toLinearOrientation(Orientation order){
        return SLinearOrientation.valueOf(order.toString());
    }

    /**
     * Does nothing beyond the superclass update while element is null. A Vertical layout without
     * inversion gives reversed true, and switching it to Horizontal gives false, so the old view
     * is dropped and a new one gets a fresh id. Toggling orientation and invertElementsOrder
     * together keeps the same reversal and reuses the view.
     */
    @Override
    public void onUpdate(GameObject cgo, boolean algo) {
        super.onUpdate(cgo, algo);

        if(element != null){
            final boolean reversed = isElementsReversed();

            if(layoutView != null && layoutView.isReversed() != reversed){
                layoutView = null;
            }

            if(layoutView == null){
                layoutView = new LinearLayoutView(reversed, element);
                layoutView.create(com.valrerix.engine.Activities.Main.Core.Main.getContext());
                viewId = View.generateViewId();
                layoutView.getView().setId(viewId);
            }

            // Runs on every update, not only after creation, so both flags are raised again even
            // when nothing changed.
            layoutView.reset();
            layoutView.setElement(element);
            layoutView.setOrientation(orientation);
            built = true;
            dirty = true;

            // onRemove clears this field again.
            cgo.layout = getLayout();
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // The owning object no longer has a layout once this component is gone
        if(gameObject != null){
            gameObject.layout = null;
        }
    }

    // Vertical layouts are built reversed unless the order is inverted
    public final boolean isElementsReversed(){
        switch (orientation){
            case Horizontal:
                return invertElementsOrder;
            case Vertical:
                return !invertElementsOrder;
        }

        return false;
    }

    /**
     * Returns null until onUpdate has created a view.
     */
    @Override
    public com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.SUILayout getLayout() {
        return layoutView;
    }

    public final ComponentRequired descriptor = new com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.LayoutsComponentRequired();

    @Override
    public ComponentRequired getComponentRequired() {
        return descriptor;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type getType() {
        return com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SUILinearLayout;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public String getDisplayName() {
        return Lang.get(Lang.T.SUI_LINEAR_LAYOUT);
    }

    @Override
    public int getIconResource() {
        return orientation == Orientation.Horizontal ? R.drawable.sui_linear_hor : R.drawable.sui_linear_ver;
    }

    public JAVARuntime.Component component;

    /**
     * Creates the runtime wrapper on the first call and returns that same instance afterwards,
     * unless setRuntimeComponent replaces it.
     */
    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if(component == null){
            component = new JAVARuntime.SUILinearLayout(this);
        }

        return component;
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        this.component = component;
    }

    @Override
    public String getTypeName() {
        return TAG;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        final List<InsEntry> objects = new LinkedList<>();

        // With no context the list comes back empty; otherwise it holds an enum entry for
        // orientation, whose setter and refresh both call onChanged, and a boolean entry for the
        // invert flag.
        if(context == null) return objects;

        objects.add(InspectorFactory.createEnum(Lang.get(Lang.T.ORIENTATION), Orientation.class, orientation, new InspectorFactory.EnumListener<Orientation>() {
            @Override
            public void refresh() {
                onChanged();
            }

            @Override
            public void set(Orientation orientation) {
                SUILinearLayout.this.orientation = orientation;
                onChanged();
            }

            @Override
            public String getLabel(Orientation value) {
                switch (value){
                    case Horizontal: return Lang.get(Lang.T.HORIZONTAL);
                    case Vertical: return Lang.get(Lang.T.VERTICAL);
                }

                return value.toString();
            }
        }));

        objects.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                // The flag is passed as the text true or false, built by string concatenation; set
                // reads it back from booolean_value.
                return new Variable("", invertElementsOrder + "");
            }

            @Override
            public void set(Variable value) {
                if(value != null){
                    invertElementsOrder = value.booolean_value;
                }
            }

        }, "Invert elements order", InsEntry.Type.SLBoolean));

        return objects;
    }

    public enum Orientation{
        Horizontal, Vertical;

        /**
         * Builds a new array on each call, in declaration order.
         */
        public static Orientation [] allValues(){
            return new Orientation[]{Horizontal, Vertical};
        }
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
