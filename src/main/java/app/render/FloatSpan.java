/*
 * A float array with a start offset and a mutable dirty flag.
 */
package app.render;

public class FloatSpan {
  public float[] values;
  public int offset;
  public boolean dirty;

  public FloatSpan() {
  }

  public FloatSpan(float[] values, int offset) {
    this.values = values;
    this.offset = offset;
  }
}
