/*
 * A two-component float vector with arithmetic in three styles. Most methods return a new Vector2.
 * The self*, addLocal, subtract, lerp and blend methods change this instance, and the *Into
 * methods write into an output vector the caller passes in. For the NodeScript interpreter,
 * initInterpreteList fills the static dictionary with x/y accessors and the
 * clone/length/sqrtLength callers, then calls getConstructors to fill constructors. Both statics
 * stay null until those methods run, and each call replaces them with new contents.
 */
package com.valrerix.engine.Engines.Engine.Vector;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Vector2 implements Serializable {
    /**
     * The one instance that zero() returns to every caller. Anyone who writes into it changes it
     * for every other holder until the next zero() call resets it.
     */
    private static Vector2 zeroV = new Vector2();
    /**
     * Null until initInterpreteList runs; holds the property and method entries that scripts can
     * use on a Vector2 variable.
     */
    public static CD[] dictionary;
    /**
     * Null until getConstructors runs; holds the single two-argument Vector2 constructor entry.
     */
    public static List<CD> constructors;

    @Expose
    public float x;
    @Expose
    public float y;
    /**
     * Wrapper cached by toJAVARuntime; null until its first call.
     */
    JAVARuntime.Vector2 run;

    public Vector2() {
        x = 0;
        y = 0;
    }

    public Vector2(float i) {
        x = i;
        y = i;
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Multiplies component by component and ignores vector3's z, e.g. (2,3) times (4,5,9) gives
     * (8,15).
     */
    public Vector2 multiply(Vector3 vector3) {
        return new Vector2(x * vector3.x, y * vector3.y);
    }

    public Vector2 multiply(Vector2 vector3) {
        return new Vector2(x * vector3.x, y * vector3.y);
    }

    public Vector2 multiply(float x, float y) {
        return new Vector2(this.x * x, this.y * y);
    }

    public Vector2 multiply(float n) {
        return new Vector2(x * n, y * n);
    }

    /**
     * Divides component by component, so a zero component gives Infinity or NaN under float rules
     * rather than an exception.
     */
    public Vector2 divide(Vector3 vector3) {
        return new Vector2(x / vector3.x, y / vector3.y);
    }

    public Vector2 divide(Vector2 vector3) {
        return new Vector2(x / vector3.x, y / vector3.y);
    }

    public Vector2 divide(float x, float y) {
        return new Vector2(this.x / x, this.y / y);
    }

    public Vector2 divide(float n) {
        return new Vector2(x / n, y / n);
    }

    /**
     * n is widened to float, so no integer division happens, e.g. (3,5) divided by 2 gives
     * (1.5,2.5).
     */
    public Vector2 divide(int n) {
        return new Vector2(x / n, y / n);
    }

    public Vector2 add(Vector3 vector3) {
        return new Vector2(x + vector3.x, y + vector3.y);
    }

    public Vector2 add(Vector2 vector3) {
        return new Vector2(x + vector3.x, y + vector3.y);
    }

    public Vector2 add(float n) {
        return new Vector2(x + n, y + n);
    }

    /**
     * Like divide(int), n is widened to float before adding.
     */
    public Vector2 add(int n) {
        return new Vector2(x + n, y + n);
    }

    public Vector2 add(float x, float y) {
        return new Vector2(this.x + x, this.y + y);
    }

    /**
     * Adds in place and returns this vector.
     */
    public Vector2 addLocal(Vector2 v) {
        x += v.x;
        y += v.y;
        return this;
    }

    /**
     * Subtracts and returns a new vector, unlike subtract(float, float), which changes this one;
     * vector3's z is ignored.
     */
    public Vector2 remove(Vector3 vector3) {
        return new Vector2(x - vector3.x, y - vector3.y);
    }

    public Vector2 remove(Vector2 vector3) {
        return new Vector2(x - vector3.x, y - vector3.y);
    }

    public Vector2 remove(float x, float y) {
        return new Vector2(this.x - x, this.y - y);
    }

    public Vector2 remove(float n) {
        return new Vector2(x - n, y - n);
    }

    public Vector2 remove(int n) {
        return new Vector2(x - n, y - n);
    }

    public float dot(Vector2 vector2) {
        return (x * vector2.x) + (y * vector2.y);
    }

    public float dot(float x, float y) {
        return (this.x * x) + (this.y * y);
    }

    /**
     * Same as a dot product with (n,n), i.e. n*(x+y), e.g. (2,3).dot(4) gives 20.
     */
    public float dot(float n) {
        return (x * n) + (y * n);
    }

    public Vector3 cross(Vector2 vector2) {
        // jME treats both vectors as 3D with z = 0, so only z of the result is non-zero, e.g.
        // (1,0) cross (0,1) gives (0,0,1); it is then wrapped in the engine's Vector3.
        Vector3f v = (new Vector2f(x, y)).cross(new Vector2f(vector2.x, vector2.y));
        return new Vector3(v);
    }

    public Vector3 cross(float x, float y) {
        Vector3f v = (new Vector2f(this.x, this.y)).cross(new Vector2f(x, y));
        return new Vector3(v);
    }

    public boolean equally(Vector2 vector2) {
        return VectorUtils.equals(this, vector2);
    }

    public boolean equally(float x, float y) {
        return VectorUtils.equals(this, x, y);
    }

    public boolean equally(float i) {
        return VectorUtils.equals(this, i);
    }

    public void selfAdd(Vector2 vector2) {
        x += vector2.x;
        y += vector2.y;
    }

    public void selfmultiply(float x, float y) {
        this.x *= x;
        this.y *= y;
    }

    public void selfmultiply(Vector2 vector2) {
        x *= vector2.x;
        y *= vector2.y;
    }

    /**
     * The parameter x hides the field, so this.x is needed; y has no such clash.
     */
    public void selfmultiply(float x) {
        this.x *= x;
        y *= x;
    }

    public void selfRemove(Vector2 vector2) {
        x -= vector2.x;
        y -= vector2.y;
    }

    /**
     * Writes (x - value, y - value) into out and returns out; this vector is unchanged.
     */
    public Vector2 minusInto(float value, Vector2 out) {
        // The arguments are computed before set writes, so passing this as out subtracts in place,
        // e.g. (5,7) with value 2 gives (3,5).
        out.set(x - value, y - value);
        return out;
    }

    /**
     * Writes (x + value, y + value) into out and returns out; this vector is unchanged.
     */
    public Vector2 plusInto(float value, Vector2 out) {
        out.set(x + value, y + value);
        return out;
    }

    /**
     * Writes this + other into out and returns out; neither vector changes (out may be either).
     */
    public Vector2 plusInto(Vector2 other, Vector2 out) {
        out.set(x + other.x, y + other.y);
        return out;
    }

    /**
     * Writes (x * value, y * value) into out and returns out; this vector is unchanged.
     */
    public Vector2 scaledInto(float value, Vector2 out) {
        out.set(x * value, y * value);
        return out;
    }

    /**
     * Subtracts in place and returns this vector.
     */
    public Vector2 subtract(float x, float y) {
        // Unlike remove(float, float), changes this vector; returning this lets calls be chained.
        this.x -= x;
        this.y -= y;
        return this;
    }

    /**
     * Sets both components to value.
     */
    public void fill(float value) {
        x = value;
        y = value;
    }

    /**
     * v must not be null, because set reads v.x directly.
     */
    public void copyFrom(Vector2 v) {
        set(v);
    }

    /**
     * Divides by the length, e.g. (3,4) has length 5 and gives (0.6,0.8). A zero vector gives
     * (0,0) rather than the NaN that dividing by zero would produce.
     */
    public Vector2 normalize() {
        float mag = this.length();

        if (mag > 0) {
            return new Vector2(x / mag, y / mag);
        }
        return new Vector2(0, 0);
    }

    /**
     * In-place form of normalize; a zero vector stays (0,0).
     */
    public void selfNormalize() {
        float mag = this.length();

        if (mag > 0) {
            x /= mag;
            y /= mag;
        } else {
            x = 0;
            y = 0;
        }
    }

    public void lerp(Vector2 b, float t) {
        // A null b or t == 0 returns without touching x or y. The lerpQuick overloads skip these
        // checks, so lerpQuick with a null b throws NullPointerException.
        if (b != null && t != 0) {
            x = Mathf.lerp(x, b.x, t);
            y = Mathf.lerp(y, b.y, t);
        }
    }

    public void lerpQuick(Vector2 b, float t) {
        x = Mathf.lerp(x, b.x, t);
        y = Mathf.lerp(y, b.y, t);
    }

    /**
     * Only t == 0 is skipped here, because the targets are plain floats and cannot be null.
     */
    public void lerp(float targetX, float targetY, float t) {
        if (t != 0) {
            x = Mathf.lerp(x, targetX, t);
            y = Mathf.lerp(y, targetY, t);
        }
    }

    public void lerpQuick(float targetX, float targetY, float t) {
        x = Mathf.lerp(x, targetX, t);
        y = Mathf.lerp(y, targetY, t);
    }

    /**
     * Moves both components toward the same target value.
     */
    public void lerpQuick(float target, float t) {
        x = Mathf.lerp(x, target, t);
        y = Mathf.lerp(y, target, t);
    }

    /**
     * Only a null b is skipped; unlike lerp, t is not checked.
     */
    public void blend(Vector2 b, float t) {
        if (b != null) {
            x = Mathf.blend(x, b.x, t);
            y = Mathf.blend(y, b.y, t);
        }
    }

    public void blendQuick(Vector2 b, float t) {
        x = Mathf.blend(x, b.x, t);
        y = Mathf.blend(y, b.y, t);
    }

    public void blendQuick(float targetX, float targetY, float t) {
        x = Mathf.blend(x, targetX, t);
        y = Mathf.blend(y, targetY, t);
    }

    public void blendQuick(float target, float t) {
        x = Mathf.blend(x, target, t);
        y = Mathf.blend(y, target, t);
    }

    // Returns a shared instance, reset to zero on every call
    public static Vector2 zero() {
        // Because the instance is shared, this reset also changes the vector held by anyone who
        // got it from an earlier call.
        zeroV.x = 0;
        zeroV.y = 0;
        return zeroV;
    }

    @Override
    public String toString() {
        // Uses Java's default float text with no spaces, e.g. "(1.0,2.5)".
        return "(" + x + "," + y + ")";
    }

    public String toString(int i) {
        // Formats with i decimals under Locale.US, so the decimal separator is always a dot
        // whatever the device locale, e.g. (1.5,2) with i = 2 gives "( 1.50 , 2.00 )".
        return "( " + String.format(Locale.US, "%." + i + "f", x) + " , " + String.format(Locale.US, "%." + i + "f", y) + " )";
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void set(Vector2 v) {
        x = v.x;
        y = v.y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float i) {
        x = i;
        y = i;
    }

    public void set(javax.vecmath.Vector2f vector2f) {
        x = vector2f.x;
        y = vector2f.y;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public Vector2 clone() {
        // Builds a fresh vector instead of calling super.clone(), so the copy has no cached run
        // wrapper.
        return new Vector2(x, y);
    }

    public float length() {
        // The square root of x*x + y*y, e.g. (3,4) gives 5.
        return Mathf.sqrt(x * x + y * y);
    }

    /**
     * Returns x*x + y*y with no root, e.g. (3,4) gives 25. Comparing this against a squared
     * threshold avoids the square root.
     */
    public float sqrtLength() {
        return (x * x + y * y);
    }

    /**
     * The squared length of (x, y).
     */
    public static float sqrtLength(float x, float y) {
        return x * x + y * y;
    }

    public float sqrtDistance(Vector2 b) {
        // Squared distance worked out in double through Math.pow and then cast to float, e.g.
        // (0,0) to (3,4) gives 25.
        return (float) (Math.pow(x - b.x, 2) + Math.pow(y - b.y, 2));
    }

    public float distance(Vector2 b) {
        // Same sum as sqrtDistance with a root taken in double before the cast, e.g. (0,0) to
        // (3,4) gives 5.
        return (float) Math.sqrt(Math.pow(x - b.x, 2) + Math.pow(y - b.y, 2));
    }

    public JAVARuntime.Vector2 toJAVARuntime() {
        // The wrapper is created on the first call and the same object is returned after that.
        if (run != null) return run;
        run = new JAVARuntime.Vector2(this);
        return run;
    }

    /**
     * Each call builds new entries and replaces dictionary, and through getConstructors it also
     * replaces constructors.
     */
    public static void initInterpreteList() {
        List<CD> dic = new ArrayList<>();

        dic.add(new CD("x", Variable.Type.Float,
                new CDInterface() {
                    @Override
                    public Variable get(ObjectScripts p, Variable on) {
                        // A null target logs an error and yields null instead of a value.
                        if (on == null) {
                            Core.console.LogError("NS Fatal error: vector2.x was called on a null vector2.");
                            return null;
                        }

                        // Before the type is checked, a missing value is replaced by a zero
                        // vector, so even a variable of another type gets a vector2_value assigned
                        // here.
                        if (on.vector2_value == null) {
                            on.vector2_value = new Vector2();
                        }

                        // Only Vector2 variables return a value; any other type logs its name and
                        // type and falls through to null.
                        if (on.type == Variable.Type.Vector2) {
                            // The float is copied into a new Variable named "_nv", so changing
                            // that result does not change the vector.
                            return new Variable("_nv", on.vector2_value.x);
                        } else {
                            Core.console.LogError("INVALID VARIABLE TYPE NAME( " + on.name + " ) TYPE ( " + on.getTypeName() + " ) ");
                        }

                        return null;
                    }

                    @Override
                    public void set(ObjectScripts p, Variable on, Variable newValue) {
                        if (on == null || newValue == null) {
                            Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                            return;
                        }

                        if (on.vector2_value == null) {
                            on.vector2_value = new Vector2();
                        }

                        // Float or Int values are accepted, with an int widened to float; any
                        // other type is logged and x keeps its value. Unlike the getter, the
                        // setter does not check on.type.
                        if (newValue.type == Variable.Type.Float) {
                            on.vector2_value.x = newValue.float_value;
                        } else if (newValue.type == Variable.Type.Int) {
                            on.vector2_value.x = newValue.int_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + newValue.type + " )");
                        }
                    }
                }
        ));

        dic.add(new CD("y", Variable.Type.Float,
                new CDInterface() {
                    @Override
                    public Variable get(ObjectScripts p, Variable on) {
                        if (on == null) {
                            Core.console.LogError("NS Fatal error: vector2.y was called on a null vector2.");
                            return null;
                        }

                        if (on.vector2_value == null) {
                            on.vector2_value = new Vector2();
                        }

                        // Same rule as the x getter; only the logged message differs.
                        if (on.type == Variable.Type.Vector2) {
                            return new Variable("_nv", on.vector2_value.y);
                        } else {
                            Core.console.LogError("INVALID VARIABLE TYPE " + on.name);
                        }
                        return null;
                    }

                    @Override
                    public void set(ObjectScripts p, Variable on, Variable newValue) {
                        if (on == null || newValue == null) {
                            Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                            return;
                        }

                        if (on.vector2_value == null) {
                            on.vector2_value = new Vector2();
                        }

                        // Mirrors the x setter for y, accepting Float or Int only.
                        if (newValue.type == Variable.Type.Float) {
                            on.vector2_value.y = newValue.float_value;
                        } else if (newValue.type == Variable.Type.Int) {
                            on.vector2_value.y = newValue.int_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + newValue.type + " )");
                        }
                    }
                }
        ));

        dic.add(new CD(new Caller("clone()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Variable parent = pl.getParent();

                if (parent != null) {

                    if (parent.vector2_value == null) {
                        parent.vector2_value = new Vector2();
                    }

                    if (parent.type == Variable.Type.Vector2) {

                        // Returns an independent copy, so later script edits to it leave the
                        // parent's vector unchanged.
                        return new Variable("", parent.vector2_value.clone());
                    }

                } else {
                    Core.console.LogError("NS Error: Calling div() on a null Vector3");
                }

                // Every failed case, whether a null parent or a parent that is not a Vector2,
                // returns a Variable built from 0, whereas the x/y getters return null.
                return new Variable("", 0);
            }
        }, 0, Variable.Type.Vector2)));

        dic.add(new CD(new Caller("length()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Variable parent = pl.getParent();

                if (parent != null) {

                    if (parent.vector2_value == null) {
                        parent.vector2_value = new Vector2();
                    }

                    if (parent.type == Variable.Type.Vector2) {

                        // Gives the root length, e.g. a script vector (3,4) yields 5.
                        return new Variable("", parent.vector2_value.length());
                    }

                } else {
                    Core.console.LogError("NS Error: Calling length() on a null Vector3");
                }

                return new Variable("", 0);
            }
        }, 0, Variable.Type.Float)));

        dic.add(new CD(new Caller("sqrtLength()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                Variable parent = pl.getParent();

                if (parent != null) {

                    if (parent.vector2_value == null) {
                        parent.vector2_value = new Vector2();
                    }

                    if (parent.type == Variable.Type.Vector2) {

                        // Gives the unrooted value, e.g. a script vector (3,4) yields 25.
                        return new Variable("", parent.vector2_value.sqrtLength());
                    }

                } else {
                    Core.console.LogError("NS Error: Calling sqrtLength() on a null Vector3");
                }

                return new Variable("", 0);
            }
        }, 0, Variable.Type.Float)));

        dictionary = new CD[dic.size()];
        // toArray fills the presized array and returns it, so dictionary ends up holding the
        // entries in the order they were added.
        dictionary = dic.toArray(dictionary);

        // Chained here so one call to initInterpreteList sets up both static lists.
        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Vector2()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Any argument that is null, or is neither Float nor Int, leaves its component at
                // 0.
                float x = 0;
                float y = 0;

                // Runs only when the parent is a New variable; otherwise it returns null and
                // builds no vector.
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.New)
                    return null;

                // Reads the arguments at positions 0 and 1, widening an Int to float, e.g. Int 2
                // and Float 1.5 give the vector (2.0,1.5).
                if (pl.getVariables().get(0) != null) {
                    if (pl.getVariables().get(0).type == Variable.Type.Float) {
                        x = pl.getVariables().get(0).float_value;
                    } else if (pl.getVariables().get(0).type == Variable.Type.Int) {
                        x = pl.getVariables().get(0).int_value;
                    }
                }

                if (pl.getVariables().get(1) != null) {
                    if (pl.getVariables().get(1).type == Variable.Type.Float) {
                        y = pl.getVariables().get(1).float_value;
                    } else if (pl.getVariables().get(1).type == Variable.Type.Int) {
                        y = pl.getVariables().get(1).int_value;
                    }
                }

                return new Variable("", new Vector2(x, y));
            }
        }, 2, Variable.Type.Vector2)));
    }
}
