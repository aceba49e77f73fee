package JAVARuntime;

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
        return "(" + x + ", " + y + ")";
    }
}
