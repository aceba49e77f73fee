/*
 * Drives a Light on the same game object through an on/off pattern of characters, taking one
 * character every frequency seconds of scaled time. A '0' selects offIntensity and offColor, and
 * any other character selects the on values. The chosen values become targets that the light's
 * intensity and color approach each frame at lerpSpeed. The index walks forward, or backward with
 * reverse, and wraps at both ends. It runs while playing, and also in the editor when playInEditor
 * is set.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Prototyping;

import com.valrerix.engine.Engines.Engine.Time;

import app.annotations2.ContextSystem;

import app.math.MathUtils;

import app.cache.ComponentCache;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;

import app.text.CharUtils;
import app.text.Guid;

import app.serialization.SerializedField;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

public class BlinkLight extends Component {
    public static final Class TYPE = BlinkLight.class;
    public static final String NAME = "BlinkLight";

    public JAVARuntime.Component componentProxy;

    @Override
    public Component.Type getType() {
        return Component.Type.BlinkLight;
    }

    @SerializedField
    private Guid pattern = new Guid("010011010011010010");
    @SerializedField
    private float frequency = 0.5f;
    @SerializedField
    private float offIntensity = 0;
    @SerializedField
    private ColorINT offColor = new ColorINT(255, 0, 0);
    @SerializedField
    private float onIntensity = 1;
    @SerializedField
    private ColorINT onColor = new ColorINT(255, 180, 13);
    @SerializedField
    private float lerpSpeed = 5;
    @SerializedField
    private boolean reverse = false;
    @SerializedField
    private boolean playInEditor = true;

    /**
     * Scaled seconds since the last pattern step; set to 0 at each step, so any time past
     * frequency is dropped rather than carried over.
     */
    public float elapsed = 0;
    /**
     * Finds the Light on the game object; without one the update returns early and does not even
     * advance the timer.
     */
    public final ComponentCache<Light> lightCache = new ComponentCache<>();
    /**
     * Position of the next character to read; setPattern and setPatternData reset it to 0.
     */
    public int patternIndex = 0;
    /**
     * Target intensity; it stays 0 until the first step, so before then the light fades toward 0.
     */
    public float currentIntensity;
    /**
     * Target color; null until the first step, and while it is null the light's color is left
     * alone.
     */
    public ColorINT currentColor;
    /**
     * The same instance is blended in place toward currentColor and assigned to the light each
     * frame.
     */
    public final ColorINT blendedColor = new ColorINT();

    @Override
    public void onUpdate(GameObject gameObject, boolean inWorld) {
        super.onUpdate(gameObject, inWorld);

        // In the editor the component runs only when playInEditor is true.
        if (!ContextSystem.isPlaying() && !playInEditor)
            return;

        Light light = lightCache.find(Component.Type.Light, gameObject);
        if (light == null)
            return;

        elapsed += Time.getScaledDeltaTime();

        if (elapsed >= frequency) {
            boolean current = false;
            try {
                // If reading the character throws, the error is printed and current stays false,
                // so the on values are used for this step.
                current = CharUtils.isSame(pattern.charAt(patternIndex), '0');
            } catch (Exception e) {
                e.printStackTrace();
            }

            // current is true for a '0', which maps to the off values.
            currentIntensity = current ? offIntensity : onIntensity;
            currentColor = current ? offColor : onColor;

            if (!reverse) {
                patternIndex++;
                // E.g. with a pattern of length 4, index 3 wraps to 0; in reverse, index 0 wraps
                // to 3.
                if (patternIndex >= pattern.length())
                    patternIndex = 0;
            } else {
                patternIndex--;
                if (patternIndex < 0)
                    patternIndex = pattern.length() - 1;
            }

            elapsed = 0;
        }

        // With lerpSpeed 5 and a 0.02 s frame the factor is 0.1, so intensity closes 10% of the
        // remaining gap each frame.
        light.intensity = MathUtils.lerp(light.intensity, currentIntensity, Time.getScaledDeltaTime() * lerpSpeed);

        if (currentColor != null) {
            blendedColor.lerpColor(currentColor, Time.getScaledDeltaTime() * lerpSpeed);
            light.color = blendedColor;
        }
    }

    @Override
    public Component clone() {
        // A null color becomes a new ColorINT on the copy; runtime state such as elapsed,
        // patternIndex and the current targets is not carried over.
        return new BlinkLight(
                Guid.copy(pattern),
                frequency,
                offIntensity,
                offColor != null ? offColor.clone() : new ColorINT(),
                onIntensity,
                onColor != null ? onColor.clone() : new ColorINT(),
                lerpSpeed,
                reverse,
                playInEditor);
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component componentProxy) {
        this.componentProxy = componentProxy;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (componentProxy == null) {
            componentProxy = new JAVARuntime.BlinkLight(this);
        }

        return componentProxy;
    }

    public BlinkLight() {
        super(NAME);
    }

    public BlinkLight(Guid pattern, float frequency, float offIntensity, ColorINT offColor, float onIntensity, ColorINT onColor, float lerpSpeed, boolean reverse, boolean playInEditor) {
        super(NAME);

        this.pattern = pattern;
        this.frequency = frequency;
        this.offIntensity = offIntensity;
        this.offColor = offColor;
        this.onIntensity = onIntensity;
        this.onColor = onColor;
        this.lerpSpeed = lerpSpeed;
        this.reverse = reverse;
        this.playInEditor = playInEditor;
    }

    public float getFrequency() {
        return frequency;
    }

    public String getPatternText() {
        return Guid.toText(pattern);
    }

    /**
     * Rejects null or empty text with a NullPointerException, and restarts the pattern from its
     * first character.
     */
    public void setPattern(String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            throw new NullPointerException("Pattern can't be empty or null");
        }

        this.pattern = new Guid(pattern);
        this.patternIndex = 0;
    }

    public float getLerpSpeed() {
        return lerpSpeed;
    }

    public float getOffIntensity() {
        return offIntensity;
    }

    public float getOnIntensity() {
        return onIntensity;
    }

    public Guid getPattern() {
        return pattern;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }

    public void setLerpSpeed(float lerpSpeed) {
        this.lerpSpeed = lerpSpeed;
    }

    public void setOffIntensity(float offIntensity) {
        this.offIntensity = offIntensity;
    }

    public void setOnIntensity(float onIntensity) {
        this.onIntensity = onIntensity;
    }

    /**
     * Same checks as setPattern, but stores the given Guid itself instead of building one from
     * text.
     */
    public void setPatternData(Guid pattern) {
        if (pattern == null || pattern.isEmpty())
            throw new NullPointerException("Pattern can't be empty or null");

        this.pattern = pattern;
        this.patternIndex = 0;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    static {
        // Registers the class and name once, when the class is initialized.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return TYPE;
            }

            @Override
            public String getName() {
                return NAME;
            }
        });
    }
}
