/*
 * Each running, unpaused frame, update adds up the slides of the qualifying touches and passes the
 * sum, with the scaled delta time, to slide, which moves and clamps the stored angle. update then
 * writes that angle as the object's whole rotation. The angle is the only state carried between
 * frames, and it is not serialized. The inspector entries write direction, speed, min and max
 * straight into the fields, so a change applies from the next slide.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Prototyping;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Turns its object while the game runs by sliding a finger across the screen: Vertical pitches it
 * (around its X axis) with up and down slides, Horizontal yaws it (around Y) with sideways
 * slides. The angle moves speed degrees per second for each pixel slid per frame and stays
 * between min and max.
 */
public class SlideRotate extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "SlideRotate";

    public enum Direction {
        Vertical, Horizontal
    }

    @Expose
    public Direction direction = Direction.Horizontal;
    @Expose
    public float speed = 10f;
    @Expose
    public float min = -360f;
    @Expose
    public float max = 360f;

    /**
     * Starts at 0 even when 0 is outside min..max. It is clamped only on the first slide, so until
     * then the object keeps whatever rotation it already had.
     */
    private transient float angle = 0f;

    public SlideRotate() {
        super(SERIALIZED_NAME);
    }

    public SlideRotate(Direction direction, float speed, float min, float max) {
        this();
        this.direction = direction;
        this.speed = speed;
        this.min = min;
        this.max = max;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Adds the slides of the held touches to the angle, held between min and max.
     */
    public float slide(float slideX, float slideY, float deltaTime) {
        // Vertical uses the y slide with its sign flipped, while Horizontal uses the x slide as it
        // is.
        float amount = direction == Direction.Vertical ? -slideY : slideX;
        // Example: speed 10, a 30 pixel slide and a delta of 0.016 add 4.8 degrees, so 358 would
        // become 362.8 and is clamped to 360. If min is above max, the result is always min.
        angle = Math.max(min, Math.min(max, angle + amount * speed * deltaTime));
        return angle;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        super.update(gameObject, engine, context, isPlaying);
        // The flag the objects pass here is their editor flag; the object turns while the game
        // plays.
        if (!GameController.isRunningExcludePaused() || gameObject == null) return;
        float slideX = 0f, slideY = 0f;
        boolean moved = false;
        for (int i = 0; i < Input.touchs.size(); i++) {
            Touch touch = Input.touchs.get(i);
            // Touches that report down are left out, so only pressed touches without that flag add
            // their slide. The slides of several fingers are summed.
            if (touch.pressed && !touch.down) {
                slideX += touch.getSlide().x;
                slideY += touch.getSlide().y;
                moved = true;
            }
        }
        // With no qualifying touch, neither the angle nor the rotation changes, so a rotation set
        // elsewhere is kept until a finger slides.
        if (!moved) return;
        slide(slideX, slideY, Time.getScaledDeltaTime());
        // The rotation is replaced rather than added to, and the other two axes are set to 0 each
        // time, so any roll or tilt from elsewhere is lost.
        if (direction == Direction.Vertical) gameObject.transform.setRotation(Quaternion.createFromEuler(angle, 0, 0));
        else gameObject.transform.setRotation(Quaternion.createFromEuler(0, angle, 0));
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        if (context == null) return list;
        // None of these setters re-clamps the current angle. A narrower range only takes effect on
        // the next slide.
        list.add(EntryUtils.createEnum("Direction", Direction.class, direction, new EntryUtils.EnumListener() {
            @Override
            public void set(Object value) {
                direction = (Direction) value;
            }

            @Override
            public void refresh() {
            }
        }));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // A null variable leaves the field unchanged, and the same rule holds for Min and
                // Max below.
                if (variable != null) speed = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + speed);
            }
        }, "Speed", InsEntry.Type.SLFloat, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) min = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + min);
            }
        }, "Min", InsEntry.Type.SLFloat, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) max = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + max);
            }
        }, "Max", InsEntry.Type.SLFloat, context));
        return list;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_physics;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.SlideRotate;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Copies the settings only, so the copy's angle starts again at 0.
        return new SlideRotate(direction, speed, min, max);
    }
}
