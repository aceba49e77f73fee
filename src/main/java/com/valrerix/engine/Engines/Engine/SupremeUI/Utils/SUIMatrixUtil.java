package com.valrerix.engine.Engines.Engine.SupremeUI.Utils;

import android.opengl.Matrix;

import com.valrerix.engine.Engines.Engine.Screen;

public class SUIMatrixUtil {

  /**
   * Flips a top-down screen rect into bottom-up GL coordinates. For example, screen height 1000, y
   * 100 and height 200 give flipY 700. The camera sits at (-x, -flipY, depth) and looks toward -Z.
   */
  public static void calculateViewMatrixForScreenRect(float[] into, int x, int y, int width, int height, float depth) {

    // from y top to bottom, to y bottom to top
    float flipY = Screen.getHeight() - (y + height);

    // x left to right,
    // y bottom to top,
    Matrix.setLookAtM(into, 0,
            (float) -x, -flipY, depth, //Camera slide to right and bottom
            (float) -x, -flipY, depth - 1, // Look direction
            0, 1, 0); // Vetor "up" da camera
  }

  /**
   * No flip is applied here, so y stays top-down.
   */
  public static void calculateViewMatrixForSquareRect(float[] into, int x, int y, int width, int height, float depth) {

    // X left to right,
    // Y top to bottom,

    Matrix.setLookAtM(into, 0,
            (float) x, (float) y, depth, //Camera slide to right and bottom
            (float) x, (float) y, depth - 1, // Look direction
            0, 1, 0); // Vetor "up" da camera
  }

  public static void calculateOrthoMatrixForRect(float[] into, int width, int height, float maxDepth) {

    // A zero size leaves into unchanged, because orthoM rejects equal bounds.
    if (width == 0 || height == 0) {
      return;
    }

    // Near plane 1, far plane twice maxDepth; for example, maxDepth 50 gives far 100.
    Matrix.orthoM(into, 0, 0, width, 0, height, 1, maxDepth * 2);
  }

}
