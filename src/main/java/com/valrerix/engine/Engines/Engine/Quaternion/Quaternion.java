/*
 * Represents a rotation as four float components (w, x, y, z) and converts it to and from Euler
 * angles in degrees, axis-angle form, javax.vecmath Quat4f, jME quaternions and float arrays.
 * Vectors are rotated in two ways: directly with the quaternion formula in rotateComponents, or by
 * building an OpenGL-style 4x4 matrix and reading the result back through a Bullet Transform, as
 * rot and rotChild do. merge performs spherical interpolation, and slerpTo stores a target that
 * each update() call advances toward by slerpSpeed times Time.getDeltaTime(). Each instance also
 * keeps mutable caches: a Quat4f reused by toQuat4f and mul, and an EulerAngles object refreshed
 * by update, generateEuler and the script getters. The static part builds the script-facing table:
 * initInterpreteList fills dictionary with properties and calls that act on
 * Variable.quaternion_value, then builds constructors, and both fields stay null until it runs.
 */
package com.valrerix.engine.Engines.Engine.Quaternion;

import android.opengl.Matrix;
import android.os.Build;

import com.bulletphysics.linearmath.Transform;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.vecmath.Quat4f;

public class Quaternion implements Serializable {

    @Expose
    public float x, y, z, w;
    /**
     * Euler-angle cache for this rotation. It is only as current as the last update, generateEuler
     * or script getter call, because setting components does not refresh it.
     */
    private EulerAngles eulerAngles = new EulerAngles();


    public Quaternion() {
        this.x = 0f;
        this.y = 0f;
        this.z = 0f;
        this.w = 1f;
    }

    /**
     * Takes w first; the values are stored as given, without normalization, so (2, 0, 0, 0) keeps
     * norm 2.
     */
    public Quaternion(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Narrows each double to float, with the same w-first order and no normalization.
     */
    public Quaternion(double w, double x, double y, double z) {
        this.w = (float) w;
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    /**
     * Three floats are Euler angles in degrees, not components: yaw turns about X, pitch about Y
     * and roll about Z, as fromEuler combines them. The four-float constructor takes w, x, y, z
     * instead.
     */
    public Quaternion(float yaw, float pitch, float roll) {
        this.fromEuler(yaw, pitch, roll);
    }


    /**
     * Reads indices 0 to 3 as x, y, z, w; an array shorter than four throws
     * ArrayIndexOutOfBoundsException, and extra elements are ignored.
     */
    public Quaternion(float[] f) {
        this.x = f[0];
        this.y = f[1];
        this.z = f[2];
        this.w = f[3];
    }

    /**
     * Same x, y, z, w order; a null element throws NullPointerException when it is unboxed.
     */
    public Quaternion(Float[] f) {
        this.x = f[0];
        this.y = f[1];
        this.z = f[2];
        this.w = f[3];
    }

    public Quaternion(com.jme3.math.Quaternion quaternion) {
        this.x = quaternion.getX();
        this.y = quaternion.getY();
        this.z = quaternion.getZ();
        this.w = quaternion.getW();
    }

    public Quaternion(Quat4f quaternion) {
        this.x = quaternion.x;
        this.y = quaternion.y;
        this.z = quaternion.z;
        this.w = quaternion.w;
    }


    /**
     * Per-frame step: refreshes the Euler cache, then, while a slerpTo target is pending, moves
     * this rotation to merge(orig, slerpTo, slerpProgress). The blend is applied before progress
     * is advanced, so the first frame after slerpTo uses progress 0 and leaves the start rotation
     * in place.
     */
    public void update(){
        eulerAngles.generateEuler(w,x,y,z);

        if(slerpTo != null){
            // Captures a start rotation if none is held, so the blend always runs from a fixed
            // start rather than from the value that has already moved.
            if(orig == null)orig = clone();

            set(merge(orig,slerpTo,slerpProgress));

            // The advance is proportional to frame time: with slerpSpeed 2 and a delta of 0.016,
            // progress grows by 0.032 per frame and reaches 1 after about 32 frames. A speed of 0
            // never advances, so in that case the animation ends only if this rotation already
            // equals the target.
            slerpProgress += slerpSpeed*Time.getDeltaTime();
            // On completion the target is written exactly, so no float error from the last blend
            // remains. All four animation fields are reset, so later updates do nothing until
            // slerpTo is called again.
            if(slerpProgress >= 1 || QuaternionUtils.equals(this,slerpTo)){
                set(slerpTo);
                slerpTo = null;
                orig = null;
                slerpSpeed = 0;
                slerpProgress = 0;
            }
        }
    }

    /**
     * Moves this rotation a fraction progress of the way toward with in one step. merge builds a
     * new result, so passing this as with is harmless and leaves the value unchanged.
     */
    public void blend(Quaternion with, float progress){
        set(merge(this,with,progress));
    }
    /**
     * Animation state used by update: the target, the start rotation, the progress rate per time
     * unit and the progress itself, which is below 1 while the animation runs. The target field
     * holds the caller's object, so later changes to that object steer a running animation.
     */
    private Quaternion slerpTo;
    private Quaternion orig;
    private float slerpSpeed;
    private float slerpProgress;
    /**
     * Starts an animation toward with from the current value; nothing moves until update runs.
     * Calling it again mid-animation restarts from the current, partly blended rotation with
     * progress 0.
     */
    public void slerpTo(Quaternion with, float speed){
        this.slerpTo = with;
        this.orig = clone();
        this.slerpSpeed = speed;
        this.slerpProgress = 0;
    }

    /**
     * Rotates add by this quaternion through matrices and writes the result into res; a null add
     * or res leaves res untouched. rotAroundPivot is passed straight to MatrixUtils.rotate.
     */
    public void rot(Vector3 add, Vector3 res, boolean rotAroundPivot) {
        if (res == null || add == null)
            return;

        float[] nMatrix = new float[16];
        float[] pMatrix = new float[16];
        float[] sMatrix = new float[16];
        // sMatrix is a scratch matrix for MatrixUtils.rotate. Below Android M it is filled with
        // the identity first; on later versions it is passed as zeros.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            Matrix.setIdentityM(sMatrix, 0);
        }

        Matrix.setIdentityM(nMatrix, 0);

        MatrixUtils.rotate(nMatrix,sMatrix,this,rotAroundPivot);

        Matrix.setIdentityM(pMatrix, 0);

        // Multiplying the identity by nMatrix copies the rotation into pMatrix, which then
        // receives the translation.
        MatrixUtils.multiply(pMatrix, pMatrix, nMatrix);

        // translateM post-multiplies by a translation, so it adds the upper 3x3 of pMatrix applied
        // to add into pMatrix's translation column; that column holds the rotated vector.
        Matrix.translateM(pMatrix, 0, add.x, add.y, add.z);

        // Bullet's Transform reads the column-major matrix and exposes its translation as origin,
        // which is copied out component by component.
        Transform trans = new Transform();
        trans.setFromOpenGLMatrix(pMatrix);
        res.x = trans.origin.x;
        res.y = trans.origin.y;
        res.z = trans.origin.z;

    }

    /**
     * Writes this rotation applied to (vx, vy, vz) into out (v' = q v q*, for a unit quaternion).
     */
    public Vector3 rotateComponents(float vx, float vy, float vz, Vector3 out) {
        // Computes t = 2(q.xyz × v) and then v + w t + q.xyz × t. Example: a 90 degree turn about
        // Z (w = z = 0.7071) applied to v = (1, 0, 0) gives t = (0, 1.4142, 0), so out.x = 1 −
        // 0.7071 × 1.4142 = 0 and out.y = 0.7071 × 1.4142 = 1, giving (0, 1, 0).
        float tx = 2f * (y * vz - z * vy);
        float ty = 2f * (z * vx - x * vz);
        float tz = 2f * (x * vy - y * vx);
        out.x = vx + w * tx + (y * tz - z * ty);
        out.y = vy + w * ty + (z * tx - x * tz);
        out.z = vz + w * tz + (x * ty - y * tx);
        return out;
    }

    /**
     * in and out may be the same vector.
     */
    public Vector3 rotateVector(Vector3 in, Vector3 out) {
        // This works in place because rotateComponents receives in's components as values before
        // it writes any field of out.
        return rotateComponents(in.x, in.y, in.z, out);
    }

    /**
     * Passes x as yaw, y as pitch and z as roll, so each argument is the angle in degrees about
     * the axis of the same name.
     */
    public void setFromEuler(float x, float y, float z) {
        fromEuler(x, y, z);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public float getW() {
        return w;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public void setW(float w) {
        this.w = w;
    }

    public void normalizeLocal() {
        selfNormalize();
    }

    public static Quaternion createDefault() {
        return new Quaternion();
    }

    /**
     * Degrees, in the order fromEuler reads them.
     */
    public static Quaternion createFromEuler(float x, float y, float z) {
        Quaternion q = new Quaternion();
        q.fromEuler(x, y, z);
        return q;
    }

    /**
     * Convenience form that allocates the result vector. Passing a null Boolean throws
     * NullPointerException when it is unboxed for the three-argument rot.
     */
    public Vector3 rot(Vector3 add, Boolean rotAroundPivot) {
        Vector3 vector3 = new Vector3();
        rot(add,vector3,rotAroundPivot);
        return vector3;
    }

    /**
     * Composes this rotation with parentRotation through 4x4 matrices and writes only the rotation
     * part into res; a null res returns at once. This rotation is copied into pMatrix first and
     * parentRotation is applied to it afterwards, with rotAroundPivot passed to both
     * MatrixUtils.rotate calls.
     */
    public void rotChild(Quaternion parentRotation,Quaternion res,boolean rotAroundPivot){
        if (res == null)
            return;

        float[] pMatrix = new float[16];
        float[] nMatrix = new float[16];
        float[] sMatrix = new float[16];
        float[] parentS = new float[16];
        // Scratch matrices for the two rotate calls, filled with the identity only below Android
        // M, as in rot.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            Matrix.setIdentityM(sMatrix, 0);
            Matrix.setIdentityM(parentS, 0);
        }

        Matrix.setIdentityM(nMatrix, 0);
        MatrixUtils.rotate(nMatrix,sMatrix,this,rotAroundPivot);

        Matrix.setIdentityM(pMatrix, 0);
        MatrixUtils.multiply(pMatrix, pMatrix, nMatrix);
        MatrixUtils.rotate(pMatrix, parentS, parentRotation,rotAroundPivot);


        Transform trans = new Transform();
        trans.setFromOpenGLMatrix(pMatrix);

        // Transform.getRotation converts the rotation block of the combined matrix back into a
        // quaternion, which res.set copies in field by field.
        Quat4f quat = new Quat4f();
        trans.getRotation(quat);
        res.set(quat);
    }

    /**
     * Replaces this with the Hamilton product this × res, with this on the left. toQuat4f fills
     * and returns the shared calculatedQuat4f, Quat4f.mul stores the product in that same object,
     * and the fields are then copied back from it. Example: the identity multiplied by q gives q.
     */
    public void mul(Quaternion res) {
        toQuat4f().mul(res.toQuat4f());
        this.w = calculatedQuat4f.w;
        this.x = calculatedQuat4f.x;
        this.y = calculatedQuat4f.y;
        this.z = calculatedQuat4f.z;
    }

    /**
     * Same product with the right-hand factor given as components. The Quat4f constructor takes x,
     * y, z, w, which is why the arguments are reordered.
     */
    public void mul(float w,float x,float y,float z) {
        toQuat4f().mul(new Quat4f(x,y,z,w));
        this.w = calculatedQuat4f.w;
        this.x = calculatedQuat4f.x;
        this.y = calculatedQuat4f.y;
        this.z = calculatedQuat4f.z;
    }

    /**
     * Euclidean length of the four components; it is 1 for a unit rotation, e.g. (0.7071, 0.7071,
     * 0, 0).
     */
    public double getNorm() {
        return Math.sqrt(w * w + x * x + y * y + z * z);
    }

    /**
     * Returns a new unit quaternion, dividing in double and narrowing back to float, and leaves
     * this unchanged. A norm below Double.MIN_NORMAL, as with four zero components, logs an error
     * and returns null, which createFromAxisAngle and lookTo pass on. Example: (2, 0, 0, 0)
     * becomes (1, 0, 0, 0).
     */
    public Quaternion normalize() {
        final double norm = getNorm();
        if (norm < Double.MIN_NORMAL) {
            Core.console.LogError("Quaternion normal < SAFE_MIN");
            return null;
        } else {
            return new Quaternion(w / norm, x / norm, y / norm, z / norm);
        }
    }

    /**
     * In-place form of normalize. When the norm is below Double.MIN_NORMAL it logs and leaves the
     * components as they are, instead of returning null.
     */
    public void selfNormalize(){
        final double norm = getNorm();
        if (norm < Double.MIN_NORMAL) {
            Core.console.LogError("Quaternion normal < SAFE_MIN");
            return;
        } else {
            w = (float) (w / norm);
            x = (float) (x / norm);
            y = (float) (y / norm);
            z = (float) (z / norm);
        }
    }

    /**
     * Recreates the cache when the field is null, so callers always get an object. It returns the
     * cached instance, whose contents are only as fresh as the last generateEuler.
     */
    public EulerAngles getEulerAngles() {
        if(eulerAngles == null) eulerAngles = new EulerAngles();
        return eulerAngles;
    }

    /**
     * Sets this to the rotation that turns Vector3.forward() onto the normalized result of
     * target.remove(src). It uses the same three cases as the static lookTo but writes in place
     * through selfCreateFromAxisAngle.
     */
    public void selfLookTo(Vector3 src,Vector3 target) {
        Vector3 dirn = target.remove(src).normalize();

        float dot = Vector3.forward().dotProduct(dirn);

        // For a direction within 0.0005 of the opposite of forward, the cross product would be
        // near zero and give no usable axis, so a fixed half turn about Y, (w 0, x 0, y 1, z 0),
        // is used.
        if (Math.abs(dot - (-1.0f)) < 0.0005f) {
            this.w = 0;
            this.x = 0;
            this.y = 1;
            this.z = 0;
            return;
        }
        // For a direction within 0.000001 of forward no rotation is needed, and the near-zero
        // cross product is again avoided.
        if (Math.abs(dot - (1.0f)) < 0.000001f) {
            fromIdentity();
            return;
        }

        // General case: the angle is acos of the dot product in radians, and the axis is
        // perpendicular to both directions. Example: a direction at right angles to forward gives
        // dot 0, angle π/2 and w = cos(π/4) ≈ 0.7071.
        float rotAngle = (float) Math.acos(dot);
        Vector3 rotAxis = Vector3.cross(Vector3.forward(), dirn).normalize();
        selfCreateFromAxisAngle(rotAxis, rotAngle);
    }

    /**
     * Refreshes the Euler cache from the current components; getEuler calls it, so its result
     * reflects the current rotation.
     */
    public void generateEuler() {
        getEulerAngles().generateEuler(this);
    }

    /**
     * This rotation's Euler angles in degrees (about X, Y and Z), generated now, as a new vector.
     */
    public Vector3 getEuler() {
        generateEuler();
        return getEulerAngles().vector.clone();
    }

    public void fromEuler(final float yaw, final float pitch, final float roll) {
        // Angles are in degrees. yaw feeds c1/s1, roll feeds c2/s2 and pitch feeds c3/s3.
        // The result is qZ(roll) * qY(pitch) * qX(yaw), the order EulerAngles.generateEuler reads.
        double c1 = Math.cos(Math.toRadians(yaw) / 2);
        double s1 = Math.sin(Math.toRadians(yaw) / 2);
        double c2 = Math.cos(Math.toRadians(roll) / 2);
        double s2 = Math.sin(Math.toRadians(roll) / 2);
        double c3 = Math.cos(Math.toRadians(pitch) / 2);
        double s3 = Math.sin(Math.toRadians(pitch) / 2);
        double c1c2 = c1 * c2;
        double s1s2 = s1 * s2;
        // Example: fromEuler(90, 0, 0) gives c1 = s1 ≈ 0.7071, c2 = c3 = 1 and s2 = s3 = 0, so w ≈
        // 0.7071, x ≈ 0.7071 and y = z = 0, a quarter turn about X.
        double w =c1c2*c3 + s1s2*s3;
        double x =s1*c2*c3 - c1*s2*s3;
        double y =s1s2*c3 + c1c2*s3;
        double z =c1*s2*c3 - s1*c2*s3;

        this.w = (float) w;
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    /**
     * A null vector is ignored and the rotation keeps its value.
     */
    public void fromEuler(Vector3 e) {
        if(e != null)
        fromEuler(e.x,e.y,e.z);
    }

    public void set(Quat4f quat4f) {
        this.w = quat4f.w;
        this.x = quat4f.x;
        this.y = quat4f.y;
        this.z = quat4f.z;
    }

    public void setIdentity(){
        this.w = 1;
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }

    /**
     * Stores the conjugate of quat4f by negating x, y and z; for a unit quaternion this is the
     * inverse rotation.
     */
    public void setInvertLeftHanded(Quat4f quat4f) {
        this.w = quat4f.w;
        this.x = -quat4f.x;
        this.y = -quat4f.y;
        this.z = -quat4f.z;
    }

    /**
     * A null argument is ignored. The lookTo-based paths rely on this: when lookTo yields null,
     * the target keeps its previous rotation.
     */
    public void set(Quaternion quaternion) {
        if (quaternion != null) {
            this.w = quaternion.w;
            this.x = quaternion.x;
            this.y = quaternion.y;
            this.z = quaternion.z;
        }
    }

    /**
     * Uses the same x, y, z, w array order as the array constructors, unlike set(w, x, y, z).
     */
    public void set(Float[] f) {
        this.x = f[0];
        this.y = f[1];
        this.z = f[2];
        this.w = f[3];
    }

    public void set(float[] f) {
        this.x = f[0];
        this.y = f[1];
        this.z = f[2];
        this.w = f[3];
    }

    public void set(com.jme3.math.Quaternion quaternion) {
        this.x = quaternion.getX();
        this.y = quaternion.getY();
        this.z = quaternion.getZ();
        this.w = quaternion.getW();
    }

    /**
     * Four-float setter that takes w first, matching the four-float constructor.
     */
    public void set(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void fromIdentity() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
        this.w = 1;
    }


    /**
     * Per-instance Quat4f reused by every toQuat4f call; mul reads its result from here.
     */
    private Quat4f calculatedQuat4f;

    /**
     * Copies the current components into the shared Quat4f and returns it, allocating it only on
     * first use or after TurnGarbage. A later toQuat4f call overwrites the returned object, so a
     * caller that needs to keep the value must copy it.
     */
    public Quat4f toQuat4f() {
        if (calculatedQuat4f == null)
            calculatedQuat4f = new Quat4f();
        calculatedQuat4f.w = w;
        calculatedQuat4f.x = x;
        calculatedQuat4f.y = y;
        calculatedQuat4f.z = z;
        return calculatedQuat4f;
    }

    /**
     * Returns a new quaternion with the same four components; the Euler cache, the slerp animation
     * state and the cached Quat4f are not carried over.
     */
    @Override
    public Quaternion clone() {
        return new Quaternion(w, x, y, z);
    }

    public boolean equally(Quaternion b) {
        return QuaternionUtils.equals(this, b);
    }

    public boolean equally(Quat4f b) {
        return QuaternionUtils.equals(this, b);
    }

    public boolean equally(float x, float y, float z, float w) {
        return QuaternionUtils.equals(this, x, y, z, w);
    }

    public boolean equally(float s) {
        return QuaternionUtils.equals(this, s);
    }

    /**
     * Keeps only the twist about X: angle = atan2(x, w), and the result is (cos, sin, 0, 0), the
     * unit form of (w, x). Example: (0.7071, 0.7071, 0, 0) returns the same rotation; w = x = 0
     * gives atan2(0, 0) = 0 and so the identity.
     */
    public Quaternion isolateX() {
        float angle = (float) Math.atan2(this.x, this.w);
        return new Quaternion(Mathf.cos(angle), Mathf.sin(angle), 0, 0);
    }

    /**
     * Same twist extraction about Y, using atan2(y, w).
     */
    public Quaternion isolateY() {
        float angle = (float) Math.atan2(this.y, this.w);
        return new Quaternion(Mathf.cos(angle), 0, Mathf.sin(angle), 0);
    }

    /**
     * Same twist extraction about Z, using atan2(z, w); it also prints the result to standard
     * output.
     */
    public Quaternion isolateZ() {
        float angle = (float) Math.atan2(this.z, this.w);
        Quaternion n = new Quaternion(Mathf.cos(angle), 0, 0, Mathf.sin(angle));
        System.out.println(n.toString());
        return n;
    }

    /**
     * Converts an axis and an angle in radians to a quaternion: half the angle gives w = cos, and
     * the axis is scaled by sin. Example: axis (0, 0, 1) and angle π/2 give (0.7071, 0, 0,
     * 0.7071). The result goes through normalize, so it is null if the norm falls below
     * Double.MIN_NORMAL.
     */
    public static Quaternion createFromAxisAngle(double x, double y, double z, double angle) {
        double sinAngle;
        angle *= 0.5;

        sinAngle = Math.sin(angle);

        return new Quaternion(
                (float) Math.cos(angle),
                (float) (x * sinAngle),
                (float) (y * sinAngle),
                (float) (z * sinAngle)).normalize();

    }

    /**
     * Vector form of the same construction. Because the result is normalized, a non-unit axis
     * changes the angle: an axis of length 2 with angle π/2 gives (0.7071, 0, 0, 1.4142) with norm
     * 1.5811, so w ≈ 0.4472, about 126.9 degrees instead of 90.
     */
    public static Quaternion createFromAxisAngle(Vector3 axis, double angle) {
        double sinAngle;
        angle *= 0.5;

        sinAngle = Math.sin(angle);


        float X = (float) (axis.x * sinAngle);
        float Y = (float) (axis.y * sinAngle);
        float Z = (float) (axis.z * sinAngle);
        float W = (float) Math.cos(angle);

        return new Quaternion(
                W,
                X,
                Y,
                Z).normalize();

    }

    /**
     * Raw, unnormalized components from the previous selfCreateFromAxisAngle call, 0 before the
     * first call. They are the per-component fallback used when normalization leaves NaN.
     */
    float nonNaNW,nonNaNX,nonNaNY,nonNaNZ;
    /**
     * In-place axis-angle construction with the angle in radians, using the same formula as
     * createFromAxisAngle but never producing null.
     */
    public void selfCreateFromAxisAngle(Vector3 axis, double angle){

        double sinAngle;
        angle *= 0.5;

        sinAngle = Math.sin(angle);


        float bkpw,bkpx,bkpy,bkpz;
        bkpw = (float) Math.cos(angle);
        bkpx = (float) (axis.x * sinAngle);
        bkpy = (float) (axis.y * sinAngle);
        bkpz = (float) (axis.z * sinAngle);
        this.w = bkpw;
        this.x = bkpx;
        this.y = bkpy;
        this.z = bkpz;

        // Below Double.MIN_NORMAL, selfNormalize logs and keeps the raw values, so that case stays
        // unnormalized rather than becoming null.
        selfNormalize();

        // Fall back to the previous raw components when normalization produced NaN
        if(Float.isNaN(w)) w = nonNaNW;
        if(Float.isNaN(x)) x = nonNaNX;
        if(Float.isNaN(y)) y = nonNaNY;
        if(Float.isNaN(z)) z = nonNaNZ;

        // The raw values of this call are saved only after the fallback, so a NaN component is
        // replaced by the previous call's value, not this one's.
        nonNaNW = bkpw;
        nonNaNX = bkpx;
        nonNaNY = bkpy;
        nonNaNZ = bkpz;
    }

    private static Quaternion t_zero;

    public static Quaternion zero() {
        if (t_zero == null)
            t_zero = new Quaternion();

        t_zero.w = 1;
        t_zero.x = 0;
        t_zero.y = 0;
        t_zero.z = 0;
        // Each call returns a new identity quaternion (w = 1, x = y = z = 0), not all-zero
        // components, so the caller may modify it freely.
        return new Quaternion();
    }

    public static Quaternion identity() {
        return new Quaternion();
    }

    /**
     * Spherical interpolation from qa (t = 0) to b (t = 1) that returns a new quaternion. Neither
     * input is modified, because b is cloned before it is negated. A null input yields the
     * identity, and t is not clamped, so values outside 0 to 1 extrapolate along the same arc.
     */
    public static Quaternion merge(Quaternion qa, Quaternion b, float t) {
        if (qa == null || b == null)
            return new Quaternion();

        // Components that are exactly equal return a copy at once, with no trigonometry.
        if (qa.x == b.x && qa.y == b.y && qa.z == b.z && qa.w == b.w)
            return qa.clone();

        // Compute "cosine of angle between quaternions" using dot product
        float cos_omega = qa.x * b.x + qa.y * b.y + qa.z * b.z + qa.w * b.w;

        // If negative dot, use -b.  Two quaternions q and -q
        // represent the same rotation, but may produce
        // different slerp.  We chose q or -q to rotate using
        // the acute angle.
        if (cos_omega < 0.0f) {
            b = b.clone();
            b.x = -b.x;
            b.y = -b.y;
            b.z = -b.z;
            b.w = -b.w;
            cos_omega = -cos_omega;
        }

        // Check for very similar quaternions, and use linear interpolation if detected
        float k1, k2;

        final float fEpsilon = 0.1f;
        // 1 − cos_omega > 0.1 means cos_omega < 0.9, an angle between the 4D vectors above about
        // 25.8 degrees. Closer inputs use plain linear weights, where sin(omega) would be small.
        if (1.0f - cos_omega > fEpsilon) {
            // Use standard slerp
            float omega = Mathf.acosRad(cos_omega);
            // Holds 1 / sin(omega), so the two weights below need only multiplications.
            float sin_omega = 1.0f / Mathf.sin(omega);

            // Example: qa = identity, b = 90 degrees about Z (w = z = 0.7071), t = 0.5. Then
            // cos_omega = 0.7071, omega = π/4 and k1 = k2 = sin(π/8) / sin(π/4) ≈ 0.5412, giving w
            // ≈ 0.9239 and z ≈ 0.3827, a 45 degree turn about Z.
            k1 = (Mathf.sin((1.0f - t) * omega) * sin_omega);
            k2 = (Mathf.sin(t * omega) * sin_omega);
        } else
        {
            k1 = 1.0f - t;
            k2 = t;
        }

        // The weighted sum is returned without renormalizing. In the linear branch its length dips
        // slightly below 1 for unit inputs, e.g. cos_omega = 0.95 and t = 0.5 give a length of
        // sqrt((1 + 0.95) / 2) ≈ 0.987.
        return new Quaternion(
                qa.w * k1 + b.w * k2,
                qa.x * k1 + b.x * k2,
                qa.y * k1 + b.y * k2,
                qa.z * k1 + b.z * k2);
    }

    /**
     * Builds the rotation that turns Vector3.forward() toward dest.normalize(), in the same way as
     * selfLookTo but as a new object: a half turn about Y when the directions are opposite, the
     * identity when they are aligned, and otherwise acos of the dot product about the
     * cross-product axis. The general case goes through createFromAxisAngle, so it can return
     * null.
     */
    public static Quaternion lookTo(Vector3 dest) {

        //Direction
        Vector3 dirn = dest.normalize();

        float dot = Vector3.forward().dotProduct(dirn);

        if (Math.abs(dot - (-1.0f)) < 0.0005f) {
            return new Quaternion(
                    0,
                    0,
                    1,
                    0);
        }
        if (Math.abs(dot - (1.0f)) < 0.000001f) {
            return identity();
        }

        float rotAngle = (float) Math.acos(dot);
        Vector3 rotAxis = Vector3.cross(Vector3.forward(), dirn).normalize();
        Quaternion s = createFromAxisAngle(rotAxis, rotAngle);
        return s;
    }

    /**
     * In-place form of lookTo(dest).
     */
    public void lookToLocal(Vector3 dest) {
        set(lookTo(dest));
    }

    /**
     * Two-point form: the direction is the normalized result of target.remove(src), followed by
     * the same three cases as lookTo(dest).
     */
    public static Quaternion lookTo(Vector3 src,Vector3 target) {
        Vector3 dirn = target.remove(src).normalize();

        float dot = Vector3.forward().dotProduct(dirn);

        if (Math.abs(dot - (-1.0f)) < 0.0005f) {
            return new Quaternion(
                    0,
                    0,
                    1,
                    0);
        }
        if (Math.abs(dot - (1.0f)) < 0.000001f) {
            return identity();
        }

        float rotAngle = (float) Math.acos(dot);
        Vector3 rotAxis = Vector3.cross(Vector3.forward(), dirn).normalize();
        Quaternion s = createFromAxisAngle(rotAxis, rotAngle);
        return s;
    }


    /**
     * Prints w first, so the identity shows as ( 1.0 , 0.0 , 0.0 , 0.0 ).
     */
    @Override
    public String toString() {
        return "( " + w + " , " + x + " , " + y + " , " + z + " )";
    }

    /**
     * Rounds each component to round decimals with a US locale, so the decimal mark is always a
     * dot; round 2 on the identity gives ( 1.00 , 0.00 , 0.00 , 0.00 ).
     */
    public String toString(int round) {
        return "( " + String.format(Locale.US,"%." + round + "f",w) + " , " + String.format(Locale.US,"%." + round + "f",x) + " , " + String.format(Locale.US,"%." + round + "f",y) + " , " + String.format(Locale.US,"%." + round + "f",z) + " )";
    }

    /**
     * Script-runtime wrapper, created on the first toJAVARuntime call and reused afterwards, so
     * every call returns the same object for this quaternion.
     */
    JAVARuntime.Quaternion run;

    public JAVARuntime.Quaternion toJAVARuntime(){
        if(run == null){
            run = new JAVARuntime.Quaternion(this);
        }
        return run;
    }

    /**
     * Drops the cached Quat4f and calls TurnGarbage on the Euler cache; toQuat4f allocates a new
     * Quat4f on its next call.
     */
    public void TurnGarbage(){
        calculatedQuat4f = null;
        eulerAngles.TurnGarbage();
    }


    /**
     * Script tables filled by initInterpreteList: dictionary holds the properties and calls usable
     * on a quaternion value, and constructors holds the ways to create one. Both stay null until
     * it has run.
     */
    public static List<CD> constructors;
    public static CD[] dictionary;

    /**
     * Builds the script table in two groups, properties first and then calls, copies them into
     * dictionary and finally rebuilds constructors. Each entry works on the Variable it is given,
     * reading and writing its quaternion_value, and reports invalid input through
     * Core.console.LogError.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        {
            // eulerVector exposes the rotation as a Vector3 of Euler degrees. The getter
            // regenerates the cache from the current components first, so it reflects the rotation
            // as it is now.
            list.add(new CD("eulerVector", Variable.Type.Vector3, new CDInterface() {
                @Override
                public Variable get(ObjectScripts object, Variable v) {
                    if (v.type == Variable.Type.Quaternion) {
                        v.quaternion_value.getEulerAngles().generateEuler(
                                v.quaternion_value.w,
                                v.quaternion_value.x,
                                v.quaternion_value.y,
                                v.quaternion_value.z
                        );

                        return new Variable("_nv", v.quaternion_value.getEulerAngles().vector);
                    } else {
                        Core.console.LogError("INVALID VARIABLE TYPE " + v.name);
                        return null;
                    }
                }

                @Override
                public void set(ObjectScripts object, Variable v, Variable argument) {
                    if (v == null || argument == null) {
                        Core.console.LogError("SETTER ERROR ( " + "NULL VARIABLE " + ") ");
                        return;
                    }
                    if (v.type == Variable.Type.Quaternion && v.quaternion_value != null) {
                        if (argument.type == Variable.Type.Vector3) {
                            // Setting rebuilds all four components from the given vector through
                            // fromEuler, with x about X, y about Y and z about Z; the Euler cache
                            // is left as it was.
                            v.quaternion_value.fromEuler(argument.vector3_value);
                        } else {
                            Core.console.LogError("SETTER ERROR ( " + "INVALID VARIABLE TYPE " + ") Expected type ( " + Variable.Type.Vector3 + " ) Provided type ( " + argument.type + " )");
                        }
                    } else {
                        Core.console.LogError("Trying to eulerAngles on a variable that are not a Quaternion");
                    }
                }
            }));

            // x, y and z are single Euler angles in degrees, not raw components (those are qx, qy,
            // qz and qw). Reading one regenerates the cache and returns a single angle.
            list.add(new CD("x", Variable.Type.Float, new CDInterface() {
                @Override
                public Variable get(ObjectScripts object, Variable v) {
                    if(v == null) {
                        Core.console.LogError("Trying to get x on a variable that are not a Quaternion");
                        return null;
                    }
                    if (v.type == Variable.Type.Quaternion && v.quaternion_value != null) {
                        v.quaternion_value.getEulerAngles().generateEuler(
                                v.quaternion_value.w,
                                v.quaternion_value.x,
                                v.quaternion_value.y,
                                v.quaternion_value.z
                        );
                        return new Variable("_nv", v.quaternion_value.getEulerAngles().vector.x);
                    } else {
                        Core.console.LogError("Trying to get x on a variable that are not a Quaternion");
                        return null;
                    }
                }

                @Override
                public void set(ObjectScripts object, Variable v, Variable argument) {
                    if(v == null) {
                        Core.console.LogError("Trying to set x on a variable that are not a Quaternion");
                        return;
                    }
                    // Setting one angle decodes the current rotation, overwrites that angle and
                    // re-encodes all three, so the other two keep their decoded values. For
                    // example, a rotation decoded as (30, 0, 0) with x set to 45 becomes
                    // fromEuler(45, 0, 0). Int arguments are widened to float.
                    if (v.type == Variable.Type.Quaternion && v.quaternion_value != null) {
                        v.quaternion_value.getEulerAngles().generateEuler(
                                v.quaternion_value.w,
                                v.quaternion_value.x,
                                v.quaternion_value.y,
                                v.quaternion_value.z
                        );
                        // A null argument returns after the regeneration and leaves the quaternion
                        // unchanged.
                        if (argument == null) return;

                        if (argument.type == Variable.Type.Float)
                            v.quaternion_value.getEulerAngles().vector.x = argument.float_value;
                        else if (argument.type == Variable.Type.Int)
                            v.quaternion_value.getEulerAngles().vector.x = argument.int_value;
                        else {
                            Core.console.LogError("NS Error: quaternion.x needs a float/int variable");
                            return;
                        }

                        v.quaternion_value.fromEuler(v.quaternion_value.getEulerAngles().vector);
                    } else {
                        Core.console.LogError("Trying to set x on a variable that are not a Quaternion");
                    }
                }
            }));
            // Uses the same decode, replace and re-encode scheme as x, for the angle about Y.
            list.add(new CD("y", Variable.Type.Float, new CDInterface() {
                @Override
                public Variable get(ObjectScripts object, Variable v) {
                    if(v == null) {
                        Core.console.LogError("Trying to get y on a variable that are not a Quaternion");
                        return null;
                    }
                    if (v.type == Variable.Type.Quaternion && v.quaternion_value != null) {
                        v.quaternion_value.getEulerAngles().generateEuler(
                                v.quaternion_value.w,
                                v.quaternion_value.x,
                                v.quaternion_value.y,
                                v.quaternion_value.z
                        );
                        return new Variable("_nv", v.quaternion_value.getEulerAngles().vector.y);
                    } else {
                        Core.console.LogError("Trying to get y on a variable that are not a Quaternion");
                        return null;
                    }
                }

                @Override
                public void set(ObjectScripts object, Variable v, Variable argument) {
                    if(v == null) {
                        Core.console.LogError("Trying to set y on a variable that are not a Quaternion");
                        return;
                    }
                    if (v.type == Variable.Type.Quaternion && v.quaternion_value != null) {
                        v.quaternion_value.getEulerAngles().generateEuler(
                                v.quaternion_value.w,
                                v.quaternion_value.x,
                                v.quaternion_value.y,
                                v.quaternion_value.z
                        );
                        if (argument == null) return;

                        if (argument.type == Variable.Type.Float)
                            v.quaternion_value.getEulerAngles().vector.y = argument.float_value;
                        else if (argument.type == Variable.Type.Int)
                            v.quaternion_value.getEulerAngles().vector.y = argument.int_value;
                        else {
                            Core.console.LogError("NS Error: quaternion.y needs a float/int variable");
                            return;
                        }

                        v.quaternion_value.fromEuler(v.quaternion_value.getEulerAngles().vector);
                    } else {
                        Core.console.LogError("Trying to set y on a variable that are not a Quaternion");
                    }
                }
            }));
            // Uses the same scheme for the angle about Z.
            list.add(new CD("z", Variable.Type.Float, new CDInterface() {
                @Override
                public Variable get(ObjectScripts object, Variable v) {
                    if(v == null) {
                        Core.console.LogError("Trying to get z on a variable that are not a Quaternion");
                        return null;
                    }
                    if (v.type == Variable.Type.Quaternion && v.quaternion_value != null) {
                        v.quaternion_value.getEulerAngles().generateEuler(
                                v.quaternion_value.w,
                                v.quaternion_value.x,
                                v.quaternion_value.y,
                                v.quaternion_value.z
                        );
                        return new Variable("_nv", v.quaternion_value.getEulerAngles().vector.z);
                    } else {
                        Core.console.LogError("Trying to get z on a variable that are not a Quaternion");
                        return null;
                    }
                }

                @Override
                public void set(ObjectScripts object, Variable v, Variable argument) {
                    if(v == null) {
                        Core.console.LogError("Trying to set z on a variable that are not a Quaternion");
                        return;
                    }
                    if (v.type == Variable.Type.Quaternion && v.quaternion_value != null) {
                        v.quaternion_value.getEulerAngles().generateEuler(
                                v.quaternion_value.w,
                                v.quaternion_value.x,
                                v.quaternion_value.y,
                                v.quaternion_value.z
                        );
                        if (argument == null) return;

                        if (argument.type == Variable.Type.Float)
                            v.quaternion_value.getEulerAngles().vector.z = argument.float_value;
                        else if (argument.type == Variable.Type.Int)
                            v.quaternion_value.getEulerAngles().vector.z = argument.int_value;
                        else {
                            Core.console.LogError("NS Error: quaternion.z needs a float/int variable");
                            return;
                        }

                        v.quaternion_value.fromEuler(v.quaternion_value.getEulerAngles().vector);
                    } else {
                        Core.console.LogError("Trying to set z on a variable that are not a Quaternion");
                    }
                }
            }));


            // qw, qx, qy and qz read and write the raw components directly, with no normalization
            // and no Euler refresh.
            list.add(new CD("qw", Variable.Type.Float, new CDInterface() {
                @Override
                public Variable get(ObjectScripts object, Variable v) {
                    if (v.type == Variable.Type.Quaternion) {
                        return new Variable("_nv", v.quaternion_value.w);
                    } else {
                        Core.console.LogError("INVALID VARIABLE TYPE " + v.name);
                        return null;
                    }
                }

                @Override
                public void set(ObjectScripts object, Variable v, Variable argument) {
                    if (v == null || argument == null) {
                        Core.console.LogError("SETTER ERROR ( " + "NULL VARIABLE " + ") ");
                        return;
                    }
                    // The value is stored as given: setting qw to 2 on the identity yields (2, 0,
                    // 0, 0) with norm 2 until something normalizes it. Int arguments are widened
                    // to float.
                    if(argument.type == Variable.Type.Float)
                        v.quaternion_value.w = argument.float_value;
                    else if(argument.type == Variable.Type.Int)
                        v.quaternion_value.w = argument.int_value;
                    else Core.console.LogError("NS Error: quaternion.w needs a float/int variable");
                }
            }));
            list.add(new CD("qx", Variable.Type.Float, new CDInterface() {
                @Override
                public Variable get(ObjectScripts object, Variable v) {
                    if (v.type == Variable.Type.Quaternion) {
                        return new Variable("_nv", v.quaternion_value.x);
                    } else {
                        Core.console.LogError("INVALID VARIABLE TYPE " + v.name);
                        return null;
                    }
                }

                @Override
                public void set(ObjectScripts object, Variable v, Variable argument) {
                    if (v == null || argument == null) {
                        Core.console.LogError("SETTER ERROR ( " + "NULL VARIABLE " + ") ");
                        return;
                    }
                    if(argument.type == Variable.Type.Float)
                        v.quaternion_value.x = argument.float_value;
                    else if(argument.type == Variable.Type.Int)
                        v.quaternion_value.x = argument.int_value;
                    else Core.console.LogError("NS Error: quaternion.x needs a float/int variable");
                }
            }));
            list.add(new CD("qy", Variable.Type.Float, new CDInterface() {
                @Override
                public Variable get(ObjectScripts object, Variable v) {
                    if (v.type == Variable.Type.Quaternion) {
                        return new Variable("_nv", v.quaternion_value.y);
                    } else {
                        Core.console.LogError("INVALID VARIABLE TYPE " + v.name);
                        return null;
                    }
                }

                @Override
                public void set(ObjectScripts object, Variable v, Variable argument) {
                    if (v == null || argument == null) {
                        Core.console.LogError("SETTER ERROR ( " + "NULL VARIABLE " + ") ");
                        return;
                    }
                    if(argument.type == Variable.Type.Float)
                        v.quaternion_value.y = argument.float_value;
                    else if(argument.type == Variable.Type.Int)
                        v.quaternion_value.y = argument.int_value;
                    else Core.console.LogError("NS Error: quaternion.y needs a float/int variable");
                }
            }));
            list.add(new CD("qz", Variable.Type.Float, new CDInterface() {
                @Override
                public Variable get(ObjectScripts object, Variable v) {
                    if (v.type == Variable.Type.Quaternion) {
                        return new Variable("_nv", v.quaternion_value.z);
                    } else {
                        Core.console.LogError("INVALID VARIABLE TYPE " + v.name);
                        return null;
                    }
                }

                @Override
                public void set(ObjectScripts object, Variable v, Variable argument) {
                    if (v == null || argument == null) {
                        Core.console.LogError("SETTER ERROR ( " + "NULL VARIABLE " + ") ");
                        return;
                    }
                    if(argument.type == Variable.Type.Float)
                        v.quaternion_value.z = argument.float_value;
                    else if(argument.type == Variable.Type.Int)
                        v.quaternion_value.z = argument.int_value;
                    else Core.console.LogError("NS Error: quaternion.z needs a float/int variable");
                }
            }));
        }

        {
            // blend(target, factor) on a quaternion value: the first variable must be a Quaternion
            // and the second a Float or Int factor. If either is null, the call returns null
            // before anything else runs.
            list.add(new CD(new Caller("blend()", new CallerInterface() {
                @Override
                public Variable call(CallerPL pl) {
                    if(pl.getVariables().get(0) == null){
                        Core.console.LogError("NS Error: blend() was called with the 1 variable null");
                        return null;
                    }
                    if(pl.getVariables().get(1) == null){
                        Core.console.LogError("NS Error: blend() was called with the 2 variable null");
                        return null;
                    }

                    if(pl.getParent() != null) {

                        if (pl.getParent().quaternion_value != null) {
                            if (pl.getParent().type == Variable.Type.Quaternion) {

                                Quaternion arg1 = null;
                                float arg2 = 0;

                                if(pl.getVariables().get(0).type == Variable.Type.Quaternion)
                                    arg1 = pl.getVariables().get(0).quaternion_value;
                                else Core.console.LogError("NS Error: blend() needs a Quaternion 1 variable");

                                if(pl.getVariables().get(1).type == Variable.Type.Float)
                                    arg2 = pl.getVariables().get(1).float_value;
                                else if(pl.getVariables().get(1).type == Variable.Type.Int)
                                    arg2 = (float) pl.getVariables().get(1).int_value;
                                else Core.console.LogError("NS Error: blend() needs a Float/Int 2 variable");


                                if(arg1 != null){
                                    // QuaternionUtils.interpolate receives the parent value in the
                                    // first, fourth and fifth positions, with the target and the
                                    // factor between them.
                                    QuaternionUtils.interpolate(pl.getParent().quaternion_value,arg1,arg2,pl.getParent().quaternion_value,pl.getParent().quaternion_value);
                                }

                                return new Variable("", true);
                            }
                        } else {
                            Core.console.LogError("NS Error: Calling blend() on a null Quaternion");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling blend() on a null Quaternion");
                    }
                    // Reached when the parent or its value is null, or when the parent's type is
                    // not Quaternion.
                    return new Variable("", false);
                }
            }, 2, Variable.Type.Boolean)));

            // lookTo(from, to) returns Quaternion.lookTo of the two points as a new value and
            // leaves the parent unchanged. The second variable is required, while a missing or
            // non-Vector3 first one falls back to (0, 0, 0).
            list.add(new CD(new Caller("lookTo()", new CallerInterface() {
                @Override
                public Variable call(CallerPL pl) {
                    if(pl.getVariables().get(1) == null){
                        Core.console.LogError("NS Error: lookTo() was called with the 2 variable null");
                        return null;
                    }

                    if(pl.getParent() != null) {

                        if (pl.getParent().quaternion_value != null) {
                            if (pl.getParent().type == Variable.Type.Quaternion) {

                                Vector3 arg1;
                                // A missing or wrongly typed first argument becomes (0, 0, 0), so
                                // lookTo is computed with src at that point.
                                if(pl.getVariables().get(0) != null) {
                                    if (pl.getVariables().get(0).type == Variable.Type.Vector3)
                                        arg1 = pl.getVariables().get(0).vector3_value;
                                    else
                                   {
                                       arg1 = new Vector3(0,0,0);
                                       Core.console.LogError("NS Error: lookTo() needs a Vector3 1 variable");
                                   }
                                }else arg1 = new Vector3(0,0,0);


                                if(arg1 == null){
                                    Core.console.LogError("NS Error: lookTo() Trying to calculate the 1 variable null");
                                    return null;
                                }

                                Vector3 arg2 = null;

                                if(pl.getVariables().get(1).type == Variable.Type.Vector3)
                                    arg2 = pl.getVariables().get(1).vector3_value;
                                else Core.console.LogError("NS Error: lookTo() needs a Vector3 2 variable");


                                if(arg2 == null){
                                    Core.console.LogError("NS Error: lookTo() Trying to calculate the 2 variable null");
                                    return null;
                                }

                                // A new Variable carries the result; the parent quaternion is not
                                // modified.
                                return new Variable("", Quaternion.lookTo(arg1,arg2));
                            }
                        } else {
                            Core.console.LogError("NS Error: Calling lookTo() on a null Quaternion");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling lookTo() on a null Quaternion");
                    }
                    return null;
                }
            }, 2, Variable.Type.Quaternion)));

            // selfLookTo(from, to) takes the same arguments as lookTo but writes the result into
            // the parent value and returns true.
            list.add(new CD(new Caller("selfLookTo()", new CallerInterface() {
                @Override
                public Variable call(CallerPL pl) {

                    if(pl.getVariables().get(1) == null){
                        Core.console.LogError("NS Error: lookTo() was called with the 2 variable null");
                        return null;
                    }

                    if(pl.getParent() != null) {

                        if (pl.getParent().quaternion_value != null) {
                            if (pl.getParent().type == Variable.Type.Quaternion) {

                                Vector3 arg1;
                                if(pl.getVariables().get(0) != null) {
                                    if (pl.getVariables().get(0).type == Variable.Type.Vector3)
                                        arg1 = pl.getVariables().get(0).vector3_value;
                                    else
                                    {
                                        arg1 = new Vector3(0,0,0);
                                        Core.console.LogError("NS Error: selfLookTo() needs a Vector3 1 variable");
                                    }
                                }else arg1 = new Vector3(0,0,0);


                                if(arg1 == null){
                                    Core.console.LogError("NS Error: selfLookTo() Trying to calculate the 1 variable null");
                                    return null;
                                }

                                Vector3 arg2 = null;

                                if(pl.getVariables().get(1).type == Variable.Type.Vector3)
                                    arg2 = pl.getVariables().get(1).vector3_value;
                                else Core.console.LogError("NS Error: selfLookTo() needs a Vector3 2 variable");


                                if(arg2 == null){
                                    Core.console.LogError("NS Error: selfLookTo() Trying to calculate the 2 variable null");
                                    return null;
                                }

                                // Uses the static lookTo followed by set, so a null result leaves
                                // the parent's rotation unchanged.
                                pl.getParent().quaternion_value.set(Quaternion.lookTo(arg1,arg2));
                                return new Variable("", true);
                            }
                        } else {
                            Core.console.LogError("NS Error: Calling selfLookTo() on a null Quaternion");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling selfLookTo() on a null Quaternion");
                    }
                    return null;
                }
            }, 2, Variable.Type.Quaternion)));

            // merge(target, t) replaces the parent with one slerp step toward target. Calling it
            // every frame with a fixed t approaches the target geometrically: with t = 0.1, each
            // call removes a tenth of the remaining angle, so after 10 calls about 0.9^10 ≈ 35
            // percent is left.
            list.add(new CD(new Caller("merge()", new CallerInterface() {
                @Override
                public Variable call(CallerPL pl) {
                    if(pl.getVariables().get(0) == null){
                        Core.console.LogError("NS Error: merge() was called with the 1 variable null");
                        return null;
                    }
                    if(pl.getVariables().get(1) == null){
                        Core.console.LogError("NS Error: merge() was called with the 2 variable null");
                        return null;
                    }

                    if(pl.getParent() != null) {

                        if (pl.getParent().quaternion_value != null) {
                            if (pl.getParent().type == Variable.Type.Quaternion) {

                                Quaternion arg1 = null;
                                float arg2 = 0;

                                if(pl.getVariables().get(0).type == Variable.Type.Quaternion)
                                    arg1 = pl.getVariables().get(0).quaternion_value;
                                else Core.console.LogError("NS Error: merge() needs a Quaternion 1 variable");

                                if(pl.getVariables().get(1).type == Variable.Type.Float)
                                    arg2 = pl.getVariables().get(1).float_value;
                                else if(pl.getVariables().get(1).type == Variable.Type.Int)
                                    arg2 = (float) pl.getVariables().get(1).int_value;
                                else Core.console.LogError("NS Error: slerp() needs a int 2 variable");


                                if(arg1 != null){
                                    pl.getParent().quaternion_value.set(merge(pl.getParent().quaternion_value,arg1,arg2));
                                }

                                return new Variable("", true);
                            }
                        } else {
                            Core.console.LogError("NS Error: Calling merge() on a null Quaternion");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling merge() on a null Quaternion");
                    }
                    return new Variable("", false);
                }
            }, 2, Variable.Type.Boolean)));

            // mergeBySecond(target, rate) is merge with the factor scaled by
            // Time.getScaledDeltaTime(), so the step depends on frame time rather than frame
            // count.
            list.add(new CD(new Caller("mergeBySecond()", new CallerInterface() {
                @Override
                public Variable call(CallerPL pl) {
                    if(pl.getVariables().get(0) == null){
                        Core.console.LogError("NS Error: mergeBySecond() was called with the 1 variable null");
                        return null;
                    }
                    if(pl.getVariables().get(1) == null){
                        Core.console.LogError("NS Error: mergeBySecond() was called with the 2 variable null");
                        return null;
                    }

                    if(pl.getParent() != null) {

                        if (pl.getParent().quaternion_value != null) {
                            if (pl.getParent().type == Variable.Type.Quaternion) {

                                Quaternion arg1 = null;
                                float arg2 = 0;

                                if(pl.getVariables().get(0).type == Variable.Type.Quaternion)
                                    arg1 = pl.getVariables().get(0).quaternion_value;
                                else Core.console.LogError("NS Error: mergeBySecond() needs a Quaternion 1 variable");

                                // Example: a rate of 2 with a scaled delta of 0.016 gives t =
                                // 0.032 for this frame.
                                if(pl.getVariables().get(1).type == Variable.Type.Float)
                                    arg2 = pl.getVariables().get(1).float_value * Time.getScaledDeltaTime();
                                else if(pl.getVariables().get(1).type == Variable.Type.Int)
                                    arg2 = (float) pl.getVariables().get(1).int_value * Time.getScaledDeltaTime();
                                else Core.console.LogError("NS Error: mergeBySecond() needs a int 2 variable");


                                if(arg1 != null){
                                    pl.getParent().quaternion_value.set(merge(pl.getParent().quaternion_value,arg1,arg2));
                                }

                                return new Variable("", true);
                            }
                        } else {
                            Core.console.LogError("NS Error: Calling mergeBySecond() on a null Quaternion");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling mergeBySecond() on a null Quaternion");
                    }
                    return new Variable("", false);
                }
            }, 2, Variable.Type.Boolean)));

            // zero() resets the parent to the identity and creates the value if it is null. It
            // returns true only when the parent's type is Quaternion.
            list.add(new CD(new Caller("zero()", new CallerInterface() {
                @Override
                public Variable call(CallerPL pl) {
                    if(pl.getParent() != null) {
                        if (pl.getParent().type == Variable.Type.Quaternion) {
                            if(pl.getParent().quaternion_value != null) {
                            pl.getParent().quaternion_value.set(Quaternion.zero());
                            }else {
                                pl.getParent().quaternion_value = Quaternion.zero().clone();
                            }
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling zero() on a null Quaternion");
                    }
                    return new Variable("", false);
                }
            }, 0, Variable.Type.Boolean)));

            // clone() returns a new Variable holding a copy of the parent value, or null when the
            // parent is not a Quaternion or its value is null.
            list.add(new CD(new Caller("clone()", new CallerInterface() {
                @Override
                public Variable call(CallerPL pl) {
                    if(pl.getParent() != null) {
                        if (pl.getParent().type == Variable.Type.Quaternion) {
                            if(pl.getParent().quaternion_value != null) {
                                return new Variable("", pl.getParent().quaternion_value.clone());
                            }
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling clone() on a null Quaternion");
                    }
                    return null;
                }
            }, 0, Variable.Type.Boolean)));

            // rotateVector(v) rotates a Vector3 by the parent value through the matrix path of rot
            // with rotAroundPivot true. A null first variable returns null, while a non-Vector3 or
            // empty one is replaced by a new Vector3().
            list.add(new CD(new Caller("rotateVector()", new CallerInterface() {
                @Override
                public Variable call(CallerPL pl) {
                    if(pl.getVariables().get(0) == null){
                        Core.console.LogError("NS Error: rotateVector() was called with the 1 variable null");
                        return null;
                    }

                    if(pl.getParent() != null) {

                        if (pl.getParent().quaternion_value != null) {
                            if (pl.getParent().type == Variable.Type.Quaternion) {

                                Vector3 arg1 = null;

                                if(pl.getVariables().get(0).type == Variable.Type.Vector3)
                                    arg1 = pl.getVariables().get(0).vector3_value;
                                else Core.console.LogError("NS Error: rotateVector() needs a Vector3 1 variable");


                                if(arg1 == null){
                                    arg1 = new Vector3();
                                }

                                Vector3 res = pl.getParent().quaternion_value.rot(arg1,true);
                                return new Variable("", res);
                            }
                        } else {
                            Core.console.LogError("NS Error: Calling rotateVector() on a null Quaternion");
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling rotateVector() on a null Quaternion");
                    }
                    return null;
                }
            }, 1, Variable.Type.Vector3)));
        }



        // Copies the list into the array; toArray fills the presized array because it is exactly
        // large enough.
        dictionary = new CD[list.size()];
        dictionary = list.toArray(dictionary);
        // constructors is rebuilt after dictionary on every initInterpreteList call.
        getConstructors();
    }

    /**
     * Replaces constructors with a fresh list holding the single Quaternion() entry, so repeated
     * calls do not accumulate duplicates.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Quaternion()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getParent() != null){
                    // Only a parent of type New produces a value, a new identity quaternion; any
                    // other context returns null.
                    if(pl.getParent().type == Variable.Type.New){
                        return new Variable("", new Quaternion());
                    }
                }
                return null;
            }
        }, 0, Variable.Type.Quaternion)));
    }
}
