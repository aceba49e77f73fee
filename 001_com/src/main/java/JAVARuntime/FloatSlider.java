package JAVARuntime;

import com.google.gson.annotations.Expose;

/**
 * A float shown in the inspector as a slider from min to max. setValue keeps the value inside
 * that range.
 */
@ClassCategory(cat = "Inspector")
public class FloatSlider {
    @Expose
    private float value;
    @Expose
    private float min;
    @Expose
    private float max;

    @MethodArgs({"value", "min", "max"})
    public FloatSlider(float value, float min, float max) {
        this.min = min;
        this.max = max;
        setValue(value);
    }

    public float getValue() {
        return value;
    }

    @MethodArgs("value")
    public void setValue(float value) {
        this.value = java.lang.Math.max(min, java.lang.Math.min(max, value));
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
