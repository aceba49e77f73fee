/*
 * Drives a circular mask's arc length and a text label's percentage from a value and maxValue
 * pair. On each update, and only while the inherited rectComponent is non-null, resolveReference
 * finds the mask and text components. It looks by child index for the Child0 and Child1 slots and
 * through an ObjectReference for Other. It then writes the arc length and a whole-number "NN%"
 * string. The inspector entries edit the numeric settings and the two enable flags. A static block
 * registers the class under category "SUI", and getRuntimeComponent lazily wraps this instance in
 * a runtime object.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.SimpleComponentRequired;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;

import registry.ComponentDescriptor;

import registry.ComponentRegistry;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import com.valrerix.engine.Engines.Engine.ComponentUtils.ObjectReference;

import com.valrerix.engine.Engines.Utils.DependencyRequest;

import com.valrerix.engine.Engines.Utils.FilesDependency;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import objects.GameObjectUtils;

public class SUICircularProgressBar extends GameComponent {
    public static final String NAME = "SUICircularProgressBar";
    public final static Class TYPE = SUICircularProgressBar.class;

    /**
     * Picks where the mask component is looked up; the default is the first child.
     */
    @Expose
    public ChildSlot mask = ChildSlot.Child0;
    /**
     * Picks where the text component is looked up; the default is the second child.
     */
    @Expose
    public ChildSlot text = ChildSlot.Child1;
    @Expose
    public float value = 50f;
    /**
     * Divisor for value, so a maxValue of 0 makes value / maxValue infinite or NaN before any
     * clamping happens.
     */
    @Expose
    public float maxValue = 100f;
    /**
     * Scale applied to the clamped fill fraction to give the length passed to the mask.
     */
    @Expose
    public float maskMaxLength = 360f;
    @Expose
    public boolean setText = true;
    @Expose
    public boolean setMask = true;
    /**
     * Consulted only when the matching slot is Other; otherwise the child index decides.
     */
    @Expose
    public final ObjectReference maskReference;
    @Expose
    public final ObjectReference textReference;
    /**
     * Cache reused by resolveReference and overwritten on every update while setMask is true.
     */
    public SUICircularMask maskComponent;
    /**
     * Cache overwritten on every update while setText is true, including with null when lookup
     * fails.
     */
    public SUIText textComponent;
    /**
     * Runtime wrapper, created on first getRuntimeComponent call unless setComponent supplied one.
     */
    public Component component;

    /**
     * Declares that this component needs an SUIRect on the same object.
     */
    public final ComponentRequired typeInfo = new SimpleComponentRequired(SUIRect.class, NAME, "SUIRect");

    static {
        // Runs once at class load, so the component is listed by the registry before any instance
        // exists.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return TYPE;
            }

            @Override
            public String getComponentName() {
                return NAME;
            }

            @Override
            public String getTitle() {
                return Lang.get(Lang.T.SUI_CIRCULAR_PROGRESS_BAR);
            }

            @Override
            public String getCategory() {
                return "SUI";
            }
        });
    }

    public SUICircularProgressBar() {
        super(NAME);
        // Starts with fresh, empty references so the Other slot resolves to nothing until one is
        // set.
        maskReference = new ObjectReference();
        textReference = new ObjectReference();
    }

    /**
     * Takes no text slot argument, so text keeps its default of Child1 unless assigned afterwards,
     * as clone does.
     */
    public SUICircularProgressBar(ChildSlot mask, ObjectReference maskReference, ObjectReference textReference, float value, float maxValue, float maskMaxLength, boolean setMask, boolean setText) {
        super(NAME);
        this.mask = mask;
        this.maskReference = maskReference;
        this.textReference = textReference;
        this.value = value;
        this.maxValue = maxValue;
        this.maskMaxLength = maskMaxLength;
        this.setMask = setMask;
        this.setText = setText;
    }

    @Override
    public void addBuildData(BuildDictionary dictionary) {
    }

    @Override
    public ComponentRequired getComponentRequired() {
        return typeInfo;
    }

    @Override
    public int getIcon() {
        return R.drawable.sui_progress_circular;
    }

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();

        // With no context the inspector shows no entries at all.
        if(context == null) return list;

        // Float entries read the current field as a string and write back float_value; a null
        // Variable leaves the field unchanged.
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("", value + "");
            }

            @Override
            public void set(Variable object) {
                if (object != null) {
                    value = object.float_value;
                }
            }
        }, Lang.get(Lang.T.VALUE), InsEntry.Type.SLFloat));

        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("", maxValue + "");
            }

            @Override
            public void set(Variable object) {
                if (object != null) {
                    maxValue = object.float_value;
                }
            }
        }, Lang.get(Lang.T.MAX_VALUE), InsEntry.Type.SLFloat));

        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("", maskMaxLength + "");
            }

            @Override
            public void set(Variable object) {
                if (object != null) {
                    maskMaxLength = object.float_value;
                }
            }
        }, Lang.get(Lang.T.MASK_MAX_LENGTH), InsEntry.Type.SLFloat));

        // Boolean entries use booolean_value and, unlike the float entries, are built with the
        // context.
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", setMask + "");
            }

            @Override
            public void set(Variable object) {
                if (object != null) {
                    setMask = object.booolean_value;
                }
            }
        }, Lang.get(Lang.T.SET_MASK), InsEntry.Type.SLBoolean, context));

        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", setText + "");
            }

            @Override
            public void set(Variable object) {
                if (object != null) {
                    setText = object.booolean_value;
                }
            }
        }, Lang.get(Lang.T.SET_TEXT), InsEntry.Type.SLBoolean, context));

        return list;
    }

    @Override
    public Component getRuntimeComponent() {
        // Lazily built once and then reused, so later calls return the same wrapper.
        if (component == null) {
            component = new JAVARuntime.SUICircularProgressBar(this);
        }

        return component;
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type getComponentType() {
        return com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SUICircularProgressBar;
    }

    @Override
    public int getLayer() {
        // Fixed layer value of 4 for this component type.
        return 4;
    }

    public final float getMaskSmoothRatio() {
        // Converts the mask's smoothing into a fraction of a full turn, e.g. a smooth of 36 gives
        // 0.1; with no mask resolved it is 0.
        return this.maskComponent != null ? this.maskComponent.getSmooth() / 360f : 0f;
    }

    public final float getMaskLimit() {
        // Upper bound for the fill fraction: one full turn plus the smoothing on both ends, e.g. 1
        // + 0.1 + 0.1 = 1.2.
        return 1f + getMaskSmoothRatio() + getMaskSmoothRatio();
    }

    // Child slots reuse the cached component while it still belongs to that child; Other uses the reference
    public final <T extends com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component> T resolveReference(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component cache, ChildSlot slot, ObjectReference reference, com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type type) {
        // The cache is dropped if its object is gone, if there is no child 0, or if child 0 is a
        // different object; only then does findComponent search child 0 again.
        if(slot == ChildSlot.Child0) {
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component result = cache;

            if(result != null) {
                // Checks the child count before getChildAt(0) so an empty parent never indexes
                // past its children.
                if(GameObjectUtils.isNull(result.gameObject) || this.gameObject.getChildCount() <= 0) {
                    result = null;
                } else {
                    GameObject child = this.gameObject.getChildAt(0);
                    // A null child at index 0 keeps the cached component rather than clearing it.
                    if(child != null && result.gameObject != child) {
                        result = null;
                    }
                }
            }

            if(result == null) {
                if(this.gameObject.getChildCount() <= 0) {
                    return null;
                }

                GameObject child = this.gameObject.getChildAt(0);
                if(child != null) {
                    result = child.findComponent(type);
                }
            }

            return (T) result;
        }

        // Same logic as Child0 but at index 1, which needs at least two children.
        if(slot == ChildSlot.Child1) {
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component result = cache;

            if(result != null) {
                if (GameObjectUtils.isNull(result.gameObject) || this.gameObject.getChildCount() <= 1) {
                    result = null;
                } else {
                    GameObject child = this.gameObject.getChildAt(1);
                    if (child != null && result.gameObject != child) {
                        result = null;
                    }
                }
            }

            if(result == null) {
                if(this.gameObject.getChildCount() <= 1) {
                    return null;
                }

                GameObject child = this.gameObject.getChildAt(1);
                if(child != null) {
                    result = child.findComponent(type);
                }
            }

            return (T) result;
        }

        // Any slot other than Child0 and Child1 ignores the cache and resolves the reference again
        // on every call.
        reference.resolve();

        // An unset or missing target yields null instead of asking the reference for a component.
        if(reference.getTarget() == null) return null;
        return reference.getComponent(type);
    }

    public float getMaskMaxLength() {
        return maskMaxLength;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getValue() {
        return value;
    }

    @Override
    public void onAttach(GameObject gameObject, boolean isRenderThread) {
        super.onAttach(gameObject, isRenderThread);
    }

    public boolean isSetMask() {
        return setMask;
    }

    public boolean isSetText() {
        return setText;
    }

    public void setSetMask(boolean setMask) {
        this.setMask = setMask;
    }

    public void setSetText(boolean setText) {
        this.setText = setText;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Clones both references so the copy does not share targets with this one; the cached
        // components and runtime wrapper are not carried over.
        SUICircularProgressBar copy = new SUICircularProgressBar(mask, maskReference.clone(), textReference.clone(), value, maxValue, maskMaxLength, setMask, setText);
        // Set after construction because the constructor has no text slot parameter.
        copy.text = text;
        return copy;
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean isRenderThread) {
        // The base update runs first, which is where rectComponent is expected to be set.
        super.onUpdate(gameObject, isRenderThread);

        // Without a rect component neither the mask nor the text is touched in this frame.
        if(this.rectComponent != null) {
            if(setMask) {
                this.maskComponent = this.resolveReference(this.maskComponent, this.mask, this.maskReference, com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SUICircularMask);

                if(this.maskComponent != null) {
                    // Example: value 50, maxValue 100 and smooth 36 give 0.5 + 0.05 = 0.55, which
                    // stays within 0..1.2, times 360 = 198. With no smoothing, 0.5 × 360 = 180.
                    this.maskComponent.setLength(Mathf.clamp(0.0f, (value / maxValue) + (getMaskSmoothRatio() / 2), getMaskLimit()) * maskMaxLength);
                }
            }

            if(setText) {
                // The assignment happens before the null test, so a failed lookup also clears the
                // cached text component.
                if((this.textComponent = this.resolveReference(this.textComponent, this.text, this.textReference, com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SUIText)) != null) {
                    // The fraction is clamped to 0..1, so values above maxValue show 100%.
                    // Example: 33.7 / 100 gives 33.7, and the int cast truncates it to "33%".
                    float valuePercent = ((Mathf.clamp(0.0f, value / maxValue, 1) * 100));
                    int valueInteger = (int) valuePercent;

                    this.textComponent.setText(valueInteger + "%");
                }
            }
        }
    }

    public void setMaskMaxLength(float maskMaxLength) {
        this.maskMaxLength = maskMaxLength;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public FilesDependency getDependencyFiles(DependencyRequest propertyContext) {
        // Always reports an empty dependency set, since the component refers to no files.
        final FilesDependency dependencies = new FilesDependency();

        return dependencies;
    }

    @Override
    public String getDisplayName() {
        return Lang.get(Lang.T.SUI_CIRCULAR_PROGRESS_BAR);
    }

    /**
     * Child0 and Child1 select the first or second child of this object; Other selects the
     * component through the ObjectReference fields.
     */
    public enum ChildSlot {
        Child0,
        Child1,
        Other;

        public static ChildSlot[] getAll() {
            // Builds a new array on every call, in declaration order.
            return new ChildSlot[]{
                ChildSlot.Child0,
                ChildSlot.Child1,
                ChildSlot.Other
            };
        }
    }
}
