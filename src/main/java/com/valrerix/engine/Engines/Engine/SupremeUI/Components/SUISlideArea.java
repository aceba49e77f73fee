/*
 * Turns touch drags on a UI rect into values on a named input axis. Each update it resolves the
 * Axis from axisName through Input and refreshes its SUIEventEntry against the owning SUIRect.
 * Once the touching pointer is at least 5 dp from where it first landed, it copies that pointer's
 * drag delta into pointerDelta, then writes pointerDelta into the axis. It also derives one-frame
 * down and up flags from the entry's touched state. Removal from the object and
 * clearObjectReferences both set the axis value back to zero. The inspector edits the axis name on
 * the engine thread and shows the event entry's own settings.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;

import android.content.Context;
import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Axis;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.SimpleComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;
import com.valrerix.engine.Engines.Engine.SupremeUI.Coordinates.SUIPixelsRect;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.UnitOutput;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.Engines.Utils.DependencyRequest;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.EventCallback;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.LinkedList;
import java.util.List;

public class SUISlideArea extends GameComponent {
    public static final String NAME = "SUISlideArea";

    public static final Class CLASS = SUISlideArea.class;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {

            @Override
            public Class getComponentClass() {
                return CLASS;
            }

            @Override
            public String getComponentName() {
                return NAME;
            }

            @Override
            public String getDisplayName() {
                return Lang.get(Lang.T.SUI_SLIDE_AREA);
            }

            @Override
            public String getCategory() {
                return "SUI";
            }
        });
    }

    /**
     * Cached result of resolving axisName; onUpdate drops it and looks it up again whenever it is
     * null or no longer matches the name.
     */
    public Axis axis;

    public Component component;
    /**
     * Name of the input axis to drive; null or empty means no axis is driven.
     */
    @Expose
    private String axisName = ("axisName");

    @Expose
    public InspectorEditor eventEditor = new InspectorEditor();

    @Expose
    public final SUIEventEntry eventEntry;

    /**
     * Stored marker: the first update with a value below 1 raises it to 1 and turns off
     * dispatching touches outside the rect, once per stored component.
     */
    @Expose
    public int version = 0;

    //state
    public boolean isDownState = false;
    /**
     * Edge latches. isDownState is true for one update when a touch begins, and wasDown holds
     * until release. wasUp starts true, so no up edge fires before the first touch.
     */
    public boolean wasDown = false;
    public boolean isUpState = false;
    public boolean wasUp = true;

    public final Vector2 pointerDelta = new Vector2();

    public final Vector2 lastPosition = new Vector2();
    public boolean hasLastPosition = false;
    /**
     * -1 marks "not computed yet"; the first move check sets it to 5 dp converted with
     * Mathf.dpToPx.
     */
    public float moveThreshold = -1;

    public final SUIPixelsRect areaRect = new SUIPixelsRect();
    public final SUIPixelsRect screenRect = new SUIPixelsRect();

    public final Vector2 pointerPosition = new Vector2();

    public final UnitOutput touchState = new UnitOutput();

    /**
     * Declares that this component needs an SUIRect on the same object.
     */
    public final ComponentRequired binding = new SimpleComponentRequired(SUIRect.class, NAME, "SUIRect");

    public SUISlideArea() {
        super(NAME);
        eventEntry = new SUIEventEntry().setDispatchTouchWhenOutsideRect(false);
    }

    public SUISlideArea(String axisName) {
        super(NAME);
        eventEntry = new SUIEventEntry().setDispatchTouchWhenOutsideRect(false);
        this.axisName = axisName;
    }

    public SUISlideArea(SUIEventEntry eventEntry) {
        super(NAME);
        // Uses the given entry unchanged, including its outside-rect dispatch setting; the other
        // constructors turn that setting off.
        this.eventEntry = eventEntry;
    }

    public static String axisNameOf(SUISlideArea area) {
        return area.axisName;
    }

    /**
     * Bounds are inclusive. Example: with screenRect.h 1000 and a region at y 100 with h 200, top
     * is 700, so a point is inside when its y is between 700 and 900 and its x is within
     * region.x..region.x+w.
     */
    public final boolean containsPoint(SUIPixelsRect region, Vector2 point) {
        // Region y is measured from the top of the screen rect
        int top = this.screenRect.h - region.y - region.h;
        return (float) region.x <= point.x && point.x <= (float) (region.x + region.w) && (float) top <= point.y && point.y <= (float) (top + region.h);
    }

    public void setAxis(Axis axis) {
        // A null axis also clears the name, which makes the next update drop any axis.
        this.axisName = axis != null ? axis.getName() : (null);
        this.axis = axis;
    }

    @Override
    public int getIconResource() {
        return R.drawable.sui_eventlistener;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.component = component;
    }

    @Override
    public List<InsEntry> getInspectorEntries(final Context context) {
        List<InsEntry> items = new LinkedList<>();
        if (context == null) {
            return items;
        } else {
            items.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public Variable get() {
                    return new Variable("temp", "" + axisNameOf(SUISlideArea.this));
                }

                @Override
                public void set(final Variable variable) {
                    if (variable != null) {
                        // The rename runs on the engine thread. setAxisName throws for an empty
                        // name, and that message is shown as a short toast back on the UI thread.
                        Engine.postOnEngine(new JAVARuntime.Runnable() {
                            @Override
                            public void run() {
                                try {
                                    setAxisName(variable.str_value);
                                } catch (final Exception exception) {
                                    Main.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                }

                            }

                        });
                    }
                }

            }, Lang.get(Lang.T.AXIS_NAME), InsEntry.Type.SLString, context));
            InsEntry eventItem = new InsEntry(new InsComponent(Lang.get(Lang.T.EVENT), true, eventEditor));
            InsComponent group = eventItem.insComponent;
            group.topbarColor = R.color.interface_panel;
            // The event group's rows come from the entry itself, and any change there refreshes
            // the editor.
            group.entries.addAll(eventEntry.getInspectorItems(context, new EventCallback() {
                @Override
                public void onChanged() {
                    refreshEditor();
                }

            }));
            items.add(eventItem);
            return items;
        }
    }

    @Override
    public Component getRuntimeComponent() {
        // Created lazily on first request and then reused.
        if (this.component == null) {
            this.component = new JAVARuntime.SUISlideArea(this);
        }

        return this.component;
    }

    @Override
    public String getComponentName() {
        return NAME;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type getComponentType() {
        return com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SUISlideArea;
    }

    @Override
    public int getPriority() {
        return 4;
    }

    public Axis getAxis() {
        return this.axis;
    }

    public SUIEventEntry getEventEntry() {
        return this.eventEntry;
    }

    @Override
    public void clearObjectReferences() {
        super.clearObjectReferences();
        this.eventEntry.clearReferences();
        if (this.axis != null) {
            // Zeroing stops the axis from keeping the last drag value after references are
            // dropped.
            this.axis.getValue().set(0.0F);
        }

    }

    public String getAxisName() {
        return this.axisName;
    }

    @Override
    public void onRemovedFromObject(GameObject gameObject, boolean active) {
        super.onRemovedFromObject(gameObject, active);
        this.eventEntry.release();
        // Clears any pending down or up edge and zeroes the axis, so nothing keeps reading a drag
        // from a removed component.
        if (this.isDownState) {
            this.isDownState = false;
            this.wasDown = false;
        }
        if (this.isUpState) {
            this.isUpState = false;
            this.wasUp = false;
        }

        if (this.axis != null) {
            this.axis.getValue().set(0.0F);
        }

    }

    public boolean isDown() {
        return this.isDownState;
    }

    /**
     * Live touched state, true on every frame of a touch, unlike isDown and isUp, which last one
     * update.
     */
    public boolean isPressed() {
        return this.eventEntry.isTouched();
    }

    public boolean isUp() {
        return this.isUpState;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        // The event entry and axis name are carried over. This constructor leaves touch blocking
        // as the entry has it, and version 0 makes onAddedToObject turn it off again.
        SUISlideArea copy = new SUISlideArea(this.eventEntry.clone());
        copy.axisName = this.axisName;
        return copy;
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean active) {
        super.onUpdate(gameObject, active);
        // Applies the outside-rect setting to stored components whose version is still below 1,
        // such as a clone built from an existing entry.
        if (this.version < 1) {
            this.version = 1;
            this.eventEntry.setDispatchTouchWhenOutsideRect(false);
        }

        // Resolution order: a blank name clears the axis, a name mismatch clears it, then a
        // missing axis is looked up again. Renaming "A" to "B" drops the "A" axis and fetches "B"
        // in the same update.
        if (this.axisName == null || this.axisName.isEmpty()) {
            this.axis = null;
        }

        if (this.axis != null && !this.axis.hasName(this.axisName)) {
            this.axis = null;
        }

        if (this.axis == null && this.axisName != null && !this.axisName.isEmpty()) {
            this.axis = Input.getAxis(this.axisName);
        }

        // Edges from the previous update are cleared first, so each flag is true for at most one
        // update.
        if (this.isDownState) {
            this.isDownState = false;
        }

        if (this.isUpState) {
            this.isUpState = false;
        }

        // Without a rect, the touch is released so a stale touch does not keep the area pressed.
        if (this.suiRect != null) {
            this.eventEntry.updateTouch(this.suiRect, null);
        } else {
            this.eventEntry.release();
        }

        Touch pointer = this.eventEntry.getTouchedObject();
        if (pointer != null) {
            // The first touched frame only records the start point, and pointerDelta keeps its
            // previous value, which is zero after a release.
            if (!this.hasLastPosition) {
                this.lastPosition.set(pointer.getPosition());
                this.hasLastPosition = true;
            } else {
                if (this.moveThreshold == -1.0F) {
                    this.moveThreshold = Mathf.dpToPx(5.0F);
                }

                Vector2 position = pointer.getPosition();
                double distance = position.distance(this.lastPosition);
                // lastPosition is not moved afterwards, so the distance is always measured from
                // where the touch began. Below the threshold, pointerDelta keeps its last value;
                // past it, the delta is copied each frame, and a delta of length 1 or less is
                // zeroed as jitter.
                if (distance >= (double) this.moveThreshold) {
                    pointer.copyDragDelta(this.pointerDelta);
                    if (this.pointerDelta.length() <= 1.0F) {
                        this.pointerDelta.fill(0.0F);
                    }
                }
            }
        } else {
            // No touching pointer: the delta and start point are reset so the next touch starts
            // its threshold again.
            this.pointerDelta.fill(0.0F);
            this.lastPosition.fill(0.0F);
            this.hasLastPosition = false;
        }

        // Trace: on the first touched update, isDownState and wasDown become true; on the next,
        // isDownState was cleared above and wasDown blocks it, so down lasts one update. On
        // release, wasDown is reset and isUpState fires once, held off by wasUp.
        if (this.eventEntry.isTouched()) {
            this.wasUp = false;
            if (!this.isDownState && !this.wasDown) {
                this.isDownState = true;
                this.wasDown = true;
            }
        } else {
            this.wasDown = false;
            if (!this.isUpState && !this.wasUp) {
                this.isUpState = true;
                this.wasUp = true;
            }
        }

        // The axis gets pointerDelta every update, which is zero whenever no pointer is touching.
        if (this.axis != null) {
            this.axis.getValue().set(this.pointerDelta);
        }

    }

    @Override
    public void addBuildData(BuildDictionary dictionary) {
    }

    public void setAxisName(String axisName) {
        // Throws for a null or empty name and leaves the stored name unchanged in that case.
        if (axisName != null && !axisName.isEmpty()) {
            this.axisName = axisName;
        } else {
            throw new NullPointerException("Key name can't be empty or null");
        }
    }

    @Override
    public ComponentRequired getComponentRequired() {
        return binding;
    }

    @Override
    public FilesDependency getDependencyFiles(DependencyRequest context) {
        return new FilesDependency();
    }

    @Override
    public String getDisplayName() {
        return Lang.get(Lang.T.SUI_SLIDE_AREA);
    }
}
