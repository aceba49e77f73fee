/*
 * Holds an integer rectangle as a position and size. Its setters return the same instance, so
 * calls such as setX(1).setY(2).setWidth(10) can be chained.
 */
package JAVARuntime;

@ClassCategory(cat = "GUI")
public final class GUIRect {
    /**
     * All four fields are transient, so Java serialization skips them and the values live only in
     * the running object.
     */
    private transient int x;
    private transient int y;

    private transient int width;
    private transient int height;

    /**
     * The fields keep their default of zero, giving a zero-size rectangle at the origin.
     */
    public GUIRect() {
    }

    @MethodArgs({"x", "y", "width", "height"})
    public GUIRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @HideGetSet
    public int getHeight() {
        return height;
    }

    @HideGetSet
    public int getWidth() {
        return width;
    }

    @HideGetSet
    public int getX() {
        return x;
    }

    @HideGetSet
    public int getY() {
        return y;
    }

    @HideGetSet
    @MethodArgs({"height"})
    public GUIRect setHeight(int height) {
        this.height = height;
        return this;
    }

    @HideGetSet
    @MethodArgs({"width"})
    public GUIRect setWidth(int width) {
        this.width = width;
        return this;
    }

    @HideGetSet
    @MethodArgs({"x"})
    public GUIRect setX(int x) {
        this.x = x;
        return this;
    }

    @HideGetSet
    @MethodArgs({"y"})
    public GUIRect setY(int y) {
        this.y = y;
        return this;
    }
}
