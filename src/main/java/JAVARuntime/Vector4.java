/*
 * Exposes a four-component vector to scripts by wrapping a Color4 whose red, green, blue and alpha
 * fields hold x, y, z and w. Each constructor either builds a fresh Color4 or, in the Color4
 * overload, adopts the one it is given. The getters and setters read and write that object's
 * fields directly, so Vector4s built on the same Color4 see each other's changes.
 */
package JAVARuntime;

import app.math.Color4;
import annotations.Exposed;

@ClassCategory(cat = "Vector")
public final class Vector4 {
    @Exposed
    public transient Color4 instance;

    public Vector4() {
        instance = new Color4();
    }

    @MethodArgs({"a"})
    public void set(float a) {
        // Hands the single value to Color4.setAll on the existing backing object.
        this.instance.setAll(a);
    }

    @MethodArgs({"a"})
    public Vector4(float a) {
        this.instance = new Color4(a);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public void set(float x, float y, float z, float w) {
        this.instance.set(x, y, z, w);
    }

    @MethodArgs({"x", "y"})
    public Vector4(float x, float y) {
        // Components that are not passed default to 0, so Vector4(1, 2) holds (1, 2, 0, 0). The
        // other two- and three-argument overloads follow the same rule.
        this.instance = new Color4(x, y, 0.0F, 0.0F);
    }

    @MethodArgs({"value"})
    public void set(Vector4 value) {
        // Passes the argument's Color4 to copy on this object's own Color4, so this Vector4 keeps
        // its own backing object. A null value throws NullPointerException when its instance field
        // is read.
        this.instance.copy(value.instance);
    }

    @MethodArgs({"x", "y", "z"})
    public Vector4(float x, float y, float z) {
        this.instance = new Color4(x, y, z, 0.0F);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(float x, float y, float z, float w) {
        this.instance = new Color4(x, y, z, w);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(float x, float y, float z, int w) {
        // The mixed int and float overloads let calls that combine whole-number and decimal
        // arguments match a constructor. Each one passes its values to Color4 unchanged.
        this.instance = new Color4(x, y, z, w);
    }

    @MethodArgs({"x", "y", "z"})
    public Vector4(float x, float y, int z) {
        this.instance = new Color4(x, y, z, 0.0F);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(float x, float y, int z, int w) {
        this.instance = new Color4(x, y, z, w);
    }

    @MethodArgs({"x", "y"})
    public Vector4(float x, int y) {
        this.instance = new Color4(x, y, 0.0F, 0.0F);
    }

    @MethodArgs({"x", "y", "z"})
    public Vector4(float x, int y, float z) {
        this.instance = new Color4(x, y, z, 0.0F);
    }

    @MethodArgs({"x", "y", "z"})
    public Vector4(float x, int y, int z) {
        this.instance = new Color4(x, y, z, 0.0F);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(float x, int y, int z, int w) {
        this.instance = new Color4(x, y, z, w);
    }

    @MethodArgs({"a"})
    public Vector4(int a) {
        this.instance = new Color4(a);
    }

    @MethodArgs({"x", "y"})
    public Vector4(int x, float y) {
        this.instance = new Color4(x, y, 0.0F, 0.0F);
    }

    @MethodArgs({"x", "y", "z"})
    public Vector4(int x, float y, float z) {
        this.instance = new Color4(x, y, z, 0.0F);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(int x, float y, int z, int w) {
        this.instance = new Color4(x, y, z, w);
    }

    @MethodArgs({"x", "y"})
    public Vector4(int x, int y) {
        this.instance = new Color4(x, y, 0.0F, 0.0F);
    }

    @MethodArgs({"x", "y", "z"})
    public Vector4(int x, int y, float z) {
        this.instance = new Color4(x, y, z, 0.0F);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(int x, int y, float z, int w) {
        this.instance = new Color4(x, y, z, w);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(int x, int y, int z, float w) {
        this.instance = new Color4(x, y, z, w);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(int x, int y, int z, int w) {
        this.instance = new Color4(x, y, z, w);
    }

    @Exposed
    public Vector4(Color4 instance) {
        // Stores the given Color4 without copying it, so later changes through either reference
        // show up in both. A null argument is stored as is, and every accessor then throws
        // NullPointerException.
        this.instance = instance;
    }

    @HideGetSet
    public float getW() {
        // w maps to alpha, while x, y and z map to red, green and blue in the accessors below.
        return instance.alpha;
    }

    @HideGetSet
    public float getX() {
        return instance.red;
    }

    @HideGetSet
    public float getY() {
        return instance.green;
    }

    @HideGetSet
    public float getZ() {
        return instance.blue;
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setW(float w) {
        // Writes straight into the backing Color4, so a Color4 handed to the adopting constructor
        // changes as well.
        instance.alpha = w;
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setX(float x) {
        instance.red = x;
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setY(float y) {
        instance.green = y;
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setZ(float z) {
        instance.blue = z;
    }
}
