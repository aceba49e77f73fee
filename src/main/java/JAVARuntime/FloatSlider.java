/*
 * A float the inspector edits as a slider, kept between min and max: the constructor and setValue
 * both clamp it. The inspector controller below saves a slider as three list entries and rebuilds
 * it through the constructor, so a restored value is clamped again. min and max are fixed once the
 * slider is built, and only the value changes afterwards.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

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
        // min and max are set before setValue because the clamp reads them; in the other order the
        // value would be clamped against the default 0 and 0.
        this.min = min;
        this.max = max;
        setValue(value);
    }

    public float getValue() {
        return value;
    }

    @MethodArgs("value")
    public void setValue(float value) {
        // Caps the value at max, then raises it to min: with min 0 and max 1, 1.5 gives 1 and -2
        // gives 0. If min exceeds max the result is always min (min 5, max 1, value 3 gives 5),
        // and NaN stays NaN.
        this.value = java.lang.Math.max(min, java.lang.Math.min(max, value));
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    /**
     * The inspector's entry for FloatSlider (listed in ClassInspectorDic). Saved as a list of value, min and max; a null slider is not saved.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = FloatSlider.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String className, SerializationContext context) {
                return NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(className));
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new FloatSlider(0, 0, 1);
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                // Rejects anything but a list of at least three entries, read by position as
                // value, min and max in the order save writes them; extra entries are ignored.
                if (variable.type != Variable.Type.List || variable.list_value == null || variable.list_value.size() < 3) return null;
                java.util.List<Variable> values = variable.list_value;
                return new FloatSlider(values.get(0).float_value, values.get(1).float_value, values.get(2).float_value);
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                FloatSlider slider = (FloatSlider) object;
                if (slider == null) return null;
                java.util.List<Variable> values = new java.util.ArrayList<>();
                values.add(new Variable("value", slider.getValue()));
                values.add(new Variable("min", slider.getMin()));
                values.add(new Variable("max", slider.getMax()));
                return new Variable(name, values);
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }
}
