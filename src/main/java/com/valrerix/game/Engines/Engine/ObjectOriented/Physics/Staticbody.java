/*
 * Keeps one static collision body in the shared physics world for a game object and turns the
 * contacts the world reports into ContactInfo records. addToWorld builds the body on its first
 * call through createRigidBody. On later calls while active it rebuilds the body when needsRebuild
 * is set, counts it into the engine totals, syncs it with the transform and re-adds it once after
 * onInit. createRigidBody places the body at the object's position, with rotation times
 * baseRotation, and registers a contact listener. That listener fills the ContactInfo that
 * PhysicsWorld keeps for this pair. clearGameObject and setGameObject take the body and controller
 * out again and clear active; onDestroy removes only the controller.
 */
package com.valrerix.game.Engines.Engine.ObjectOriented.Physics;

import collections.ContactList;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.game.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.game.Engines.Engine.Settings.Physics.ExposableLayerReference;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import app.geometry.Toggleable;

import app.world.Engine;

import physics.PhysicsWorld;

import java.io.Serializable;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

import numbers.FloatUtils;

import events.ContactInfo;

import dynamics.CollisionProxy;
import dynamics.PhysicsSimulation;

import contact.ContactPair;
import contact.ContactPoint;

import shape.ColliderHandle;
import shape.ForceAccumulator;

import annotations.SerializedField;

import linearmath.CollisionShape;
import linearmath.Callback;

/**
 * The {@link Staticbody} is a physics body that is added
 * to the world as a static collision object and reports
 * its contacts with other physics controllers.
 */
public class Staticbody extends PhysicsController implements Serializable, Toggleable {

    /**
     * Layer data is written into the body when it is created and again on every syncTransform.
     */
    @SerializedField
    public ExposableLayerReference layerReference = new ExposableLayerReference();
    /**
     * Given to the body as restitution at creation and on every syncTransform, so a value set
     * through setBounciness reaches the body at the next sync.
     */
    @SerializedField
    public float bounciness = 0;

    public CollisionShape world2;
    public Vector3f offset;
    public CollisionProxy rigidBody;
    /**
     * Shape accumulator handed to the body; teardown paths dispose it and set it to null, and
     * getCollider then creates a new one on demand.
     */
    public ForceAccumulator collisionInfo = new ForceAccumulator();
    /**
     * Identity by default; it is multiplied onto the transform rotation whenever the body's
     * rotation is written from the transform.
     */
    public Quat4f baseRotation = new Quat4f(0, 0, 0, 1);
    public JAVARuntime.Staticbody runtimeBody;
    /**
     * Turns true only when createRigidBody leaves a body in place; the rebuild, sync and teardown
     * paths run only while it is set.
     */
    public boolean active = false;
    /**
     * Set by onInit so that the next addToWorld while active removes and re-adds the existing body
     * exactly once.
     */
    public boolean pendingRefresh = false;
    /**
     * When false, countBody leaves Engine.bodyCount and Engine.totalWeight untouched.
     */
    public boolean countedInStats = true;

    /**
     * If adding the body or controller to the world throws, collisionInfo is disposed and
     * rigidBody is left null, so addToWorld keeps active false and tries again on its next call.
     */
    private void createRigidBody() {
        Callback transform = new Callback();
        transform.reset();

        // A failure while reading the transform is only printed, and the body is still built with
        // the callback as it stood after reset.
        try {
            transform.position.set(gameObject.transform.getPosition().toVecmath());
            transform.setRotation(gameObject.transform.getRotation().multiply(baseRotation));
        } catch (Exception e) {
            e.printStackTrace();
        }

        rigidBody = new CollisionProxy();
        rigidBody.setWorldTransform(transform);
        rigidBody.setCollisionFlags(1);
        rigidBody.setMass(1);
        rigidBody.setForceAccumulator(getCollider());
        rigidBody.setOwner(this);
        rigidBody.setActivationState(1);
        rigidBody.setLayer(layerReference.getLayerData());

        rigidBody.setRestitution(bounciness);

        // Collision listener
        rigidBody.setCollisionCallback(new CollisionProxy.CollisionListener() {
            @Override
            public void onCollision(CollisionProxy proxyA, ContactList<ContactPair> contacts) {
                Staticbody self = Staticbody.this;

                // The owner of proxyA is used as the other controller for the ContactInfo lookup;
                // an owner of null ends the callback without recording anything.
                PhysicsController controller = (PhysicsController) proxyA.getOwner();
                if (controller == null) return;

                float maxDistance = 0f;

                // With delta threshold - The maximum distance allowed to consider the contacts
                if(controller instanceof Characterbody)
                    maxDistance = 0.05f;

                // Get the physics contactInfo
                ContactInfo contactInfo = PhysicsWorld.getContact(self, controller);
                // If PhysicsWorld holds no record for this pair of controllers, no contact point
                // is stored.
                if (contactInfo == null) return;

                // Properties used to modify the contactInfo
                Vector3f position;
                Vector3f normal;
                float appliedImpulse;
                Collider colliderA;
                // Ensures the record's collider and gameObject come from the first kept point
                // only; later points fill only their own entries.
                boolean firstContact = false;
                int count = contacts.size();

                for (int i = 0; i < count; i++) {
                    ContactPair manifoldPoint = contacts.get(i);
                    // When this body is proxy A, only the contact normal is negated; the position
                    // is copied unchanged.
                    boolean swap = manifoldPoint.getProxyA() == self.rigidBody;
                    // Example: when this body is proxy A, a normal of (0,1,0) is stored as
                    // (0,-1,0).
                    float multiplier = swap ? -1 : 1;

                    for (int i2 = 0; i2 < manifoldPoint.getContactCount(); i2++) {
                        ContactPoint pt = manifoldPoint.getContactPoint(i2);

                        // Example: against a Characterbody, a point at distance 0.03 is kept (0.03
                        // < 0.05); against any other controller, only negative distances pass the
                        // test.
                        if(pt.getDistance() < maxDistance) {
                            position = pt.position;
                            normal = pt.normal;
                            appliedImpulse = pt.appliedImpulse;

                            ColliderHandle collisionObject = pt.handle;
                            Collider collider;

                            // A point without a handle is still recorded, with a null collider and
                            // a null gameObject.
                            if(collisionObject != null)
                                collider = (Collider) collisionObject.getOwner();
                            else
                                collider = null;

                            if(!firstContact) {
                                // Fill contactInfo
                                contactInfo.collider = collider;
                                contactInfo.gameObject = collider != null ? collider.gameObject : null;
                                firstContact = true;
                            }

                            // Points are only appended here and never cleared, so the record
                            // gathers the kept points of every pair in this callback.
                            ContactInfo.ContactPoint contactPoint = new ContactInfo.ContactPoint();

                            contactPoint.position.setFromJme(position);
                            contactPoint.normal.setFromJme(normal);
                            contactPoint.normal.scaleSelf(multiplier);

                            contactPoint.appliedImpulse = appliedImpulse;
                            contactPoint.distance = pt.getDistance();
                            contactPoint.collider = collider;
                            contactPoint.gameObject = collider != null ? collider.gameObject : null;

                            // Add contactInfo points to be retrieved in the game objects
                            contactInfo.contactPoints.add(contactPoint);
                        }
                    }
                }
            }
        });

        // The body and the controller are registered together; if either call throws, the partly
        // built body is dropped.
        try {
            PhysicsWorld world = Engine.physicsWorld;
            world.dynamicsWorld.addBody(rigidBody);
            world.addController(this);
        } catch (Exception e) {
            e.printStackTrace();
            if(this.collisionInfo != null) collisionInfo.dispose();
            collisionInfo = null;
            rigidBody = null;
        }
    }

    @Override
    public String getPhysicsName() {
        return "Staticbody";
    }

    @Override
    public ControllerType getType() {
        return ControllerType.Staticbody;
    }

    public boolean needsRebuild;
    public int weight;

    @Override
    public boolean isKinematic() {
        return active;
    }

    @Override
    public void onInit() {
        super.onInit();

        // Re-add the body to the world on the next addToWorld
        pendingRefresh = true;
    }

    /**
     * For a transform that is not static, copies the body's world position and rotation back into
     * the transform; a static transform is left unchanged. Returns early when there is no body.
     */
    @Override
    public void removeFromWorld() {
        super.removeFromWorld();
        if(rigidBody == null) return;

        Transform transform = gameObject.transform;
        // Save body onto transform
        if(transform.getMobility() != Transform.Mobility.STATIC) {
            Callback trans = new Callback();
            rigidBody.getWorldTransform(trans);
            gameObject.transform.setPosition(trans.position);

            Quat4f rotation = new Quat4f();
            trans.getRotation(rotation);
            gameObject.transform.setRotation(rotation);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Engine.physicsWorld.removeController(this);
        active = false;
    }

    /**
     * Only while active does it remove the body from the simulation, dispose collisionInfo,
     * unregister the controller and clear active, all before the base cleanup. A failed removal is
     * printed and does not stop the remaining steps.
     */
    @Override
    public void clearGameObject() {
        if(active) {
            PhysicsSimulation dyn = Engine.physicsWorld.dynamicsWorld;
            if(dyn != null) {
                try {
                    if(rigidBody != null) {
                        try {
                            dyn.removeBody(rigidBody);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(collisionInfo != null) collisionInfo.dispose();
                    collisionInfo = null;
                    rigidBody = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Engine.physicsWorld.removeController(this);
            active = false;
        }

        super.clearGameObject();
    }

    /**
     * The order matters. A rebuild comes first, so countBody and syncTransform see the new body.
     * The one-time refresh follows. Creation comes last, so a body built in this call is neither
     * counted nor synced until the next call.
     */
    @Override
    public void addToWorld(GameObject gameObject) {
        super.addToWorld(gameObject);
        // The weight is read again on every call; countBody adds it to Engine.totalWeight.
        weight = getCollider().getWeight();

        // Rebuild the shapes
        if(active) {
            if(needsRebuild) {
                try {
                    Engine.physicsWorld.dynamicsWorld.removeBody(rigidBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Disposing the accumulator and setting it to null makes createRigidBody, through
                // getCollider, give the new body a fresh accumulator.
                collisionInfo.dispose();
                collisionInfo = null;
                rigidBody = null;

                createRigidBody();
                needsRebuild = false;
            }

            countBody();

            syncTransform();
        }

        // Re-add the body to the world after onInit
        if(pendingRefresh && active) {
            if(rigidBody != null) {
                if(collisionInfo != null) collisionInfo.reset();

                try {
                    Engine.physicsWorld.dynamicsWorld.removeBody(rigidBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Engine.physicsWorld.dynamicsWorld.addBody(rigidBody);
            }

            pendingRefresh = false;
        }

        if(!active) {
            createRigidBody();
            active = rigidBody != null;
        }
    }

    /**
     * Runs once on each addToWorld call while active, so every such call adds this body's count
     * and weight to the engine totals again.
     */
    public void countBody() {
        if(countedInStats) {
            Engine.bodyCount++;
            Engine.totalWeight += weight;
        }
    }

    public float getBounciness() {
        return bounciness;
    }

    /**
     * For a transform that is not static, pushes transform changes into the body. Restitution and
     * layer are then refreshed for every mobility. Requires a non-null rigidBody.
     */
    public void syncTransform() {
        if(gameObject.transform.getMobility() != Transform.Mobility.STATIC) {
            Callback callback = new Callback();
            rigidBody.getWorldTransform(callback);

            // The body position is rounded before it is compared with the transform's last
            // position.
            callback.position.x = FloatUtils.round(callback.position.x);
            callback.position.y = FloatUtils.round(callback.position.y);
            callback.position.z = FloatUtils.round(callback.position.z);

            boolean changed = false;

            Vector3 lastPosition = gameObject.transform.getLastPosition();

            // When the rounded body position does not intersect the last position, the last
            // position is written into the transform that is then given to the body.
            if (!lastPosition.intersectsPoint(callback.position)) {
                callback.position.x = lastPosition.getX();
                callback.position.y = lastPosition.getY();
                callback.position.z = lastPosition.getZ();
                changed = true;
            }

            // Rotation
            Quaternion rotation = gameObject.transform.getRotation();
            Quat4f newRotation = new Quat4f();
            callback.getRotation(newRotation);

            // On a rotation mismatch the callback gets the transform rotation times baseRotation;
            // any error from setRotation is swallowed, and the update is still marked as changed.
            if (!rotation.isSameAs(newRotation)) {
                try {
                    callback.setRotation(rotation.multiply(baseRotation));
                } catch (AssertionError E) {
                } catch (Exception e) {
                }

                changed = true;
            }

            // Apply positions
            if (changed) {
                // Resets the accumulator and sets its motion from offset before the body receives
                // the new transform; any failure in these two calls is ignored.
                try {
                    collisionInfo.reset();
                    collisionInfo.setMotion(0, offset);
                } catch (Exception e) { }

                rigidBody.setWorldTransform(callback);

                PhysicsWorld world = Engine.physicsWorld;

                world.dynamicsWorld.removeBody(rigidBody);
                world.dynamicsWorld.addBody(rigidBody);
            }
        }

        // Update the rigidbody properties
        rigidBody.setRestitution(bounciness);
        rigidBody.setLayer(layerReference.getLayerData());
    }

    public void setBounciness(float bounciness) {
        this.bounciness = bounciness;
    }

    /**
     * Creates the runtime wrapper on the first request and returns that same wrapper afterwards.
     */
    @Override
    public JAVARuntime.Staticbody getPhysicsEntity() {
        if(runtimeBody == null)
            runtimeBody = new JAVARuntime.Staticbody(this);
        return runtimeBody;
    }

    /**
     * The copy carries only a clone of the layer reference; bounciness and all body state start at
     * their defaults.
     */
    @Override
    public PhysicsController clone() {
        Staticbody b = new Staticbody();
        b.layerReference = layerReference.clone();
        return b;
    }

    /**
     * Switching to another object while active tears the body down and unregisters the controller,
     * so the next addToWorld builds a new body.
     */
    @Override
    public void setGameObject(GameObject go) {
        super.setGameObject(go);

        if(active) {
            try {
                Engine.physicsWorld.dynamicsWorld.removeBody(rigidBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
            collisionInfo.dispose();
            collisionInfo = null;
            rigidBody = null;
            Engine.physicsWorld.removeController(this);
            active = false;
        }
    }

    @Override
    public CollisionProxy getMaterial() {
        return rigidBody;
    }

    /**
     * Creates the accumulator again on demand after a teardown has set it to null.
     */
    @Override
    public ForceAccumulator getCollider() {
        if(collisionInfo == null)
            collisionInfo = new ForceAccumulator();
        return collisionInfo;
    }

    @Override
    public boolean isEnabled() {
        return active;
    }
}
