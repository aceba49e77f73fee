/*
 * Flips touch coordinates from screen space with y measured down from the top to UI space with y
 * measured up from the bottom, by subtracting y from the screen height; x is unchanged. For
 * example, with a height of 1080, y 100 becomes 980.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Utils;

import JAVARuntime.Point2;
import JAVARuntime.Screen;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;

public class SUIUtils {

  private SUIUtils() {

  }

  public static Vector2 convertTouchPosition(Point2 p_point2) {
    return convertTouchPosition(p_point2.getX(), p_point2.getY(), new Vector2());
  }

  public static Vector2 convertTouchPosition(Vector2 p_vector2Point) {
    // The float coordinates are cast to int, which truncates toward zero, so 10.7 becomes 10.
    return convertTouchPosition((int) p_vector2Point.getX(), (int) p_vector2Point.getY(), new Vector2());
  }

  public static Vector2 convertTouchPosition(int x, int y) {
    return convertTouchPosition(x, y, new Vector2());
  }

  /**
   * Writes into the given vector and returns it, so callers can reuse one Vector2 instead of
   * allocating a new one.
   */
  public static Vector2 convertTouchPosition(int x, int y, Vector2 into) {
    into.setX(x);
    into.setY(Screen.height() - y);

    return into;
  }

  public static int convertTouchPositionY(int y) {
    return Screen.getHeight() - y;
  }

}
