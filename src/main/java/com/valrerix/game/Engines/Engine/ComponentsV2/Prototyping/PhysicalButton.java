/*
 * Moves a game object toward a pressed position when press() is called and returns it to rest
 * after resetDelay seconds of scaled time, updating once per frame while playing. The first
 * playing update records the current position as closedPosition. pressedPosition is that position
 * offset by movementDirection times movementDistance, and it is rebuilt whenever the direction
 * differs from lastDirection. Each frame the transform is interpolated toward whichever position
 * the pressed flag selects.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Prototyping;

import com.valrerix.engine.Engines.Engine.Time;

import app.annotations2.ContextSystem;

import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import app.serialization.SerializedField;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

public class PhysicalButton extends Component {
    public static final Class TYPE = PhysicalButton.class;
    public static final String NAME = "PhysicalButton";

    public JAVARuntime.Component componentProxy;

    @Override
    public Component.Type getType() {
        return Type.PhysicalButton;
    }

    @SerializedField
    private boolean locked = false;
    @SerializedField
    private Vector3 movementDirection = new Vector3(0, 0, 1);
    @SerializedField
    private float movementDistance = 1;
    @SerializedField
    private float resetDelay = 0.5f;
    @SerializedField
    private float lerpSpeed = 0.5f;

    /**
     * Set by press() unless locked; cleared by onUpdate once resetDelay has passed.
     */
    public boolean pressed = false;
    /**
     * Null until the first playing update copies the transform's position into it.
     */
    public Vector3 closedPosition;
    /**
     * With the default direction (0,0,1) and distance 1, a rest position of (2,0,5) gives (2,0,6).
     */
    public final Vector3 pressedPosition = new Vector3();
    public float pressTimer = 0;
    /**
     * Starts at -9999 on each axis, so the first playing update always builds pressedPosition.
     */
    public final Vector3 lastDirection = new Vector3(-9999f);

    /**
     * The direction that the button should move when pressed
     **/
    public Vector3 getMovementDirection() {
        return movementDirection;
    }

    public void setMovementDirection(Vector3 movementDirection) {
        if (movementDirection == null)
            throw new NullPointerException("Movement direction can't be null");

        // Stored as given; a vector that differs from lastDirection makes the next update rebuild
        // pressedPosition.
        this.movementDirection = movementDirection;
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean inWorld) {
        super.onUpdate(gameObject, inWorld);

        if (!ContextSystem.isPlaying())
            return;

        if (closedPosition == null)
            closedPosition = gameObject.getTransform().getPosition().clone();

        if (!lastDirection.equalsVector(movementDirection)) {
            pressedPosition.copySet(closedPosition);
            pressedPosition.addScaled(movementDirection, movementDistance);
            lastDirection.copySet(movementDirection);
        }

        // The timer runs before the move, so on the frame it expires the button still moves toward
        // pressedPosition and heads back from the next frame.
        if (pressed) {
            pressTimer += Time.getScaledDeltaTime();
            // With resetDelay 0.5 and 0.02 s frames the button releases after about 25 frames.
            if (pressTimer >= resetDelay) {
                pressed = false;
                pressTimer = 0;
            }

            // A lerpSpeed of 0.5 with a 0.02 s frame gives a factor of 0.01 per frame.
            gameObject.getTransform().lerpPosition(pressedPosition, Time.getScaledDeltaTime() * lerpSpeed);
        } else {
            gameObject.getTransform().lerpPosition(closedPosition, Time.getScaledDeltaTime() * lerpSpeed);
            // Keeps the timer at 0 while released, so each new press gets the full delay.
            pressTimer = 0;
        }
    }

    @Override
    public Component clone() {
        // Copies settings only; the copy starts released with no recorded rest position.
        return new PhysicalButton(
                locked,
                Vector3.copy(movementDirection),
                movementDistance,
                resetDelay,
                lerpSpeed
        );
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component componentProxy) {
        this.componentProxy = componentProxy;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (componentProxy == null) {
            componentProxy = new JAVARuntime.PhysicalButton(this);
        }

        return componentProxy;
    }

    public PhysicalButton() {
        super(NAME);
    }

    public PhysicalButton(boolean locked, Vector3 movementDirection, float movementDistance, float resetDelay, float lerpSpeed) {
        super(NAME);
        this.locked = locked;
        this.movementDirection = movementDirection;
        this.movementDistance = movementDistance;
        this.resetDelay = resetDelay;
        this.lerpSpeed = lerpSpeed;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isPressed() {
        return pressed;
    }

    /**
     * Has no effect while locked; pressing again during an active press leaves the running timer
     * as it is.
     */
    public void press() {
        if (!locked)
            pressed = true;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    static {
        // Registers the class and name once, when the class is initialized.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return TYPE;
            }

            @Override
            public String getName() {
                return NAME;
            }
        });
    }
}
