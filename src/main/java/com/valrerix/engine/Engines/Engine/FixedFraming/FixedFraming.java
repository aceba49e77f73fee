/*
 * Turns frames of varying length into fixed-rate calls on a FixedFrameListener. engineRepeat
 * passes the unscaled frame delta from Time into repeat, which compares it with the fixed delay,
 * one over the fixed frame count. A frame longer than the delay is split into equal sub-steps.
 * Frames up to the delay are summed until a full delay has passed. The desync setters turn either
 * behaviour off, so the raw delta is passed through instead. When time scale is allowed, each
 * delta sent to the listener is multiplied by Time's time scale.
 */
package com.valrerix.engine.Engines.Engine.FixedFraming;

import com.valrerix.engine.Engines.Engine.Time;

public class FixedFraming {
    /**
     * Unscaled time left over from short frames and kept between calls. After each fired step it
     * stays below the fixed delay.
     */
    private float highTimePass;
    private float delayInSeconds = 0;
    private boolean desyncLowFrameRate = true;
    private boolean desyncHighFrameRate = true;
    private boolean allowTimeScale = true;
    private FixedFrameListener fixedFrameListener;

    public FixedFraming(int fixedFrames, FixedFrameListener fixedFrameListener) {
        // The float literal keeps this from being integer division, so 60 gives about 0.01667 s.
        delayInSeconds = 1.0f / fixedFrames;
        this.fixedFrameListener = fixedFrameListener;
    }

    public void engineRepeat() {
        repeat(Time.getUnscaledDeltaTime());
    }

    public void repeat(float delta) {
        if (delta > getFixedDelay()) {
            if (desyncLowFrameRate) {
                // Split a long frame into several steps no longer than the fixed delay
                final int childRepeats = (int) Math.ceil(delta / getFixedDelay());
                final float splitChildDelay = delta / (float) childRepeats;
                // The equal split leaves this at zero apart from float rounding. It is sent as one
                // extra step only when positive.
                final float deltaLeft = delta - ((float) childRepeats * splitChildDelay);

                for (int i = 0; i < childRepeats; i++) {
                    if (!allowTimeScale) {
                        fixedFrameListener.repeat(splitChildDelay);
                    } else {
                        fixedFrameListener.repeat(splitChildDelay * Time.getTimeScale());
                    }
                }
                if(deltaLeft > 0){
                    if (!allowTimeScale) {
                        fixedFrameListener.repeat(deltaLeft);
                    } else {
                        fixedFrameListener.repeat(deltaLeft * Time.getTimeScale());
                    }
                }

            } else {
                if (!allowTimeScale) {
                    fixedFrameListener.repeat(delta);
                } else {
                    // Uses the engine's scaled delta from Time rather than the delta argument.
                    fixedFrameListener.repeat(Time.getScaledDeltaTime());
                }
            }
        } else {
            if (desyncHighFrameRate) {
                // Accumulate short frames until a full fixed delay has passed
                highTimePass += delta;
                if (highTimePass >= getFixedDelay()) {

                    // One step is enough here. The earlier remainder is below the delay and delta
                    // is at most the delay, so their sum is under two delays. For example, at 60
                    // fixed frames, 0.01 + 0.01 fires once and keeps about 0.0033.
                    float higher = highTimePass - getFixedDelay();

                    if (!allowTimeScale) {
                        fixedFrameListener.repeat(getFixedDelay());
                    } else {
                        fixedFrameListener.repeat(getFixedDelay() * Time.getTimeScale());
                    }

                    highTimePass = higher;
                }
            } else {
                if (!allowTimeScale) {
                    fixedFrameListener.repeat(delta);
                } else {
                    fixedFrameListener.repeat(delta * Time.getTimeScale());
                }
            }
        }
    }

    public FixedFraming setAllowTimeScale(boolean allowTimeScale) {
        this.allowTimeScale = allowTimeScale;
        return this;
    }

    public FixedFraming setDesyncLowFrameRate(boolean desyncLowFrameRate) {
        this.desyncLowFrameRate = desyncLowFrameRate;
        return this;
    }

    public FixedFraming setDesyncHighFrameRate(boolean desyncHighFrameRate) {
        this.desyncHighFrameRate = desyncHighFrameRate;
        return this;
    }

    public float getFixedFrames() {
        // Returns a float reciprocal, so it can differ slightly from the int given to the
        // constructor or setter.
        return 1.0f / delayInSeconds;
    }

    public FixedFraming setFixedFrames(int fixedFrames) {
        this.delayInSeconds = 1.0f / fixedFrames;
        return this;
    }

    public FixedFrameListener getFixedFrameListener() {
        return fixedFrameListener;
    }

    public FixedFraming setFixedFrameListener(FixedFrameListener fixedFrameListener) {
        this.fixedFrameListener = fixedFrameListener;
        return this;
    }

    private float getFixedDelay() {
        return delayInSeconds;
    }
}
