/*
 * Makes a UI object act as a progress bar that can be edited and dragged. Every update it turns
 * value divided by maxValue into a fraction from 0 to 1. It writes that fraction into the width or
 * height percentage of a child's SUIRect layout and can write it as a percent string into a
 * child's SUIText. When tap detection is on, the touch position inside the object's own rect sets
 * value first. A static block registers the class with ComponentRegistry when it loads. The
 * inspector entries edit the same public fields that onUpdate reads.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;
import JAVARuntime.Screen;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection.SUILinearInjection;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import com.valrerix.engine.Engines.Input.VOS.Touch;

import com.valrerix.engine.Engines.Engine.Engine;

import com.valrerix.engine.Engines.Engine.ComponentUtils.ObjectReference;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;

import java.util.LinkedList;
import java.util.List;

import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.EventCallback;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;

import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.Engines.Utils.DependencyRequest;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.SimpleComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import objects.GameObjectUtils;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import editors.InspectorFactory;

/**
 * The descriptor requires an SUIRect on the same object. onUpdate works only while the inherited
 * ownRect is non-null.
 */
public class SUIProgressBar extends GameComponent {
    public static final String TAG = "SUIProgressBar";
    public static final Class selfClass = SUIProgressBar.class;

    static {
        // Runs once, when the class is first loaded. It registers TAG as the name, the localized
        // label, and the fixed category "SUI" so the component can be listed and created by class.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return selfClass;
            }

            @Override
            public String getName() {
                return TAG;
            }

            @Override
            public String getDisplayName() {
                return Lang.get(Lang.T.SUI_PROGRESS_BAR);
            }

            @Override
            public String getCategory() {
                return "SUI";
            }
        });
    }

    /**
     * Built in the constructor. getComponentRequired returns it to declare the required SUIRect
     * component.
     */
    public final ComponentRequired descriptor;

    /**
     * Runtime wrapper for scripts. setComponent can inject it; otherwise getComponent creates it
     * on first call.
     */
    public Component component;

    public SUIRect rectComponent;
    public SUIText textComponent;

    /**
     * Child0 and Child1 pick the first or second child of this object. Any other slot makes
     * findTargetComponent resolve handlerReference instead.
     */
    @Expose
    public SUICircularProgressBar.ChildSlot handler;

    @Expose
    public SUICircularProgressBar.ChildSlot text;

    @Expose
    public ObjectReference handlerReference;

    @Expose
    public ObjectReference textReference;

    /**
     * Uses the same units as maxValue and is never clamped when stored. For example, value 150
     * with maxValue 100 still gives a fill of 1 and the text "100%".
     */
    @Expose
    public float value;

    @Expose
    public float maxValue;

    @Expose
    public boolean setText;

    @Expose
    public Orientation mode;

    /**
     * Flips both the fill fraction written to the layout and the mapping from touch position to
     * value.
     */
    @Expose
    public boolean invert;

    @Expose
    public boolean detectUserTap;

    @Expose
    public boolean resetValueWhenReleaseTouch;

    /**
     * A raw value, not a fraction. It is assigned to value on any update where no pointer touches
     * the rect and resetValueWhenReleaseTouch is set.
     */
    @Expose
    public float resetTo;

    /**
     * Holds touch state for the own rect. It is reset on attach and whenever ownRect is null
     * during an update.
     */
    @Expose
    public SUIEventEntry eventEntry;

    @Expose
    public InspectorEditor eventEditor;

    /**
     * Passed to pointer.getPosition every frame, so no new vector is allocated per touch.
     */
    public final Vector2 vector2 = new Vector2();

    /**
     * The defaults are: fill on the first child, text on the second, value 50 of 100, horizontal,
     * no inversion, and no touch handling.
     */
    public SUIProgressBar() {
        super(TAG);
        handler = SUICircularProgressBar.ChildSlot.Child0;
        text = SUICircularProgressBar.ChildSlot.Child1;
        handlerReference = new ObjectReference();
        textReference = new ObjectReference();
        value = 50f;
        maxValue = 100f;
        setText = true;
        mode = Orientation.Horizontal;
        invert = false;
        detectUserTap = false;
        resetValueWhenReleaseTouch = false;
        resetTo = 0f;
        eventEntry = new SUIEventEntry();
        eventEditor = new InspectorEditor();

        descriptor = new SimpleComponentRequired(SUIRect.class, TAG, "SUIRect");
    }

    public SUIProgressBar(Orientation mode) {
        this();
        this.mode = mode;
    }

    /**
     * Both converters go by constant name, so Orientation and the runtime Mode must keep identical
     * names. Otherwise valueOf throws IllegalArgumentException.
     */
    public static JAVARuntime.SUIProgressBar.Mode toRuntimeMode(Orientation mode) {
        return JAVARuntime.SUIProgressBar.Mode.valueOf(mode.toString());
    }

    public static Orientation fromRuntimeMode(JAVARuntime.SUIProgressBar.Mode mode) {
        return Orientation.valueOf(mode.toString());
    }

    @Override
    public int getIconResource() {
        return R.drawable.sui_progress;
    }

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }

    /**
     * Builds a new list on each call. Entries depend on detectUserTap and
     * resetValueWhenReleaseTouch at build time, so the list must be rebuilt through
     * refreshInspector to show or hide them. A null context gives an empty list.
     */
    @Override
    public List<InsEntry> getInspectorEntries(final Context context) {
        final List<InsEntry> inspectorItems = new LinkedList<InsEntry>();

        if (context == null) return inspectorItems;

        inspectorItems.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                // The value is passed as text. The setter reads float_value back and ignores a
                // null Variable, so a cleared field keeps the old value.
                return new Variable("", value + "");
            }

            @Override
            public void set(Variable var) {
                if (var != null) {
                    value = var.float_value;
                }
            }
        }, Lang.get(Lang.T.VALUE), InsEntry.Type.SLFloat));

        inspectorItems.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("", maxValue + "");
            }

            @Override
            public void set(Variable var) {
                if (var != null) {
                    maxValue = var.float_value;
                }
            }
        }, Lang.get(Lang.T.MAX_VALUE), InsEntry.Type.SLFloat));

        inspectorItems.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", setText + "");
            }

            @Override
            public void set(Variable var) {
                if (var != null) {
                    setText = var.booolean_value;
                }
            }
        }, Lang.get(Lang.T.SET_TEXT), InsEntry.Type.SLBoolean, context));

        inspectorItems.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", invert + "");
            }

            @Override
            public void set(Variable var) {
                if (var != null) {
                    invert = var.booolean_value;
                }
            }
        }, Lang.get(Lang.T.INVERT), InsEntry.Type.SLBoolean, context));

        // getLabel uses localized names for the two known constants and falls back to the enum
        // name for any other. Selecting a mode only stores it; refresh rebuilds the inspector.
        inspectorItems.add(InspectorFactory.createEnum(Lang.get(Lang.T.MODE), Orientation.class, mode, new InspectorFactory.EnumListener<Orientation>() {
            @Override
            public void refresh() {
                refreshInspector();
            }

            @Override
            public void set(Orientation value) {
                mode = value;
            }

            @Override
            public String getLabel(Orientation value) {
                switch (value) {
                    case Horizontal:
                        return Lang.get(Lang.T.HORIZONTAL);
                    case Vertical:
                        return Lang.get(Lang.T.VERTICAL);
                }

                return value.toString();
            }
        }));

        inspectorItems.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", detectUserTap + "");
            }

            @Override
            public void set(final Variable var) {
                if (var != null) {
                    // The field change and the inspector rebuild run together as one task posted
                    // to the engine. The rebuild then adds or drops the tap-only entries based on
                    // the new flag.
                    Engine.postOnEngine(new JAVARuntime.Runnable() {
                        @Override
                        public void run() {
                            detectUserTap = var.booolean_value;
                            refreshInspector();
                        }
                    });
                }
            }
        }, "Detect user tap", InsEntry.Type.SLBoolean, context));

        if (detectUserTap) {
            inspectorItems.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public Variable get() {
                    return new Variable("temp", resetValueWhenReleaseTouch + "");
                }

                @Override
                public void set(final Variable var) {
                    if (var != null) {
                        // The same posted pattern applies here. After the rebuild, the "Reset to"
                        // entry appears only if this flag ends up true.
                        Engine.postOnEngine(new JAVARuntime.Runnable() {
                            @Override
                            public void run() {
                                resetValueWhenReleaseTouch = var.booolean_value;
                                refreshInspector();
                            }
                        });
                    }
                }
            }, "Reset value when release touch", InsEntry.Type.SLBoolean, context));

            // Shown only when both tap detection and reset-on-release are on, since onUpdate reads
            // resetTo only in that case.
            if (resetValueWhenReleaseTouch) {
                inspectorItems.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public Variable get() {
                        return new Variable("", resetTo + "");
                    }

                    @Override
                    public void set(Variable var) {
                        if (var != null) {
                            resetTo = var.float_value;
                        }
                    }
                }, "Reset to", InsEntry.Type.SLFloat));
            }

            // A collapsible group that embeds the event entry's own inspector items. Its onChanged
            // callback rebuilds the whole inspector list.
            InsEntry event = new InsEntry(new InsComponent(Lang.get(Lang.T.EVENT), true, eventEditor));
            event.insComponent.topbarColor = R.color.interface_panel;
            event.insComponent.entries.addAll(eventEntry.getInspectorItems(context, new EventCallback() {
                @Override
                public void onChanged() {
                    refreshInspector();
                }
            }));
            inspectorItems.add(event);
        }

        return inspectorItems;
    }

    @Override
    public Component getComponent() {
        // Created lazily and then kept, so repeated calls return the same wrapper unless
        // setComponent replaces it.
        if (component == null) {
            component = new JAVARuntime.SUIProgressBar(this);
        }

        return component;
    }

    @Override
    public String getComponentName() {
        return TAG;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type getComponentType() {
        return Type.SUIProgressBar;
    }

    @Override
    public int getCategory() {
        return 4;
    }

    public SUICircularProgressBar.ChildSlot getHandler() {
        return handler;
    }

    public ObjectReference getHandlerReference() {
        return handlerReference;
    }

    public Orientation getMode() {
        return mode;
    }

    public SUICircularProgressBar.ChildSlot getText() {
        return text;
    }

    public ObjectReference getTextReference() {
        return textReference;
    }

    public boolean isSetText() {
        return setText;
    }

    public void setHandler(SUICircularProgressBar.ChildSlot handler) {
        this.handler = handler;
    }

    public void setMode(Orientation mode) {
        this.mode = mode;
    }

    public void setSetText(boolean setText) {
        this.setText = setText;
    }

    public void setText(SUICircularProgressBar.ChildSlot text) {
        this.text = text;
    }

    /**
     * Returns the component of the given type for a slot, or null. The cast to T is unchecked, so
     * type must match what the caller assigns it to. For Child0 and Child1 the reference argument
     * is ignored. For any other slot the current argument is ignored.
     */
    public final <T extends com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component> T findTargetComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component current, SUICircularProgressBar.ChildSlot slot, ObjectReference reference, Type type) {
        com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component component = null;
        if (slot == SUICircularProgressBar.ChildSlot.Child0) {
            // The cached component is reused unless it belongs to another object than the first child
            if (current != null) {
                // The cached component is kept only if its object is non-null and the parent has
                // enough children. It is also kept when the slot's child is null, in which case it
                // is returned without any lookup. If the parent has no children, this branch and
                // the lookup below both leave component null.
                if (!GameObjectUtils.isNull(current.gameObject)) {
                    if (gameObject.getChildCount() > 0) {
                        GameObject child = gameObject.getChild(0);

                        if (child == null || current.gameObject == child) {
                            component = current;
                        }
                    }
                }
            }

            // Fresh lookup on the first child. For example, if the children are reordered so
            // another object is now child 0, the old cache is dropped above and findComponent runs
            // on the new child 0.
            if (component == null) {
                if (gameObject.getChildCount() > 0) {
                    GameObject child = gameObject.getChild(0);

                    if (child != null) {
                        component = child.findComponent(type);
                    }
                }
            }
        } else if (slot == SUICircularProgressBar.ChildSlot.Child1) {
            // The cached component is reused unless it belongs to another object than the second child
            if (current != null) {
                if (!GameObjectUtils.isNull(current.gameObject)) {
                    if (gameObject.getChildCount() > 1) {
                        GameObject child = gameObject.getChild(1);

                        if (child == null || current.gameObject == child) {
                            component = current;
                        }
                    }
                }
            }

            if (component == null) {
                if (gameObject.getChildCount() > 1) {
                    GameObject child = gameObject.getChild(1);

                    if (child != null) {
                        component = child.findComponent(type);
                    }
                }
            }
        } else {
            // Any slot other than Child0 and Child1 goes through the reference. It is resolved
            // again on every call, and a missing target returns null before getComponent is asked.
            reference.resolve();

            if (reference.getTarget() == null) {
                return null;
            }

            return reference.getComponent(type);
        }

        return (T) component;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getValue() {
        return value;
    }

    @Override
    public void onAttach(GameObject arrowOwner, boolean loading) {
        super.onAttach(arrowOwner, loading);
        eventEntry.reset();
    }

    public boolean isDetectUserTap() {
        return detectUserTap;
    }

    public boolean isInvert() {
        return invert;
    }

    public boolean isResetValueWhenReleaseTouch() {
        return resetValueWhenReleaseTouch;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        SUIProgressBar clone = new SUIProgressBar();
        clone.handler = handler;
        clone.text = text;
        clone.handlerReference = handlerReference.clone();
        clone.textReference = textReference.clone();
        clone.value = value;
        clone.maxValue = maxValue;
        clone.setText = setText;
        clone.mode = mode;
        clone.invert = invert;
        clone.detectUserTap = detectUserTap;
        clone.resetValueWhenReleaseTouch = resetValueWhenReleaseTouch;
        clone.resetTo = resetTo;
        clone.eventEntry = eventEntry.clone();
        return clone;
    }

    @Override
    public void onUpdate(GameObject arrowOwner, boolean sameArrow) {
        super.onUpdate(arrowOwner, sameArrow);

        if (ownRect != null) {
            if (detectUserTap) {
                // Updates touch tracking against the own rect. getTouchedObject then gives the
                // pointer currently on it, or null once it is released.
                eventEntry.updateTouch(ownRect, null);

                Touch pointer = eventEntry.getTouchedObject();

                if (pointer != null) {
                    Vector2 pos = pointer.getPosition(vector2);

                    if (mode == Orientation.Vertical) {
                        // Pointer Y is flipped against the screen height before mapping onto the rect
                        float realPos = Screen.height() - pos.y - 1 - ownRect.getScreenY();
                        realPos /= ownRect.getScreenH();
                        realPos = Mathf.clamp01(invert ? 1 - realPos : realPos);

                        value = realPos * maxValue;
                    } else if (mode == Orientation.Horizontal) {
                        // Pointer x 350, rect x 100, width 500: 250 / 500 = 0.5. Points outside
                        // the rect clamp to 0 or 1 before scaling by maxValue.
                        float realPos = pos.x - ownRect.getScreenX();
                        realPos /= ownRect.getScreenW();
                        realPos = Mathf.clamp01(invert ? 1 - realPos : realPos);

                        value = realPos * maxValue;
                    }
                } else {
                    // Only the release case resets. With resetValueWhenReleaseTouch off, value
                    // stays at the last dragged position.
                    if (resetValueWhenReleaseTouch) {
                        value = resetTo;
                    }
                }
            }

            // For example, value 30 with maxValue 120 gives 0.25. Values above maxValue or below 0
            // clamp to 1 or 0 here without changing value.
            float realValue = Mathf.clamp01(value / maxValue);

            // Runs every frame, so a handler moved between children or a changed reference is
            // picked up on the next update.
            rectComponent = findTargetComponent(rectComponent, handler, handlerReference, Type.SUIRect);

            if (rectComponent != null) {
                SUILayoutInjection layoutInjection = rectComponent.getLayoutInjection();

                // The three layout injection types get the same treatment. Any other layout type
                // is left untouched. Only the axis of the current mode is written, so switching
                // mode leaves the other axis at its last percentage.
                if (layoutInjection instanceof SUILinearInjection) {
                    SUILinearInjection linearInjection = (SUILinearInjection) layoutInjection;
                    switch (mode) {
                        case Horizontal:
                            linearInjection.widthUnitType = SUIUnit.UnitType.MatchParent;
                            // Touch and fill invert together. A tap at 0.2 of the width with
                            // invert on stores value 0.8 of max, and this line writes a width of
                            // 0.2, so the fill ends at the tap point.
                            linearInjection.widthPercentage = invert ? 1f - realValue : realValue;
                            break;
                        case Vertical:
                            linearInjection.heightUnitType = SUIUnit.UnitType.MatchParent;
                            linearInjection.heightPercentage = invert ? 1f - realValue : realValue;
                            break;
                    }
                } else if (layoutInjection instanceof SUICoordinatorInjection) {
                    SUICoordinatorInjection coordinatorInjection = (SUICoordinatorInjection) layoutInjection;
                    switch (mode) {
                        case Horizontal:
                            coordinatorInjection.widthUnitType = SUIUnit.UnitType.MatchParent;
                            coordinatorInjection.widthPercentage = invert ? 1f - realValue : realValue;
                            break;
                        case Vertical:
                            coordinatorInjection.heightUnitType = SUIUnit.UnitType.MatchParent;
                            coordinatorInjection.heightPercentage = invert ? 1f - realValue : realValue;
                            break;
                    }
                } else if (layoutInjection instanceof SUIConstraintInjection) {
                    SUIConstraintInjection constraintInjection = (SUIConstraintInjection) layoutInjection;
                    switch (mode) {
                        case Horizontal:
                            constraintInjection.widthUnitType = SUIUnit.UnitType.MatchParent;
                            constraintInjection.widthPercentage = invert ? 1f - realValue : realValue;
                            break;
                        case Vertical:
                            constraintInjection.heightUnitType = SUIUnit.UnitType.MatchParent;
                            constraintInjection.heightPercentage = invert ? 1f - realValue : realValue;
                            break;
                    }
                }
            }

            if (setText) {
                textComponent = findTargetComponent(textComponent, text, textReference, Type.SUIText);

                if (textComponent != null) {
                    // The text uses the non-inverted fraction and truncates it. A fraction of
                    // 0.257 gives 25.7, which is shown as "25%".
                    textComponent.setText(((int) (realValue * 100)) + "%");
                }
            }
        } else {
            eventEntry.reset();
        }
    }

    @Override
    public void onBuild(BuildDictionary dictionary) {

    }

    public void setDetectUserTap(boolean detectUserTap) {
        this.detectUserTap = detectUserTap;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setResetValueWhenReleaseTouch(boolean resetValueWhenReleaseTouch) {
        this.resetValueWhenReleaseTouch = resetValueWhenReleaseTouch;
    }

    /**
     * Stored as given. Clamping happens only on the fraction computed in onUpdate.
     */
    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public ComponentRequired getComponentRequired() {
        return descriptor;
    }

    @Override
    public FilesDependency getDependencyFiles(DependencyRequest context) {
        // Returns an empty serializer; fields marked @Expose are declared on this class.
        return new FilesDependency();
    }

    @Override
    public String getDisplayName() {
        return Lang.get(Lang.T.SUI_PROGRESS_BAR);
    }

    /**
     * Its constant names must match the runtime Mode for toRuntimeMode and fromRuntimeMode. getAll
     * returns the constants in declaration order.
     */
    public enum Orientation {
        Horizontal, Vertical;

        public static Orientation[] getAll() {
            return new Orientation[]{Horizontal, Vertical};
        }
    }

    public enum Target {
        Child0, Child1, Other;

        /**
         * Returns a new array on every call, in declaration order.
         */
        public static Target[] getAll() {
            return new Target[]{Child0, Child1, Other};
        }
    }
}
