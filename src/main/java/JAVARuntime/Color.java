/*
 * Wraps an engine ColorINT so scripts can build colors from int or float channels, read the float
 * channels and set alpha, with each call delegating to instance. Every constructor ends in
 * Color(ColorINT), which stores the given object as is, so this wrapper and any other holder of
 * that ColorINT see the same changes. inspectorController gives the editor a handler that matches
 * this class by name, creates default colors, and converts between Color and a Color-typed
 * Variable for saving and restoring.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

import annotations.Exposed;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;

/**
 * Script-facing color over the engine's ColorINT. Int channels run 0 to 255, float channels 0 to
 * 1.
 */
@ClassCategory(cat = "Color")
public final class Color {

    @Exposed
    public transient ColorINT instance;

    public Color() {
        this(new ColorINT());
    }

    @Exposed
    public Color(ColorINT instance) {
        this.instance = instance;
    }

    @MethodArgs({"red", "green", "blue"})
    public Color(int red, int green, int blue) {
        this(new ColorINT(red, green, blue));
    }

    @MethodArgs({"red", "green", "blue"})
    public Color(float red, float green, float blue) {
        this(new ColorINT(red, green, blue));
    }

    public float getFloatRed() {
        return instance.getFRed();
    }

    public float getFloatGreen() {
        return instance.getFGreen();
    }

    public float getFloatBlue() {
        return instance.getFBlue();
    }

    public float getFloatAlpha() {
        return instance.getFAlpha();
    }

    @MethodArgs("alpha")
    public void setFloatAlpha(float alpha) {
        instance.setFAlpha(alpha);
    }

    /**
     * A new color with the same channels.
     */
    public Color copy() {
        return new Color(instance.clone());
    }

    /**
     * The inspector's entry for Color (listed in ClassInspectorDic). Saved as a Color variable.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = Color.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String className, SerializationContext context) {
                // Both names pass through NameNormalizer before they are compared, so a name
                // matches only if it normalizes to this class's full name.
                return NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(className));
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new Color();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                // A variable that is not of type Color, or that has no value, restores as null;
                // the restored Color keeps the variable's own ColorINT rather than a copy.
                return variable.type == Variable.Type.Color && variable.color_value != null ? new Color(variable.color_value) : null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                Color color = (Color) object;
                // A null color, or one with a null instance, is saved as a default ColorINT, so
                // save always returns a Color variable.
                return new Variable(name, color != null && color.instance != null ? color.instance : new ColorINT());
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }
}
