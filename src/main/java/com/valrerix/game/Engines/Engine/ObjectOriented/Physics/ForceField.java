/*
 * Keeps a box-shaped collision proxy in the physics world in step with its game object's
 * transform, and pushes the bodies it touches in a chosen direction. The first active addToWorld
 * call only builds and registers the body. Later calls apply force using the contact records
 * gathered so far, then sync the body's pose and layer. The contact listener attached in
 * createBody fills the shared ContactInfo records between this field and each body it touches, and
 * applyForce reads those records back through getBodyCount and getBody. The calls onDisable,
 * clearGameObject and setGameObject take the body out of the world, and the next addToWorld builds
 * a fresh one.
 */
package com.valrerix.game.Engines.Engine.ObjectOriented.Physics;

import collections.ContactList;

import app.world.Engine;
import com.valrerix.engine.Engines.Engine.Time;

import app.physics2.PhysicsWorld;

import app.geometry.Toggleable;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.game.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.game.Engines.Engine.Settings.Physics.ExposableLayerReference;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import serialization.SerializedField;

import contacts.ContactInfo;

import dynamics.CollisionProxy;

import narrowphase.ContactPair;
import narrowphase.ContactPoint;

import collision.ColliderHandle;
import collision.ForceAccumulator;

import motion.BoxShape;
import motion.Callback;
import motion.CollisionShape;

import java.io.Serializable;
import java.util.List;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

import mathutil.FloatUtils;

/**
 * The active flag does double duty: it is the value isEnabled reports, and it marks that a body
 * was created and registered with the physics world.
 */
public class ForceField
        extends PhysicsController
        implements Serializable, Toggleable {
    /**
     * Magnitude of the push; AddForce and AddVelocity multiply it by the scaled delta time, while
     * ConstantVelocity uses it as is.
     */
    @SerializedField
    public float force = 5f;
    @SerializedField
    private ForceType forceType = ForceType.AddForce;
    @SerializedField
    private Direction direction = Direction.Forward;
    /**
     * Refreshed from getCollider().getCount() on every addToWorld call, both before and after the
     * body update.
     */
    public int contactCount;
    @SerializedField
    public ExposableLayerReference layerReference = new ExposableLayerReference();
    public JAVARuntime.ForceField runtime;
    /**
     * Set true only right after createBody, and set false whenever the body is taken out of the
     * world.
     */
    public boolean active = false;
    /**
     * Consumed by the next active addToWorld call, which removes the body from the world and adds
     * it back once, then clears the flag.
     */
    public boolean needsRebuild = false;
    public CollisionProxy body;
    public CollisionShape shape;
    public Vector3f origin;
    /**
     * Shared scratch vector that each applyForce call overwrites; for FromCenter it is overwritten
     * again for every body.
     */
    public final Vector3 forceVector = new Vector3();
    /**
     * Can become null after clearGameObject or setGameObject dispose it, so read it through
     * getCollider, which recreates it.
     */
    public ForceAccumulator collisionData = new ForceAccumulator();
    public boolean ready;
    /**
     * Passed to toQuat4f whenever the transform's rotation is turned into the body's rotation.
     */
    public Quat4f rotationOffset = new Quat4f();

    public ForceField() {
    }

    /**
     * Unlike the setters, this constructor accepts null values; applyForce then returns early
     * without pushing anything.
     */
    public ForceField(float force, ForceType type, Direction direction) {
        this.force = force;
        this.forceType = type;
        this.direction = direction;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Makes the first active addToWorld call after init reinsert the body into the world.
        needsRebuild = true;
    }

    @Override
    public void removeFromWorld() {
        super.removeFromWorld();

        // There is nothing to copy back if createBody never ran or the body was already cleared.
        if (body == null) return;

        // Only non-static objects take the simulated pose back into their transform; static
        // objects keep their own transform.
        if (gameObject.transform.getMobility() != Transform.Mobility.STATIC) {
            Callback callback = new Callback();

            body.getTransform(callback);

            // Each origin component is sanitized before it is written to the transform.
            callback.origin.x = FloatUtils.sanitize(callback.origin.x);
            callback.origin.y = FloatUtils.sanitize(callback.origin.y);
            callback.origin.z = FloatUtils.sanitize(callback.origin.z);

            gameObject.transform.setPosition(callback.origin);

            Quat4f rotation = new Quat4f();

            callback.getRotation(rotation);

            gameObject.transform.setRotation(rotation);
        }
    }

    @Override
    public void onDisable() {
        super.onDisable();
        // The body is removed only if it was created, but the controller is unregistered and the
        // field is marked inactive in every case.
        if (active && body != null) {
            Engine.physics.dynamicsWorld.removeBody(body);
            this.body = null;
        }
        Engine.physics.removeController(this);
        active = false;
    }

    /**
     * Builds the start pose from the object's position and rotation, then wraps that pose in a
     * BoxShape. It configures a new proxy with this field as its owner and the current layer,
     * attaches the contact listener, and registers first the body and then the controller.
     */
    private void createBody() {
        Callback callback = new Callback();

        callback.setIdentity();

        // If a transform conversion throws, the trace is printed and the pose keeps whatever was
        // set before the failure, starting from identity.
        try {
            callback.origin.set(gameObject.transform.getPosition().toVector3f());
            callback.setRotation(gameObject.transform.getRotation().toQuat4f(rotationOffset));
        } catch (Exception e) {
            e.printStackTrace();
        }

        shape = new BoxShape(callback);
        // Zero vector that updateBody later passes to the accumulator's apply.
        origin = new Vector3f(0, 0, 0);

        body = new CollisionProxy();

        body.setTransform(callback);
        body.setCollisionFlags(1);
        body.setFriction(1);
        body.setCollider(getCollider());
        body.setOwner(this);
        body.setActivationState(5);
        body.setLayer(layerReference.getLayerData());

        // For each contact report, this looks up the shared ContactInfo between this field and the
        // other proxy's owner, then copies into it each contact point that passes the distance
        // threshold.
        body.setCollisionListener(new CollisionProxy.CollisionListener() {
            @Override
            public void onContacts(CollisionProxy collisionProxy, ContactList<ContactPair> alreadyPaired) {
                ForceField collisionController = ForceField.this;
                // The other proxy's owner must be a PhysicsController, because any other owner
                // type throws ClassCastException here.
                PhysicsController pair = (PhysicsController) collisionProxy.getOwner();

                if (pair != null) {
                    // Character bodies register contacts slightly before touching
                    float offset = 0;

                    // A point counts when its distance is below the threshold. A Characterbody
                    // point at distance 0.03 is accepted, while the same point on any other
                    // controller is rejected, because only negative (penetrating) distances pass
                    // for those.
                    if (pair instanceof Characterbody) offset = 0.05f;

                    // A null result means no record is registered for this pair, so nothing is
                    // written.
                    ContactInfo sharedCollision = PhysicsWorld.getContact(collisionController, pair);

                    if (sharedCollision != null) {
                        // Ensures only the first accepted point sets the record's collider and its
                        // owner.
                        boolean enabled = false;

                        for (int a = 0; a < alreadyPaired.size(); a++) {
                            ContactPair pairObject = alreadyPaired.get(a);

                            // Flip the contact normal when this field is the first body of the pair
                            float inverse = pairObject.getBody() == body ? -1f : 1f;

                            for (int i = 0; i < pairObject.getPointCount(); i++) {
                                ContactPoint singleContact = pairObject.getPoint(i);

                                if (singleContact.getDistance() < offset) {
                                    Vector3f blockContact = singleContact.position;

                                    Vector3f normal = singleContact.normal;

                                    float impulse = singleContact.impulse;

                                    Collider originCollider = null;

                                    ColliderHandle otherColliderHandle = singleContact.otherCollider;

                                    if (otherColliderHandle != null) {
                                        // The handle's user object is expected to be a Collider.
                                        originCollider = (Collider) otherColliderHandle.getUserObject();
                                    }

                                    if (!enabled) {
                                        sharedCollision.collider = originCollider;
                                        sharedCollision.colliderOwner = originCollider != null ? originCollider.owner : null;

                                        enabled = true;
                                    }

                                    ContactInfo.Contact contactPoint = new ContactInfo.Contact();

                                    contactPoint.point.setFromJme(blockContact);
                                    contactPoint.normal.setFromJme(normal);
                                    // The normal is multiplied by the pair's sign of -1 or 1, so
                                    // that every stored normal has a consistent orientation
                                    // relative to this field.
                                    contactPoint.normal.scaleSelf(inverse);
                                    contactPoint.impulse = impulse;
                                    contactPoint.distance = singleContact.getDistance();
                                    contactPoint.collider = originCollider;
                                    contactPoint.colliderOwner = originCollider != null ? originCollider.owner : null;

                                    sharedCollision.contacts.add(contactPoint);
                                }
                            }
                        }
                    }
                }
            }
        });

        // The body is in the world before the controller is registered.
        Engine.physics.dynamicsWorld.addBody(body);

        Engine.physics.addController(this);
    }

    @Override
    public String getPhysicsName() {
        return "ForceField";
    }

    @Override
    public ControllerType getType() {
        return ControllerType.ForceField;
    }

    /**
     * Teardown happens only when active. If removeBody throws, the trace is printed and body and
     * collisionData stay set, but the controller is still unregistered and the field is marked
     * inactive.
     */
    @Override
    public void clearGameObject() {
        if (active) {
            if (Engine.physics != null) {
                if (Engine.physics.dynamicsWorld != null) {
                    try {
                        Engine.physics.dynamicsWorld.removeBody(body);

                        this.collisionData.dispose();
                        this.collisionData = null;

                        this.body = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Engine.physics.removeController(this);
            this.active = false;
        }

        super.clearGameObject();
    }

    /**
     * Force is applied first, using the contacts gathered before this step and the transform of
     * the object passed in. The first call on an inactive field applies no force; it only creates
     * the body and then sets active.
     */
    @Override
    public void addToWorld(GameObject gameObject) {
        if (active) applyForce(gameObject);

        super.addToWorld(gameObject);

        this.contactCount = getCollider().getCount();

        if (active) {
            // Engine-wide counters grow by one update and by this field's contact count on each
            // active call.
            Engine.physicsUpdates++;
            Engine.physicsContacts += getCollider().getCount();

            updateBody();

            this.contactCount = getCollider().getCount();

            if (needsRebuild) {
                if (body != null) {
                    // The accumulated data is cleared before the body is reinserted.
                    if (collisionData != null) collisionData.reset();

                    Engine.physics.dynamicsWorld.removeBody(body);
                    Engine.physics.dynamicsWorld.addBody(body);
                }

                needsRebuild = false;
            }
        }

        if (!active) {
            createBody();
            this.active = true;
        }
    }

    /**
     * Does nothing when there are no contact records. Otherwise it takes a direction from
     * collisionEntity's transform and scales it once. For example, with force 5 and scaled delta
     * 0.02, AddForce turns a unit forward vector into a length of 0.1. That vector is then applied
     * to each record that has both an object and a controller.
     */
    public final void applyForce(GameObject collisionEntity) {
        if (direction == null) return;
        if (forceType == null) return;

        int bodyCount = getBodyCount();

        if (bodyCount > 0) {
            if (direction == ForceField.Direction.Forward) collisionEntity.transform.getForward(forceVector);
            else if (direction == ForceField.Direction.Back) collisionEntity.transform.getBack(forceVector);
            else if (direction == ForceField.Direction.Left) collisionEntity.transform.getLeft(forceVector);
            else if (direction == ForceField.Direction.Right) collisionEntity.transform.getRight(forceVector);
            else if (direction == ForceField.Direction.Up) collisionEntity.transform.getUp(forceVector);
            else if (direction == ForceField.Direction.Down) collisionEntity.transform.getDown(forceVector);

            // FromCenter is scaled later, for each body, because its direction depends on where
            // that body is.
            if (direction != ForceField.Direction.FromCenter) {
                if (forceType != ForceType.ConstantVelocity) {
                    forceVector.scaleSelf(Time.getScaledDeltaTime() * force);
                } else {
                    forceVector.scaleSelf(force);
                }
            }

            for (int a = 0; a < bodyCount; a++) {
                ContactInfo collision = getBody(a);

                if (collision != null) {
                    GameObject object = collision.object;

                    if (object != null) {
                        PhysicsController controller = collision.controller;

                        if (controller != null) {
                            if (controller instanceof Rigidbody) {
                                Rigidbody rigidbody = (Rigidbody) controller;

                                if (direction == Direction.FromCenter) {
                                    // Points from collisionEntity's global position to the body's
                                    // global position, normalized and then scaled. This overwrites
                                    // the shared vector before it is used.
                                    object.transform.copyGlobalPosition(forceVector).subSelf(collisionEntity.transform.getGlobalPosition()).normalizeSelf();

                                    if (forceType != ForceType.ConstantVelocity) {
                                        forceVector.scaleSelf(Time.getScaledDeltaTime() * force);
                                    } else {
                                        forceVector.scaleSelf(force);
                                    }
                                }

                                // ConstantVelocity replaces the rigidbody's velocity outright;
                                // with force 5 the velocity becomes the direction times 5, with no
                                // delta time involved.
                                if (forceType == ForceType.AddForce) rigidbody.addForce(forceVector);
                                else if (forceType == ForceType.AddVelocity) rigidbody.addVelocity(forceVector);
                                else if (forceType == ForceType.ConstantVelocity)
                                    rigidbody.getVelocity().set(forceVector);
                            } else if (controller instanceof Characterbody) {
                                Characterbody charaterController = (Characterbody) controller;

                                if (direction == Direction.FromCenter) {
                                    object.transform.copyGlobalPosition(forceVector).subSelf(collisionEntity.transform.getGlobalPosition()).normalizeSelf();

                                    if (forceType != ForceType.ConstantVelocity) {
                                        forceVector.scaleSelf(Time.getScaledDeltaTime() * force);
                                    } else {
                                        forceVector.scaleSelf(force);
                                    }
                                }

                                // Character bodies only receive the X and Z components, so any
                                // vertical part of the direction is dropped.
                                if (forceType == ForceType.AddForce || forceType == ForceType.AddVelocity) {
                                    charaterController.moveHorizontal(forceVector.getX(), forceVector.getZ());
                                } else if (forceType == ForceType.ConstantVelocity) {
                                    // Scale a copy so the shared force vector stays intact for the next bodies
                                    float delta = Time.getScaledDeltaTime();

                                    // For ConstantVelocity the vector was scaled by force only, so
                                    // delta time is applied here; force 5 and delta 0.02 give a
                                    // horizontal step of 0.1 per unit of direction.
                                    charaterController.moveHorizontal(forceVector.getX() * delta, forceVector.getZ() * delta);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * The names list must hold seven entries in the order Forward, Back, Left, Right, Up, Down,
     * FromCenter; get throws on a shorter list.
     */
    public String getDirectionName(List<String> names) {
        if (direction == null) return "null";

        if (direction == Direction.Forward) return names.get(0);
        else if (direction == Direction.Back) return names.get(1);
        else if (direction == Direction.Left) return names.get(2);
        else if (direction == Direction.Right) return names.get(3);
        else if (direction == Direction.Up) return names.get(4);
        else if (direction == Direction.Down) return names.get(5);
        else if (direction == Direction.FromCenter) return names.get(6);

        return names.get(0);
    }

    public ForceType getForceType() {
        return forceType;
    }

    /**
     * Expects three entries, in the order AddForce, AddVelocity, ConstantVelocity.
     */
    public String getForceTypeName(List<String> names) {
        if (forceType == null) return "null";

        if (forceType == ForceType.AddForce) return names.get(0);
        else if (forceType == ForceType.AddVelocity) return names.get(1);
        else if (forceType == ForceType.ConstantVelocity) return names.get(2);

        return names.get(0);
    }

    /**
     * Requires a non-null body. For non-static objects it compares the transform's position and
     * rotation with the body's current pose. If either differs, it copies the transform values
     * into the pose, resets the accumulator, sets the pose and reinserts the body. The layer is
     * refreshed on every call, static objects included.
     */
    public void updateBody() {
        if (gameObject.transform.getMobility() != Transform.Mobility.STATIC) {
            Callback callback = new Callback();

            body.getTransform(callback);

            // The body's origin is sanitized before it is compared with the transform's position.
            callback.origin.x = FloatUtils.sanitize(callback.origin.x);
            callback.origin.y = FloatUtils.sanitize(callback.origin.y);
            callback.origin.z = FloatUtils.sanitize(callback.origin.z);

            Vector3 newPosition = gameObject.transform.getPosition();

            boolean instance = false;

            if (!newPosition.isEqual(callback.origin)) {
                callback.origin.x = newPosition.getX();
                callback.origin.y = newPosition.getY();
                callback.origin.z = newPosition.getZ();
                instance = true;
            }

            Quaternion newRotation = gameObject.transform.getRotation();

            Quat4f rotation = new Quat4f();

            callback.getRotation(rotation);

            // A failed conversion is ignored, so the pose keeps the body's old rotation, yet the
            // body is still marked for reinsertion.
            if (!newRotation.isEqual(rotation)) {
                try {
                    Quat4f rot = newRotation.toQuat4f(rotationOffset);

                    callback.setRotation(rot);
                } catch (Exception ignore) {
                } catch (AssertionError ignore) {
                }

                instance = true;
            }

            if (instance) {
                try {
                    // A failure while resetting or applying the accumulator is ignored, so the
                    // pose update still goes ahead.
                    collisionData.reset();
                    collisionData.apply(0, origin);
                } catch (Exception ignore) {
                }

                body.setTransform(callback);

                // Removing the body and adding it back makes the world pick up the new pose.
                Engine.physics.dynamicsWorld.removeBody(body);
                Engine.physics.dynamicsWorld.addBody(body);
            }
        }

        body.setLayer(layerReference.getLayerData());
    }

    /**
     * A null direction is rejected with NullPointerException.
     */
    public void setDirection(Direction direction) {
        if (direction == null) throw new NullPointerException();

        this.direction = direction;
    }

    /**
     * A null force type is rejected with NullPointerException.
     */
    public void setForceType(ForceType forceType) {
        if (forceType == null) throw new NullPointerException();

        this.forceType = forceType;
    }

    /**
     * Creates the runtime wrapper on first request and returns that same instance afterwards.
     */
    @Override
    public JAVARuntime.ForceField getPhysicsEntity() {
        if (runtime == null) {
            runtime = new JAVARuntime.ForceField(this);
        }

        return runtime;
    }

    /**
     * Copies only force, force type, direction and a cloned layer reference. The copy starts
     * inactive with no body and builds its own on its first addToWorld.
     */
    @Override
    public PhysicsController clone() {
        ForceField forceField = new ForceField();

        forceField.force = force;

        forceField.forceType = forceType;
        forceField.direction = direction;
        forceField.layerReference = layerReference.clone();

        return forceField;
    }

    /**
     * Once attached to the new object, any existing body is removed and the controller
     * unregistered, so the next addToWorld builds a body for that object.
     */
    @Override
    public void setGameObject(GameObject gameObject) {
        super.setGameObject(gameObject);

        if (active) {
            Engine.physics.dynamicsWorld.removeBody(body);

            this.collisionData.dispose();
            this.collisionData = null;

            this.body = null;

            Engine.physics.removeController(this);

            this.active = false;
        }
    }

    @Override
    public CollisionProxy getMaterial() {
        return this.body;
    }

    /**
     * Recreates the accumulator if it was disposed and nulled.
     */
    @Override
    public ForceAccumulator getCollider() {
        if (this.collisionData == null) {
            this.collisionData = new ForceAccumulator();
        }

        return this.collisionData;
    }

    @Override
    public boolean isEnabled() {
        return active;
    }

    /**
     * all() lists the constants in the same order as the indices that getDirectionName reads.
     */
    public enum Direction {
        Forward,
        Back,
        Left,
        Right,
        Up,
        Down,
        FromCenter;

        public static Direction[] all() {
            return new Direction[]{Forward, Back, Left, Right, Up, Down, FromCenter};
        }
    }

    /**
     * all() lists the constants in the same order as the indices that getForceTypeName reads.
     */
    public enum ForceType {
        AddForce,
        AddVelocity,
        ConstantVelocity;

        public static ForceType[] all() {
            return new ForceType[]{AddForce, AddVelocity, ConstantVelocity};
        }
    }
}
