/*
 * Defines the engine's mutable 3D float vector. It converts to and from the vecmath and
 * jMonkeyEngine vector types and does arithmetic in three styles: returning a new vector, changing
 * this one, or writing into a target the caller passes. It also covers lengths, distances, angles
 * in degrees, interpolation, smooth damping, Euler and quaternion rotation, and JSON through the
 * engine's shared builder. The upper-case direction constants are shared mutable instances, while
 * the lower-case factories such as up() build fresh ones. The Euler rotation methods draw on one
 * quaternion cached per thread. Scripts reach vectors through the static dictionary and
 * constructors lists, which stay null until initInterpreteList runs.
 */
package com.valrerix.engine.Engines.Engine.Vector;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import app.math.AxisRotator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.vecmath.Vector3f;

import com.jme3.math.Vector4f;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;

/**
 * Mutable three-float vector whose x, y and z are serialized. Methods returning new Vector3 leave
 * this unchanged. The "Self" methods mutate this and return it. The "Into" methods write into the
 * given target and return that target.
 */
public class Vector3 extends AxisRotator implements Serializable {

    /**
     * One tolerance serves three tests. normalization compares it with the squared length, both
     * for the near-unit check and for the tiny-length cutoff, and snapToUnit compares it with
     * single components. Changing it moves all three thresholds at once.
     */
    public static final float EPSILON = 0.001f;

    /**
     * One reusable quaternion per thread, so the Euler rotation methods do not allocate. Each call
     * on the same thread overwrites it, so don't keep a reference across calls.
     */
    public static final ThreadLocal<Quaternion> quaternionCache = new ThreadLocal<Quaternion>() {

        @Override
        public Quaternion initialValue() {
            // Runs once per thread, on that thread's first get(), so each thread owns a separate
            // instance.
            return new Quaternion();
        }
    };

    /**
     * The scripting wrapper built around this vector by getRuntimeVector. It is null until first
     * requested, and null again after TurnGarbage.
     */
    public JAVARuntime.Vector3 runtimeVector;
    /**
     * The member table scripts see on a Vector3 variable. It is null until initInterpreteList
     * runs, and each run replaces it with a newly built array.
     */
    public static CD[] dictionary;
    /**
     * The script constructors, rebuilt from scratch by getConstructors.
     */
    public static List<CD> constructors;

    /**
     * These constants are mutable shared instances. Use copy() or clone() before modifying one.
     */
    public static final Vector3 ZERO = new Vector3();
    public static final Vector3 ONE = new Vector3(1f);
    public static final Vector3 LEFT = new Vector3(-1,0,0);
    public static final Vector3 RIGHT = new Vector3(1,0,0);
    public static final Vector3 UP = new Vector3(0,1,0);
    public static final Vector3 DOWN = new Vector3(0,-1,0);
    public static final Vector3 FORWARD = new Vector3(0,0,1);
    public static final Vector3 BACK = new Vector3(0,0,-1);

    @Expose
    public float x;

    @Expose
    public float y;

    @Expose
    public float z;


    /**
     * A null input gives null, and anything else gives an independent copy.
     */
    public static Vector3 copy(Vector3 vector3) {
        // clone() goes through the copy constructor, so only x, y and z are copied and the copy's
        // runtimeVector starts null.
        if (vector3 != null) {
            return vector3.clone();
        }
        return null;
    }

    public float getX() {
        return x;
    }
    /**
     * Returns the value just stored, so assignments can be chained.
     */
    public float setX(float x) {
        this.x = x;
        return x;
    }
    public float getY() {
        return y;
    }
    public float setY(float y) {
        this.y = y;
        return y;
    }
    public float getZ() {
        return z;
    }
    public float setZ(float z) {
        this.z = z;
        return z;
    }

    // --- Construtores ---
    public Vector3(float fill) {
        // The chained assignment writes fill into all three fields. Example: new Vector3(2f) gives
        // (2,2,2).
        this.x = this.y = this.z = fill;
    }
    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    /**
     * A null source produces the zero vector instead of throwing.
     */
    public Vector3(Vector3 other) {
        if (other != null) {
            this.x = other.x;
            this.y = other.y;
            this.z = other.z;
        }else{
            x = 0;
            y = 0;
            z = 0;
        }
    }
    /**
     * The fields keep Java's default 0, so this gives the zero vector.
     */
    public Vector3() {

    }
    /**
     * Like the Vector3 copy constructor, a null vecmath vector yields (0,0,0) rather than an
     * exception.
     */
    public Vector3(Vector3f v) {
        if (v != null) {
            this.x = v.x;
            this.y = v.y;
            this.z = v.z;
        }else{
            x = 0;
            y = 0;
            z = 0;
        }
    }
    /**
     * The same null rule applies to the jME vector.
     */
    public Vector3(com.jme3.math.Vector3f v) {
        if (v != null) {
            this.x = v.x;
            this.y = v.y;
            this.z = v.z;
        }else{
            x = 0;
            y = 0;
            z = 0;
        }
    }
    /**
     * The array needs at least three elements, and extra ones are ignored. A null element in the
     * Float[] form throws on unboxing.
     */
    public Vector3(float[] xyz) {
        this.x = xyz[0];
        this.y = xyz[1];
        this.z = xyz[2];
    }
    public Vector3(Float[] xyz) {
        this.x = xyz[0];
        this.y = xyz[1];
        this.z = xyz[2];
    }


    // --- Cópias / Setters ---
    public void set(float nx, float ny, float nz) {
        this.x = nx;
        this.y = ny;
        this.z = nz;
    }
    public Vector3 setValues(float nx, float ny, float nz) {
        // Unlike set(float,float,float), this goes through the setters and returns this, so calls
        // can be chained.
        this.setX(nx);
        this.setY(ny);
        this.setZ(nz);
        return this;
    }
    /**
     * The array rules match the array constructor: at least three elements are needed and any
     * extra are ignored.
     */
    public void setFromArray(float[] arr) {
        this.x = arr[0];
        this.y = arr[1];
        this.z = arr[2];
    }
    public void setFromBoxed(Float[] arr) {
        this.x = arr[0];
        this.y = arr[1];
        this.z = arr[2];
    }
    public void setAll(float fill) {
        this.x = fill;
        this.y = fill;
        this.z = fill;
    }
    public void setFromJme(com.jme3.math.Vector3f v) {
        // There is no null guard here, unlike the jME constructor, so a null v throws
        // NullPointerException.
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    // --- Conversões ---
    @Override
    public Vector3 clone() {
        // Only x, y and z are copied, so the clone has no runtime wrapper until one is requested.
        return new Vector3(this);
    }
    public Vector2 toVector2XY() {
        return new Vector2(this.x, this.y);
    }
    public Vector2 toVector2XZ() {
        return new Vector2(this.x, this.z);
    }
    public com.jme3.math.Vector3f toVector3fJME() {
        return toJme();
    }

    public com.jme3.math.Vector3f toJme() {
        return new com.jme3.math.Vector3f(this.x, this.y, this.z);
    }
    public Vector3f toVecmath() {
        return new Vector3f(this.x, this.y, this.z);
    }
    public float[] toArray() {
        return new float[]{this.x, this.y, this.z};
    }
    /**
     * Gives the same result as toVector2XY, and each call allocates a new Vector2.
     */
    public Vector2 asVector2XY() {
        return new Vector2(this.x, this.y);
    }

    // --- Operações aritméticas (retornam novo) ---
    public Vector3 add(Vector3 other) {
        // Neither operand is changed. A null other throws NullPointerException.
        return new Vector3(this.x + other.x, this.y + other.y, this.z + other.z);
    }

    public Vector3 add(float nx, float ny, float nz) {
        return new Vector3(this.x + nx, this.y + ny, this.z + nz);
    }
    public Vector3 addScalar(float scalar) {
        return new Vector3(this.x + scalar, this.y + scalar, this.z + scalar);
    }
    public Vector3 subtract(Vector3 other) {
        return new Vector3(this.x - other.x, this.y - other.y, this.z - other.z);
    }
    public Vector3 subtractVecmath(Vector3f other) {
        return new Vector3(this.x - other.x, this.y - other.y, this.z - other.z);
    }
    public Vector3 subtractComponents(float dx, float dy, float dz) {
        return new Vector3(this.x - dx, this.y - dy, this.z - dz);
    }
    public Vector3 subtractScalar(float scalar) {
        return new Vector3(this.x - scalar, this.y - scalar, this.z - scalar);
    }

    public Vector3 multiply(Vector3 other) {
        return new Vector3(this.x * other.x, this.y * other.y, this.z * other.z);
    }
    public Vector3 scaleComponents(float sx, float sy, float sz) {
        return new Vector3(this.x * sx, this.y * sy, this.z * sz);
    }
    public Vector3 scale(float scalar) {
        return new Vector3(this.x * scalar, this.y * scalar, this.z * scalar);
    }
    /**
     * The int is widened to float before multiplying, so large ints can lose precision.
     */
    public Vector3 scaleByInt(int scalar) {
        return new Vector3(this.x * scalar, this.y * scalar, this.z * scalar);
    }
    /**
     * Cross product with (s,s,s). Example: (1,2,3) with s=1 gives (-1,2,-1).
     */
    public Vector3 crossScalar(float scalar) {
        return new Vector3(
                this.y * scalar - this.z * scalar,
                this.z * scalar - this.x * scalar,
                this.x * scalar - this.y * scalar);
    }

    /**
     * Computes this × other with the right-hand rule, so swapping the operands negates the result.
     * Example: (1,0,0) × (0,1,0) gives (0,0,1).
     */
    public Vector3 crossWithVector(Vector3 other) {
        return new Vector3(
                this.y * other.z - this.z * other.y,
                this.z * other.x - this.x * other.z,
                this.x * other.y - this.y * other.x);
    }
    public Vector3 crossWith(float ox, float oy, float oz) {
        return new Vector3(
                this.y * oz - this.z * oy,
                this.z * ox - this.x * oz,
                this.x * oy - this.y * ox);
    }
    /**
     * Uses the same formula as crossWithVector, but returns a jME vector.
     */
    public com.jme3.math.Vector3f crossToJme(com.jme3.math.Vector3f other) {
        return new com.jme3.math.Vector3f(
                this.y * other.z - this.z * other.y,
                this.z * other.x - this.x * other.z,
                this.x * other.y - this.y * other.x);
    }
    public Vector3 crossJme(com.jme3.math.Vector3f other) {
        return new Vector3(
                this.y * other.z - this.z * other.y,
                this.z * other.x - this.x * other.z,
                this.x * other.y - this.y * other.x);
    }

    /**
     * Division by zero is not checked. Float rules give infinite or NaN components.
     */
    public Vector3 divide(float scalar) {
        return new Vector3(this.x / scalar, this.y / scalar, this.z / scalar);
    }
    public Vector3 divideComponents(float sx, float sy, float sz) {
        return new Vector3(this.x / sx, this.y / sy, this.z / sz);
    }
    public Vector3 divideByVector(Vector3 other) {
        return new Vector3(this.x / other.x, this.y / other.y, this.z / other.z);
    }
    /**
     * The numerator is float, so the int divisor is widened to float. Dividing by 0 therefore
     * gives infinities or NaN instead of an ArithmeticException.
     */
    public Vector3 divideByInt(int scalar) {
        return new Vector3(this.x / scalar, this.y / scalar, this.z / scalar);
    }

    // Versões “in”: escrevem no target (sem alocar).
    public Vector3 addInto(float scalar, Vector3 target) {
        // Java evaluates all three arguments before set writes anything, so target may be this
        // itself.
        target.set(this.x + scalar, this.y + scalar, this.z + scalar);
        return target;
    }
    public Vector3 subtractInto(float scalar, Vector3 target) {
        target.set(this.x - scalar, this.y - scalar, this.z - scalar);
        return target;
    }

    public Vector3 scaleInto(float scalar, Vector3 target) {
        target.set(this.x * scalar, this.y * scalar, this.z * scalar);
        return target;
    }
    public Vector3 multiplyInto(Vector3 other, Vector3 target) {
        target.set(this.x * other.x, this.y * other.y, this.z * other.z);
        return target;
    }

    public Vector3 addInto2(Vector3 other, Vector3 target) {
        target.set(this.x + other.x, this.y + other.y, this.z + other.z);
        return target;
    }

    public Vector3 subtractIntoVector(Vector3 other, Vector3 target) {
        target.set(this.x - other.x, this.y - other.y, this.z - other.z);
        return target;
    }

    /**
     * All three components are evaluated as arguments before set runs. target may therefore be
     * this or other without corrupting the product.
     */
    public Vector3 crossInto2(Vector3 other, Vector3 target) {
        target.set(
                this.y * other.z - this.z * other.y,
                this.z * other.x - this.x * other.z,
                this.x * other.y - this.y * other.x);
        return target;
    }

    // --- Comprimento / Normalização ---
    public float getLengthFloat() {
        // The squares are taken in float, so components beyond about 1.8e19 overflow to infinity
        // before the root.
        return (float)Math.sqrt(x * x + y * y + z * z);
    }
    public double getLengthDouble() {
        // Math.pow widens each component to double before squaring, so squares that would overflow
        // float stay finite here.
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));
    }
    public double getLengthDoubleValue() {
        // The products are float multiplications and are widened to double only for the square
        // root. This matches getLengthFloat except that the result is not narrowed to float.
        return Math.sqrt(x * x + y * y + z * z);
    }
    /**
     * The squared length with no root, which is enough for comparing lengths.
     */
    public float squaredLengthSelf() {
        return x * x + y * y + z * z;
    }
    public double squaredLengthDouble() {
        return Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2);
    }

    /**
     * Returns a new vector and leaves this one unchanged. When the squared length is already
     * within 0.001 of 1, only snapping is applied. Example: (3,0,4) has lenSq 25 and invLen 0.2,
     * giving (0.6,0,0.8).
     */
    public Vector3 normalized() {
        float lenSq = x * x + y * y + z * z;
        // Example: (1,0.02,0) has lenSq 1.0004, which is within 0.001 of 1. Only snapping happens,
        // and since 0.02 is not near 0, 1 or -1 the result stays (1,0.02,0), with length about
        // 1.0002 and no rescaling.
        if (Math.abs(lenSq - 1f) < EPSILON) {
            // Já praticamente unitário -> apenas "snap"
            return snapped(this);
        }
        Vector3 temp;
        // When lenSq is below 0.001 (length under about 0.0316), the vector is copied unscaled and
        // only snapped, so zero or tiny vectors never divide by zero and do not come out unit
        // length.
        if (lenSq >= EPSILON) {
            // The reciprocal is computed once, so each component costs a single multiply.
            float invLen = 1f / (float) Math.sqrt(lenSq);
            temp = new Vector3(x * invLen, y * invLen, z * invLen);
        } else {
            temp = clone();
        }
        return snapped(temp);
    }

    /**
     * Same rules as normalized(), but writes the result into this and returns this.
     */
    public Vector3 normalizeSelf() {
        float lenSq = x * x + y * y + z * z;
        if (Math.abs(lenSq - 1f) < EPSILON) {
            // The current values are snapped back into this. snapSelf reads its argument before
            // writing, so the clone is only input.
            return snapSelf(clone());
        }
        Vector3 temp;
        if (lenSq >= EPSILON) {
            float invLen = 1f / (float) Math.sqrt(lenSq);
            temp = new Vector3(x * invLen, y * invLen, z * invLen);
        } else {
            temp = clone();
        }
        // snapSelf copies temp into this and returns this, so a chained call works on the same
        // instance.
        return snapSelf(temp);
    }
    /**
     * Snaps values within 0.001 of 0, 1 or -1 to exactly that value. Other values pass through
     * unchanged, e.g. 0.9995 becomes 1 and 0.998 stays 0.998.
     */
    public final float snapToUnit(float v) {
        // The three windows around 0, 1 and -1 do not overlap at this tolerance, so the order of
        // the tests never changes the result.
        if (Math.abs(v) < EPSILON) return 0.0f;
        if (Math.abs(v - 1.0f) < EPSILON) return 1.0f;
        if (Math.abs(v + 1.0f) < EPSILON) return -1.0f;
        return v;
    }
    public final Vector3 snapped(Vector3 v) {
        // Allocates a new vector and leaves v unchanged.
        return new Vector3(snapToUnit(v.x), snapToUnit(v.y), snapToUnit(v.z));
    }
    /**
     * Reads from v and writes into this, so v may be this or a temporary.
     */
    public final Vector3 snapSelf(Vector3 v) {
        set(snapToUnit(v.x), snapToUnit(v.y), snapToUnit(v.z));
        return this;
    }
    /**
     * Scales the components so they sum to 1 (not to unit length). Example: (1,2,1) becomes
     * (0.25,0.5,0.25). A zero sum gives infinite or NaN components by float division.
     */
    public void normalizeBySum() {
        float tx = this.x;
        float ty = this.y;
        float tz = this.z;
        // The sum is taken once from the original values, so all three divisions share the same
        // divisor.
        float sum = tx + ty + tz;
        this.set(tx / sum, ty / sum, tz / sum);
    }

    // --- Distâncias ---
    public float distanceTo2D(float px, float py) {
        // Only x and y of this are used; z is ignored.
        return (float)Math.sqrt(Math.pow(x - px, 2) + Math.pow(y - py, 2));
    }
    public float distanceTo2DVector(Vector2 p) {
        return (float)Math.sqrt(Math.pow(x - p.x, 2) + Math.pow(y - p.y, 2));
    }
    public float distanceToPoint(float px, float py, float pz) {
        return (float)Math.sqrt(Math.pow(x - px, 2) + Math.pow(y - py, 2) + Math.pow(z - pz, 2));
    }
    public float distanceToVector(Vector3 p) {
        return (float)Math.sqrt(Math.pow(x - p.x, 2) + Math.pow(y - p.y, 2) + Math.pow(z - p.z, 2));
    }
    public float distanceToVecmath(Vector3f p) {
        return (float)Math.sqrt(Math.pow(x - p.x, 2) + Math.pow(y - p.y, 2) + Math.pow(z - p.z, 2));
    }
    /**
     * A horizontal distance that ignores y. Example: (0,5,0) to (3,-2,4) gives 5.
     */
    public float distanceXZTo(Vector3 other) {
        return (float)Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(z - other.z, 2));
    }
    /**
     * Summed in double and then narrowed to float.
     */
    public float squaredDistanceTo(Vector3 other) {
        return (float)(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2));
    }
    public float squaredDistanceToVecmath(Vector3f other) {
        return (float)(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2));
    }
    public float squaredDistanceXZTo(Vector3 other) {
        return (float)(Math.pow(x - other.x, 2) + Math.pow(z - other.z, 2));
    }
    public float squaredDistanceTo(float px, float py, float pz) {
        return (float)(Math.pow(x - px, 2) + Math.pow(y - py, 2) + Math.pow(z - pz, 2));
    }
    public float squaredDistanceXZ(float px, float pz) {
        return (float)(Math.pow(x - px, 2) + Math.pow(z - pz, 2));
    }
    /**
     * Returns a double. distance(Vector3) narrows the same value to float.
     */
    public double distanceTo(Vector3 other) {
        return Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2));
    }
    public double squaredDistanceToDouble(Vector3 other) {
        return Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2);
    }

    // --- Produtos ---
    public float dotJme(com.jme3.math.Vector3f other) {
        return x * other.x + y * other.y + z * other.z;
    }
    public float dotProduct(Vector3 other) {
        return x * other.x + y * other.y + z * other.z;
    }
    public static float dot(Vector3 a, Vector3 b) {
        // The static form reads through the getters and gives the same value as dotProduct.
        return a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ();
    }
    /**
     * Equals s*(x+y+z), i.e. the dot product with (s,s,s).
     */
    public float dotUniform(float s) {
        return x * s + y * s + z * s;
    }
    public float dotComponents(float dx, float dy, float dz) {
        return x * dx + y * dy + z * dz;
    }
    public double dotDouble(Vector3 other) {
        // Each component is cast to double before multiplying. The products are exact double
        // products of the float values, and the sum cannot overflow float.
        return (double)x * other.x + (double)y * other.y + (double)z * other.z;
    }

    // --- Ângulos (em graus) ---
    public static float angleBetween(Vector3 a, Vector3 b) {
        // Both lengths are computed in float from the getters.
        float lenA = (float)Math.sqrt(a.getX() * a.getX() + a.getY() * a.getY() + a.getZ() * a.getZ());
        float lenB = (float)Math.sqrt(b.getX() * b.getX() + b.getY() * b.getY() + b.getZ() * b.getZ());
        float lenProduct = lenA * lenB;
        // Returns 0 instead of dividing when either input has (near) zero length.
        if (lenProduct < 1e-15f) return 0f;
        // Float rounding can push the cosine slightly past ±1, where acos would return NaN, so the
        // ratio is clamped to the range -1 to 1 first.
        float clamped = Mathf.clamp(-1.0f, dot(a, b) / lenProduct, 1.0f);
        // 57.295776 is degrees per radian, so the result is in 0..180. Example: (1,0,0) and
        // (0,1,0) give dot 0, acos π/2, and 90.
        return (float)Math.acos(clamped) * 57.295776F;
    }

    /**
     * The sign comes from which side of axisNormal the cross product a×b falls on. A zero dot
     * product (e.g. parallel inputs) counts as positive.
     */
    public static float signedAngle(Vector3 a, Vector3 b, Vector3 axisNormal) {
        // The magnitude comes from angleBetween, so the signed result lies in -180..180 degrees.
        float unsignedAngle = angleBetween(a, b);
        float crossX = a.getY() * b.getZ() - a.getZ() * b.getY();
        float crossY = a.getZ() * b.getX() - a.getX() * b.getZ();
        float crossZ = a.getX() * b.getY() - a.getY() * b.getX();
        float dotResult = axisNormal.getX() * crossX + axisNormal.getY() * crossY + axisNormal.getZ() * crossZ;
        // Example: a=(1,0,0), b=(0,1,0) and axis (0,0,1) give cross (0,0,1) and dot 1, so the
        // result is +90. With axis (0,0,-1) the dot is -1 and the result is -90.
        return unsignedAngle * (dotResult >= 0f ? 1f : -1f);
    }

    // --- Interpolação / Smoothing ---
    // lerp (novo)
    public Vector3 lerp(Vector3 target, float t) {
        // The engine calls lerp to move this vector toward target (as lerpSelf does).
        float tClamped = Mathf.clamp(0f, t, 1f);
        // This mutates and returns this, even though the name has no Self. lerpSelf clamps again,
        // which leaves an already clamped factor as it is.
        lerpSelf(target, tClamped);
        return this;
    }
    /**
     * t is clamped before interpolation, so the result always lies between the current value and
     * target.
     */
    public void lerpSelf(Vector3 target, float t) {
        float factor = Mathf.clamp(0f, t, 1f);
        // All three axes share the same clamped factor.
        this.setX(Mathf.lerp(this.getX(), target.getX(), factor));
        this.setY(Mathf.lerp(this.getY(), target.getY(), factor));
        this.setZ(Mathf.lerp(this.getZ(), target.getZ(), factor));
    }

    public void lerpComponents(float tx, float ty, float tz, float t) {
        float factor = Mathf.clamp(0f, t, 1f);
        this.setX(Mathf.lerp(this.getX(), tx, factor));
        this.setY(Mathf.lerp(this.getY(), ty, factor));
        this.setZ(Mathf.lerp(this.getZ(), tz, factor));
    }

    /**
     * Moves every component toward the same scalar target.
     */
    public void lerpScalar(float target, float t) {
        float factor = Mathf.clamp(0f, t, 1f);
        this.setX(Mathf.lerp(this.getX(), target, factor));
        this.setY(Mathf.lerp(this.getY(), target, factor));
        this.setZ(Mathf.lerp(this.getZ(), target, factor));
    }

    /**
     * Unlike lerpSelf, t is passed to interpolate without clamping. t equal to 0 returns early and
     * leaves the vector untouched.
     */
    public void lerpSelfUniform(float target, float t) {
        if (t == 0f) return;
        this.setX(Mathf.blend(this.getX(), target, t));
        this.setY(Mathf.blend(this.getY(), target, t));
        this.setZ(Mathf.blend(this.getZ(), target, t));
    }
    /**
     * No clamping happens here, so t outside 0..1 goes straight to Mathf.blend.
     */
    public void lerpIfNonZero(Vector3 target, float t) {
        if (t == 0f) return;
        this.setX(Mathf.blend(this.getX(), target.getX(), t));
        this.setY(Mathf.blend(this.getY(), target.getY(), t));
        this.setZ(Mathf.blend(this.getZ(), target.getZ(), t));
    }

    public void lerpComponentsIfNonZero(float tx, float ty, float tz, float t) {
        if (t == 0f) return;
        this.setX(Mathf.blend(this.getX(), tx, t));
        this.setY(Mathf.blend(this.getY(), ty, t));
        this.setZ(Mathf.blend(this.getZ(), tz, t));
    }

    /**
     * Works like lerpIfNonZero, with the target read from a vecmath vector's fields.
     */
    public void lerpToVecmath(Vector3f target, float t) {
        if (t == 0f) return;
        this.setX(Mathf.blend(this.getX(), target.x, t));
        this.setY(Mathf.blend(this.getY(), target.y, t));
        this.setZ(Mathf.blend(this.getZ(), target.z, t));
    }

    // --- Helpers “copy” + lerp (não mutam o original) ---
    public Vector3 lerpCopy(float target, float t) {
        // result starts as a copy of this. Only result is mutated, so this stays unchanged.
        Vector3 result = new Vector3();
        result.copySet(this);
        float tClamped = Mathf.clamp(0f, t, 1f);
        result.copySet(this);
        // lerpScalar clamps again, which leaves the already clamped factor the same.
        result.lerpScalar(target, tClamped);
        return result;
    }

    public Vector3 lerpCopyComponents(float tx, float ty, float tz, float t) {
        Vector3 result = new Vector3();
        result.copySet(this);
        float tClamped = Mathf.clamp(0f, t, 1f);
        result.copySet(this);
        result.lerpComponents(tx, ty, tz, tClamped);
        return result;
    }

    /**
     * t equal to 0 still returns a fresh copy, so the caller always gets a new instance.
     */
    public Vector3 lerpedCopy(float target, float t) {
        if (t == 0f) return clone();
        Vector3 result = new Vector3();
        result.copySet(this);
        // lerpSelfUniform repeats the zero check, but it never fires here because t is non-zero by
        // this point.
        result.lerpSelfUniform(target, t);
        return result;
    }
    public Vector3 lerpedCopyComponents(float tx, float ty, float tz, float t) {
        if (t == 0f) return clone();
        Vector3 result = new Vector3();
        result.copySet(this);
        result.lerpComponentsIfNonZero(tx, ty, tz, t);
        return result;
    }
    public Vector3 lerpCopyVector(Vector3 target, float t) {
        if (t == 0f) return clone();
        Vector3 result = new Vector3();
        result.copySet(this);
        // The copy is interpolated without clamping, so t above 1 can move past target.
        result.lerpIfNonZero(target, t);
        return result;
    }
    public Vector3 lerpCopyVecmath(Vector3f target, float t) {
        if (t == 0f) return clone();
        Vector3 result = new Vector3();
        result.copySet(this);
        result.lerpToVecmath(target, t);
        return result;
    }


    // --- SmoothDamp ---
    public static Vector3 smoothDamp(Vector3 current, Vector3 target, Vector3 velocity, float smoothTime, float maxSpeed, float deltaTime) {
        // Only the output is allocated here. smoothDampInto still writes into velocity and target,
        // so the caller's objects change.
        return smoothDampInto(current, target, velocity, smoothTime, maxSpeed, deltaTime, new Vector3());
    }
    // Atualiza velocity e também ajusta o próprio target durante o cálculo.
    public static Vector3 smoothDampInto(Vector3 current, Vector3 target, Vector3 velocity, float smoothTime, float maxSpeed, float deltaTime, Vector3 outPosition) {
        // smoothTime is floored at 0.0001 so omega stays finite when it is zero or negative.
        float safeTime = Mathf.max(0.0001f, smoothTime);
        // omega is inversely proportional to the smoothing time. Example: smoothTime 0.5 gives
        // omega 4.
        float omega = 2F / safeTime;
        float xVal = omega * deltaTime;
        // Example: omega 4 and deltaTime 0.1 give xVal 0.4. The denominator is 1 + 0.4 + 0.0768 +
        // 0.01504 = 1.49184, so expApprox is about 0.670. A deltaTime of 0 gives exactly 1.
        float expApprox = 1F / (1F + xVal + 0.48F * xVal * xVal + 0.235F * xVal * xVal * xVal);

        // The change is current minus target, an offset pointing from the target toward current.
        float changeX = current.getX() - target.getX();
        float changeY = current.getY() - target.getY();
        float changeZ = current.getZ() - target.getZ();

        // The offset is limited to maxSpeed*smoothTime. Example: maxSpeed 10 and smoothTime 0.5
        // cap a 20-unit offset at 5 units along the same direction.
        float maxChange = maxSpeed * safeTime;
        float lengthSq = changeX * changeX + changeY * changeY + changeZ * changeZ;
        // Comparing squares avoids a root when no clamping is needed. With maxSpeed 0, any
        // non-zero offset is scaled to zero. A zero offset never enters the branch, so len is
        // never 0 here.
        if (lengthSq > maxChange * maxChange) {
            float len = Mathf.sqrt(lengthSq);
            changeX = (changeX / len) * maxChange;
            changeY = (changeY / len) * maxChange;
            changeZ = (changeZ / len) * maxChange;
        }

        // The clamped target is current minus the clamped change, so it equals the caller's target
        // whenever no clamp applied.
        float targetX = current.getX() - changeX;
        float targetY = current.getY() - changeY;
        float targetZ = current.getZ() - changeZ;

        // From here on target holds the clamped goal, so the later reads of target use the clamped
        // value and not the caller's original.
        target.setX(targetX);
        target.setY(targetY);
        target.setZ(targetZ);

        // temp1 reads the old velocity, so it must be computed before velocity is overwritten
        // below.
        float temp1X = (velocity.getX() + omega * changeX) * deltaTime;
        float temp1Y = (velocity.getY() + omega * changeY) * deltaTime;
        float temp1Z = (velocity.getZ() + omega * changeZ) * deltaTime;

        // The new velocity depends on temp1 and expApprox only, both taken from the values before
        // this step.
        velocity.setX((velocity.getX() - omega * temp1X) * expApprox);
        velocity.setY((velocity.getY() - omega * temp1Y) * expApprox);
        velocity.setZ((velocity.getZ() - omega * temp1Z) * expApprox);

        // The step lands at the clamped target plus the decayed offset.
        float resultX = targetX + (changeX + temp1X) * expApprox;
        float resultY = targetY + (changeY + temp1Y) * expApprox;
        float resultZ = targetZ + (changeZ + temp1Z) * expApprox;

        // origD is the clamped target minus current (the negated change) and newD is the result
        // minus that target. A positive dot product means the step overshot the target.
        float origDx = target.getX() - current.getX();
        float origDy = target.getY() - current.getY();
        float origDz = target.getZ() - current.getZ();

        // newD is measured from the clamped target now stored in target.
        float newDx = resultX - target.getX();
        float newDy = resultY - target.getY();
        float newDz = resultZ - target.getZ();

        // A positive dot means result and current lie on opposite sides of the target.
        float dotProd = origDx * newDx + origDy * newDy + origDz * newDz;
        // On overshoot the result is pinned to the target. Velocity becomes (target -
        // target)/deltaTime, which is zero.
        if (dotProd > 0) {
            resultX = target.getX();
            resultY = target.getY();
            resultZ = target.getZ();
            velocity.setX((resultX - target.getX()) / deltaTime);
            velocity.setY((resultY - target.getY()) / deltaTime);
            velocity.setZ((resultZ - target.getZ()) / deltaTime);
        }

        // This is written last, after every read of current and target, so outPosition may be
        // either of those objects.
        outPosition.set(resultX, resultY, resultZ);
        return outPosition;
    }

    // --- Comparações ---
    public boolean equalsAll(float value) {
        // All of these comparisons delegate to VectorUtils, which decides the tolerance.
        return VectorUtils.equals(this, value);
    }

    public boolean equalsComponents(float sx, float sy, float sz) {
        return VectorUtils.equals(this, sx, sy, sz);
    }

    public boolean equalsXY(Vector2 vector2) {
        return VectorUtils.equals(this, vector2);
    }

    public boolean equalsVector(Vector3 other) {
        return VectorUtils.equals(this, other);
    }

    public boolean equalsVecmath(Vector3f jVec) {
        return VectorUtils.equals(this, jVec);
    }

    public boolean isWithinRange(Vector3 other, float radius) {
        // The radius is passed as the third argument of the VectorUtils comparison.
        return VectorUtils.equals(this, other, radius);
    }

    /**
     * Exact float equality is checked first. The opposite case is checked through equalsVector
     * against a negated copy.
     */
    public boolean isEqualOrOpposite(Vector3 other) {
        // Example: (1,2,3) against (-1,-2,-3) fails the exact test, and then the negated copy
        // (1,2,3) is compared with this.
        return other.getX() == getX() && other.getY() == getY() && other.getZ() == getZ()
                || this.equalsVector(other.multiply(new Vector3(-1.0F)));
    }

    // --- Estáticos (zero/one/directions) ---
    public static Vector3 getZero() {
        // Hands out the shared ZERO after resetting it. Any earlier change a caller made to it is
        // undone, and every call returns that same instance.
        Vector3 z = ZERO;
        z.setAll(0f);
        return z;
    }
    public static Vector3 getOne() {
        Vector3 o = ONE;
        o.setAll(1f);
        return o;
    }
    /**
     * The same pattern as getZero: the shared constant is reset to its direction and returned,
     * with no copy made.
     */
    public static Vector3 getLeft() {
        Vector3 v = LEFT;
        v.set(-1f, 0f, 0f);
        return v;
    }
    public static Vector3 getRight() {
        Vector3 v = RIGHT;
        v.set(1f, 0f, 0f);
        return v;
    }
    public static Vector3 getForward() {
        Vector3 v = FORWARD;
        v.set(0f, 0f, 1f);
        return v;
    }
    public static Vector3 getBack() {
        Vector3 v = BACK;
        v.set(0f, 0f, -1f);
        return v;
    }
    public static Vector3 getUp() {
        Vector3 v = UP;
        v.set(0f, 1f, 0f);
        return v;
    }
    public static Vector3 getDown() {
        Vector3 v = DOWN;
        v.set(0f, -1f, 0f);
        return v;
    }


    // --- Produto vetorial ---
    public static Vector3 cross(Vector3 a, Vector3 b) {
        // Allocates the result; crossProductInto does the arithmetic.
        return crossProductInto(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ(), new Vector3());
    }

    /**
     * Takes raw components, so callers can pass edge differences without allocating. Every input
     * is a plain float read before set, so out may be any vector, including a or b.
     */
    public static Vector3 crossProductInto(float ax, float ay, float az, float bx, float by, float bz, Vector3 out) {
        // (A x B) = (ay*bz - az*by, az*bx - ax*bz, ax*by - ay*bx)
        out.set(
                ay * bz - az * by,
                az * bx - ax * bz,
                ax * by - ay * bx);
        return out;
    }

    public static Vector3 crossInto(Vector3 a, Vector3 b, Vector3 out) {
        crossProductInto(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ(), out);
        return out;
    }

    public static Vector3 crossVecmath(Vector3f a, Vector3f b) {
        // The middle term is written as a.z*b.x - b.z*a.x, which equals the usual az*bx - ax*bz.
        return new Vector3(
                a.y * b.z - a.z * b.y,
                a.z * b.x - b.z * a.x,
                a.x * b.y - a.y * b.x);
    }

    // --- Normal de triângulo (normalizada) ---
    public static Vector3 triangleNormalInto(float ax, float ay, float az, float bx, float by, float bz,
            float cx, float cy, float cz, Vector3 out) {
        // Uses the edges (b-a) and (c-a), so the normal points toward a viewer who sees a, b, c
        // counter-clockwise. Example: a=(0,0,0), b=(1,0,0), c=(0,1,0) give (0,0,1).
        crossProductInto(bx - ax, by - ay, bz - az, cx - ax, cy - ay, cz - az, out);
        // normalizeSelf leaves a small cross product unscaled. Example: edges of length 0.1 give a
        // cross of length 0.01 and lenSq 0.0001, below 0.001, so the normal keeps length 0.01. A
        // degenerate triangle keeps (0,0,0).
        out.normalizeSelf();
        return out;
    }

    /**
     * Allocates a new normal by the same edge rule.
     */
    public static Vector3 triangleNormal(Vector3 a, Vector3 b, Vector3 c) {
        Vector3 normal = crossProductInto(b.getX() - a.getX(), b.getY() - a.getY(), b.getZ() - a.getZ(),
                c.getX() - a.getX(), c.getY() - a.getY(), c.getZ() - a.getZ(), new Vector3());
        normal.normalizeSelf();
        return normal;
    }

    /**
     * Writes into out. The inputs are read before crossProductInto writes, so out may alias a, b
     * or c.
     */
    public static Vector3 triangleNormalInto(Vector3 a, Vector3 b, Vector3 c, Vector3 out) {
        crossProductInto(b.getX() - a.getX(), b.getY() - a.getY(), b.getZ() - a.getZ(),
                c.getX() - a.getX(), c.getY() - a.getY(), c.getZ() - a.getZ(), out);
        out.normalizeSelf();
        return out;
    }

    /**
     * Uses the same rules with vecmath inputs.
     */
    public static Vector3 triangleNormalVecmath(Vector3f a, Vector3f b, Vector3f c) {
        Vector3 normal = crossProductInto(b.x - a.x, b.y - a.y, b.z - a.z,
                c.x - a.x, c.y - a.y, c.z - a.z, new Vector3());
        normal.normalizeSelf();
        return normal;
    }

    /**
     * Uses the same rules with jME inputs and returns a new Vector3.
     */
    public static Vector3 triangleNormalJme(com.jme3.math.Vector3f a, com.jme3.math.Vector3f b,
            com.jme3.math.Vector3f c) {
        Vector3 normal = crossProductInto(b.x - a.x, b.y - a.y, b.z - a.z,
                c.x - a.x, c.y - a.y, c.z - a.z, new Vector3());
        normal.normalizeSelf();
        return normal;
    }

    /**
     * Uses the same rules with jME inputs, writing into out.
     */
    public static Vector3 triangleNormalJmeInto(com.jme3.math.Vector3f a, com.jme3.math.Vector3f b,
            com.jme3.math.Vector3f c, Vector3 out) {
        crossProductInto(b.x - a.x, b.y - a.y, b.z - a.z,
                c.x - a.x, c.y - a.y, c.z - a.z, out);
        out.normalizeSelf();
        return out;
    }

    // --- Random ---
    public static Vector3 random(float min, float max) {
        // Each component is drawn on its own, so the points fill an axis-aligned box, not a
        // sphere.
        Vector3 v = new Vector3();
        v.setX(RandomF.floatRange(min, max));
        v.setY(RandomF.floatRange(min, max));
        v.setZ(RandomF.floatRange(min, max));
        return v;
    }

    // --- Reflexão ---
    public static Vector3 reflect(Vector3 velocity, Vector3 normal) {
        // Allocates the output; reflectInto does the work.
        return reflectInto(velocity, normal, new Vector3());
    }

    /**
     * Computes v - 2(n·v)n, which is a true reflection only when normal has unit length. Example:
     * velocity (1,-1,0) and normal (0,1,0) give dp 2 and result (1,1,0).
     */
    public static Vector3 reflectInto(Vector3 velocity, Vector3 normal, Vector3 out) {
        // dp holds -2 times the dot product of normal and velocity.
        float dp = dot(normal, velocity) * -2f;
        out.set(normal.getX() * dp + velocity.getX(),
                normal.getY() * dp + velocity.getY(),
                dp * normal.getZ() + velocity.getZ());
        return out;
    }

    // --- Distâncias ---
    public static float distance(float ax, float ay, float az, float bx, float by, float bz) {
        // The differences are squared in double via Math.pow and narrowed to float after the root.
        return (float) Math.sqrt(Math.pow(ax - bx, 2) + Math.pow(ay - by, 2) + Math.pow(az - bz, 2));
    }

    public static float squaredLength(float objX, float objY, float objZ) {
        // No root is taken; this is the static counterpart of squaredLengthSelf.
        return objX * objX + objY * objY + objZ * objZ;
    }

    public static float length(float objX, float objY, float objZ) {
        return (float) Math.sqrt(objX * objX + objY * objY + objZ * objZ);
    }

    public static float squaredDistance(float x1, float y1, float z1, float x2, float y2, float z2) {
        return (float) (Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2) + Math.pow(z1 - z2, 2));
    }

    // --- Serialização / Deserialização ---
    public String toJson() {
        // Uses the engine-wide builder from Core.classExporter, so which fields appear depends on
        // that builder's settings.
        return Core.classExporter.getBuilder().toJson(this);
    }

    /**
     * Returns null only when the serializer throws JsonSyntaxException. Any other exception propagates.
     */
    public static Vector3 deserialize(String json) {
        try {
            // Gson's fromJson returns null for a null json argument, so a null can come back
            // without an exception.
            return Core.classExporter.getBuilder().fromJson(json, Vector3.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    // x = valor do maior componente, y = índice do eixo (0, 1 ou 2)
    public static Vector2 dominantAxis(Vector3 v) {
        Vector2 out = new Vector2();
        // Picks the largest signed value, not the largest absolute one, so (-5,1,0) gives value 1
        // on axis 1. Ties go to the earlier axis: (2,2,1) gives 2 on axis 0.
        float absX = v.getX() >= v.getY() && v.getX() >= v.getZ()
                ? v.getX() : (v.getY() >= v.getX() && v.getY() >= v.getZ() ? v.getY() : (v.getZ() >= v.getX() && v.getZ() >= v.getY() ? v.getZ() : 1f));
        // The last fallback leaves out.y unchanged and sets value 1. It is reached only when none
        // of the comparisons holds, as with NaN components.
        out.y = v.getX() >= v.getY() && v.getX() >= v.getZ()
                ? 0f : (v.getY() >= v.getX() && v.getY() >= v.getZ() ? 1f : (v.getZ() >= v.getX() && v.getZ() >= v.getY() ? 2f : out.y));
        out.x = absX;
        return out;
    }

    // --- Conversões extras e utilitários ---
    public void copyInto(Vector3 out) {
        // Copies this into out, the reverse direction of copySet.
        out.copySet(this);
    }
    public void copyToVecmath(Vector3f out) {
        out.x = this.getX();
        out.y = this.getY();
        out.z = this.getZ();
    }
    public void copyToJme(com.jme3.math.Vector3f out) {
        out.x = this.getX();
        out.y = this.getY();
        out.z = this.getZ();
    }
    /**
     * Only x, y and z are written, so the Vector4f's w keeps its value.
     */
    public void copyToVector4(Vector4f out) {
        out.x = this.getX();
        out.y = this.getY();
        out.z = this.getZ();
    }
    public void copySet(Vector3 other) {
        // Each axis reads only its own field, so other may be this.
        this.setX(other.getX());
        this.setY(other.getY());
        this.setZ(other.getZ());
    }
    public void floor() {
        this.setX(Mathf.floor(this.getX()));
        this.setY(Mathf.floor(this.getY()));
        this.setZ(Mathf.floor(this.getZ()));
    }
    public void copyToJme3(com.jme3.math.Vector3f out) {
        out.x = this.getX();
        out.y = this.getY();
        out.z = this.getZ();
    }
    /**
     * Indices other than 0, 1 and 2 are silently ignored.
     */
    public void setComponent(float value, int index) {
        if (index == 0) {
            this.setX(value);
        } else if (index == 1) {
            this.setY(value);
        } else if (index == 2) {
            this.setZ(value);
        }
    }
    public void set(Vector2 v, float z) {
        this.setX(v.x);
        this.setY(v.y);
        this.setZ(z);
    }
    /**
     * Only x and y change; z keeps its value.
     */
    public void set(float x, float y) {
        this.setX(x);
        this.setY(y);
    }
    public void setXZ(Vector2 v) {
        // The Vector2's y becomes this vector's z. Example: (2,7) sets x=2 and z=7, and y is
        // unchanged.
        setXZ(v.x, v.y);
    }
    public void setXZ(float x, float z) {
        this.setX(x);
        this.setZ(z);
    }

    // --- Métodos extras “vecmath” ---
    public void setFromVecmath(Vector3f vec) {
        this.setX(vec.x);
        this.setY(vec.y);
        this.setZ(vec.z);
    }

    // --- Cópias adicionais e conveniência ---
    public Vector3 perpendicular() {
        // The zeroed axis is chosen by comparing |z| with |x|, so any non-zero input gives a
        // non-zero perpendicular, not normalized. Example: (1,2,3) has |3| ≥ |1|, giving (0,-3,2),
        // whose dot with the input is 0.
        if (Math.abs(this.getZ()) < Math.abs(this.getX())) {
            return new Vector3(y, -x, 0);
        } else {
            return new Vector3(0, -z, y);
        }
    }
    public Vector3 addXY(Vector2 vec) {
        return new Vector3(x + vec.x, y + vec.y, z);
    }
    public Vector3 subtractXY(Vector2 vec) {
        return new Vector3(x - vec.x, y - vec.y, z);
    }
    public Vector3 scaleXY(Vector2 vec) {
        return new Vector3(x * vec.x, y * vec.y, z);
    }
    public Vector3 divideXY(Vector2 vec) {
        // Only x and y are divided; z passes through.
        return new Vector3(x / vec.x, y / vec.y, z);
    }
    public Vector3 addScaled(Vector3 v, float s) {
        // Returns this + v*s as a new vector and leaves this unchanged.
        return new Vector3(x + v.x * s, y + v.y * s, z + v.z * s);
    }
    public Vector3 scaleSelf(float s) {
        // Each axis is read and written on its own, so the order of the setters does not matter.
        this.setX(x * s);
        this.setY(y * s);
        this.setZ(z * s);
        return this;
    }
    public Vector3 scaleSelfXY(Vector2 vec) {
        this.setX(x * vec.x);
        this.setY(y * vec.y);
        return this;
    }
    public Vector3 addSelfXY(Vector2 vec) {
        this.setX(x + vec.x);
        this.setY(y + vec.y);
        return this;
    }
    public Vector3 subtractSelfXY(Vector2 vec) {
        this.setX(x - vec.x);
        this.setY(y - vec.y);
        return this;
    }
    public Vector3 addSelf(Vector3 v) {
        // Each component reads only its own axis, so v may be this, which doubles it.
        this.setX(x + v.x);
        this.setY(y + v.y);
        this.setZ(z + v.z);
        return this;
    }
    public Vector3 addSelfJme(com.jme3.math.Vector3f v) {
        this.setX(x + v.x);
        this.setY(y + v.y);
        this.setZ(z + v.z);
        return this;
    }
    /**
     * Subtracts the same scalar from all three components in place.
     */
    public Vector3 subtractSelf(float s) {
        this.setX(x - s);
        this.setY(y - s);
        this.setZ(z - s);
        return this;
    }
    public Vector3 addSelfScalar(float s) {
        this.setX(x + s);
        this.setY(y + s);
        this.setZ(z + s);
        return this;
    }
    public Vector3 subtractSelfVector(Vector3 v) {
        this.setX(x - v.x);
        this.setY(y - v.y);
        this.setZ(z - v.z);
        return this;
    }

    // --- “SelfComponents”: muta diretamente sem criar novo ---
    public Vector3 scaleSelfComponents(float sx, float sy, float sz) {
        this.setX(x * sx);
        this.setY(y * sy);
        this.setZ(z * sz);
        return this;
    }
    public Vector3 addSelfComponents(float dx, float dy, float dz) {
        this.setX(x + dx);
        this.setY(y + dy);
        this.setZ(z + dz);
        return this;
    }
    public Vector3 subtractSelfComponents(float dx, float dy, float dz) {
        this.setX(x - dx);
        this.setY(y - dy);
        this.setZ(z - dz);
        return this;
    }
    public Vector3 divideSelfComponents(float dx, float dy, float dz) {
        // Divisors are not checked, so a zero divisor gives infinity or NaN on that axis.
        this.setX(x / dx);
        this.setY(y / dy);
        this.setZ(z / dz);
        return this;
    }
    public Vector3 multiplySelf(Vector3 other) {
        this.setX(x * other.x);
        this.setY(y * other.y);
        this.setZ(z * other.z);
        return this;
    }
    public Vector3 divideSelfVector(Vector3 other) {
        this.setX(x / other.x);
        this.setY(y / other.y);
        this.setZ(z / other.z);
        return this;
    }
    public Vector3 divideSelf(float s) {
        this.setX(x / s);
        this.setY(y / s);
        this.setZ(z / s);
        return this;
    }
    public Vector3 divideSelfXY(Vector2 vec) {
        this.setX(x / vec.x);
        this.setY(y / vec.y);
        return this;
    }
    /**
     * Adds (tx,ty,tz)*s into this and returns this.
     */
    public Vector3 addScaledSelf(float tx, float ty, float tz, float s) {
        this.setX(x + tx * s);
        this.setY(y + ty * s);
        this.setZ(z + tz * s);
        return this;
    }
    public Vector3 addScaledSelf(Vector3 v, float s) {
        this.setX(x + v.x * s);
        this.setY(y + v.y * s);
        this.setZ(z + v.z * s);
        return this;
    }

    /**
     * Mais adicionais (add/subtract com escalar em vetores)
     */
    public Vector3 subtractInt(int s) {
        // The int is widened to float before subtracting, and a new vector is returned.
        return new Vector3(x - s, y - s, z - s);
    }

    public Vector3 addInt(int s) {
        return new Vector3(x + s, y + s, z + s);
    }

    /**
     * Unlike subtractInt and addInt just above, this mutates and returns this.
     */
    public Vector3 subtractScaled(Vector3 other, float scale) {
        this.setX(x - other.x * scale);
        this.setY(y - other.y * scale);
        this.setZ(z - other.z * scale);
        return this;
    }

    /**
     * Built from the Float string forms, so 0.0 and -0.0 produce different keys, and equal keys
     * can still collide like any String hash.
     */
    public int hashKey() {
        // Example: (1,0,-2) hashes the string "1.0-0.0--2.0".
        return (getX() + "-" + getY() + "-" + getZ()).hashCode();
    }

    /**
     * Locale.US forces '.' as the decimal separator in every default locale. Example: decimals 2
     * on (1,0.5,-2) gives "( 1.00, 0.50, -2.00 )".
     */
    public String toFormattedString(int decimals) {
        String fmt = "%." + decimals + "f";
        return "( " + String.format(Locale.US, fmt, getX()) + ", "
                + String.format(Locale.US, fmt, getY()) + ", "
                + String.format(Locale.US, fmt, getZ()) + " )";
    }

    @Override
    public String toString() {
        // Uses the default Float text, so (1,0.5,-2) prints "( 1.0 , 0.5 , -2.0 )".
        return "( " + getX() + " , " + getY() + " , " + getZ() + " )";
    }

    /**
     * Negates in place and returns this, unlike the arithmetic methods that return new vectors.
     */
    public Vector3 negate() {
        // scaleSelf by -1 flips each sign in place. Zero components become -0.0, which changes
        // hashKey.
        this.scaleSelf(-1f);
        return this;
    }

    /**
     * Only 0, 1 and 2 are accepted. Any other index throws, whereas setComponent ignores it.
     */
    public float getComponent(int index) {
        if (index == 0) {
            return getX();
        }
        if (index == 1) {
            return getY();
        }
        if (index != 2) {
            // Any index past 1 other than 2, and any negative index, lands here.
            throw new IndexOutOfBoundsException();
        }
        return getZ();
    }


    public Vector3 rotated(Quaternion rotatedQuat) {
        // Allocates the output and leaves this unchanged.
        return rotateInto(rotatedQuat, new Vector3());
    }

    public Vector3 rotateInto(Quaternion q, Vector3 out) {
        // Passes this as the source and out as the destination of the quaternion's rotation.
        q.rotateVector(this, out);
        return out;
    }

    /**
     * Rotates in place, passing this as both source and destination.
     */
    public void rotateSelf(float xDegrees, float yDegrees, float zDegrees) {
        // Fetches this thread's cached quaternion. setFromEuler overwrites whatever an earlier
        // call left in it.
        Quaternion q = quaternionCache.get();
        q.setFromEuler(xDegrees, yDegrees, zDegrees);
        q.rotateVector(this, this);
    }

    public Vector3 rotateEulerInto(float xDegrees, float yDegrees, float zDegrees, Vector3 out) {
        // The cached quaternion is reset from the three angles on every call.
        Quaternion q = quaternionCache.get();
        q.setFromEuler(xDegrees, yDegrees, zDegrees);
        q.rotateVector(this, out);
        return out;
    }

    public Vector3 rotateByEuler(float xDegrees, float yDegrees, float zDegrees) {
        // Allocates the output, so this is not changed.
        return rotateEulerInto(xDegrees, yDegrees, zDegrees, new Vector3());
    }

    /**
     * Order matters: the offset from the pivot is rotated first, and then the pivot is added back.
     * out may be this.
     */
    public Vector3 rotateAroundInto(Quaternion rotation, Vector3 pivot, Vector3 out) {
        // The offset components are evaluated as arguments before out is written, which is why out
        // may be this.
        rotation.rotateComponents(this.getX() - pivot.getX(), this.getY() - pivot.getY(), this.getZ() - pivot.getZ(), out);
        out.setX(out.getX() + pivot.getX());
        out.setY(out.getY() + pivot.getY());
        out.setZ(out.getZ() + pivot.getZ());
        return out;
    }

    /**
     * This is rotateAroundInto with the rotation built from Euler angles in the thread's cached
     * quaternion.
     */
    public Vector3 rotateAroundPivotInto(float xDegrees, float yDegrees, float zDegrees, Vector3 pivot, Vector3 out) {
        Quaternion q = quaternionCache.get();
        q.setFromEuler(xDegrees, yDegrees, zDegrees);
        q.rotateComponents(this.getX() - pivot.getX(), this.getY() - pivot.getY(), this.getZ() - pivot.getZ(), out);
        out.setX(out.getX() + pivot.getX());
        out.setY(out.getY() + pivot.getY());
        out.setZ(out.getZ() + pivot.getZ());
        return out;
    }

    public void rotateSelfAround(float xDegrees, float yDegrees, float zDegrees, Vector3 pivot) {
        // Passes this as out, which the argument evaluation order permits.
        rotateAroundPivotInto(xDegrees, yDegrees, zDegrees, pivot, this);
    }

    /**
     * Created lazily on first call around this vector and then reused. setRuntimeVector replaces
     * the cached wrapper.
     */
    public JAVARuntime.Vector3 getRuntimeVector() {
        if (runtimeVector == null) {
            // The wrapper is built around this instance and cached in the field.
            runtimeVector = new JAVARuntime.Vector3(this);
        }
        return runtimeVector;
    }

    public void setRuntimeVector(JAVARuntime.Vector3 runtimeVector) {
        this.runtimeVector = runtimeVector;
    }

    // --- Names the engine's callers use for the operations above ---
    /**
     * The squared distance (no square root is taken, despite the name).
     */
    public float sqrtDistance(Vector3 other) {
        return squaredDistanceTo(other);
    }

    public static float sqrtDistance(float x1, float y1, float z1, float x2, float y2, float z2) {
        // The static form is also squared, with no root taken.
        return squaredDistance(x1, y1, z1, x2, y2, z2);
    }

    public Vector3f toVector3f() {
        return toVecmath();
    }

    public void setFrom(Vector3f vec) {
        setFromVecmath(vec);
    }

    /**
     * A normalized copy; this is unchanged.
     */
    public Vector3 normalize() {
        return normalized();
    }

    public Vector3 normalizeLocal() {
        // Changes this and returns it, unlike normalize(), which returns a copy.
        return normalizeSelf();
    }

    public Vector3 selfNormalize() {
        return normalizeSelf();
    }

    /**
     * Divides each component by the sum of the components, so they add up to one.
     */
    public void normalizeHasWeights() {
        normalizeBySum();
    }

    public float lengthF() {
        return getLengthFloat();
    }

    public double dotProductDouble(Vector3 other) {
        return dotDouble(other);
    }

    /**
     * Both sub and remove return a new difference and leave this unchanged.
     */
    public Vector3 sub(Vector3 other) {
        return subtract(other);
    }

    public Vector3 remove(Vector3 other) {
        return subtract(other);
    }

    /**
     * All of the selfAdd overloads mutate this and return it.
     */
    public Vector3 selfAdd(Vector3 v) {
        return addSelf(v);
    }

    public Vector3 selfAdd(float s) {
        return addSelfScalar(s);
    }

    public Vector3 selfAdd(float dx, float dy, float dz) {
        return addSelfComponents(dx, dy, dz);
    }

    /**
     * multiply(float) is a uniform scale, while multiply(Vector3) is component-wise.
     */
    public Vector3 multiply(float scalar) {
        return scale(scalar);
    }

    /**
     * A copy as the plain vector the ray-triangle test works with.
     */
    public com.valrerix.engine.Engines.Engine.VOS.PrimitiveVec3 toVec3() {
        return new com.valrerix.engine.Engines.Engine.VOS.PrimitiveVec3(x, y, z);
    }

    /**
     * The Local aliases mutate this and return it for chaining.
     */
    public Vector3 addLocal(Vector3 v) {
        return addSelf(v);
    }

    public Vector3 addLocal(Vector3 v, float s) {
        return addScaledSelf(v, s);
    }

    public Vector3 addLocal(float dx, float dy, float dz) {
        return addSelfComponents(dx, dy, dz);
    }

    public Vector3 subLocal(Vector3 v) {
        return subtractSelfVector(v);
    }

    public Vector3 mulLocal(float s) {
        return scaleSelf(s);
    }

    public Vector3 mulLocal(float sx, float sy, float sz) {
        return scaleSelfComponents(sx, sy, sz);
    }

    public Vector3 divLocal(float s) {
        return divideSelf(s);
    }

    public Vector3 selfmultiply(float s) {
        return scaleSelf(s);
    }

    public Vector3 selfmultiply(Vector3 other) {
        return multiplySelf(other);
    }

    /**
     * All of the equally overloads defer to VectorUtils for the comparison.
     */
    public boolean equally(Vector3 other) {
        return VectorUtils.equals(this, other);
    }

    public boolean equally(Vector3f other) {
        return VectorUtils.equals(this, other);
    }

    public boolean equally(float ox, float oy, float oz) {
        return VectorUtils.equals(this, ox, oy, oz);
    }

    /**
     * Copies the components; the runtime wrapper is not shared.
     */
    public void set(Vector3 other) {
        copySet(other);
    }

    public void set(com.jme3.math.Vector3f v) {
        setFromJme(v);
    }

    public void set(Vector3f v) {
        setFromVecmath(v);
    }

    public String toString(int decimals) {
        return toFormattedString(decimals);
    }

    public float dot(Vector3 other) {
        return dotProduct(other);
    }

    public float distance(Vector3 other) {
        // Narrows the double distance to float.
        return (float) distanceTo(other);
    }

    public float length() {
        return getLengthFloat();
    }

    public void set(float fill) {
        setAll(fill);
    }

    public static Vector3 triangleNormal(Vector3 a, Vector3 b, Vector3 c, Vector3 out) {
        return triangleNormalInto(a, b, c, out);
    }

    /**
     * Each call returns a fresh instance, unlike FORWARD and getForward, which hand out the shared
     * constant.
     */
    public static Vector3 forward() {
        return new Vector3(0, 0, 1);
    }

    public static Vector3 back() {
        return new Vector3(0, 0, -1);
    }

    public static Vector3 up() {
        return new Vector3(0, 1, 0);
    }

    public static Vector3 down() {
        return new Vector3(0, -1, 0);
    }

    public static Vector3 right() {
        return new Vector3(1, 0, 0);
    }

    public static Vector3 left() {
        return new Vector3(-1, 0, 0);
    }

    /**
     * Goes through getRuntimeVector, so it creates the wrapper on the first call.
     */
    public JAVARuntime.Vector3 toJAVARuntime() {
        return getRuntimeVector();
    }

    /**
     * Drops the link to the scripting-side vector.
     */
    public void TurnGarbage() {
        // The next getRuntimeVector call builds a new wrapper.
        runtimeVector = null;
    }

    /**
     * Builds the members scripts can use on a Vector3 variable (x, y, z, clone(), length()), then
     * rebuilds the constructor list.
     */
    public static void initInterpreteList() {
        List<CD> dic = new ArrayList<>();
        // One entry per axis shares the same getter and setter code, and axis picks which field is
        // read or written.
        for (final int axis : new int[]{0, 1, 2}) {
            final String name = axis == 0 ? "x" : axis == 1 ? "y" : "z";
            dic.add(new CD(name, Variable.Type.Float, new CDInterface() {
                @Override
                public Variable get(ObjectScripts p, Variable on) {
                    // A null target logs and returns null instead of throwing.
                    if (on == null) {
                        Core.console.LogError("NS Fatal error: vector3." + name + " was called on a null vector3.");
                        return null;
                    }
                    // A missing vector value is created as zero before the type check, so a
                    // variable of another type also gains one.
                    if (on.vector3_value == null) {
                        on.vector3_value = new Vector3();
                    }
                    if (on.type == Variable.Type.Vector3) {
                        // The component is passed as a primitive float, so the returned variable
                        // does not write back into the vector.
                        return new Variable("_nv", axis == 0 ? on.vector3_value.x : axis == 1 ? on.vector3_value.y : on.vector3_value.z);
                    } else {
                        Core.console.LogError("INVALID VARIABLE TYPE NAME( " + on.name + " ) TYPE ( " + on.getTypeName() + " ) ");
                    }
                    return null;
                }

                @Override
                public void set(ObjectScripts p, Variable on, Variable newValue) {
                    // A null target or new value logs and leaves everything unchanged.
                    if (on == null || newValue == null) {
                        Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                        return;
                    }
                    if (on.vector3_value == null) {
                        on.vector3_value = new Vector3();
                    }
                    float value;
                    // Int values are widened to float. Any other type is logged and rejected with
                    // no change.
                    if (newValue.type == Variable.Type.Float) {
                        value = newValue.float_value;
                    } else if (newValue.type == Variable.Type.Int) {
                        value = newValue.int_value;
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + newValue.type + " )");
                        return;
                    }
                    if (axis == 0) on.vector3_value.x = value;
                    else if (axis == 1) on.vector3_value.y = value;
                    else on.vector3_value.z = value;
                }
            }));
        }

        // clone() returns an independent copy, and length() returns the float length.
        dic.add(noArgumentMember("clone()", Variable.Type.Vector3, v -> new Variable("", v.clone())));
        dic.add(noArgumentMember("length()", Variable.Type.Float, v -> new Variable("", v.length())));

        // The array is sized exactly, so toArray fills it and returns that same array.
        dictionary = new CD[dic.size()];
        dictionary = dic.toArray(dictionary);

        // Each initialization rebuilds the constructor list too.
        getConstructors();
    }

    /**
     * A member without arguments that reads the Vector3 it is called on (made when missing); on a
     * null parent it logs and gives 0.
     */
    private static CD noArgumentMember(final String name, Variable.Type returnType, final java.util.function.Function<Vector3, Variable> read) {
        return new CD(new Caller(name, new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // A parent that is not Vector3-typed falls through to the 0 result without
                // logging.
                Variable parent = pl.getParent();
                if (parent != null) {
                    if (parent.vector3_value == null) {
                        parent.vector3_value = new Vector3();
                    }
                    if (parent.type == Variable.Type.Vector3) {
                        return read.apply(parent.vector3_value);
                    }
                } else {
                    Core.console.LogError("NS Error: Calling " + name + " on a null Vector3");
                }
                return new Variable("", 0);
            }
        }, 0, returnType));
    }

    /**
     * Replaces the constructors list on every call rather than appending to it.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Vector3()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Only runs when the parent is New-typed; otherwise it returns null.
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.New)
                    return null;
                // Any null argument, or one that is neither Float nor Int, leaves that component
                // at 0. Example: arguments 1, 2.5 and a non-numeric value give (1,2.5,0).
                float[] xyz = new float[3];
                for (int i = 0; i < 3; i++) {
                    Variable v = pl.getVariables().get(i);
                    if (v != null) {
                        if (v.type == Variable.Type.Float) {
                            xyz[i] = v.float_value;
                        } else if (v.type == Variable.Type.Int) {
                            xyz[i] = v.int_value;
                        }
                    }
                }
                // The result is wrapped as an unnamed Vector3 variable.
                return new Variable("", new Vector3(xyz[0], xyz[1], xyz[2]));
            }
        }, 3, Variable.Type.Vector3)));
    }
}
