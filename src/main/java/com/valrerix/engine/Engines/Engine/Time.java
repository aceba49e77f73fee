/*
 * Measures frame delta time. addFrame must be called once per frame. It takes the seconds since
 * the previous call or resume, smooths them with a two-level moving average over the last ten
 * frames, and passes the result through Mathf.clamp with bounds 0 and 0.5. It then multiplies by
 * the time scale. The getters return values cached by the last addFrame.
 */
package com.valrerix.engine.Engines.Engine;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class Time {

    private static long startTime = System.nanoTime();
    private static float lastFrameDeltaTime = 0;
    private static float lastFrameScaledDeltaTime = 0;
    private static float timeScale = 1f;

    private static final int MAX_FRAMES = 10;
    private static final float[] frames = new float[MAX_FRAMES];
    private static final float[] midFrames = new float[MAX_FRAMES];
    private static boolean midStarted = false;
    private static int currentFrame = 0;

    public static void onActivityResume() {
        // The next addFrame then measures from the resume instead of the last frame.
        startTime = System.nanoTime();
    }

    public static void addFrame() {
        long endTime = System.nanoTime();
        // Converts the nanosecond difference to seconds. For example, 16,666,667 ns gives about
        // 0.0167 s.
        float dt = (endTime - startTime) / 1e9f;
        startTime = endTime;
        lastFrameDeltaTime = calculateMidtime(dt);
        lastFrameDeltaTime = Mathf.clamp(0, lastFrameDeltaTime, 0.5f);
        // The scaled value is fixed here, so a setTimeScale call is reflected in
        // getScaledDeltaTime only from the next addFrame.
        lastFrameScaledDeltaTime = lastFrameDeltaTime * timeScale;
    }

    /**
     * Warm-up lasts nine calls. During those calls the method returns the previous smoothed value,
     * which starts at 0 and therefore stays 0. From the tenth call on, midFrames holds the mean of
     * the last ten raw deltas. The result is the mean of those ten means. For example, steady
     * 0.016 s frames give 0.016.
     */
    private static float calculateMidtime(float delta) {

        if (!midStarted && currentFrame >= (MAX_FRAMES - 1))
            midStarted = true;

        frames[currentFrame] = delta;
        midFrames[currentFrame] = delta;

        float midTime = delta;
        if (midStarted) {

            float sum = 0;
            for (int i = 0; i < frames.length; i++)
                sum += frames[i];
            midFrames[currentFrame] = sum / MAX_FRAMES;

            sum = 0;

            for (float a : midFrames)
                sum += a;

            midTime = sum / MAX_FRAMES;
        } else {
            midTime = lastFrameDeltaTime;
        }
        // Ring index over ten slots, wrapping from 9 back to 0.
        currentFrame++;
        if (currentFrame >= MAX_FRAMES) {
            currentFrame = 0;
        }

        return midTime;
    }

    public static float getUnscaledDeltaTime() {
        return lastFrameDeltaTime;
    }

    public static float getScaledDeltaTime() {
        return lastFrameScaledDeltaTime;
    }

    public static float getTimeScale() {
        return timeScale;
    }

    public static void setTimeScale(float timeScale) {
        Time.timeScale = timeScale;
    }
}
