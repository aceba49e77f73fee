/*
 * Flips the y axis of screen positions by subtracting y from the screen height, e.g. height 1080
 * and y 100 give 980; x passes through unchanged.
 */
package scene.ui;

import JAVARuntime.Point2;
import JAVARuntime.Screen;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;

/**
 * Fixes device screen coordinates to match app coordinates
 */
public class ScreenCoords {
    public static Vector2 toVector(int x, int y){
        return fillVector(x, y, new Vector2());
    }

    public static Vector2 fillVector(int x, int y, Vector2 result){
        result.setX(x);
        result.setY(Screen.height() - y);
        return result;
    }

    public static Vector2 fromPoint(Point2 point){
        return fillVector(point.getX(), point.getY(), new Vector2());
    }

    public static Vector2 fromVector(Vector2 vector){
        // Float coordinates are truncated to int before the flip, so 10.7 becomes 10.
        return fillVector((int) vector.getX(), (int) vector.getY(), new Vector2());
    }

    public static int invertY(int y){
        return Screen.getHeight() - y;
    }
}
