/*
 * Owns the physics world: registers PhysicsController objects, builds the t.b_2 world from a pair
 * cache, broadphase, solver and dispatcher, and drives it each frame from the scaled delta time
 * through stepSimulation. The dispatcher callback rejects pairs of controller types that must not
 * interact. A callback registered through S turns each cached pair's points into ContactInfo
 * records on both controllers and applies each controller's Freeze flags. Around each step, the
 * collision layers are refreshed, the world call runs under Raycaster.rayLock, and afterwards
 * valid controllers are refreshed while those with invalid game objects are dropped. Controller
 * lists change under the controllers lock, with removals queued in pendingRemoval and applied by
 * flushRemovals.
 */
package app.physics2;

import app.assets.CompiledAssets;
import app.contacts.ContactInfo;
import logging.ErrorReporter;
import app.geometry.Raycaster;
import objects.GameObjectUtils;
import app.savegame.stub.ProfilerSection;
import app.savegame.stub.SaveGameHooks;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger;
import com.valrerix.game.Engines.Engine.ObjectOriented.Physics.Characterbody;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;
import com.valrerix.engine.Engines.Engine.World.World;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3f;

import o.d_2;
import o.m_2;
import o.r_2;
import p.e_2;
import p.q_2;
import q.i_2;
import t.f_2;
import v.c_2;
import v.l_2;

public class PhysicsWorld {

    /**
     * Iterated by index during sync. It mirrors controllerSet, which is used for the membership
     * checks.
     */
    public final List<PhysicsController> controllers = new ArrayList<>();
    public final List<PhysicsController> controllerSet = new ArrayList<>();
    /**
     * Holds controllers to drop at the next flushRemovals. It is filled during iteration so that
     * controllers is never modified inside its own index loop.
     */
    public final List<PhysicsController> pendingRemoval = new ArrayList<>();

    public final t.b_2 dynamicsWorld;
    public d_2 broadphase = new m_2();

    public p.m_2 dispatcher;
    public CollisionLayers layers;
    public r_2 pairCache;
    public c_2 solver;
    public int lastFrameIndex = -1;
    
    public int subStepCount;

    /**
     * Just creates a new physics world
     * */
    public PhysicsWorld() {
        // Skips pairs of controller types that never collide with each other
        dispatcher = new p.m_2();
        // Returns false for two Staticbody controllers and for all nine ordered combinations of
        // AreaTrigger, Characterbody and ForceField. Every other combination returns true.
        dispatcher.c(new f.a_2() {
            @Override
            public boolean a(e_2 a, e_2 b) {
                PhysicsController a2 = (PhysicsController) a.z();
                PhysicsController b2 = (PhysicsController) b.z();

                if(a2 instanceof Staticbody && b2 instanceof Staticbody){
                    return false;
                }
                if (a2 instanceof AreaTrigger) {
                    if (b2 instanceof AreaTrigger) {
                        return false;
                    } else if (b2 instanceof Characterbody) {
                        return false;
                    } else if (b2 instanceof ForceField) {
                        return false;
                    }
                } else if (a2 instanceof Characterbody) {
                    if (b2 instanceof Characterbody) {
                        return false;
                    } else if (b2 instanceof AreaTrigger) {
                        return false;
                    } else if (b2 instanceof ForceField) {
                        return false;
                    }
                } else if (a2 instanceof ForceField) {
                    if (b2 instanceof ForceField) {
                        return false;
                    } else if (b2 instanceof Characterbody) {
                        return false;
                    } else if (b2 instanceof AreaTrigger) {
                        return false;
                    }
                }
                return true;
            }
        });

        layers = new CollisionLayers();
        // The layers' filter object is handed to the pair cache here, so CollisionLayers must be
        // created before the cache.
        pairCache = new p.c_2(dispatcher, layers.filter);
        solver = new l_2();

        dynamicsWorld = new t.b_2(
                pairCache,
                broadphase,
                solver,
                dispatcher
        );

        dynamicsWorld.s(null);

        broadphase.e().k(new q_2());

        // The callback walks every pair in the world's cache. For each pair it first applies
        // Freeze and then records contacts, both using the controllers taken from the pair's two
        // proxies.
        dynamicsWorld.S(new t.e_2() {
            // Scratch vectors shared by every applyFreeze call, so the callback must not run on
            // two threads at once.
            public final Vector3f tmpA = new Vector3f();
            public final Vector3f tmpB = new Vector3f();

            @Override
            public void a(t.c_2 world, float timeStep) {
                r_2 cache = world.i();

                for(int i = 0, len = cache.j(); i < len; i++){
                    PhysicsController a = null;
                    PhysicsController b = null;

                    i_2 pair = cache.h(i);

                    // A failed cast or lookup is printed and leaves that side null. buildContacts
                    // then skips the pair, while applyFreeze may still read the controller again
                    // from the proxy.
                    try {
                        a = (PhysicsController) ((e_2) pair.d()).z();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        b = (PhysicsController) ((e_2) pair.e()).z();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    applyFreeze(pair, a, b);
                    buildContacts(a, b, pair);
                }
            }

            public final void buildContacts(PhysicsController a, PhysicsController b, i_2 pair) {
                if(a == null || b == null){
                    return;
                }

                // Each side's record is looked up on the pair's first point and reused for the
                // rest, so all points of the pair land in one ContactInfo per side. An existing
                // ContactInfo keeps its earlier points and has these appended.
                ContactInfo infoA = null, infoB = null;

                for(int h = 0; h < pair.i(); h++){
                    q.h point = pair.h(h);

                    Vector3f worldPoint = point.e;
                    Vector3f worldNormal = point.d;
                    float pen = point.p;

                    Collider colA = point.f != null ? (Collider) point.f.j() : null;
                    Collider colB = point.g != null ? (Collider) point.g.j() : null;

                    // The collider stored for each side is the one of the other controller
                    boolean firstBelongsToB = colA != null && GameObjectUtils.isValid(colA.gameObject) && colA.gameObject.parent == b.gameObject;

                    Collider pickA;
                    Collider pickB;

                    // The order is kept when colA's parent is b's object or colB's parent is a's
                    // object. Otherwise the two are swapped, with colB going to A's side.
                    if(firstBelongsToB || (colB != null && GameObjectUtils.isValid(colB.gameObject) && colB.gameObject.parent == a.gameObject)){
                        pickA = colA;
                        pickB = colB;
                    }else{
                        pickA = colB;
                        pickB = colA;
                    }

                    if(infoA == null) {
                        // Reuses a's record for b's object when one exists. otherController and
                        // collider are overwritten with this pair's values on its first point
                        // either way.
                        infoA = a.getContact(b.gameObject);
                        if (infoA == null) {
                            infoA = new ContactInfo();
                            infoA.otherObject = b.gameObject;
                            a.addContact(infoA);
                        }
                        infoA.otherController = b;
                        infoA.collider = pickA;
                        infoA.colliderObject = pickA != null ? pickA.gameObject : null;
                    }

                    {
                        ContactInfo.ContactPoint cp = new ContactInfo.ContactPoint();
                        cp.position.set(worldPoint);
                        cp.normal.set(worldNormal);
                        cp.depth = pen;
                        // distance comes from point.a(), the same value applyFreeze tests against
                        // zero.
                        cp.distance = point.a();
                        cp.collider = pickA;
                        cp.colliderObject = pickA != null ? pickA.gameObject : null;
                        infoA.points.add(cp);
                    }

                    if(infoB == null) {
                        // Mirrors A's record: b's ContactInfo points at a's object and gets pickB.
                        infoB = b.getContact(a.gameObject);
                        if (infoB == null) {
                            infoB = new ContactInfo();
                            infoB.otherObject = a.gameObject;
                            b.addContact(infoB);
                        }
                        infoB.otherController = a;
                        infoB.collider = pickB;
                        infoB.colliderObject = pickB != null ? pickB.gameObject : null;
                    }

                    {
                        ContactInfo.ContactPoint cp = new ContactInfo.ContactPoint();
                        cp.position.set(worldPoint);
                        // B's copy differs from A's only in the sign of the normal.
                        cp.normal.set(worldNormal);
                        cp.normal.negate();
                        cp.depth = pen;
                        cp.distance = point.a();
                        cp.collider = pickB;
                        cp.colliderObject = pickB != null ? pickB.gameObject : null;
                        infoB.points.add(cp);
                    }
                }
            }

            // Acts only on the first point whose a() is below zero and then stops. Pairs with no
            // such point are left untouched.
            public final void applyFreeze(i_2 pair, PhysicsController a, PhysicsController b) {
                f_2 freezeBodyA = null;
                f_2 freezeBodyB = null;

                try {
                    e_2 proxyA = ((e_2) pair.d());
                    // When a proxy is an f_2, its controller is read from it again, replacing the
                    // a or b passed in, and that f_2 becomes the body the Freeze flags are applied
                    // to.
                    if (proxyA instanceof f_2) {
                        freezeBodyA = (f_2) proxyA;
                        a = (PhysicsController) proxyA.z();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    e_2 proxyB = ((e_2) pair.e());
                    if (proxyB instanceof f_2) {
                        freezeBodyB = (f_2) proxyB;
                        b = (PhysicsController) freezeBodyB.z();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for(int h = 0; h < pair.i(); h++){
                    q.h point = pair.h(h);

                    if(point.a() < 0){
                        // Example: with PX and RZ set, tmpA has its x zeroed before W0 and tmpB
                        // has its z zeroed before R0. Unset axes keep whatever tmpA and tmpB held
                        // after E0 and t0.
                        if(a != null && freezeBodyA != null){
                            Freeze freeze = a.getFreeze();
                            if(freeze != null){
                                freezeBodyA.E0(tmpA);

                                tmpA.x = freeze.PX ? 0 : tmpA.x;
                                tmpA.y = freeze.PY ? 0 : tmpA.y;
                                tmpA.z = freeze.PZ ? 0 : tmpA.z;

                                freezeBodyA.W0(tmpA);

                                freezeBodyA.t0(tmpB);

                                tmpB.x = freeze.RX ? 0 : tmpB.x;
                                tmpB.y = freeze.RY ? 0 : tmpB.y;
                                tmpB.z = freeze.RZ ? 0 : tmpB.z;

                                freezeBodyA.R0(tmpB);
                            }
                        }
                        // Same handling for side B, reusing the same scratch vectors.
                        if(b != null && freezeBodyB != null){
                            Freeze freeze = b.getFreeze();
                            if(freeze != null){
                                freezeBodyB.E0(tmpA);

                                tmpA.x = freeze.PX ? 0 : tmpA.x;
                                tmpA.y = freeze.PY ? 0 : tmpA.y;
                                tmpA.z = freeze.PZ ? 0 : tmpA.z;

                                freezeBodyB.W0(tmpA);

                                freezeBodyB.t0(tmpB);

                                tmpB.x = freeze.RX ? 0 : tmpB.x;
                                tmpB.y = freeze.RY ? 0 : tmpB.y;
                                tmpB.z = freeze.RZ ? 0 : tmpB.z;

                                freezeBodyB.R0(tmpB);
                            }
                        }
                        break;
                    }
                }
            }
        }, null);

        dynamicsWorld.t(true);
        dynamicsWorld.l0(false);
    }

    /**
     * Both helpers delegate to getOrCreateContact, which finds a's ContactInfo for b's game object
     * or creates and registers one, and always sets otherController to b.
     */
    public static ContactInfo getContact(PhysicsController a, PhysicsController b){
        return getContactAtDepth(a, b, 0);
    }

    public static ContactInfo getContactAtDepth(PhysicsController a, PhysicsController b, float depth){
        return getOrCreateContact(a, b, null, 0, null, depth);
    }

    public static ContactInfo getOrCreateContact(PhysicsController a, PhysicsController b, Vector3f contact, float depth, Vector3f normal, float distance) {
        // A new record is added to a only when none exists for b's object, so repeated calls
        // return the same ContactInfo.
        ContactInfo info = a.getContact(b.gameObject);
        if(info == null){
            info = new ContactInfo();
            info.otherObject = b.gameObject;
            a.addContact(info);
        }
        info.otherController = b;
        return info;
    }

    public void addController(PhysicsController controller){
        if(controller == null){
            throw new NullPointerException("Physics controller can't be null");
        }

        synchronized (controllers){
            // Duplicates are ignored. Re-adding also takes the controller out of pendingRemoval,
            // so a queued removal does not drop it at the next flush.
            if(!controllerSet.contains(controller)){
                controllers.add(controller);
                controllerSet.add(controller);
                pendingRemoval.remove(controller);
            }
        }
    }

    public void removeController(PhysicsController physicsController){
        if(physicsController == null){
            throw new NullPointerException("Physics controller can't be null");
        }

        synchronized (controllers){
            // Unregistered controllers are ignored, and no world body is touched here.
            if(controllerSet.contains(physicsController)){
                controllers.remove(physicsController);
                controllerSet.remove(physicsController);
                pendingRemoval.remove(physicsController);
            }
        }
    }

    /**
     * Takes no locks itself; both callers hold controllers and then pendingRemoval around it.
     */
    public final void flushRemovals(){
        controllers.removeAll(pendingRemoval);
        controllerSet.removeAll(pendingRemoval);
        pendingRemoval.clear();
    }

    public final void syncBodiesToWorld(){
        for(int i = 0, len = controllers.size(); i < len; i++){
            PhysicsController controller = controllers.get(i);
            // A valid object with a body gets its physics state refreshed. An invalid one has its
            // body passed to O when it is an f_2, or to q otherwise, and is queued in
            // pendingRemoval.
            if(GameObjectUtils.isValid(controller.gameObject)){
                if(controller.getBody() == null){
                    continue;
                }

                controller.gameObject.getPhysicsState().refresh();
            }else{
                if(controller.getBody() != null){
                    if(controller.getBody() instanceof f_2){
                        dynamicsWorld.O((f_2) controller.getBody());
                    }else{
                        dynamicsWorld.q(controller.getBody());
                    }
                }
                pendingRemoval.add(controller);
            }
        }
    }

    /**
     * Removes the bodies of disabled controllers from the world
     * */
    public void syncBodiesBeforeStep(World world){
        // Nothing runs while compiled assets are disabled, not even the layer sync.
        if(!CompiledAssets.isEnabled()) {
            return;
        }

        layers.syncLayers(world);

        synchronized (controllers) {
            synchronized (pendingRemoval) {
                for (int i = 0, len = controllers.size(); i < len; i++) {
                    PhysicsController controller = controllers.get(i);
                    // A disabled controller with a body has that body passed to O or q and stays
                    // registered. One without a body is queued and dropped by the flushRemovals
                    // below.
                    if (GameObjectUtils.isDisabled(controller.gameObject)) {
                        if (controller.getBody() != null) {
                            if (controller.getBody() instanceof f_2) {
                                dynamicsWorld.O((f_2) controller.getBody());
                            } else {
                                dynamicsWorld.q(controller.getBody());
                            }
                        }else{
                            pendingRemoval.add(controller);
                        }
                    }
                }
                flushRemovals();
            }
        }
    }

    public void stepSimulation(World world) {
        if(!CompiledAssets.isEnabled()) {
            return;
        }
        float delta = Time.getScaledDeltaTime();

        // Delta must lie strictly between 0 and 1. Zero, negative, NaN or larger values skip the
        // whole step.
        if (!(delta < 1 && delta > 0)) {
            return;
        }

        float step = 1 / 60F;
        int subSteps = 0;

        // Example: delta 0.02 keeps step at 1/60 with 0 sub-steps. Delta 0.05 reaches 2/60 (about
        // 0.033), so step becomes 0.025 with 2 sub-steps. All three values go to W.
        if (delta >= step * 2) {
            step = delta / 2;
            subSteps = 2;
        }

        // Layer groups are synced before the world call, so layer changes made this frame apply to
        // it.
        layers.syncLayers(world);
        world.prepareStep();

        // A profiler section is opened only when SaveGameHooks is enabled; otherwise null is
        // passed to attachStore after the step.
        ProfilerSection section = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Step simulation " + delta + "^" + subSteps) : null;

        // Held during the world call, so any code synchronizing on the same lock cannot run
        // alongside it.
        synchronized (Raycaster.rayLock) {
            try {
                dynamicsWorld.W(delta, subSteps, step);
            } catch (Exception e) {
                ErrorReporter.prepare();
                ErrorReporter.report(e);
                e.printStackTrace();
            } catch (Error e) {
                ErrorReporter.prepare();
                ErrorReporter.report(e);
                e.printStackTrace();
            }
        }

        SaveGameHooks.attachStore(section);

        // Same lock order as syncBodiesBeforeStep: controllers first, then pendingRemoval.
        synchronized (controllers) {
            synchronized (pendingRemoval) {
                syncBodiesToWorld();
                flushRemovals();
            }
        }
    }
}
