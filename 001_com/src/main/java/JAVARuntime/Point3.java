package JAVARuntime;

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
}
