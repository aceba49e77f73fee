/*
 * Mutable wrapper around a float array that may be null.
 */
package app.render;

import java.util.Arrays;

public class FloatArray {
  public float[] values;

  public FloatArray() {
    this.values = null;
  }

  public void setValues(float[] values) {
    this.values = values;
  }

  @Override
  public String toString() {
    // Arrays.toString prints "null" for a null array and "[1.0, 2.0]" for two values.
    return Arrays.toString(this.values);
  }

  public FloatArray(float[] values) {
    this.values = values;
  }
}
