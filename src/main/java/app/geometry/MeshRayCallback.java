/*
 * Ray-test callback that records each hit it is given, overwriting the previous one: the hit
 * point, fraction, collision object, collider handle and two normal vectors. When the hit lands on
 * a triangle of a Model collider that has mesh data, it moves the triangle's corners through the
 * collider's transforms and interpolates UV data into hitBarycentric. Raycaster builds one
 * callback per query from the ray's ends, passes it to rayTest and reads these public fields
 * afterwards. Per-thread scratch matrices and UV vectors avoid allocating them on every hit.
 */
package app.geometry;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import javax.vecmath.Vector3f;

import broadphase.ContactFilter;
import collision.PhysicsSimulation;
import filter.CollisionLayer;
import linearmath.GeometryMath;
import com.bulletphysics.linearmath.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import physics2.Triangle;
import buffers.UvBuffer2;
import app.physics.TriangleMath;
import shape.ColliderHandle;

public class MeshRayCallback
extends PhysicsSimulation.RayCallback {
    public static final ThreadLocal<Matrix4> worldTransform;
    public static final ThreadLocal<Matrix4> localTransform;
    public static final ThreadLocal<Vector2> tempUvA;
    public static final ThreadLocal<Vector2> tempUvB;
    public static final ThreadLocal<Vector2> tempUvC;
    public final Vector3f rayStart = new Vector3f();
    public final Vector3f rayEnd = new Vector3f();
    public final Vector3f rayDirection = new Vector3f();
    public final Vector3f localRayDirection = new Vector3f();
    public final Vector3f hitPoint = new Vector3f();
    public final Vector2 hitBarycentric = new Vector2();
    public final Vector2 uvA = new Vector2();
    public final Vector2 uvB = new Vector2();
    public final Vector2 uvC = new Vector2();

    /**
     * The ends are copied into the callback's own vectors, so later reuse of the caller's
     * thread-local origin and end does not move them.
     */
    public MeshRayCallback(CollisionLayer cL, Vector3f s, Vector3f e) {
        this.filterLayer = cL;
        this.rayStart.set(s);
        this.rayEnd.set(e);
    }

    @Override
    public float processRayHit(PhysicsSimulation.RayHitInfo hi, boolean sL) {
        // The hit point is a lerp of the ray's ends at the hit fraction, e.g. start (0,0,0), end
        // (0,0,10) and fraction 0.25 give (0,0,2.5).
        GeometryMath.lerp(this.hitPoint, this.rayStart, this.rayEnd, hi.hitFraction);
        this.hitFraction = hi.hitFraction;
        this.collisionObject = hi.collisionObject;
        this.colliderHandle = hi.colliderHandle;
        // With sL true the normal is kept as given; otherwise it is rotated by the hit object's
        // world basis. Both branches store the hit normal in rayDirection.
        if (sL) {
            this.rayDirection.set(hi.hitNormal);
        } else {
            this.rayDirection.set(hi.hitNormal);
            this.collisionObject.getWorldTransform(new Transform()).basis.transform(this.rayDirection);
        }
        this.rayDirection.normalize();
        // localRayDirection keeps the normal exactly as the hit reported it, without any rotation.
        this.localRayDirection.set(hi.hitNormal);
        this.localRayDirection.normalize();
        // Zeroed so that a hit without usable UVs reports (0,0) instead of a value left over from
        // an earlier hit.
        this.hitBarycentric.setAll(0.0f);
        try {
            // Each nested check below stops the UV work quietly when it fails: no triangle info,
            // no handle, an owner that is not a Model collider, no vertex data, no game object or
            // transform, or a triangle index out of range.
            PhysicsSimulation.TriangleRange tr = hi.shapeInfo;
            if (tr != null) {
                int tI = tr.triangleIndex;
                int sI = tr.shapeIndex;
                ColliderHandle handle = hi.colliderHandle;
                if (handle != null) {
                    Object object = handle.getOwner();
                    if (object instanceof Collider) {
                        Collider collider = (Collider)object;
                        if (collider.getShape() == Collider.Type.Model) {
                            Vertex vertex = collider.getVertex();
                            if (vertex != null) {
                                GameObject go = collider.gameObject;
                                if (go != null && go.transformComponent != null) {
                                    UvBuffer2 buffer2 = new UvBuffer2(vertex.getVertices());
                                    if (vertex.getTriangleCount() > tI) {
                                        Triangle triangle = vertex.getTriangle(tI);
                                        Vector3 v0 = buffer2.h(triangle.a);
                                        Vector3 v1 = buffer2.h(triangle.b);
                                        Vector3 v2 = buffer2.h(triangle.c);
                                        // The world matrix is built from the game object's
                                        // transform and then multiplied by the collider's inverse
                                        // matrix. The three corners are transformed in place
                                        // before they are interpolated against hitPoint.
                                        Matrix4 inverse = localTransform.get();
                                        inverse.copyFrom(collider.getInverseMatrix());
                                        Matrix4 transformMat = worldTransform.get();
                                        transformMat.setFromTransform(collider.gameObject.transformComponent.transform, true, true, false);
                                        transformMat.multiply(inverse);
                                        transformMat.transformPoint(v0, v0);
                                        transformMat.transformPoint(v1, v1);
                                        transformMat.transformPoint(v2, v2);
                                        try {
                                            this.uvA.setAll(0.0f);
                                            this.uvB.setAll(0.0f);
                                            this.uvC.setAll(0.0f);
                                            // Interpolate the hit triangle's UVs at the hit point when every corner has one.
                                            if (vertex.getUVs() != null) {
                                                int numUvs = vertex.getUVs().getCount();
                                                // For example, with 8 UVs a corner index of 8 fails
                                                // this check, so the UVs and hitBarycentric stay
                                                // zero.
                                                if (numUvs > triangle.a && numUvs > triangle.b && numUvs > triangle.c) {
                                                    Vector2 uvA = vertex.getUV(triangle.a, tempUvA.get());
                                                    Vector2 uvB = vertex.getUV(triangle.b, tempUvB.get());
                                                    Vector2 uvC = vertex.getUV(triangle.c, tempUvC.get());
                                                    TriangleMath.interpolateUvInto(v0, v1, v2, new Vector3(this.hitPoint), uvA, uvB, uvC, this.hitBarycentric);
                                                    // The thread-local UVs are copied into the instance
                                                    // fields, so the next hit on the same thread cannot
                                                    // overwrite what this callback reports.
                                                    this.uvA.set(uvA);
                                                    this.uvB.set(uvB);
                                                    this.uvC.set(uvC);
                                                }
                                            }
                                        }
                                        catch (Exception e2) {
                                            // A UV failure is printed and swallowed, so the
                                            // geometry already recorded for the hit is kept.
                                            e2.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e2) {
            // Any other failure is also printed and swallowed, so the hit fraction still goes back
            // to the ray test.
            e2.printStackTrace();
        }
        return hi.hitFraction;
    }

    @Override
    public boolean filterContact(ContactFilter filter) {
        // Filtering is left entirely to the parent.
        boolean bl = super.filterContact(filter);
        return bl;
    }

    static {
        // Each ThreadLocal gives every thread its own scratch object on the first get(), so
        // concurrent ray tests do not share matrices or UV vectors.
        worldTransform = new ThreadLocal<Matrix4>(){

            @Override
            public Matrix4 initialValue() {
                return new Matrix4();
            }
        };
        localTransform = new ThreadLocal<Matrix4>(){

            @Override
            public Matrix4 initialValue() {
                return new Matrix4();
            }
        };
        tempUvA = new ThreadLocal<Vector2>(){

            @Override
            public Vector2 initialValue() {
                return new Vector2();
            }
        };
        tempUvB = new ThreadLocal<Vector2>(){

            @Override
            public Vector2 initialValue() {
                return new Vector2();
            }
        };
        tempUvC = new ThreadLocal<Vector2>(){

            @Override
            public Vector2 initialValue() {
                return new Vector2();
            }
        };
    }
}
