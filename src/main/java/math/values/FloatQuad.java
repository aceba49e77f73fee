/*
 * Holds four float values, each in its own AtomicFloat, that start at 0, 0, 1, 1. The shared
 * IDENTITY instance carries those defaults, and resetIdentity writes them back. copyFrom and clone
 * move all four values between instances.
 */
package math.values;

import JAVARuntime.AtomicFloat;

import androidx.annotation.NonNull;

public class FloatQuad {
    /**
     * Shared and mutable: any caller can change it through the setters, so resetIdentity restores
     * the defaults before reuse.
     */
    public static final FloatQuad IDENTITY = new FloatQuad();

    public final AtomicFloat first = new AtomicFloat();
    public final AtomicFloat second = new AtomicFloat();
    public final AtomicFloat third = new AtomicFloat();
    public final AtomicFloat fourth = new AtomicFloat();

    public FloatQuad(){
        first.set(0.0f);
        second.set(0.0f);
        third.set(1.0f);
        fourth.set(1.0f);
    }

    public static FloatQuad resetIdentity(){
        IDENTITY.setFirst(0.0f);
        IDENTITY.setSecond(0.0f);
        IDENTITY.setThird(1.0f);
        IDENTITY.setFourth(1.0f);
        return IDENTITY;
    }

    @Override
    public FloatQuad clone(){
        // A fresh instance starts at 0, 0, 1, 1, and copyFrom then overwrites all four values.
        return new FloatQuad().copyFrom(this);
    }

    public float getFourth(){
        return fourth.get();
    }

    public float getThird() {
        return third.get();
    }

    public float getFirst() {
        return first.get();
    }

    public float getSecond() {
        return second.get();
    }

    /**
     * Each value is written by its own set call, so the four are not written as a single step;
     * returns this for chaining.
     */
    public FloatQuad copyFrom(FloatQuad quad){
        setFirst(quad.getFirst());
        setSecond(quad.getSecond());
        setThird(quad.getThird());
        setFourth(quad.getFourth());
        return this;
    }

    public void setFourth(float fourth) {
        this.fourth.set(fourth);
    }

    public void setThird(float third) {
        this.third.set(third);
    }

    public void setFirst(float first) {
        this.first.set(first);
    }

    public void setSecond(float second) {
        this.second.set(second);
    }

    @NonNull
    @Override
    public String toString() {
        return "[" + first + ", " + second + ", " + third + ", " + fourth + "]";
    }
}
