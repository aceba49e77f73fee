/*
 * Turns touch drags on a UI rect into a steering wheel: each update measures the pointer's angle
 * around the rect's centre, adds up its change frame by frame into `angle`, clamps it to plus or
 * minus `maxAngle`, and eases `smoothedAngle` toward it. The smoothed value is scaled into
 * `steerVector.x`, copied to an input axis found by name when `enableGA` is on, and applied as a Z
 * rotation to a target rect. The target is either the first child's rect or a referenced rect, and
 * it is resized from this rect's screen size. One-frame `down`/`up` flags report touch start and
 * end, and the type registers itself with `ComponentRegistry` when the class loads.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets;

import editor.rules.SUIComponentRefs;

import JAVARuntime.Component;

import com.valrerix.engine.Engines.Engine.Time;

import scene.ui.RectReference;
import scene.ui.UnitUtils;
import scene.ui.ScreenCoords;

import app.input.Input;

import mathutils.MathUtils;

import serialization.SerializedField;

import binding.ComponentBinding;
import binding.ClassComponentBinding;
import registry.ComponentRegistry;
import registry.ComponentDescriptor;

import objects.GameObjectUtils;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.valrerix.game.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Axis;

public class SUIDrivingWheel extends SUIComponentRefs {
    public static final String TYPE_NAME = "SUIDrivingWheel";
    public static final Class TYPE = SUIDrivingWheel.class;
    /**
     * Runtime wrapper for this component; `getComponent` creates it on first use unless
     * `setComponent` has supplied one.
     */
    public Component cachedComponent;
    public SUIRect rectTarget;

    @SerializedField
    public InspectorEditor eventEditor = new InspectorEditor();

    @SerializedField
    public float lerpSpeed = 8f;
    @SerializedField
    private String axisName = "axis";
    @SerializedField
    public PivotType pivot = PivotType.Child0;
    @SerializedField
    public boolean invertX = false;
    @SerializedField
    public boolean enableGA = true;
    @SerializedField
    public float maxAngle = 360;
    @SerializedField
    public int version = 0;
    /**
     * Resolved from `axisName` during `onUpdate`, and left null while `enableGA` is false.
     */
    public Axis axis;
    /**
     * `angle` is the clamped sum of pointer rotation during a drag; `smoothedAngle` trails it and
     * is what drives the output and the rotation.
     */
    public float angle, smoothedAngle;


    /**
     * `down` and `up` stay true for only one update; `wasPressed` and `upLatched` stop them firing
     * again until the touch state changes, and `upLatched` starts true so no release is reported
     * before the first touch.
     */
    public boolean down = false;
    public boolean wasPressed = false;
    public boolean up = false;
    public boolean upLatched = true;
    public final Vector2 steerVector = new Vector2();
    public final Vector2 pointer = new Vector2();
    /**
     * Sentinel meaning there is no previous pointer sample, so the first touched frame records an
     * angle without rotating the wheel.
     */
    public float lastPointerAngle = -99999;

    public final ComponentBinding rectType = new ClassComponentBinding(SUIRect.class, TYPE_NAME, "SUIRect");
    @SerializedField
    public final SUIEventEntry eventEntry;
    @SerializedField
    public RectReference objectReference;

    public SUIDrivingWheel() {
        super(TYPE_NAME);


        // Touches that begin outside the rect are not dispatched to this wheel.
        eventEntry = new SUIEventEntry().setDispatchTouchOutside(false);
        objectReference = new RectReference();
    }

    @Override
    public String getName() {
        return TYPE_NAME;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.SUIDrivingWheel;
    }

    /**
     * @return the steering vector, x being the smoothed angle divided by maxAngle
     */
    public Vector2 getSteerVector() {
        return steerVector;
    }

    /**
     * @return the current angle
     */
    public float getAngle() {
        return angle;
    }

    public SUIEventEntry getEventEntry() {
        return eventEntry;
    }

    public Axis getAxis() {
        return axis;
    }

    /**
     * The value is copied into the final `steerVector`, so callers keep ownership of their own
     * vector; null is rejected.
     */
    public void setSteerVector(Vector2 vector2) {
        if (vector2 == null) {
            throw new NullPointerException("Axis can't be null");
        }

        steerVector.set(vector2);
    }

    public void setAxis(Axis axis) {
        // Storing the name keeps the axis in place, because `onUpdate` drops any axis whose name
        // doesn't match `axisName`.
        if (axis != null) axisName = axis.getName();
        this.axis = axis;
    }

    /**
     * Finds the rect that is rotated and resized, keeping a cached one while it is still valid. In
     * `Child0` mode the target may end up null when the first child has no `SUIRect`.
     */
    public final void updateTargetRect() {
        SUIRect nextTarget;
        if (this.pivot == PivotType.Child0) {
            // The cached target is dropped when its object is destroyed, when this object has no
            // children, or when it is no longer the first child.
            if (this.rectTarget != null && (GameObjectUtils.isDestroyed(this.rectTarget.gameObject) ||
                    this.gameObject.getChildCount() <= 0 ||
                    (this.gameObject.getChild(0) != null && this.rectTarget.gameObject != this.gameObject.getChild(0)))) {
                this.rectTarget = null;
            }
            if (this.rectTarget != null) {
                return;
            }
            if (this.gameObject.getChildCount() <= 0) {
                this.rectTarget = null;
                return;
            }
            GameObject child = this.gameObject.getChild(0);
            if (child == null) {
                return;
            }
            nextTarget = (SUIRect) child.getComponent(ComponentType.SUIRect);
        } else {
            // In `Other` mode the reference is resolved again on every call, so a retargeted or
            // removed object takes effect at once.
            this.objectReference.resolve();
            if (this.objectReference.getGameObject() == null) {
                this.rectTarget = null;
                return;
            }
            nextTarget = this.objectReference.getRect();
        }
        this.rectTarget = nextTarget;
    }

    /**
     * Gives the target rect a coordinator layout of half the wheel's size, offset by half the size
     * from the left and bottom. Its first child's constraint layout gets the full size. All values
     * are in pixels.
     */
    public final void applyLayoutSize(int w, int h) {
        try {
            if (this.rectTarget != null) {
                if (this.rectTarget.getLayoutInjection() instanceof SUICoordinatorInjection) {
                    SUICoordinatorInjection injection = (SUICoordinatorInjection) this.rectTarget.getLayoutInjection();
                    // Integer division: for w=201, h=100 the width and left margin are 100, and
                    // the height and bottom margin are 50.
                    injection.width = w / 2;
                    injection.height = h / 2;
                    injection.widthUnitType = UnitUtils.UnitType.Pixel;
                    injection.heightUnitType = UnitUtils.UnitType.Pixel;
                    injection.leftMargin = w / 2;
                    injection.leftMarginUnitType = UnitUtils.UnitType.Pixel;
                    injection.bottomMargin = h / 2;
                    injection.bottomMarginUnitType = UnitUtils.UnitType.Pixel;
                }
                if (this.rectTarget.gameObject.getChildCount() > 0) {
                    GameObject child = this.rectTarget.gameObject.getChild(0);
                    if (child != null) {
                        SUIRect childRect = (SUIRect) child.getComponent(ComponentType.SUIRect);
                        if (childRect != null && (childRect.getLayoutInjection() instanceof SUIConstraintInjection)) {
                            SUIConstraintInjection injection2 = (SUIConstraintInjection) childRect.getLayoutInjection();
                            injection2.width = w;
                            injection2.height = h;
                            injection2.widthUnitType = UnitUtils.UnitType.Pixel;
                            injection2.heightUnitType = UnitUtils.UnitType.Pixel;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisable(GameObject object, boolean parentDisabled) {
        super.onDisable(object, parentDisabled);
        // Ends any touch in progress so that the wheel doesn't carry a drag across being disabled.
        eventEntry.release();
        if (this.down) {
            this.down = false;
        }
        if (this.up) {
            this.up = false;
            this.upLatched = false;
        }
    }


    @Override
    public void onUpdate(GameObject object, boolean clientUpdate) {
        super.onUpdate(object, clientUpdate);

        // Saved data below version 1 is moved to version 1 and gets the touch-outside setting that
        // the constructor applies to new instances.
        if (version < 1) {
            // Upgrade data saved by earlier versions
            version = 1;

            eventEntry.setDispatchTouchOutside(false);
        }

        // An axis that is set but no longer matches `axisName` is dropped and looked up again by
        // name, and an empty name leaves no axis.
        if (enableGA) {
            if (axisName.isEmpty()) axis = null;
            if (axis != null && !axis.matches(axisName)) axis = null;
            if (axis == null && !axisName.isEmpty())
                axis = Input.findAxis(axisName);
        } else axis = null;

        // Clears last frame's edge flags before the touch state is checked again below.
        if (this.down) {
            this.down = false;
        }

        if (this.up) {
            this.up = false;
        }

        if (rect != null) {
            eventEntry.updateTouch(rect, null);

            final int w = rect.getScreenW();
            final int h = rect.getScreenH();

            if (eventEntry.getTouchedObject() != null) {
                eventEntry.getTouchedObject().copyPositionTo(pointer);
                // Converts the raw touch position in place into the coordinate space used by
                // `rect.getScreenX/Y`.
                ScreenCoords.fillVector((int) pointer.x, (int) pointer.y, pointer);

                final int target_x = rect.getScreenX();
                final int target_y = rect.getScreenY();

                // Makes the pointer relative to the rect's centre; for a rect at x=100 with w=200,
                // the centre x is 200.
                pointer.subtract((int) (target_x + w / 2.f), (int) (target_y + h / 2.f));

                // Pointer angle around the wheel center, in degrees
                final float currentAngle = MathUtils.angleOf(pointer.x, pointer.y);

                // Pointer angles grow in the opposite direction to `angle`, so each difference is
                // subtracted.
                if (lastPointerAngle != -99999) {

                    // Handle the pointer crossing the 0/360 boundary in either direction
                    if (currentAngle < 90) {
                        // Crossing 360 to 0: with the last angle at 350 and the current at 10, the
                        // step is 10 - (-10) = 20, and `angle` falls by 20 instead of jumping by
                        // 340.
                        if (lastPointerAngle > 270) {
                            angle -= currentAngle - (lastPointerAngle - 360);
                        } else {
                            angle -= currentAngle - (lastPointerAngle);
                        }
                    } else if (currentAngle > 270 && lastPointerAngle < 90) {
                        // Crossing 0 to 360: with the last angle at 10 and the current at 350, the
                        // step is 350 - 360 - 10 = -20, and `angle` rises by 20.
                        angle -= currentAngle - 360 - (lastPointerAngle);
                    } else {
                        angle -= currentAngle - (lastPointerAngle);
                    }
                }

                // The absolute value is used, so a negative `maxAngle` still gives a symmetric
                // range.
                angle = MathUtils.clamp(-MathUtils.abs(maxAngle), angle, MathUtils.abs(maxAngle));

                lastPointerAngle = currentAngle;
            } else {
                // On release the sample is forgotten and the target angle returns to zero; the
                // smoothing below lets the wheel spin back gradually.
                lastPointerAngle = -99999;

                angle = 0;
            }

            // The step is proportional to the gap, so the motion slows as it closes: with
            // lerpSpeed 8, a 0.016 s frame and a 90-degree gap, the step is about 11.5 degrees.
            smoothedAngle = MathUtils.moveToward(smoothedAngle, angle, lerpSpeed * Time.getUnscaledDeltaTime() * MathUtils.abs(angle - smoothedAngle));
            // Normalises the output so that `smoothedAngle == maxAngle` gives x = 1.
            steerVector.setX(smoothedAngle / maxAngle);

            if (eventEntry.isTouched()) {
                // `down` is set only on the first touched frame, and `wasPressed` holds it off
                // until a release.
                if (!down && !wasPressed) {
                    down = true;
                    wasPressed = true;
                }
                upLatched = false;
            } else {
                wasPressed = false;

                // `up` is set only on the first untouched frame after a touch; `upLatched` holds
                // it off afterwards.
                if (!up && !upLatched) {
                    up = true;
                    upLatched = true;
                }
            }

            // The target is refreshed before it is resized and rotated, so a changed pivot or
            // hierarchy applies in this same frame.
            this.updateTargetRect();
            this.applyLayoutSize(w, h);
            if (this.rectTarget != null) {
                this.rectTarget.getRotation().setEuler(0, 0, smoothedAngle);
            }
        } else eventEntry.release();

        // Written on every update, even while the rect is missing, so the axis keeps the last
        // steer value.
        if (axis != null) {
            axis.getVector().x = invertX ? -steerVector.x : steerVector.x;
        }
    }


    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Only a clone of the event entry is carried over; the other settings start from their
        // defaults.
        return new SUIDrivingWheel(eventEntry.clone());
    }


    @Override
    public ComponentBinding getBinding() {
        return rectType;
    }


    @Override
    public void setComponent(Component component) {
        this.cachedComponent = component;
    }


    @Override
    public Component getComponent() {
        if (cachedComponent == null) {
            cachedComponent = new JAVARuntime.SUIDrivingWheel(this);
        }
        return cachedComponent;
    }

    public SUIDrivingWheel(final SUIEventEntry eventEntry) {
        super(TYPE_NAME);
        this.eventEntry = eventEntry;
        objectReference = new RectReference();
    }

    public SUIDrivingWheel(final SUIEventEntry eventEntry, final RectReference objectReference) {
        super(TYPE_NAME);
        this.eventEntry = eventEntry;
        this.objectReference = objectReference;
    }

    public String getAxisName() {
        return axisName;
    }

    public float getLerpSpeed() {
        return lerpSpeed;
    }

    public float getMaxAngle() {
        return maxAngle;
    }

    public boolean isDown() {
        return down;
    }

    public boolean isPressed() {
        // Stays true for the whole touch, unlike `isDown`, which is true for one update only.
        return eventEntry.isTouched();
    }

    public boolean isUp() {
        return up;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the event entry when the component is detached from its object.
        eventEntry.stop();
    }

    public void setAxisName(String axisName) {
        // Null or empty names are rejected; the axis itself is re-resolved on the next `onUpdate`.
        if (axisName == null || axisName.isEmpty()) {
            throw new NullPointerException("Axis name can't be emput or null");
        }

        this.axisName = axisName;
    }

    public void setLerpSpeed(float lerpSpeed) {
        this.lerpSpeed = lerpSpeed;
    }

    public void setMaxAngle(float maxAngle) {
        this.maxAngle = maxAngle;
    }

    public enum PivotType {
        Child0,
        Other;

        /**
         * Returns a new array on every call, in declaration order.
         */
        public static PivotType[] allValues() {
            return new PivotType[]{Child0, Other};
        }
    }

    static {
        // Runs once when the class loads and makes the type findable by its name.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getType() {
                return TYPE;
            }

            @Override
            public String getName() {
                return TYPE_NAME;
            }
        });
    }
}
