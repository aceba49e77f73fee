/*
 * Moves a game object between a closed position and an open position offset along a direction,
 * stepping once per frame in update while the context is playing. The first playing update
 * captures the object's current position as closedPosition and applies startOpen. After that,
 * open() and setOpen() choose the target, and each update interpolates the transform toward it
 * with a factor of movementSpeed times the scaled frame time. openPosition is rebuilt only when
 * the direction differs from the one it was last built from, and setMovementDistance forces a
 * rebuild by resetting lastPosition. With autoClose on, an open door closes itself after
 * closeDelay seconds of scaled time.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Prototyping;

import com.valrerix.engine.Engines.Engine.Time;

import app.annotations2.ContextSystem;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import com.google.gson.annotations.Expose;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

public class DirectionalDoor extends Component {
    public static final Class TYPE = DirectionalDoor.class;
    public static final String NAME = "DirectionalDoor";

    /**
     * Runtime-side wrapper for this component, created on first request by getRuntimeComponent and
     * then reused.
     */
    public JAVARuntime.Component componentProxy;

    @Override
    public Type getType() {
        return Type.DirectionalDoor;
    }

    @Expose
    private boolean locked = false;
    @Expose
    private boolean startOpen = false;
    @Expose
    private boolean autoClose = false;

    @Expose
    private Vector3 movementDirection = new Vector3();
    @Expose
    private float movementDistance = 0;
    @Expose
    private float movementSpeed = 0;
    @Expose
    private float closeDelay = 0;

    /**
     * Target state read by update each frame; locked only blocks open(), while setOpen writes this
     * directly.
     */
    public boolean open = false;
    /**
     * Null until the first playing update copies the transform's position here; that null check is
     * also what makes startOpen apply only once.
     */
    public Vector3 closedPosition;
    /**
     * closedPosition plus movementDirection scaled by movementDistance; e.g. closed (0,0,0),
     * direction (0,1,0) and distance 3 give (0,3,0).
     */
    public final Vector3 openPosition = new Vector3();
    /**
     * Holds the direction openPosition was last built from. It starts at -9999 on each axis and is
     * overwritten after each rebuild, and is reset to -9999 whenever the distance is set.
     */
    public final Vector3 lastPosition = new Vector3(-9999f);
    /**
     * Seconds of scaled time the door has stayed open with autoClose on; set back to 0 when it
     * triggers the close.
     */
    public float openTimer = 0;

    @Override
    public void update(GameObject gameObject, boolean inWorld) {
        super.update(gameObject, inWorld);

        // Outside play mode nothing is recorded or moved, so closedPosition is whatever position
        // the object has when play starts.
        if (!ContextSystem.isPlaying())
            return;

        if (closedPosition == null) {
            this.open = startOpen;
            closedPosition = gameObject.getTransform().getPosition().clone();
        }

        // lastPosition starts at -9999 on each axis, so the first playing update always builds
        // openPosition.
        if (!lastPosition.equalsVector(movementDirection)) {
            openPosition.copySet(closedPosition);
            openPosition.addScaledSelf(movementDirection, movementDistance);
            lastPosition.copySet(movementDirection);
        }

        // Snapshot of the state for this frame: if autoClose clears this.open below, the door
        // still moves toward the open position this frame and heads back from the next.
        boolean open = this.open;
        Transform transform = gameObject.getTransform();
        if (open) {
            // With movementSpeed 2 and a 0.016 s frame the factor is 0.032, so the position covers
            // about 3% of the remaining gap this frame and approaches the target without a fixed
            // arrival time.
            transform.getPosition().lerp(openPosition, movementSpeed * Time.getScaledDeltaTime());
            if (autoClose) {
                openTimer += Time.getScaledDeltaTime();
                // A closeDelay of 0 closes the door on its first open frame.
                if (openTimer >= closeDelay) {
                    openTimer = 0;
                    this.open = false;
                }
            }
        } else {
            transform.getPosition().lerp(closedPosition, movementSpeed * Time.getScaledDeltaTime());
        }
    }

    public void close() {
        this.open = false;
    }

    public float getCloseDelay() {
        return closeDelay;
    }

    public Vector3 getMovementDirection() {
        return movementDirection;
    }

    public float getMovementDistance() {
        return movementDistance;
    }

    public float getMovementSpeed() {
        return movementSpeed;
    }

    public Vector3 getOpenPosition() {
        return openPosition;
    }

    public Vector3 getClosedPosition() {
        return closedPosition;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isStartOpen() {
        return startOpen;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public void setCloseDelay(float closeDelay) {
        this.closeDelay = closeDelay;
    }

    public void setMovementDirection(Vector3 movementDirection) {
        if (movementDirection == null) {
            throw new NullPointerException("Movement direction can't be null");
        }

        // The vector is stored as given, so later changes to it by the caller change the
        // direction; update notices a difference by comparing against lastPosition.
        this.movementDirection = movementDirection;
    }

    public void setMovementDistance(float movementDistance) {
        this.movementDistance = movementDistance;
        // Forces the next playing update to rebuild openPosition with the new distance, because
        // the direction comparison alone would not notice a distance change.
        lastPosition.copySet(new Vector3(-9999f));
    }

    public void setMovementSpeed(float movementSpeed) {
        this.movementSpeed = movementSpeed;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setStartOpen(boolean startOpen) {
        this.startOpen = startOpen;
    }

    @Override
    public Component clone() {
        // Copies only the serialized settings; closedPosition, open and openTimer start fresh on
        // the copy.
        return new DirectionalDoor(
                locked,
                startOpen,
                autoClose,
                Vector3.copy(movementDirection),
                movementDistance,
                movementSpeed,
                closeDelay
        );
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component componentProxy) {
        this.componentProxy = componentProxy;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (componentProxy == null) {
            componentProxy = new JAVARuntime.DirectionalDoor(this);
        }

        return componentProxy;
    }

    public DirectionalDoor() {
        super(NAME);
    }

    public DirectionalDoor(boolean locked, boolean startOpen, boolean autoClose, Vector3 movementDirection, float movementDistance, float movementSpeed, float closeDelay) {
        super(NAME);
        this.locked = locked;
        this.startOpen = startOpen;
        this.autoClose = autoClose;
        this.movementDirection = movementDirection;
        this.movementDistance = movementDistance;
        this.movementSpeed = movementSpeed;
        this.closeDelay = closeDelay;
    }

    public boolean isLocked() {
        return locked;
    }

    public void lock() {
        locked = true;
    }

    /**
     * Has no effect while locked; close() has no such check.
     */
    public void open() {
        if (!locked)
            open = true;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void unlock() {
        locked = false;
    }

    static {
        // Runs once when the class is initialized, registering its class and name with the
        // component registry.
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
