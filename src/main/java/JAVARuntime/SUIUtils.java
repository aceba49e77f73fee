/*
 * Converts touch coordinates into a frame whose y axis is flipped against the screen height,
 * leaving x unchanged. Every overload ends in the three-argument form.
 */
package JAVARuntime;

@ClassCategory(cat = "SupremeUI")
public final class SUIUtils {

    @MethodArgs({"x", "y"})
    public static Vector2 convertTouchPosition(int x, int y) {
        return convertTouchPosition(x, y, new Vector2());
    }

    @MethodArgs({"x", "y", "out"})
    public static Vector2 convertTouchPosition(int x, int y, Vector2 out) {
        out.setX(x);
        out.setY(convertTouchPositionY(y));
        return out;
    }

    @MethodArgs({"position"})
    public static Vector2 convertTouchPosition(Point2 position) {
        return convertTouchPosition(position.getX(), position.getY(), new Vector2());
    }

    @MethodArgs({"position"})
    public static Vector2 convertTouchPosition(Vector2 position) {
        // The int casts truncate toward zero, so 3.7 becomes 3.
        return convertTouchPosition((int) position.getX(), (int) position.getY(), new Vector2());
    }

    @MethodArgs({"y"})
    public static int convertTouchPositionY(int y) {
        // Mirrors y within 0 to height minus 1. With a height of 1080, y 0 maps to 1079 and y 1079
        // maps to 0.
        return Screen.getHeight() - y - 1;
    }

    private SUIUtils() {
    }
}
