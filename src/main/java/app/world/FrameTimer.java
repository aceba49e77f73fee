/*
 * Measures frame time on each tick(): the raw nanosecond gap becomes deltaSeconds, a two-stage
 * ten-sample average becomes smoothedDelta, and that times timeScale becomes scaledDelta. All
 * state is static and shared, and the getters only return what the last tick stored. Each tick
 * also drives an optional FrameLimiter from the engine's FPS settings.
 */
package app.world;

import app.frametiming.FrameLimiter;
import com.valrerix.engine.Engines.Engine.Settings.GameSettings;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class FrameTimer {
    public static final int SAMPLE_COUNT = 10;

    public static long lastNanos = System.nanoTime();

    public static float deltaSeconds = 0f;
    public static float smoothedDelta = 0f;

    public static float timeScale = 1f;

    public static final float[] samples = new float[SAMPLE_COUNT];
    public static final float[] averages = new float[SAMPLE_COUNT];

    public static boolean filled = false;
    public static int sampleIndex = 0;

    public static FrameLimiter recorder;

    public static void resetTimer(){
        // With a zero start, the next tick's delta is the whole System.nanoTime() value, not a
        // frame gap.
        lastNanos = 0;
    }

    public static void tick() {
        long nowNanos = System.nanoTime();
        long deltaNanos = nowNanos - lastNanos;
        lastNanos = nowNanos;

        // For example, 16,666,667 ns gives about 0.0167 s.
        float delta = deltaNanos / 1_000_000_000f;
        deltaSeconds = delta;

        //applying a minimal method of delta smoothing with peak breaking
        float delta2 = smoothDelta(delta);
        // Mathf.clamp applies bounds 0 and 0.1 s before timeScale is applied, so scaledDelta is
        // built from the bounded value.
        smoothedDelta = Mathf.clamp(0f, delta2, 0.1f);
        scaledDelta = smoothedDelta * timeScale;

        updateRecorder();
    }

    public static void setTimeScale(float timeScale) {
        FrameTimer.timeScale = timeScale;
    }

    public static float getTimeScale(){
        return timeScale;
    }

    public static float getDeltaSeconds() {
        return deltaSeconds;
    }

    public static float getSmoothedDelta() {
        return smoothedDelta;
    }

    public static float scaledDelta = 0f;
    public static float getScaledDelta() {
        return scaledDelta;
    }

    public static float smoothDelta(float delta) {
        // This check runs before the write, so filled turns true on the tenth call (index 9). The
        // first nine calls return the previous smoothedDelta, which starts at 0.
        if (!filled && sampleIndex >= SAMPLE_COUNT - 1) {
            filled = true;
        }

        samples[sampleIndex] = delta;

        float newSmoothed;

        // Until filled, averages holds raw deltas. After that, each slot gets the mean of the last
        // ten samples, and the result is the mean of those means; a steady 0.02 s stays 0.02.
        averages[sampleIndex] = delta;
        if (!filled) {
            newSmoothed = smoothedDelta;
        } else {
            float total = 0f;
            for (int i = 0; i < samples.length; i++) {
                total += samples[i];
            }
            averages[sampleIndex] = total / SAMPLE_COUNT;

            float highTotal = 0f;
            for (int i = 0; i < averages.length; i++) {
                highTotal += averages[i];
            }
            newSmoothed = highTotal / SAMPLE_COUNT;
        }

        sampleIndex += 1;
        if (sampleIndex >= SAMPLE_COUNT) {
            sampleIndex = 0;
        }

        return newSmoothed;
    }

    public static void updateRecorder(){
        GameSettings settings = Engine.getGameSettings();
        if(settings != null && settings.getFpsSettings().isFpsLimitEnabled()){
            // The limiter is created lazily and given the current limit on every tick. Disabling
            // the limit drops it, so re-enabling builds a new one.
            if(recorder == null) recorder = new FrameLimiter(settings.getFpsSettings().getFpsLimit());
            recorder.setRate(settings.getFpsSettings().getFpsLimit());
            recorder.tick();
        } else {
            recorder = null;
        }
    }
}
