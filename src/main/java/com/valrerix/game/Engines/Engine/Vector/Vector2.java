/*
 * A mutable two-component float vector for 2D math that stores its state in the public fields x
 * and y and is Serializable. Arithmetic comes in three forms: in-place mutators that change this
 * and return it for chaining, copy-returning forms that build a new vector, and Into forms that
 * write into a caller-supplied dist. Static helpers do the same math on raw floats, and one static
 * shared instance can be handed out by getSharedZero. Rotation, interpolation and stepping toward
 * a target are built on MathUtils. JSON text goes in and out through AssetLoader.getJson, and a
 * JAVARuntime.Vector2 wrapper is created lazily and cached in nativeVector.
 */
package com.valrerix.game.Engines.Engine.Vector;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import com.google.gson.t_2;

import app.math.VectorUtils;

import assets.AssetLoader;
import app.engine.EngineHub;
import util.MathUtils;

import java.io.Serializable;
import java.util.Locale;

import javax.vecmath.Vector2f;

import serialization.SerializedField;

public class Vector2 implements Serializable {

    /**
     * One mutable instance shared by every caller and thread. getSharedZero zeroes and returns it,
     * so an earlier result can be overwritten by the next call and must not be kept.
     */
    public static Vector2 shared = new Vector2();

    /**
     * Because every caller gets the same object, a value held from an earlier call is reset too:
     * if caller A keeps the result and sets x to 5, caller B's call to getSharedZero makes A's
     * reference read (0,0) again.
     */
    public static Vector2 getSharedZero() {
        shared.x = 0;
        shared.y = 0;
        return shared;
    }

    /**
     * A null input gives null; otherwise the result is a new vector with the same components.
     */
    public static Vector2 copy(Vector2 o) {
        if (o != null)
            return o.clone();
        return null;
    }

    public Vector2 clone() {
        // Builds a fresh instance through the constructor rather than super.clone, so it needs no
        // Cloneable and throws no CloneNotSupportedException; every copy-returning method below
        // starts from it.
        return new Vector2(x, y);
    }

    /**
     * The annotation sits on a declaration with two declarators, so under Java rules it applies to
     * both x and y, and both start at 0.
     */
    @SerializedField
    public float x = 0, y = 0;

    /**
     * Static helpers work on raw components so callers need not allocate vectors.
     */
    public static float dot(float x1, float y1, float x2, float y2) {
        // For example, (1,2) and (3,4) give 3 + 8 = 11.
        return x1 * x2 + y1 * y2;
    }

    public static float magnitudeOf(float x, float y) {
        // The float overload uses MathUtils.sqrt and the double overload uses Math.sqrt; (3,4)
        // gives 5 in both.
        return MathUtils.sqrt(x * x + y * y);
    }

    public static double magnitudeOf(double x, double y) {
        return Math.sqrt(x * x + y * y);
    }

    public static float squaredMagnitudeOf(float x, float y) {
        return x * x + y * y;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        // The sum is computed in double through Math.pow and only then cast to float; (0,0) to
        // (3,4) gives 5.
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * Skipping the root keeps the same ordering as distance, so squared values serve for
     * comparisons.
     */
    public static float squaredDistance(float x1, float y1, float x2, float y2) {
        // For the same points (0,0) and (3,4) this gives 25 instead of 5.
        return (float) (Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    public static String formatString(float x, float y, int decimals) {
        // decimals is spliced into the pattern, so formatString(1.5f, 2f, 1) gives "1.5, 2.0";
        // Locale.US keeps a dot as the decimal mark whatever the default locale is.
        return String.format(Locale.US, "%." + decimals + "f", x) + ", " + String.format(Locale.US, "%." + decimals + "f", y);
    }

    public Vector2(float xy) {
        // The chained assignment gives both fields the same value, so new Vector2(2) is (2,2).
        x = y = xy;
    }

    public Vector2() {
        super();
    }

    public Vector2(float x, float y) {
        super();
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 vector2) {
        super();
        // Reading vector2.x throws NullPointerException when the argument is null; copy(Vector2)
        // is the form that tolerates null.
        this.x = vector2.x;
        this.y = vector2.y;
    }

    @Override
    public String toString() {
        // Uses Java's default float text with no rounding, so (1,2) prints "(1.0,2.0)".
        return "(" + x + "," + y + ")";
    }

    public String formatString(int decimals) {
        // Unlike the static overload, this adds parentheses: (1,2) with 2 decimals gives "(1.00,
        // 2.00)".
        return "(" + String.format(Locale.US, "%." + decimals + "f", x) + ", " + String.format(Locale.US, "%." + decimals + "f", y) + ")";
    }

    /**
     * add, subtract, multiplyBy and divideBy change this vector and return it for chaining. A zero
     * divisor gives Infinity or NaN under float rules.
     */
    public Vector2 divideBy(float by) {
        x /= by;
        y /= by;
        return this;
    }
    public Vector2 divideBy(float byX, float byY) {
        // Divides per axis: (4,9) divided by (2,3) gives (2,3).
        x /= byX;
        y /= byY;
        return this;
    }

    public Vector2 multiplyBy(Vector2 by) {
        x *= by.x;
        y *= by.y;
        return this;
    }

    public Vector2 multiplyBy(Vector3 by) {
        // Only getX and getY of the Vector3 are read, so any other component it has plays no part.
        x *= by.getX();
        y *= by.getY();
        return this;
    }

    public Vector2 divideBy(Vector2 by) {
        x /= by.x;
        y /= by.y;
        return this;
    }
    public Vector2 divideBy(Vector3 by) {
        x /= by.getX();
        y /= by.getY();
        return this;
    }

    /**
     * minus, plus, multiplied, dividedBy and scaled leave this vector unchanged and return a new
     * one. The Into forms write into dist and return it, avoiding an allocation.
     */
    public Vector2 minus(Vector2 by) {
        // The result is built from the clone's components and this keeps its values: (5,5) minus
        // (2,3) gives (3,2) while this stays (5,5).
        Vector2 v = this.clone();
        return new Vector2(v.x - by.x, v.y - by.y);
    }

    public Vector2 minusInto(Vector2 by, Vector2 dist) {
        // Both differences are evaluated before set writes them, so dist may be this or by itself
        // without corrupting the second component.
        dist.set(this.x - by.x, this.y - by.y);
        return dist;
    }

    public Vector2 minus(float a) {
        Vector2 v = this.clone();
        return new Vector2(v.x - a, v.y - a);
    }

    public Vector2 minusInto(float a, Vector2 dist) {
        dist.set(this.x - a, this.y - a);
        return dist;
    }

    public Vector2 minus(int a) {
        // The int is widened to float, so the result matches minus(float).
        Vector2 v = this.clone();
        return new Vector2(v.x - a, v.y - a);
    }

    public Vector2 minus(float x1, float y1) {
        Vector2 v = this.clone();
        return new Vector2(v.x - x1, v.y - y1);
    }

    public Vector2 minusInto(float x1, float y1, Vector2 dist) {
        dist.set(this.x - x1, this.y - y1);
        return dist;
    }

    public Vector2 minus(Vector3 by) {
        Vector2 v = this.clone();
        return new Vector2(v.x - by.getX(), v.y - by.getY());
    }

    public Vector2 subtract(float by) {
        // The same amount comes off both axes: (5,3) minus 2 gives (3,1).
        x -= by;
        y -= by;
        return this;
    }

    public Vector2 subtract(float byX, float byY) {
        x -= byX;
        y -= byY;
        return this;
    }

    public Vector2 subtract(Vector2 by) {
        x -= by.x;
        y -= by.y;
        return this;
    }

    public Vector2 subtract(Vector3 by) {
        x -= by.getX();
        y -= by.getY();
        return this;
    }

    public Vector2 multiplied(Vector2 by) {
        // Multiplies component by component, not as a dot product: (2,3) times (4,5) gives (8,15).
        Vector2 v = this.clone();
        return new Vector2(v.x * by.x, v.y * by.y);
    }

    public Vector2 multiplied(Vector3 by) {
        Vector2 v = this.clone();
        return new Vector2(v.x * by.getX(), v.y * by.getY());
    }

    public Vector2 multipliedInto(Vector3 by, Vector2 dist) {
        // Writes only into dist; this keeps its values.
        dist.set(this.x * by.getX(), this.y * by.getY());
        return dist;
    }

    /**
     * The int divisor is widened, so this is float division: (3,1) divided by 2 gives (1.5,0.5).
     */
    public Vector2 dividedBy(int by) {
        // Because the division is done in float, a zero int divisor yields Infinity or NaN rather
        // than an ArithmeticException.
        Vector2 v = this.clone();
        return new Vector2(v.x / by, v.y / by);
    }

    public Vector2 dividedBy(Vector2 by) {
        Vector2 v = this.clone();
        return new Vector2(v.x / by.x, v.y / by.y);
    }

    public Vector2 dividedBy(float by) {
        Vector2 v = this.clone();
        return new Vector2(v.x / by, v.y / by);
    }

    public Vector2 dividedBy(float byX, float byY) {
        Vector2 v = this.clone();
        return new Vector2(v.x / byX, v.y / byY);
    }

    public Vector2 dividedBy(Vector3 by) {
        Vector2 v = this.clone();
        return new Vector2(v.x / by.getX(), v.y / by.getY());
    }

    public Vector2 scaled(float v) {
        // For example, (1,2) scaled by 3 gives a new (3,6).
        Vector2 vc = this.clone();
        return new Vector2(vc.x * v, vc.y * v);
    }

    public Vector2 scaledInto(float v, Vector2 dist) {
        // As with the other Into forms, both products are computed before dist is written, so dist
        // may be this.
        dist.set(this.x * v, this.y * v);
        return dist;
    }

    public Vector2 scaled(float vx, float vy) {
        Vector2 vc = this.clone();
        return new Vector2(vc.x * vx, vc.y * vy);
    }

    public float dot(float vx, float vy) {
        // Same formula as the static dot, with this vector as the first operand.
        return x * vx + y * vy;
    }

    public float dot(Vector2 first) {
        return x * first.x + y * first.y;
    }

    /**
     * Equals value times (x + y). For example, (1,2) with 3 gives 9.
     */
    public float dotWith(float value) {
        return x * value + y * value;
    }

    public float length() {
        // Same computation as magnitudeOf(float, float); (3,4) gives 5.
        return MathUtils.sqrt(x * x + y * y);
    }

    /**
     * Same value as length().
     */
    public float magnitude() {
        return MathUtils.sqrt(x * x + y * y);
    }

    public float squaredLength() {
        // Skips the root: (3,4) gives 25.
        return x * x + y * y;
    }

    public float distanceTo(Vector2 other) {
        // Computed in double through Math.pow like the static distance, then cast to float.
        return (float) Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2));
    }

    public float distanceTo(float otherX, float otherY) {
        return (float) Math.sqrt(Math.pow(x - otherX, 2) + Math.pow(y - otherY, 2));
    }

    public float squaredDistanceTo(Vector2 other) {
        return (float) (Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2));
    }

    /**
     * A zero-length vector gives (0,0) instead of NaN.
     */
    public Vector2 normalized() {
        // For example, (3,4) has length 5 and gives a new (0.6,0.8).
        float len = length();
        if (len > 0)
            return new Vector2(this.x / len, this.y / len);
        return new Vector2();
    }

    /**
     * Changes this vector in place; a zero-length vector stays (0,0).
     */
    public Vector2 normalize() {
        // For example, (3,4) becomes (0.6,0.8) in place and this is returned.
        float len = length();
        if (len > 0) {
            this.x /= len;
            this.y /= len;
        } else {
            // Any length that is not above zero, NaN included since NaN > 0 is false, lands here
            // and forces (0,0).
            this.x = 0;
            this.y = 0;
        }
        return this;
    }

    public Vector2 plus(float a) {
        // The same scalar is added to both axes: (1,2) plus 1 gives (2,3).
        Vector2 v = this.clone();
        return new Vector2(v.x + a, v.y + a);
    }

    public Vector2 plusInto(float a, Vector2 dist) {
        dist.set(this.x + a, this.y + a);
        return dist;
    }

    public Vector2 plus(int a) {
        // The int is widened to float, giving the same result as plus(float).
        Vector2 v = this.clone();
        return new Vector2(v.x + a, v.y + a);
    }

    public Vector2 plus(float x1, float y1) {
        Vector2 v = this.clone();
        return new Vector2(v.x + x1, v.y + y1);
    }

    public Vector2 plusInto(float x1, float y1, Vector2 dist) {
        dist.set(this.x + x1, this.y + y1);
        return dist;
    }

    public Vector2 plus(Vector2 by) {
        // For example, (1,2) plus (3,4) gives a new (4,6) and leaves this unchanged.
        Vector2 v = this.clone();
        return new Vector2(v.x + by.x, v.y + by.y);
    }

    public Vector2 plusInto(Vector2 by, Vector2 dist) {
        // Sums are computed before set, so dist may be this or by.
        dist.set(this.x + by.x, this.y + by.y);
        return dist;
    }

    public Vector2 plus(Vector3 by) {
        Vector2 v = this.clone();
        return new Vector2(v.x + by.getX(), v.y + by.getY());
    }

    public Vector2 add(Vector3 by) {
        // Only getX and getY of the Vector3 are added.
        x += by.getX();
        y += by.getY();
        return this;
    }

    public Vector2 add(float by) {
        x += by;
        y += by;
        return this;
    }

    public Vector2 add(float byX, float byY) {
        x += byX;
        y += byY;
        return this;
    }

    public Vector2 add(Vector2 by) {
        x += by.x;
        y += by.y;
        return this;
    }

    public Vector2 addScaled(Vector2 by, float scalar) {
        // Adds by times scalar without allocating: (1,1) with by (2,0) and scalar 0.5 becomes
        // (2,1).
        x += by.x * scalar;
        y += by.y * scalar;
        return this;
    }

    /**
     * The comparison rule is delegated to VectorUtils.
     */
    public boolean isEqualTo(float value) {
        return VectorUtils.isEqual(this, value);
    }

    public boolean isEqualTo(float x, float y) {
        return VectorUtils.isEqual(this, x, y);
    }

    public boolean isEqualTo(Vector2 other) {
        return VectorUtils.isEqual(this, other);
    }

    public boolean isEqualTo(Vector3 other) {
        return VectorUtils.isEqual(this, other);
    }

    /**
     * Holds the cached wrapper that getNativeVector builds; setNativeVector replaces it, and
     * setting null makes the next getNativeVector build a new one from this.
     */
    public JAVARuntime.Vector2 nativeVector;

    public void setNativeVector(JAVARuntime.Vector2 nativeVector) {
        this.nativeVector = nativeVector;
    }

    /**
     * Shifts the point so org is the origin, rotates it by the angle given in radius, then shifts
     * back.
     */
    public void rotateAround(Vector2 org, float radius){
        // All six locals are computed before set runs, so the old x and y are used throughout. For
        // an angle whose cos is 0 and sin is 1, (2,1) around (1,1) has offset (1,0), which rotates
        // to (0,1) and shifts back to (1,2).
        float ox = org.getX(),
                oy = org.getY(),
                px = getX() - ox,
                py = getY() - oy,
                xnew = px * MathUtils.cos(radius) - py * MathUtils.sin(radius),
                ynew = px * MathUtils.sin(radius) + py * MathUtils.cos(radius);
        set(xnew + ox, ynew + oy);
    }

    public JAVARuntime.Vector2 getNativeVector() {
        // The wrapper is built from this only on first use or after the field was cleared; later
        // calls return the same object.
        if (nativeVector == null) {
            nativeVector = new JAVARuntime.Vector2(this);
        }
        return nativeVector;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Rotates about the origin by rad.
     */
    public void rotate(float rad){
        float c = MathUtils.cos(rad);
        float s = MathUtils.sin(rad);
        // The locals shadow the fields, so the expression passed to set reads the values from
        // before rotation; with cos 0 and sin 1, (1,0) becomes (0,1).
        float x = this.x;
        float y = this.y;
        set(x * c - y * s, x * s + y * c);
    }

    public void set(Vector2f value) {
        // Copies the components of a javax.vecmath Vector2f, so the two types can exchange values.
        this.x = value.x;
        this.y = value.y;
    }

    public void set(Vector2 value) {
        this.x = value.x;
        this.y = value.y;
    }

    public void setAll(float value) {
        this.x = value;
        this.y = value;
    }

    /**
     * Index 0 sets x and 1 sets y. Any other index is ignored, whereas getComponent throws.
     */
    public void setComponent(float value, int index) {
        // There is no default case, so an index other than 0 or 1 leaves both fields untouched.
        switch (index) {
            case 0:
                setX(value);
                break;
            case 1:
                setY(value);
        }
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Returns unchanged when target is null or the step is zero. moveToward2 has neither guard.
     */
    public void moveToward(Vector2 target, float maxDistanceDelta) {
        if (target == null || maxDistanceDelta == 0)
            return;
        // Each axis goes to MathUtils.moveTowards separately with the same maxDistanceDelta, so
        // the two axes are never combined into one distance.
        x = MathUtils.moveTowards(x, target.x, maxDistanceDelta);
        y = MathUtils.moveTowards(y, target.y, maxDistanceDelta);
    }

    public void moveToward2(Vector2 target, float maxDistanceDelta) {
        x = MathUtils.moveTowards(x, target.x, maxDistanceDelta);
        y = MathUtils.moveTowards(y, target.y, maxDistanceDelta);
    }

    public void moveToward(float target, float maxDistanceDelta) {
        // Both axes are moved toward the same scalar target.
        x = MathUtils.moveTowards(x, target, maxDistanceDelta);
        y = MathUtils.moveTowards(y, target, maxDistanceDelta);
    }


    /**
     * A zero step returns early; moveToward2 below always applies the step.
     */
    public void moveToward(float x, float y, float maxDistanceDelta) {
        if (maxDistanceDelta == 0)
            return;
        // The parameters x and y shadow the fields, hence the explicit this on the fields being
        // updated.
        this.x = MathUtils.moveTowards(this.x, x, maxDistanceDelta);
        this.y = MathUtils.moveTowards(this.y, y, maxDistanceDelta);
    }

    public void moveToward2(float x, float y, float maxDistanceDelta) {
        this.x = MathUtils.moveTowards(this.x, x, maxDistanceDelta);
        this.y = MathUtils.moveTowards(this.y, y, maxDistanceDelta);
    }

    /**
     * A null target does nothing. lerp2 has no null guard.
     */
    public void lerp(Vector2 target, float factor) {
        if (target == null)
            return;
        // Each axis is interpolated on its own by MathUtils.lerp with the same factor.
        x = MathUtils.lerp(x, target.x, factor);
        y = MathUtils.lerp(y, target.y, factor);
    }

    public void lerp2(Vector2 target, float factor) {
        x = MathUtils.lerp(x, target.x, factor);
        y = MathUtils.lerp(y, target.y, factor);
    }

    public void lerp(float targetX, float targetY, float factor) {
        x = MathUtils.lerp(x, targetX, factor);
        y = MathUtils.lerp(y, targetY, factor);
    }

    public void lerp(float target, float factor) {
        // Both axes are interpolated toward one scalar target.
        x = MathUtils.lerp(x, target, factor);
        y = MathUtils.lerp(y, target, factor);
    }

    public Vector2 multiplyBy(float v) {
        // Scales in place: (1,2) multiplied by 3 becomes (3,6) and this is returned for chaining.
        x *= v;
        y *= v;
        return this;
    }

    public Vector2 multiplyBy(float vx, float vy) {
        // Scales each axis by its own factor: (1,2) with (3,4) becomes (3,8).
        x *= vx;
        y *= vy;
        return this;
    }

    /**
     * Parses through the JSON object from AssetLoader.getJson. On t_2 it prints the stack trace
     * and returns null, so callers must handle a null result.
     */
    public static Vector2 parse(String json) {
        try {
            AssetLoader loader = EngineHub.jsonParser;
            // The text and the Vector2 class literal are both passed to the object from
            // AssetLoader.getJson, which yields the Vector2 returned here.
            return AssetLoader.getJson().n(json, Vector2.class);
        } catch (t_2 e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The 2D cross product comes from jME Vector2f.cross and is wrapped into a Vector3.
     */
    public Vector3 cross(float x1, float y1) {
        // The components are copied into new jME Vector2f objects on each call, so neither this
        // nor the operand changes; every call allocates three objects.
        return new Vector3(new org.jme3.math.Vector2f(this.x, this.y).cross(new org.jme3.math.Vector2f(x1, y1)));
    }

    public Vector3 cross(Vector2 other) {
        return new Vector3(new org.jme3.math.Vector2f(this.x, this.y).cross(new org.jme3.math.Vector2f(other.x, other.y)));
    }

    public String toJson() {
        AssetLoader loader = EngineHub.jsonParser;
        // Hands this instance to the object from AssetLoader.getJson and returns the String it
        // produces; parse is the method that reads such text back.
        return AssetLoader.getJson().z(this);
    }

    /**
     * Index 0 returns x and 1 returns y; anything else throws IndexOutOfBoundsException.
     */
    public float getComponent(int index) {
        switch (index) {
            case 0:
                return getX();
            case 1:
                return getY();
            default:
                // The exception carries no message, so callers see only the type.
                throw new IndexOutOfBoundsException();
        }
    }

}
