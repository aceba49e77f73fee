/*
 * Static helpers that compare vectors and colors component by component with exact float ==, plus
 * Vector3 interpolation, copy and add helpers. Most comparisons return false when an argument is
 * null. componentsEqual, copyFrom and addInto check nothing, so a null argument throws
 * NullPointerException. lerp and lerpOrDefault allocate their result, while lerpInto, copyFrom and
 * addInto write into a caller's vector.
 */
package app.math;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import javax.vecmath.Vector3f;

import numeric.MathUtils;

public class VectorUtils {

    /**
     * Comparison is exact: 0f equals -0f, a NaN component never matches, and 0.1f + 0.2f need not
     * equal 0.3f.
     */
    public static boolean equalsAll2(Vector2 v, float value) {
        return v != null && v.x == value && v.y == value;
    }

    public static boolean equals2(Vector2 v, float vx, float vy) {
        return v != null && v.x == vx && v.y == vy;
    }

    public static boolean equalsVec2(Vector2 a, Vector2 b) {
        return a != null && b != null && a.x == b.x && a.y == b.y;
    }

    public static boolean equalsVec2Vec3(Vector2 a, Vector3 b) {
        return a != null && b != null && a.x == b.getX() && a.y == b.getY();
    }

    public static boolean equalsAll3(Vector3 v, float val) {
        return v != null && v.getX() == val && v.getY() == val && v.getZ() == val;
    }

    public static boolean equals3(Vector3 v, float vx, float vy, float vz) {
        return v != null && v.getX() == vx && v.getY() == vy && v.getZ() == vz;
    }

    // Mistos (ordem invertida)
    public static boolean equalsVec3Vec2(Vector3 a, Vector2 b) {
        return a != null && b != null && a.getX() == b.x && a.getY() == b.y;
    }

    public static boolean equalsVec3(Vector3 a, Vector3 b) {
        if (a == null || b == null) return false;
        // Returns true for the same reference before any component is read.
        if (a == b) return true; // otimização por referência
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getZ() == b.getZ();
    }

    public static boolean withinDistance(Vector3 a, Vector3 b, float distance) {
        if (a == null || b == null) return false;
        if (a == b) return true;

        // Exactly equal positions return true before the distance is adjusted, so they pass even
        // for a zero or negative distance.
        if ((a.getX() == b.getX()) && (a.getY() == b.getY()) && (a.getZ() == b.getZ())) {
            return true;
        }

        // Compares squared lengths to avoid a square root: for a at (0,0,0) and b at (3,4,0),
        // dist2 is 25, which passes if adjustDistance leaves 5 unchanged, since 25 <= 25.
        float dist2 = a.squaredDistanceTo(b);
        distance = MathUtils.adjustDistance(distance);
        return dist2 <= (distance * distance);
    }

    // Mistos 3D vs vecmath
    public static boolean equalsVector3f(Vector3 a, Vector3f b) {
        return a != null && b != null && a.getX() == b.x && a.getY() == b.y && a.getZ() == b.z;
    }

    // Cores
    public static boolean equalsRgba(Color4 c, float r, float g, float b, float a) {
        return c != null && c.red == r && c.green == g && c.blue == b && c.alpha == a;
    }

    public static boolean equalsColor(Color4 a, Color4 b) {
        return a != null && b != null &&
                a.red == b.red &&
                a.green == b.green &&
                a.blue == b.blue &&
                a.alpha == b.alpha;
    }

    // ----------------------------------------------------
// Comparação por componentes (sem validação de null)
    public static boolean componentsEqual(Vector3 a, Vector3 b) {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getZ() == b.getZ();
    }

    // ----------------------------------------------------
// LERP (Linear Interpolation) - retorna NOVO vetor
// Aloca a cada chamada
    public static Vector3 lerp(Vector3 a, Vector3 b, float t) {
        // t is not clamped: for x values 2 and 6, t = 0.5 gives 4, t = 0 gives 2, and t = 2
        // extrapolates to 10.
        if (a != null && b != null) {
            float x = a.getX() + (b.getX() - a.getX()) * t;
            float y = a.getY() + (b.getY() - a.getY()) * t;
            float z = a.getZ() + (b.getZ() - a.getZ()) * t;
            return new Vector3(x, y, z);
        }

        // With only one vector present, t is ignored and a copy of that vector is returned; with
        // both null the result is null.
        if (a != null) return a.clone();
        if (b != null) return b.clone();
        return null;
    }

    public static Vector3 lerpOrDefault(Vector3 a, Vector3 b, float t, Vector3 def) {
        if (a != null && b != null) {
            float x = a.getX() + (b.getX() - a.getX()) * t;
            float y = a.getY() + (b.getY() - a.getY()) * t;
            float z = a.getZ() + (b.getZ() - a.getZ()) * t;
            return new Vector3(x, y, z);
        }

        if (a != null) return a.clone();
        if (b != null) return b.clone();
        // Unlike the clones above, def is returned as the same object, not a copy.
        return def;
    }

    // ----------------------------------------------------
// LERP INTO - escreve no v0
    public static void lerpInto(Vector3 a, Vector3 b, float t, Vector3 def, Vector3 v0) {
        if (a != null && b != null) {
            float x = a.getX() + (b.getX() - a.getX()) * t;
            float y = a.getY() + (b.getY() - a.getY()) * t;
            float z = a.getZ() + (b.getZ() - a.getZ()) * t;

            // In this branch and the two copy branches below, v0 must be non-null or the call
            // throws.
            v0.set(x, y, z);
            return;
        }

        if (a != null) {
            v0.copySet(a);
            return;
        }

        if (b != null) {
            v0.copySet(b);
            return;
        }

        // When a and b are both null, v0 receives def only if def and v0 are non-null and
        // def.equalsVector(v0) is false. Otherwise v0 keeps its values.
        if(def != null) {
            if (!def.equalsVector(v0)) {
                if (v0 != null) {
                    v0.copySet(def);
                }
            }
        }
    }

    // ----------------------------------------------------
// Cópia (só valores)
    public static void copyFrom(Vector3 dst, Vector3 src) {
        // Copies values only, so dst keeps its own identity; dst and src may be the same object.
        dst.setX(src.getX());
        dst.setY(src.getY());
        dst.setZ(src.getZ());
    }

    // ----------------------------------------------------
// ADD INTO - escreve dentro de out (sem alocar)
    public static void addInto(Vector3 out, Vector3 a, Vector3 b) {
        // out may be the same object as a or b, because each line reads only the component it then
        // writes.
        out.setX(a.getX() + b.getX());
        out.setY(a.getY() + b.getY());
        out.setZ(a.getZ() + b.getZ());
    }
}
