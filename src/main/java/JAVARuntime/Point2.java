/*
 * A pair of public int fields with setters, getters and a text form, plus an inspector handler
 * that stores the pair in a Vector2 variable and turns it back into ints when read.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

/**
 * Two ints, e.g. a size in pixels or a cell of a grid.
 */
@ClassCategory(cat = "Vector")
public final class Point2 {
    public int x;
    public int y;

    public Point2() {
    }

    @MethodArgs({"x", "y"})
    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @MethodArgs({"x", "y"})
    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @MethodArgs("x")
    public void setX(int x) {
        this.x = x;
    }

    @MethodArgs("y")
    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        // For example, x = 3 and y = -1 give "(3, -1)".
        return "(" + x + ", " + y + ")";
    }

    /**
     * The inspector's entry for Point2 (listed in ClassInspectorDic). Saved as a Vector2 variable, so
     * the inspector shows one field per axis; a value read back is rounded to the nearest int, and a
     * null point saves as zero.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = Point2.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String className, SerializationContext context) {
                // Both names are normalized first, so a stored class name matches when
                // NameNormalizer maps it to the same form as this class's full name.
                return NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(className));
            }

            @Override
            public Object newInstance(SerializationContext context) {
                // A new point is (0, 0), since int fields start at zero.
                return new Point2();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                // A variable of another type, or one with no vector, gives null instead of
                // throwing.
                if (variable.type != Variable.Type.Vector2 || variable.vector2_value == null) return null;
                com.valrerix.engine.Engines.Engine.Vector.Vector2 v = variable.vector2_value;
                // Math.round on a float gives an int and rounds halves up: 2.5 becomes 3, -2.5
                // becomes -2 and 1.4 becomes 1.
                return new Point2(java.lang.Math.round(v.getX()), java.lang.Math.round(v.getY()));
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                Point2 point = (Point2) object;
                // The int fields are passed straight to the engine Vector2 constructor.
                return new Variable(name, point != null ? new com.valrerix.engine.Engines.Engine.Vector.Vector2(point.x, point.y) : new com.valrerix.engine.Engines.Engine.Vector.Vector2());
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }
}
