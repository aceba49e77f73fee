/*
 * Wraps one engine 2D vector so scripts can read, set, copy and measure it, and supplies the
 * inspector handler that moves it into and out of a saved Variable. The no-argument and float
 * constructors each build a fresh engine vector and pass it to the wrapping constructor, which
 * stores the reference it is given. The handler compares class names only after normalizing both
 * sides. It restores only from a Vector2-typed variable that holds a value, and it saves the
 * current x and y.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

import annotations.Exposed;

/**
 * Script-facing 2D vector over the engine's Vector2; every getter and setter goes through
 * instance.
 */
@ClassCategory(cat = "Vector")
public final class Vector2 {

    /**
     * The engine vector is shared, not copied, so a change made through this wrapper shows in
     * every other holder of the same engine object; transient keeps it out of Java serialization.
     */
    @Exposed
    public transient com.valrerix.engine.Engines.Engine.Vector.Vector2 instance;

    public Vector2() {
        this(new com.valrerix.engine.Engines.Engine.Vector.Vector2());
    }

    @Exposed
    public Vector2(com.valrerix.engine.Engines.Engine.Vector.Vector2 instance) {
        // There is no null check here, so a null instance makes every accessor throw
        // NullPointerException.
        this.instance = instance;
    }

    @MethodArgs({"x", "y"})
    public Vector2(float x, float y) {
        this(new com.valrerix.engine.Engines.Engine.Vector.Vector2(x, y));
    }

    public float getX() {
        return instance.getX();
    }

    public float getY() {
        return instance.getY();
    }

    @MethodArgs("x")
    public void setX(float x) {
        instance.setX(x);
    }

    @MethodArgs("y")
    public void setY(float y) {
        instance.setY(y);
    }

    /**
     * A new vector with the same components.
     */
    public Vector2 copy() {
        return new Vector2(instance.clone());
    }

    @MethodArgs("other")
    public float distance(Vector2 other) {
        // other must be non-null because its instance field is read directly.
        return instance.distance(other.instance);
    }

    @Override
    public String toString() {
        return instance.toString();
    }

    /**
     * The inspector's entry for Vector2 (listed in ClassInspectorDic). Saved as a copy in a Vector2 variable; a null vector saves as zero.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = Vector2.class;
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
                return new Vector2();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                // Any other variable type, or a missing value, gives null rather than a zero
                // vector; the restored wrapper gets a new engine vector built from the stored x
                // and y, so later edits to it don't reach the variable.
                return variable.type == Variable.Type.Vector2 && variable.vector2_value != null
                        ? new Vector2(variable.vector2_value.getX(), variable.vector2_value.getY()) : null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                // A non-Vector2 object throws ClassCastException here, while null passes the cast
                // and takes the zero branch.
                Vector2 vector = (Vector2) object;
                return new Variable(name, vector != null ? new com.valrerix.engine.Engines.Engine.Vector.Vector2(vector.getX(), vector.getY()) : new com.valrerix.engine.Engines.Engine.Vector.Vector2());
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }
}
