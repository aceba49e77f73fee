package JAVARuntime;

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
}
