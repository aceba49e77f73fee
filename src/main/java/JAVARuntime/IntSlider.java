/*
 * Keeps an int inside a min to max range for an inspector slider, and gives the inspector a
 * controller that saves it as a list of value, min and max and rebuilds it through the
 * constructor. Every path that sets value, restore included, goes through setValue, so value is
 * clamped to the bounds in place at that moment.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

import com.google.gson.annotations.Expose;

/**
 * An int shown in the inspector as a slider from min to max. setValue keeps the value inside
 * that range.
 */
@ClassCategory(cat = "Inspector")
public class IntSlider {
    @Expose
    private int value;
    @Expose
    private int min;
    @Expose
    private int max;

    @MethodArgs({"value", "min", "max"})
    public IntSlider(int value, int min, int max) {
        // The bounds are set before setValue because the clamp reads them; while both are still 0,
        // any value would become 0.
        this.min = min;
        this.max = max;
        setValue(value);
    }

    public int getValue() {
        return value;
    }

    @MethodArgs("value")
    public void setValue(int value) {
        // Clamps by taking min(max, value) and then max(min, that). With min 0 and max 10, 15
        // gives 10 and -3 gives 0, and if min exceeds max the result is min.
        this.value = java.lang.Math.max(min, java.lang.Math.min(max, value));
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * The inspector's entry for IntSlider (listed in ClassInspectorDic). Saved as a list of value, min and max; a null slider is not saved.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = IntSlider.class;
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
                return new IntSlider(0, 0, 1);
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                // Needs a list of at least three items, read by position as value, min and max.
                // Extra items are ignored, and a stored value outside its range is clamped again
                // by the constructor.
                if (variable.type != Variable.Type.List || variable.list_value == null || variable.list_value.size() < 3) return null;
                java.util.List<Variable> values = variable.list_value;
                return new IntSlider(values.get(0).int_value, values.get(1).int_value, values.get(2).int_value);
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                IntSlider slider = (IntSlider) object;
                if (slider == null) return null;
                java.util.List<Variable> values = new java.util.ArrayList<>();
                // This order must match the positions that restore reads.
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
