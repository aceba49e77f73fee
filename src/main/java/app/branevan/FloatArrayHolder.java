/*
 * Wraps a float array by reference; the constructor makes no copy.
 */
package app.branevan;

public class FloatArrayHolder
{
    public float[]values;

	public FloatArrayHolder(float[] values) {
		this.values = values;
	}
}
