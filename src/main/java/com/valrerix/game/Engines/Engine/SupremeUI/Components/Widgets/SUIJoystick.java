/*
 * Turns a touch inside this component's rect into a two-axis input, moves a handle rect to follow
 * it, and copies the value into a named input axis. Each onLayout pass resolves the axis from
 * axisName and updates touch tracking through eventEntry. The anonymous listener sets
 * listenerTarget when a touch begins and clears it when the touch ends. From that pointer the pass
 * computes input relative to the rect center and sets the one-pass down/up flags. It then finds
 * the handle rect (the first child, or the referenced object) and writes smoothed pixel margins to
 * it. onReset releases the touch and zeroes the axis.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets;

import app.input.Input;
import com.valrerix.engine.Engines.Engine.Time;
import editor.rules.EventListener;
import editor.rules.InputFilter;
import editor.rules.SUIComponentRefs;

import JAVARuntime.Component;

import binding.ClassComponentBinding;
import binding.ComponentBinding;
import objects.GameObjectUtils;
import math.MathUtils;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import serialization.SerializedField;

import touch.Pointer;

import scene.ui.RectReference;
import scene.ui.ScreenCoords;
import scene.ui.UnitUtils;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.game.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Axis;

public class SUIJoystick extends SUIComponentRefs {

    public static final String NAME = "SUIJoystick";
    public static final Class CLASS = SUIJoystick.class;

    /**
     * Pointer currently driving the stick; while it is null the next layout pass sets input to
     * zero.
     */
    public Pointer listenerTarget;

    /**
     * Child0 uses the SUIRect of the first child as the handle; Other resolves objectReference
     * instead.
     */
    public static enum HandleMode {
        Child0, Other;

        public static HandleMode[] all() {
            return new HandleMode[]{Child0, Other};
        }
    }

    public Component cachedComponent;
    @SerializedField
    public final SUIEventEntry eventEntry;
    @SerializedField
    public RectReference objectReference;

    @SerializedField
    public InspectorEditor eventEditor = new InspectorEditor();
    @SerializedField
    public boolean spherical = true;
    @SerializedField
    public float lerpSpeed = 1;
    @SerializedField
    private String axisName = "joystick";
    @SerializedField
    public HandleMode handle = HandleMode.Child0;
    @SerializedField
    public boolean invertY = false;
    @SerializedField
    public boolean invertX = false;

    @SerializedField
    public boolean enableGA = true;

    /**
     * Resolved from axisName in onLayout only while enableGA is true; it receives input at the end
     * of every layout pass, with each component's sign optionally flipped.
     */
    public Axis axis;

    /**
     * Values below 1 trigger a one-time data upgrade in onLayout, after which version is saved as
     * 1.
     */
    @SerializedField
    public int version = 0;

    public final EventListener listener = new EventListener() {
        @Override
        public void onBegin(Pointer pointer, int mouseButton, InputFilter inputFilter) {
            listenerTarget = pointer;
        }

        @Override
        public void onEnd(Pointer pointer, int mouseButton, InputFilter inputFilter) {
            listenerTarget = null;
        }
    };

    /**
     * down is true for one layout pass after a touch starts; downLatched stops it from firing
     * again until the touch ends.
     */
    public boolean down = false;
    public boolean downLatched = false;

    public boolean up = false;
    /**
     * Starts latched so no up event fires before the first press.
     */
    public boolean upLatched = true;
    /**
     * Offset of the pointer from the rect center, each component clamped to the range -1 to 1.
     */
    public final Vector2 input = new Vector2();
    public final Vector2 sphericalTemp = new Vector2();
    public final Vector2 screenPos = new Vector2();
    // -99999 marks a smoothed value that has not been initialized yet
    public float smoothX = -99999, smoothY = -99999;

    public SUIRect targetRect;

    public SUIJoystick() {
        super(NAME);
        this.eventEntry = new SUIEventEntry().setDispatchTouchOutside(false);
        objectReference = new RectReference();
    }

    public SUIJoystick(SUIEventEntry eventEntry) {
        super(NAME);
        this.eventEntry = eventEntry;
        objectReference = new RectReference();
    }

    public SUIJoystick(SUIEventEntry eventEntry, RectReference objectReference) {
        super(NAME);
        this.eventEntry = eventEntry;
        this.objectReference = objectReference;
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type getComponentType() {
        return com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type.SUIJoystick;
    }

    public Vector2 getInput() {
        return input;
    }

    public String getAxisName() {
        return axisName;
    }

    public float getLerpSpeed() {
        return lerpSpeed;
    }

    public SUIEventEntry getEventEntry() {
        return eventEntry;
    }

    public boolean isDown() {
        return down;
    }

    /**
     * Live touch state, unlike isDown, which is true only on the pass where the press starts.
     */
    public boolean isPressed() {
        return eventEntry.isTouched();
    }

    public boolean isSpherical() {
        return spherical;
    }

    public Axis getAxis() {
        return axis;
    }

    public boolean isUp() {
        return up;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        eventEntry.stop();
    }

    /**
     * Changing the name makes the next onLayout drop the current axis, because hasName no longer
     * matches, and look it up again.
     */
    public void setAxisName(String axisName) {
        if (axisName == null || axisName.isEmpty()) {
            throw new NullPointerException("Axis name can't be empty or null");
        }
        this.axisName = axisName;
    }

    /**
     * Copies the values, but the next onLayout overwrites them from touch whenever rect is not
     * null.
     */
    public void setInput(Vector2 _input) {
        if (_input == null) {
            throw new NullPointerException("Axis can't be null");
        }
        input.set(_input);
    }

    /**
     * A null axis also clears axisName, so onLayout will not look an axis up again by name.
     */
    public void setAxis(Axis axis) {
        axisName = axis != null ? axis.getName() : null;
        this.axis = axis;
    }

    public void setLerpSpeed(float lerpSpeed) {
        this.lerpSpeed = lerpSpeed;
    }

    public void setSpherical(boolean spherical) {
        this.spherical = spherical;
    }

    /**
     * In Child0 mode the cached rect is kept only while its game object exists and is still the
     * first child; otherwise the SUIRect of the current first child is looked up. In Other mode
     * the reference is resolved again on every call.
     */
    public final void updateTargetRect() {
        if (handle == HandleMode.Child0) {
            if (targetRect != null) {
                if (!GameObjectUtils.isNull(targetRect.gameObject) && gameObject.getChildCount() > 0) {
                    GameObject child = gameObject.getChildAt(0);
                    if (child != null && targetRect.gameObject != child) {
                        targetRect = null;
                    }
                } else {
                    targetRect = null;
                }
            }
            if (targetRect != null) {
                return;
            }
            if (gameObject.getChildCount() <= 0) {
                targetRect = null;
                return;
            }
            GameObject firstChild = gameObject.getChildAt(0);
            if (firstChild == null) {
                return;
            }

            targetRect = (SUIRect) firstChild.findComponent(com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type.SUIRect);
        } else {
            objectReference.resolve();
            if (objectReference.getGameObject() == null) {
                targetRect = null;
            } else {
                targetRect = objectReference.getRect();
            }
        }
    }

    /**
     * Does nothing until updateTargetRect has found a handle.
     */
    public final void applyMargins() {
        if (targetRect != null) {
            int portLeft = rect.getScreenW();
            int portRight = rect.getScreenH();

            int opLeft = targetRect.getScreenW();
            int opRight = targetRect.getScreenH();

            float _x = input.x;
            float _y = input.y;

            // Clamps each axis to the unit vector in the input's direction, keeping the handle
            // inside a circle: input (1,1) normalizes to about (0.707,0.707), so both components
            // are clamped to 0.707.
            if (spherical) {
                sphericalTemp.set(input);
                sphericalTemp.normalize();
                float sphX = MathUtils.abs(sphericalTemp.x);
                float sphY = MathUtils.abs(sphericalTemp.y);
                _x = MathUtils.clamp(-sphX, input.x, sphX);
                _y = MathUtils.clamp(-sphY, input.y, sphY);
            }

            if (smoothX == -99999) {
                smoothX = _x;
            } else {
                // The step fraction grows with the gap: with a gap of 0.5, lerpSpeed 1 and a delta
                // of 0.016, it is 0.51 * 20 * 0.016, or about 0.163 of the gap this pass. The 0.01
                // keeps small gaps moving. Unscaled delta keeps the smoothing independent of time
                // scale.
                float distX = MathUtils.abs(_x - smoothX) + 0.01f;
                final float smoothingSpeed = 20f;
                float fix = Time.getUnscaledDeltaTime();
                smoothX = MathUtils.lerp(smoothX, _x, distX * smoothingSpeed * lerpSpeed * fix);
            }
            if (smoothY == -99999) {
                smoothY = _y;
            } else {
                float distY = MathUtils.abs(_y - smoothY) + 0.01f;
                final float smoothingSpeed = 20f;
                float fix = Time.getUnscaledDeltaTime();
                smoothY = MathUtils.lerp(smoothY, _y, distY * smoothingSpeed * lerpSpeed * fix);
            }

            // Maps the smoothed range -1 to 1 onto 0 up to the free space left beside the handle:
            // smoothX 0 with rect width 200 and handle width 50 gives a left margin of 75. The Y
            // value uses heights and becomes the bottom margin.
            int left = (int) (((smoothX * 0.5f) + 0.5f) * ((float) (portLeft - opLeft)));
            int right = (int) (((smoothY * 0.5f) + 0.5f) * ((float) (portRight - opRight)));

            // Each margin is marked as pixels so the integer is read as screen pixels.
            targetRect.setInt("leftMargin", left);
            targetRect.setLayoutAttribute("leftMargin", UnitUtils.UnitType.Pixel);

            targetRect.setInt("bottomMargin", right);
            targetRect.setLayoutAttribute("bottomMargin", UnitUtils.UnitType.Pixel);
        }
    }

    @Override
    public void onReset(GameObject gameObject, boolean b) {
        super.onReset(gameObject, b);
        // Releasing the touch and zeroing the axis stop a held stick from still steering after a
        // reset.
        eventEntry.release();
        if (down) {
            down = false;
        }
        if (up) {
            up = false;
            upLatched = false;
        }

        if (axis != null) {
            axis.getValue().setAll(0);
        }
    }

    @Override
    public void onLayout(GameObject gameObject, boolean b) {
        super.onLayout(gameObject, b);

        if (version < 1) {
            version = 1;
            // upgrade data saved by older versions
            eventEntry.setDispatchTouchOutside(false);
        }

        if (enableGA) {
            // An empty name or a name mismatch drops the axis; a lookup then runs only when a
            // usable name exists.
            if (axisName == null || axisName.isEmpty()) {
                axis = null;
            }
            if (axis != null && !axis.hasName(axisName)) {
                axis = null;
            }
            if (axis == null && axisName != null && !axisName.isEmpty()) {
                axis = Input.findAxis(axisName);
            }
        } else {
            axis = null;
        }

        // Clears last pass's edge flags, so each stays true for a single pass.
        if (down) {
            down = false;
        }
        if (up) {
            up = false;
        }

        if (rect != null) {
            eventEntry.updateTouch(rect, listener);

            if (listenerTarget != null) {
                // The pointer position is converted with ScreenCoords.fillVector before it is
                // compared with the rect's screen position.
                listenerTarget.getPosition(screenPos);
                ScreenCoords.fillVector((int) screenPos.x, (int) screenPos.y, screenPos);

                int x = rect.getScreenX();
                int y = rect.getScreenY();
                int w = rect.getScreenW();
                int h = rect.getScreenH();

                // Divides by half the size so the edges map to plus or minus 1: with x 100 and
                // width 200 the center is 200, so a touch at 300 gives 1 and a touch at 350 gives
                // 1.5, clamped to 1.
                float offX = w / 2f;
                float offY = h / 2f;
                float posX = x + offX;
                float posY = y + offY;

                screenPos.subtract((int) posX, (int) posY);

                float px = screenPos.x / offX;
                float py = screenPos.y / offY;

                input.x = MathUtils.clamp(-1, px, 1);
                input.y = MathUtils.clamp(-1, py, 1);
            } else {
                input.setAll(0);
            }

            // Edge detection: a press sets down once per touch and unlatches up, and a release
            // sets up once and unlatches down.
            if (eventEntry.isTouched()) {
                upLatched = false;
                if (!down && !downLatched) {
                    down = true;
                    downLatched = true;
                }
            } else {
                downLatched = false;
                if (!up && !upLatched) {
                    up = true;
                    upLatched = true;
                }
            }

            updateTargetRect();
            applyMargins();
        } else {
            // Without a rect no touch is tracked, but input keeps its last value and is still
            // written to the axis below.
            eventEntry.release();
        }

        if (axis != null) {
            axis.getValue().x = invertX ? -input.x : input.x;
            axis.getValue().y = invertY ? -input.y : input.y;
        }
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Only the saved settings, the cloned event entry and the cloned reference are carried
        // over. Input, smoothing, latches, axis, handle rect and the runtime wrapper start fresh,
        // and the axis is resolved again on the first layout pass.
        SUIEventEntry eventEntry = this.eventEntry.clone();
        SUIJoystick c = new SUIJoystick(eventEntry, objectReference.clone());
        c.axisName = axisName;
        c.spherical = spherical;
        c.lerpSpeed = lerpSpeed;
        c.invertX = invertX;
        c.invertY = invertY;
        c.handle = handle;
        c.enableGA = enableGA;
        c.version = version;
        return c;
    }

    public final ComponentBinding descriptor = new ClassComponentBinding(SUIRect.class, NAME, "SUIRect");

    @Override
    public ComponentBinding getRectBinding() {
        return descriptor;
    }

    static {
        // Runs once when the class loads and registers the class under NAME.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return CLASS;
            }

            @Override
            public String getComponentName() {
                return NAME;
            }
        });
    }

    @Override
    public void setRuntimeComponent(Component component) {
        cachedComponent = component;
    }

    @Override
    public Component getRuntimeComponent() {
        // Creates the runtime wrapper on first request and reuses it afterwards;
        // setRuntimeComponent replaces it.
        return cachedComponent == null ? (cachedComponent = new JAVARuntime.SUIJoystick(this)) : cachedComponent;
    }
}
