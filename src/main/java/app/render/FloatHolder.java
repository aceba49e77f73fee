/*
 * Holds a float array reference passed in; it does not copy it.
 */
package app.render;

public class FloatHolder {
  public float[] values;

  public FloatHolder(float[] values) {
    this.values = values;
  }
}
