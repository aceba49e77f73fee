package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

/**
 * Three ints, e.g. the vertex indices of a triangle or a voxel position.
 */
@ClassCategory(cat = "Vector")
public final class Point3 {
    public int x;
    public int y;
    public int z;

    public Point3() {
    }

    @MethodArgs({"x", "y", "z"})
    public Point3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @MethodArgs({"x", "y", "z"})
    public void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Adds n to each component, e.g. to shift triangle indices by a base vertex.
     */
    public Point3 sumLocal(int n) {
        x += n;
        y += n;
        z += n;
        return this;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    @MethodArgs("x")
    public void setX(int x) {
        this.x = x;
    }

    @MethodArgs("y")
    public void setY(int y) {
        this.y = y;
    }

    @MethodArgs("z")
    public void setZ(int z) {
        this.z = z;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }

    /**
     * The inspector's entry for Point3 (listed in ClassInspectorDic). Saved as a Vector3 variable, so
     * the inspector shows one field per axis; a value read back is rounded to the nearest int, and a
     * null point saves as zero.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = Point3.class;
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
                return new Point3();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                if (variable.type != Variable.Type.Vector3 || variable.vector3_value == null) return null;
                com.valrerix.engine.Engines.Engine.Vector.Vector3 v = variable.vector3_value;
                return new Point3(java.lang.Math.round(v.getX()), java.lang.Math.round(v.getY()), java.lang.Math.round(v.getZ()));
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                Point3 point = (Point3) object;
                return new Variable(name, point != null ? new com.valrerix.engine.Engines.Engine.Vector.Vector3(point.x, point.y, point.z) : new com.valrerix.engine.Engines.Engine.Vector.Vector3());
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }
}
