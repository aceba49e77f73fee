/*
 * Keeps a physics ghostObject in Engine.physicsWorld in step with a game object's transform, and
 * turns its contacts into ContactInfo entries. The active flag, ghostObject and ghostData are
 * shared state: addToWorld builds the ghost through createGhostObject when active is false, and on
 * later active calls syncs it through updateGhostTransform. onDisable, setGameObject and
 * clearGameObject drop the ghost, unregister the controller and clear active. removeFromWorld
 * copies the ghost's transform back onto the game object. The callback installed on the ghost
 * fills the ContactInfo that PhysicsWorld holds for this trigger and each touching controller.
 */
package com.valrerix.game.Engines.Engine.ObjectOriented.Physics;

import A.d_2;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.game.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.game.Engines.Engine.Settings.Physics.ExposableLayerReference;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import app.geometry.Toggleable;

import app.physics2.PhysicsWorld;

import app.world.Engine;

import java.io.Serializable;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

import serialization.SerializedField;

import mathutils.FloatUtils;

import contact.ContactInfo;

import p.e_2;

import q.h;
import q.i_2;

import r.j_2;

import y.g_2;
import y.l_2;
import y.o_2;

public class AreaTrigger extends PhysicsController implements Serializable, Toggleable {
    /**
     * Set from getCollider().z() in addToWorld, once before the active branch and again after
     * updateGhostTransform.
     */
    public int cachedIndex;
    public boolean dirty;

    //region JBullet
    public l_2 motionState;
    /**
     * Null until createGhostObject runs and set back to null by every teardown path; getMaterial
     * returns it as is.
     */
    public e_2 ghostObject;
    /**
     * Set to null on teardown; getCollider recreates it lazily, so read it through getCollider
     * where a null is possible.
     */
    public j_2 ghostData = new j_2();
    /**
     * Starts as the zero vector in createGhostObject and is passed to ghostData.a(0, localOffset)
     * whenever the transform is resynced.
     */
    public Vector3f localOffset;
    public boolean active = false;
    /**
     * Scratch quaternion filled by toQuat4f on each rotation conversion, so it is reused rather
     * than allocated per call.
     */
    public Quat4f localRotation = new Quat4f();
    //endregion

    public boolean needsRecreate = false;

    @Override
    public String getPhysicsName() {
        return "AreaTrigger";
    }

    @Override
    public ControllerType getType() {
        return ControllerType.AreaTrigger;
    }

    @SerializedField
    public ExposableLayerReference layerReference = new ExposableLayerReference();

    @Override
    public void onInit() {
        super.onInit();

        // Only sets the flag that isEnabled reports; no ghost is built here.
        active = true;
    }

    public JAVARuntime.AreaTrigger runtime;

    @Override
    public JAVARuntime.AreaTrigger toJAVARuntime() {
        // Built once on first request; later calls return the same wrapper.
        if (runtime == null) {
            runtime = new JAVARuntime.AreaTrigger(this);
        }

        return runtime;
    }

    @Override
    public boolean isEnabled() {
        return active;
    }

    @Override
    public void removeFromWorld() {
        super.removeFromWorld();

        // Nothing is written back when there is no ghost, or when the motion type is STATIC.
        if (ghostObject == null) return;

        if (gameObject.transform.getMotionType() == Transform.MotionType.STATIC) {
            return;
        }

        o_2 t = new o_2();
        ghostObject.A(t);

        // Each coordinate goes through FloatUtils.sanitize before it reaches the game object's
        // transform.
        t.b.x = FloatUtils.sanitize(t.b.x);
        t.b.y = FloatUtils.sanitize(t.b.y);
        t.b.z = FloatUtils.sanitize(t.b.z);

        gameObject.transform.setPosition(t.b);

        Quat4f fQ = new Quat4f();
        t.c(fQ);

        gameObject.transform.setRotation(fQ);
    }

    @Override
    public void onDisable() {
        super.onDisable();

        // Any exception is swallowed, for example the NullPointerException from ghostData.u() when
        // ghostData is already null. Unregister and the active reset below still run.
        try {
            Engine.physicsWorld.dynamicsWorld.q(ghostObject);
            ghostData.u();

            ghostData = null;
            ghostObject = null;
        } catch (Exception ignored) {

        }

        Engine.physicsWorld.unregister(this);
        active = false;
    }

    @Override
    public PhysicsController clone() {
        // Only layerReference is copied; the copy starts inactive with no ghost and builds its own
        // on its first addToWorld.
        AreaTrigger areaTrigger = new AreaTrigger();
        areaTrigger.layerReference = layerReference.clone();

        return areaTrigger;
    }

    @Override
    public void setGameObject(GameObject gameObject) {
        super.setGameObject(gameObject);

        // Rebinding drops any existing ghost, so the next addToWorld takes the !active branch and
        // builds one for the new game object.
        if (active) {
            try {
                Engine.physicsWorld.dynamicsWorld.q(ghostObject);
                ghostData.u();

                ghostData = null;
                ghostObject = null;
            } catch (Exception e) {

            }

            Engine.physicsWorld.unregister(this); //Volta para tabela de objetos inativos
            active = false;
        }
    }

    @Override
    public e_2 getMaterial() {
        return ghostObject;
    }

    @Override
    public j_2 getCollider() {
        if(ghostData == null) ghostData = new j_2();
        return ghostData;
    }

    @Override
    public void clearGameObject() {
        if (active) {
            // World removal is skipped when there is no dynamicsWorld, but unregister and the
            // active reset still happen.
            if (Engine.physicsWorld.dynamicsWorld != null) {
                try {
                    Engine.physicsWorld.dynamicsWorld.q(ghostObject);
                    ghostData.u();

                    ghostData = null;
                    ghostObject = null;
                } catch (Exception ignored) {

                }
            }

            Engine.physicsWorld.unregister(this); //Volta para tabela de objetos inativos
            active = false;
        }

        super.clearGameObject();
    }

    @Override
    public void addToWorld(GameObject gameObject) {
        super.addToWorld(gameObject);

        cachedIndex = getCollider().z();

        if (active) {
            // Counted once per active call; physicsShapeCount grows by z() each time, so a z() of
            // 3 over two frames adds 6.
            Engine.physicsUpdateCount++;
            Engine.physicsShapeCount += getCollider().z();

            updateGhostTransform();

            cachedIndex = getCollider().z();

            if(needsRecreate) {
                needsRecreate = false;

                if(ghostObject != null) {
                    if(ghostData != null){
                        ghostData.A();
                    }

                    try{
                        Engine.physicsWorld.dynamicsWorld.q(ghostObject);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try{
                        Engine.physicsWorld.dynamicsWorld.a(ghostObject);
                    }catch (Exception e){
                        e.printStackTrace();
                        needsRecreate = true;
                    }
                }
            }
        }

        // On the first call after init, teardown or rebinding, active is false here, so the ghost
        // is built and the next call takes the update branch.
        if (!active) {
            createGhostObject();
            active = true;
        }
    }

    public void updateGhostTransform(){
        // STATIC objects skip the comparison entirely and only get the layer refresh at the end.
        if(gameObject.transform.getMotionType() != Transform.MotionType.STATIC) {
            o_2 t = new o_2();
            ghostObject.A(t);
            t.b.x = FloatUtils.sanitize(t.b.x);
            t.b.y = FloatUtils.sanitize(t.b.y);
            t.b.z = FloatUtils.sanitize(t.b.z);

            Vector3 firtV = gameObject.transform.getPosition();
            int reloadCount = 0;
            // The ghost's sanitized position is compared with the transform; on a mismatch the
            // transform's values overwrite it and a change is counted.
            if (!firtV.isEqual(t.b)) {
                t.b.x = firtV.getX();
                t.b.y = firtV.getY();
                t.b.z = firtV.getZ();
                reloadCount++;
            }

            Quaternion firstQ = gameObject.transform.getRotation();
            Quat4f fQ = new Quat4f();
            t.c(fQ);

            if (!firstQ.isEqual(fQ)) {
                try {
                    t.o(firstQ.toQuat4f(localRotation));
                } catch (Exception e) { //Se o rotation for invalido, simplesmente ignora
                } catch (AssertionError ignored) {

                }
                // Counted even when setting the rotation failed, so a changed but invalid rotation
                // still triggers the resync below.
                reloadCount++;
            }

            // If position or rotation differed, reloadCount is 1 or 2. Either way ghostData is
            // reset with the zero offset, the updated transform is applied with b0, and the ghost
            // is passed to q and then a on the world.
            if (reloadCount > 0) {
                try {
                    ghostData.A();
                    ghostData.a(0, localOffset);
                } catch (Exception e) {
                }

                ghostObject.b0(t);
                PhysicsWorld physicsWorld = Engine.physicsWorld;

                physicsWorld.dynamicsWorld.q(ghostObject);
                physicsWorld.dynamicsWorld.a(ghostObject);
            }
        }

        ghostObject.O(layerReference.getLayer());
    }

    private void createGhostObject() {
        o_2 t = new o_2();
        t.n();

        // If reading the transform fails, the trace is printed and t keeps what n() set, so the
        // ghost still gets built.
        try {
            t.b.set(gameObject.transform.getPosition().toVector3f());
            t.o(gameObject.transform.getRotation().toQuat4f(localRotation));
        } catch (Exception e) {
            e.printStackTrace();
        }

        motionState = new g_2(t);

        localOffset = new Vector3f(0, 0, 0);

        ghostObject = new e_2();
        ghostObject.b0(t);
        ghostObject.I(1);
        ghostObject.S(1);
        ghostObject.Q(getCollider());
        ghostObject.a0(this);
        ghostObject.N(5);

        ghostObject.O(layerReference.getLayer());

        // Fills the contact info of every controller touching this trigger
        ghostObject.P(new e_2.a_2() {
            @Override
            public void a(e_2 unused, d_2<i_2> contactPairs) {
                // The controller comes from z() on the callback's first argument, and the callback
                // does nothing when that is null.
                AreaTrigger o = AreaTrigger.this;
                PhysicsController c = (PhysicsController) unused.z();
                if (c == null) return;
                // A Characterbody's points count while a() is below 0.05, other controllers' only
                // below 0. So a() of 0.03 is kept for a Characterbody and dropped otherwise.
                float noTouchOffset = c instanceof Characterbody ? 0.05f: 0;

                ContactInfo contactInfo = PhysicsWorld.getContactInfo(o, c);
                if (contactInfo == null) return;
                // Ensures the ContactInfo's collider and owner are taken from the first accepted
                // point only; later points just append.
                boolean isFirst = false;

                for (int i = 0; i < contactPairs.size(); i++) {
                    i_2 pair = contactPairs.get(i);

                    // Flip the normal when this trigger is the manifold's first body
                    float s = pair.d() == ghostObject ? -1 : 1;

                    for (int j = 0; j < pair.i(); j++) {
                        h manifoldPoint = pair.h(j);

                        if (manifoldPoint.a() < noTouchOffset) {
                            Vector3f pointA = manifoldPoint.e;
                            Vector3f pointB = manifoldPoint.d;

                            float distance = manifoldPoint.p;
                            // Null when manifoldPoint.g is null; otherwise the result of g.j(),
                            // cast to Collider, which then supplies the owner.
                            Collider thisCollider = manifoldPoint.g == null ? null : (Collider) manifoldPoint.g.j();

                            if (!isFirst) {
                                contactInfo.collider = thisCollider;
                                contactInfo.owner = contactInfo.collider == null ? null : contactInfo.collider.owner;
                                isFirst = true;
                            }

                            ContactInfo.ContactPoint contactPoint = new ContactInfo.ContactPoint();
                            contactPoint.pointA.set(pointA);
                            // Only pointB, the normal, is scaled by s; pointA keeps the manifold's position.
                            contactPoint.pointB.set(pointB);
                            contactPoint.pointB.mul(s);
                            contactPoint.distance = distance;
                            contactPoint.depth = manifoldPoint.a();
                            contactPoint.collider = thisCollider;
                            contactPoint.owner = (thisCollider == null ? null : thisCollider.owner);

                            contactInfo.points.add(contactPoint);
                        }
                    }
                }
            }
        });

        PhysicsWorld physicsWorld = Engine.physicsWorld;

        // The ghost is passed to a on the world and the controller is registered; each teardown
        // path later passes it to q and unregisters it.
        physicsWorld.dynamicsWorld.a(ghostObject);
        physicsWorld.register(this);
    }
}
