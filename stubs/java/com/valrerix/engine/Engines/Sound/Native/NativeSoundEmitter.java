// Stand-in for the engine's native sound emitter: on a device it hands decoded channels to the
// app's native audio library, which is not available here. This one keeps each emitter's decoded
// left and right channels and their gains in memory and tracks the live emitters; no sound reaches
// a device.
package com.valrerix.engine.Engines.Sound.Native;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import java.util.ArrayList;
import java.util.List;

public class NativeSoundEmitter {
    private static final List<NativeSoundEmitter> emitters = new ArrayList<>();

    private NativeFloatBuffer leftData, rightData;
    private int sampleRate, stepsCount;
    private float leftVolume = 1, rightVolume = 1;
    private boolean destroyed;

    protected void init(NativeFloatBuffer left, NativeFloatBuffer right, int sampleRate) {
        this.leftData = left;
        this.rightData = right;
        this.sampleRate = sampleRate;
        this.stepsCount = left.capacity();
        synchronized (emitters) {
            emitters.add(this);
        }
    }

    public NativeFloatBuffer getLeftData() {
        return leftData;
    }

    public NativeFloatBuffer getRightData() {
        return rightData;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getStepsCount() {
        return stepsCount;
    }

    /**
     * The gain of each channel, 0 to 1.
     */
    public void setVolume(float left, float right) {
        this.leftVolume = left;
        this.rightVolume = right;
    }

    public void destroy() {
        destroyed = true;
        synchronized (emitters) {
            emitters.remove(this);
        }
    }

    /**
     * Called once per engine frame.
     */
    public static void update() {
        synchronized (emitters) {
            for (int i = emitters.size() - 1; i >= 0; i--) {
                if (emitters.get(i).destroyed) emitters.remove(i);
            }
        }
    }

    /**
     * The audio context is gone: every emitter loses its output.
     */
    public static void lostContext() {
        synchronized (emitters) {
            emitters.clear();
        }
    }
}
