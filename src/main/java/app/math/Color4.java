/*
 * Mutable RGBA color held in four public floats, changed in place by setters, by copying, and by
 * channel-wise add or multiply with a ColorINT's float channels. clone returns an independent
 * copy. getVector4 creates one Vector4 from this color on first use and returns that same object
 * on later calls.
 */
package app.math;

import JAVARuntime.Vector4;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class Color4 {
    public float red, green, blue, alpha;

    /**
     * All four channels start at 0, so a default color is fully transparent black.
     */
    public Color4(){
        this.red = 0;
        this.green = 0;
        this.blue = 0;
        this.alpha = 0;
    }

    /**
     * Adds per channel with no clamping: a red of 0.8 plus 0.5 becomes 1.3.
     */
    public void add(ColorINT event){
        red += event.getFRed();
        green += event.getFGreen();
        blue += event.getFBlue();
        alpha += event.getFAlpha();
    }

    @Override
    public Color4 clone(){
        return new Color4(red, green, blue, alpha);
    }

    public float getAlpha() {
        return alpha;
    }

    public float getRed() {
        return red;
    }

    public float getGreen() {
        return green;
    }

    public float getBlue() {
        return blue;
    }

    /**
     * Multiplies per channel: red 0.5 times 0.5 gives 0.25, while a default Color4 stays at 0
     * whatever the factor.
     */
    public void multiply(ColorINT event) {
        red *= event.getFRed();
        green *= event.getFGreen();
        blue *= event.getFBlue();
        alpha *= event.getFAlpha();
    }

    public void setAll(float value){
        red = value;
        green = value;
        blue = value;
        alpha = value;
    }

    public void set(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public void setColor(ColorINT event) {
        set(event.getFRed(), event.getFGreen(), event.getFBlue(), event.getFAlpha());
    }

    /**
     * Despite its name, target is the source here: its values are copied into this color.
     */
    public void copy(Color4 target) {
        this.red = target.red;
        this.green = target.green;
        this.blue = target.blue;
        this.alpha = target.alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setRed(float red) {
        this.red = red;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    /**
     * Built once and reused even after the channels change; setting this field to null makes the
     * next call build a new Vector4.
     */
    public Vector4 vector4 = null;
    public Vector4 getVector4(){
        if(vector4 == null){
            vector4 = new Vector4(this);
        }
        return vector4;
    }

    public Color4(float floatColor){
        this.red = floatColor;
        this.green = floatColor;
        this.blue = floatColor;
        this.alpha = floatColor;
    }

    public Color4(float red, float green, float blue, float alpha){
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }


    /**
     * The vector's x, y and z map to red, green and blue.
     */
    public Color4(Vector3 rgb, float alpha) {
        this.red = rgb.getX();
        this.green = rgb.getY();
        this.blue = rgb.getZ();
        this.alpha = alpha;
    }
}
