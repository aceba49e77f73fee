/*
 * Joins two objects that each hold a Rigidbody with an engine physics constraint, anchored at two
 * point objects, and keeps that constraint in step with the scene. Object and point references are
 * stored as Guids and found again in the loaded world through child events. Each physics tick
 * checks the live constraint against the references and bodies captured when it was made, removes
 * it when anything differs, and rebuilds it every tick while the anchors close in. After frame 15
 * it retries tryConnect whenever it is disconnected. Subclasses supply the engine constraint
 * through createConstraint and must also override clone, getComponentName and getComponentType,
 * which throw here.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.PhysicsConstraint;

import E2.ContextSystem;
import U2.Engine;
import U2.FrameTimer;

import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.game.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import java.io.Serializable;

import e6.Guid;

import k2.SerializedField;

import objects.GameObjectUtils;

import p5.ObjectResolver;

import physics.constraints.ScratchMatrices;

import t.DynamicsBody;

import v.Constraint;

/**
 * Live GameObject references are transient, and only the Guids and constraint parameters marked
 * SerializedField are persisted.
 */
public class BaseConstraint extends Component implements Serializable {

    // staring obj
    public transient GameObject objectA;

    /**
     * The persisted identity of objectA, which resolveReferences uses to look objectA up again
     * when the transient reference is null.
     */
    @SerializedField
    private Guid objectAGUID;

    /**
     * Holds the objectA used at the last successful connect, and onPhysicsUpdate disconnects when
     * objectA is no longer this same instance.
     */
    public transient GameObject lastObjectA;

    // target obj
    public transient GameObject objectB;

    @SerializedField
    private Guid objectBGUID;

    public transient GameObject lastObjectB;

    /**
     * Counts lookup attempts made by resolveReferences, which stops after 3 tries, and the setters
     * reset it to 0 so a newly assigned Guid gets fresh attempts.
     */
    public transient int objectARetries = 0;
    public transient int objectBRetries = 0;

    // point to connect from A
    public transient GameObject pointA;

    @SerializedField
    private Guid pointAGUID;

    // point to connect from B
    public transient GameObject pointB;

    @SerializedField
    private Guid pointBGUID;

    public transient GameObject lastPointA;
    public transient GameObject lastPointB;

    public transient int pointARetries = 0;
    public transient int pointBRetries = 0;

    // constraint parameters

    @SerializedField
    private float lerpDistance = 0.5f;

    /**
     * lerpSpeed is multiplied by the scaled frame delta in updateLerp, and half of that product is
     * the step each anchor moves per tick.
     */
    @SerializedField
    private float lerpSpeed = 1f;

    /**
     * With Exponential the step is also multiplied by the current distance, so it shrinks as the
     * points close. Example: lerpSpeed 1, delta 0.016, distance 2 gives Constant 0.008 and
     * Exponential 0.016.
     */
    @SerializedField
    private ConnectMode connectMode = ConnectMode.Exponential;

    public enum ConnectMode {
        Constant, Exponential;

        /**
         * Returns a new array on every call, in declaration order.
         */
        public static ConnectMode[] all() {
            return new ConnectMode[]{Constant, Exponential};
        }
    }

    // constraint states
    public DynamicsBody bodyA;
    /**
     * bodyA and bodyB record the engine bodies used at connect, and a different body instance
     * later makes onPhysicsUpdate disconnect.
     */
    public DynamicsBody bodyB;

    /**
     * Snapshots taken at connect, which isSynced compares against the current values with a
     * tolerance of 0.1.
     */
    public final Vector3 savedLocalA = new Vector3();
    public final Vector3 savedLocalB = new Vector3();
    public final Vector3 savedCurrentAnchorA = new Vector3();
    public final Vector3 savedCurrentAnchorB = new Vector3();
    public final Vector3 anchorA = new Vector3();
    public final Vector3 anchorB = new Vector3();

    /**
     * localA/localB come from ScratchMatrices.getLocalVector on the points and worldA/worldB are
     * the points' world positions, all captured only while initialized is false.
     */
    public final Vector3 localA = new Vector3();
    public final Vector3 localB = new Vector3();
    public final Vector3 worldA = new Vector3();
    public final Vector3 worldB = new Vector3();

    /**
     * lerpedLocalA/B hold the anchors used while lerping, and currentAnchorA/B are refilled from
     * getLocalPosition of the points and passed as the anchor arguments.
     */
    public final Vector3 lerpedLocalA = new Vector3();
    public final Vector3 lerpedLocalB = new Vector3();
    public final Vector3 currentAnchorA = new Vector3();
    public final Vector3 currentAnchorB = new Vector3();

    /**
     * Holds the midpoint of worldA and worldB, e.g. (0,0,0) and (2,0,0) give (1,0,0).
     */
    public final Vector3 midpointDelta = new Vector3();

    // avoid temp allocations in updateLerp()
    public final Vector3 scratchA = new Vector3();
    public final Vector3 scratchB = new Vector3();

    /**
     * True when the current constraint uses midpoint-based anchors, and onPhysicsUpdate calls
     * updateLerp only while it is set.
     */
    public boolean lerping = false;

    public Constraint constraint;
    public boolean connected = false;

    /**
     * Cleared by setPointA and setPointB so the next connect or lerp recaptures the local and
     * world vectors.
     */
    public boolean initialized = false;

    public BaseConstraint(String name) {
        super(name);
    }

    /**
     * Dereferences objectA to read its Guid, so objectA must be non-null here.
     */
    public BaseConstraint(String name, GameObject objectA) {
        super(name);
        this.objectA = objectA;
        this.objectAGUID = objectA.getIdentity().getGuid();
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Removes the engine constraint so it does not outlive the component.
        disconnect();
    }

    /**
     * Removes the constraint from the engine only if one exists; a second call only resets
     * connected.
     */
    private void disconnect() {
        if (constraint != null) {
            Engine.physics.constraints.removeConstraint(constraint);
            constraint = null;
        }
        connected = false;
    }

    private void resolveReferences() {
        // A lookup runs only when the reference is missing, attempts remain and a non-empty Guid
        // is stored; a failed find leaves the field null for the next call.
        if (objectA == null && objectARetries < 3 && objectAGUID != null && !objectAGUID.isEmpty()) {
            objectA = ObjectResolver.find(objectAGUID, WorldController.loadedWorld);
            objectARetries += 1;
        }
        if (objectB == null && objectBRetries < 3 && objectBGUID != null && !objectBGUID.isEmpty()) {
            objectB = ObjectResolver.find(objectBGUID, WorldController.loadedWorld);
            objectBRetries += 1;
        }
        if (pointA == null && pointARetries < 3 && pointAGUID != null && !pointAGUID.isEmpty()) {
            pointA = ObjectResolver.find(pointAGUID, WorldController.loadedWorld);
            pointARetries += 1;
        }
        if (pointB == null && pointBRetries < 3 && pointBGUID != null && !pointBGUID.isEmpty()) {
            pointB = ObjectResolver.find(pointBGUID, WorldController.loadedWorld);
            pointBRetries += 1;
        }

    }

    /**
     * Returns early without side effects beyond the first-time capture, so it can be called every
     * tick until all conditions hold.
     */
    public final void tryConnect() {
        if(connected) return;
        if(!GameObjectUtils.isValid(pointA)) return;
        if(!GameObjectUtils.isValid(pointB)) return;
        // Captures the points' local vectors and world positions once, and later calls reuse them
        // until a setter clears initialized.
        if(!initialized){
            ScratchMatrices.getLocalVector(localA, pointA);
            ScratchMatrices.getLocalVector(localB, pointB);
            pointA.transform.getWorldPosition(worldA);
            pointB.transform.getWorldPosition(worldB);
            initialized = true;
        }
        // Both objects must carry a Rigidbody in their component slot with a live body.
        if(!(objectA != null && objectA.getComponentSlot().get() != null && objectA.getComponentSlot().get() instanceof Rigidbody))return;
        Rigidbody rigidA = (Rigidbody) objectA.getComponentSlot().get();
        if(rigidA == null || rigidA.getBody() == null) return;
        if(!(objectB != null && objectB.getComponentSlot().get() != null && objectB.getComponentSlot().get() instanceof Rigidbody)) return;
        Rigidbody rigidB = (Rigidbody) objectB.getComponentSlot().get();
        if(rigidB == null || rigidB.getBody() == null) return;
        // A zero mass on either body stops the connection here.
        if (rigidA.getBody().getMass() == 0 || rigidB.getBody().getMass() == 0) {
            return;
        }
        // Two STATIC objects are never connected.
        if (objectA.transform.getMobility() == Transform.Mobility.STATIC && objectB.transform.getMobility() == Transform.Mobility.STATIC) {
            return;
        }

        Vector3 currentA = currentAnchorA;
        ScratchMatrices.getLocalPosition(currentA, pointA);
        Vector3 currentB = currentAnchorB;
        ScratchMatrices.getLocalPosition(currentB, pointB);


        // Compares squared values to avoid a square root. Example: lerpDistance 0.5 gives a
        // threshold of 0.25, so points 0.6 apart (0.36) start lerping.
        float distanceSq = worldA.squaredDistanceTo(worldB);
        Vector3 constraintA;
        Vector3 constraintB;

        if(distanceSq >= lerpDistance * lerpDistance) {
            lerping = true;
            midpointDelta.copySet(worldA);
            midpointDelta.addSelf(worldB);
            midpointDelta.divideSelf(2);
            // Converts the shared midpoint into each point's local frame, so both constraint ends
            // start at the same world position.
            ScratchMatrices.getLocalDirection(midpointDelta, pointA, lerpedLocalA);
            ScratchMatrices.getLocalDirection(midpointDelta, pointB, lerpedLocalB);
            constraintA = lerpedLocalA;
            constraintB = lerpedLocalB;
        } else {
            lerping = false;
            constraintA = localA;
            constraintB = localB;
        }

        // createPhysicsConstraint also stores the result in the constraint field and throws if the
        // subclass returns null.
        constraint = createPhysicsConstraint(rigidA, rigidB, constraintA, constraintB, currentA, currentB);
        Engine.physics.constraints.addConstraint(constraint, true);
        connected = true;
        // Snapshot of references, anchors and bodies that onPhysicsUpdate and isSynced validate
        // against on later ticks.
        lastObjectA = objectA;
        lastObjectB = objectB;
        lastPointA = pointA;
        lastPointB = pointB;
        savedLocalA.copySet(localA);
        savedLocalB.copySet(localB);
        savedCurrentAnchorA.copySet(currentA);
        savedCurrentAnchorB.copySet(currentB);
        bodyA = rigidA.getBody();
        bodyB = rigidB.getBody();
    }

    /**
     * Returns false when a point is missing or an object lacks a Rigidbody. It overwrites
     * currentAnchorA/B with fresh local positions and requires each value to stay within 0.1 of
     * its snapshot.
     */
    public final boolean isSynced() {

        if (!(pointA != null && pointB != null)) {
            return false;
        }
        if (!(objectA != null && objectA.getComponentSlot().get() != null && objectA.getComponentSlot().get() instanceof Rigidbody)) {
            return false;
        }
        if (!(objectB != null && objectB.getComponentSlot().get() != null && objectB.getComponentSlot().get() instanceof Rigidbody)) {
            return false;
        }

        Vector3 currentA = currentAnchorA;
        ScratchMatrices.getLocalPosition(currentA, pointA);
        Vector3 currentB = currentAnchorB;
        ScratchMatrices.getLocalPosition(currentB, pointB);

        if (!localA.isWithinRange(savedLocalA, 0.1f) ) {
            return false;
        }
        if(!localB.isWithinRange(savedLocalB, 0.1f)) {
            return false;
        }

        if(!currentA.isWithinRange(savedCurrentAnchorA, 0.1f)) {
            return false;
        }

        if(!currentB.isWithinRange(savedCurrentAnchorB, 0.1f)) {
            return false;
        }

        return true;
    }

    public GameObject getObjectA() {
        return objectA;
    }

    public GameObject getObjectB() {
        return objectB;
    }

    public GameObject getPointA() {
        return pointA;
    }

    public GameObject getPointB() {
        return pointB;
    }

    // create engine constraint
    public final Constraint createPhysicsConstraint(Rigidbody rigidbodyA, Rigidbody rigidbodyB, Vector3 pointsA, Vector3 pointsB ,Vector3 anchorsA, Vector3 anchorsB) {
        // Wraps the subclass hook and rejects a null result with NullPointerException.
        constraint = createConstraint(rigidbodyA, rigidbodyB, pointsA, pointsB, anchorsA, anchorsB);
        if (constraint == null) {
            throw new NullPointerException("constraint can't be null");
        }
        return constraint;
    }

    /**
     * Subclass hook that builds the concrete engine constraint and throws unless overridden.
     */
    public Constraint createConstraint(Rigidbody rigidbodyA, Rigidbody rigidbodyB, Vector3 pointsA, Vector3 pointsB, Vector3 anchorsA, Vector3 anchorsB) {
        throw new RuntimeException("Override!");
    }

    // recreate constraint during lerp
    public final void updateLerp() {
        // Every lerp tick removes the old constraint and builds a new one with moved anchors.
        if(constraint != null) {
            Engine.physics.constraints.removeConstraint(constraint);
            constraint = null;
        }
        if(!initialized) {
            ScratchMatrices.getLocalVector(localA, pointA);
            ScratchMatrices.getLocalVector(localB, pointB);
            pointA.transform.getWorldPosition(worldA);
            pointB.transform.getWorldPosition(worldB);
            initialized = true;
        }
        // Dereferences objectA and objectB without null checks, relying on onPhysicsUpdate to call
        // this only while connected with unchanged references. Each failure path only clears
        // connected, because the constraint was already removed above.
        if(!(objectA.getComponentSlot().get() != null && objectA.getComponentSlot().get() instanceof Rigidbody)) {
            connected = false;
            return;
        }
        Rigidbody rigidA = (Rigidbody) objectA.getComponentSlot().get();
        if(rigidA == null || rigidA.getBody() == null) {
            connected = false;
            return;
        }
        if(!(objectB.getComponentSlot().get() != null && objectB.getComponentSlot().get() instanceof Rigidbody)) {
            connected = false;
            return;
        }
        Rigidbody rigidB = (Rigidbody) objectB.getComponentSlot().get();
        if(rigidB == null || rigidB.getBody() == null) {
            connected = false;
            return;
        }

        Vector3 constraintA;
        Vector3 constraintB;
        Vector3 currentA = currentAnchorA;
        Vector3 currentB = currentAnchorB;
        // Unlike tryConnect, world positions are refreshed on every tick here.
        pointA.transform.getWorldPosition(worldA);
        pointB.transform.getWorldPosition(worldB);
        float distance = worldA.distanceToVector(worldB);
        if(distance >= lerpDistance) {
            lerping = true;
            Vector3 localWorldA;
            Vector3 localWorldB;

            midpointDelta.copySet(worldA);
            midpointDelta.addSelf(worldB);
            midpointDelta.divideSelf(2);

            // update wit delta

            float speed = lerpSpeed * FrameTimer.getScaledDelta();

            // a
            float moveDistance = speed * 0.5f;
            // Example: lerpSpeed 1, scaled delta 0.032 and distance 2 give moveDistance 0.016 in
            // Constant mode and 0.032 in Exponential mode.
            if(connectMode == ConnectMode.Exponential) {
                moveDistance *= distance;
            }

            // If A's distance to the midpoint is within moveDistance, A's anchor snaps to worldA.
            // Otherwise it steps back from the midpoint toward A. Example: worldA (0,0,0),
            // midpoint (1,0,0), moveDistance 0.016 gives direction (-1,0,0) and anchor
            // (0.984,0,0).
            Vector3 deltaA = scratchA;
            deltaA.copySet(midpointDelta);
            deltaA.subtractSelfVector(worldA);
            float distaceSqA = deltaA.squaredLengthSelf();

            if (distaceSqA <= moveDistance * moveDistance) {
                localWorldA = lerpedLocalA.copySet(worldA);
            } else {
                deltaA.normalizeSelf();
                deltaA.negate();
                localWorldA = lerpedLocalA.copySet(midpointDelta);
                localWorldA.addScaledSelfVector(deltaA, moveDistance);
            }

            // b
            Vector3 deltaB = scratchB;
            deltaB.copySet(midpointDelta);
            deltaB.subtractSelfVector(worldB);
            float distaceSqB = deltaB.squaredLengthSelf();

            if (distaceSqB <= moveDistance * moveDistance) {
                localWorldB = lerpedLocalB.copySet(worldB);
            } else {
                deltaB.normalizeSelf();
                deltaB.negate();
                localWorldB = lerpedLocalB.copySet(midpointDelta);
                localWorldB.addScaledSelfVector(deltaB, moveDistance);
            }

            // Converts the stepped world anchors into each point's local frame before building the
            // constraint.
            ScratchMatrices.getLocalDirection(localWorldA, pointA, lerpedLocalA);
            ScratchMatrices.getLocalDirection(localWorldB, pointB, lerpedLocalB);
            constraintA = lerpedLocalA;
            constraintB = lerpedLocalB;

            System.out.println("Lerp to physics " + lerpedLocalA.toFormattedString(2) + " and " + lerpedLocalB.toFormattedString(2) + " WORLD " + worldA.toFormattedString(3) + "vs " + worldB.toFormattedString(3));

        } else {
            // Once the points are within lerpDistance, the constraint uses the captured local
            // vectors and lerping stops further rebuilds.
            lerping = false;

            System.out.println("Lerp FINISH to physics " + localA.toFormattedString(2) + " and " + localB.toFormattedString(2) + " WORLD " + worldA.toFormattedString(3) + "vs " + worldB.toFormattedString(3));

            constraintA = localA;
            constraintB = localB;
        }

        // new constraint
        constraint = createPhysicsConstraint(rigidA, rigidB, constraintA, constraintB, currentA, currentB);
        // Registers the replacement through addConstraintUpdate, while tryConnect uses
        // addConstraint.
        Engine.physics.constraints.addConstraintUpdate(constraint);

    }

    // setters

    public void setObjectA(GameObject objectA) {
        // Clearing objectA also clears pointA and its Guid, and resetting the retries lets
        // resolveReferences search again.
        this.objectA = objectA;

        if (objectA != null) {
            objectAGUID = objectA.getIdentity().getGuid();
        } else {
            objectAGUID = null;
            setPointA(null);
        }
        objectARetries = 0;
    }

    public void setObjectB(GameObject objectB) {
        this.objectB = objectB;

        if (objectB != null) {
            objectBGUID = objectB.getIdentity().getGuid();
        } else {
            objectBGUID = null;
            setPointB(null);
        }
        objectBRetries = 0;
    }

    /**
     * Clearing initialized makes the next connect or lerp recapture this point's vectors.
     */
    public void setPointA(GameObject point) {
        this.pointA = point;
        pointAGUID = point != null ? point.getIdentity().getGuid() : null;

        pointARetries = 0;
        initialized = false;
    }

    public void setPointB(GameObject pointB) {
        this.pointB = pointB;
        pointBGUID = pointB != null ? pointB.getIdentity().getGuid() : null;

        pointBRetries = 0;
        initialized = false;
    }


    @Override
    public void onChildAttached(GameObject child, boolean firstAdjustedLocalPosition) {
        super.onChildAttached(child, firstAdjustedLocalPosition);
        // Each child event gives resolveReferences another chance to find missing references,
        // subject to the retry limit.
        resolveReferences();
    }

    @Override
    public void onChildDetached(GameObject child, boolean removedFromObject) {
        super.onChildDetached(child, removedFromObject);
        resolveReferences();

        // Destroyed points are dropped so the validity checks below and in tryConnect fail.
        if(GameObjectUtils.isDestroyed(pointA)) {
            pointA = null;
        }
        if(GameObjectUtils.isDestroyed(pointB)) {
            pointB = null;
        }

        // Recaptures the anchor vectors only during play and while connected with both points
        // valid.
        if (ContextSystem.isRunning() && connected && GameObjectUtils.isValid(pointA) && GameObjectUtils.isValid(pointB)) {
            ScratchMatrices.getLocalVector(localA, pointA);
            ScratchMatrices.getLocalVector(localB, pointB);
            pointA.transform.getWorldPosition(worldA);
            pointB.transform.getWorldPosition(worldB);
            initialized = true;
        }
    }

    @Override
    public void onChildRemoved(GameObject child, boolean removedFromObject) {
        super.onChildRemoved(child, removedFromObject);

        // Removing a child drops the constraint, and onPhysicsUpdate may connect again on a later
        // tick.
        if(connected) {
            disconnect();
        }
    }

    @Override
    public void onChildChanged(GameObject child, boolean removedFromObject) {
        super.onChildChanged(child, removedFromObject);
        resolveReferences();
    }

    @Override
    public void onPhysicsUpdate(GameObject object, boolean removedFromObject) {
        super.onPhysicsUpdate(object, removedFromObject);
        // No validation, lerping or connecting happens unless the ContextSystem is running.
        if (!ContextSystem.isRunning()) {
            return;
        }

        // Validate the engine's physics constraint still matches this BaseConstraint.
        if (connected) {
            // Check object / point references are same as what is connected.
            if (lastObjectA != objectA || lastObjectB != objectB || lastPointA != pointA || lastPointB != pointB) {
                // Any reassignment of an object or point since connect invalidates the constraint.
                disconnect();
            } else {
                // Check the rigidbody refs are ok.
                if (objectA.transform.getMobility() == Transform.Mobility.STATIC && objectB.transform.getMobility() == Transform.Mobility.STATIC) {
                    disconnect();
                } else if (!(objectA.getComponentSlot().get() != null && objectA.getComponentSlot().get() instanceof Rigidbody)) {
                    disconnect();
                } else {
                    Rigidbody rigidA = (Rigidbody) objectA.getComponentSlot().get();
                    // A missing body, or a body other than the one captured at connect, forces a
                    // disconnect.
                    if ((rigidA == null || rigidA.getBody() == null) || bodyA != rigidA.getBody()) {
                        disconnect();
                    } else if (!(objectB.getComponentSlot().get() != null && objectB.getComponentSlot().get() instanceof Rigidbody)) {
                        disconnect();
                    } else {
                        Rigidbody rigidB = (Rigidbody) objectB.getComponentSlot().get();
                        if ((rigidB == null || rigidB.getBody() == null) || bodyB != rigidB.getBody() ) {
                            disconnect();
                        } else {
                            // check both are not static
                            if (rigidA.getBody().getMass() == 0 && rigidB.getBody().getMass() == 0) {
                                // Disconnects only when both masses are zero, although tryConnect
                                // refuses when either one is zero.
                                disconnect();
                            }
                        }
                    }
                }
            }
        }

        if (connected) {
            // Moved points or anchors beyond 0.1 also drop the connection.
            if (!isSynced()) {
                disconnect();
            }

            // connected is checked again because isSynced may have just disconnected.
            if (connected && lerping) {
                updateLerp();
            }
        }

        // Connection attempts start only after frame 15, so at frameCount 15 the constraint still
        // waits.
        if (!connected && Engine.frameCount > 15) {
            tryConnect();
        }
    }

    @Override
    public Component clone() {
        // Concrete constraints must provide their own clone.
        throw new RuntimeException("Override!!");
    }

    public void copyFrom(BaseConstraint other) {
        // Copies only the Guids and parameters; live references, retries and constraint state are
        // not copied, so the copy resolves its own references.
        this.objectAGUID = Guid.copy(other.objectAGUID);
        this.objectBGUID = Guid.copy(other.objectBGUID);
        this.pointAGUID = Guid.copy(other.pointAGUID);
        this.pointBGUID = Guid.copy(other.pointBGUID);
        this.lerpDistance = other.lerpDistance;
        this.lerpSpeed = other.lerpSpeed;
        this.connectMode = other.connectMode;
    }

    @Override
    public String getComponentName() {
        throw new RuntimeException("Override!!");
    }

    @Override
    public Type getComponentType() {
        throw new RuntimeException("Override!!");
    }
}
