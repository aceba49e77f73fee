/*
 * Wraps one engine 3D vector for scripts: component access, in-place set, arithmetic that returns
 * new wrappers, distance and copy. It also supplies the inspector handler that saves it to and
 * restores it from a Vector3 Variable. The wrapping constructor points both instance and vector3
 * at the same engine object, and the other constructors build a fresh engine vector and go through
 * it. The handler matches class names after normalizing both sides, restores only from a
 * Vector3-typed variable that holds a value, and saves the current x, y and z.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

import annotations.Exposed;

/**
 * Script-facing 3D vector over the engine's Vector3; every getter and setter goes through
 * instance. Operations return new vectors and leave this one unchanged.
 */
@ClassCategory(cat = "Vector")
public final class Vector3 {

    /**
     * This field is not final, unlike vector3, so assigning a different engine vector here leaves
     * vector3 on the old one, and the two no longer agree.
     */
    @Exposed
    public transient com.valrerix.engine.Engines.Engine.Vector.Vector3 instance;

    /**
     * The same engine vector as instance, under the name the engine's older code reads.
     */
    @Exposed
    public final transient com.valrerix.engine.Engines.Engine.Vector.Vector3 vector3;

    public Vector3() {
        this(new com.valrerix.engine.Engines.Engine.Vector.Vector3());
    }

    @Exposed
    public Vector3(com.valrerix.engine.Engines.Engine.Vector.Vector3 instance) {
        this.instance = instance;
        // Both fields start as the same reference, so reads through either one see the same
        // components.
        this.vector3 = instance;
    }

    @MethodArgs({"x", "y", "z"})
    public Vector3(float x, float y, float z) {
        this(new com.valrerix.engine.Engines.Engine.Vector.Vector3(x, y, z));
    }

    public Vector3(float xyz) {
        this(new com.valrerix.engine.Engines.Engine.Vector.Vector3(xyz));
    }

    public float getX() {
        return instance.getX();
    }

    public float getY() {
        return instance.getY();
    }

    public float getZ() {
        return instance.getZ();
    }

    @MethodArgs("x")
    public void setX(float x) {
        instance.setX(x);
    }

    @MethodArgs("y")
    public void setY(float y) {
        instance.setY(y);
    }

    @MethodArgs("z")
    public void setZ(float z) {
        instance.setZ(z);
    }

    @MethodArgs({"x", "y", "z"})
    public void set(float x, float y, float z) {
        instance.set(x, y, z);
    }

    @MethodArgs("value")
    public void set(Vector3 value) {
        // value must be non-null; only its components move through the engine's set, and this
        // wrapper keeps its own engine object.
        instance.set(value.instance);
    }

    @MethodArgs("value")
    public Vector3 sum(Vector3 value) {
        // The engine result is wrapped through the one-argument constructor, so the new wrapper's
        // instance and vector3 both point at what the engine add returned.
        return new Vector3(instance.add(value.instance));
    }

    @MethodArgs("value")
    public Vector3 sub(Vector3 value) {
        return new Vector3(instance.subtract(value.instance));
    }

    /**
     * The overload is chosen at compile time by argument type: a float goes to the engine's scale,
     * and a Vector3 goes to the engine's multiply.
     */
    @MethodArgs("value")
    public Vector3 mul(float value) {
        return new Vector3(instance.scale(value));
    }

    @MethodArgs("value")
    public Vector3 mul(Vector3 value) {
        return new Vector3(instance.multiply(value.instance));
    }

    @MethodArgs("other")
    public float distance(Vector3 other) {
        return instance.distance(other.instance);
    }

    public Vector3 copy() {
        // Builds a new engine vector from the three components read here, where Vector2.copy uses
        // the engine's clone.
        return new Vector3(instance.getX(), instance.getY(), instance.getZ());
    }

    @Override
    public String toString() {
        return instance.toString();
    }

    /**
     * The inspector's entry for Vector3 (listed in ClassInspectorDic). Saved as a copy in a Vector3 variable; a null vector saves as zero.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = Vector3.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String className, SerializationContext context) {
                return NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(className));
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new Vector3();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                // Any other variable type, or a missing value, gives null; the result is a new
                // engine vector built from the stored x, y and z, so later edits don't reach the
                // variable.
                return variable.type == Variable.Type.Vector3 && variable.vector3_value != null
                        ? new Vector3(variable.vector3_value.getX(), variable.vector3_value.getY(), variable.vector3_value.getZ()) : null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                // A non-Vector3 object throws ClassCastException here, while null passes the cast
                // and takes the zero branch.
                Vector3 vector = (Vector3) object;
                return new Variable(name, vector != null ? new com.valrerix.engine.Engines.Engine.Vector.Vector3(vector.getX(), vector.getY(), vector.getZ()) : new com.valrerix.engine.Engines.Engine.Vector.Vector3());
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }
}
