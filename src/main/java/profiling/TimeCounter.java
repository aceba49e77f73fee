package profiling;

import android.util.Log;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

/**
 * Time counters count elapsed time in milliseconds
 */
public class TimeCounter {
    /**
     * Timing starts when the counter is created, not on a first restart call.
     */
    public long startNanos = System.nanoTime();
    public float elapsedMs = 0f;
    public float lastLapMs = 0f;

    /**
     * Adds manual time to the counter
     *
     * @param ms Milliseconds
     */
    public void addElapsed(float ms) {
        elapsedMs += ms;
    }

    /**
     * An accumulator of counters
     * It adds the given counter's elapsed time into this counter
     *
     * @param timeCounter The time counter whose elapsed time is added
     */
    public void accumulate(TimeCounter timeCounter) {
        this.elapsedMs += timeCounter.getElapsed();
    }

    /**
     * Logs elapsed time in this counter
     *
     * @param message Message
     */
    public void logElapsed(String message) {
        Log.d("TimeCounter", message + ":" + Mathf.floatDecimals(elapsedMs, 0) + " ms");
    }

    /**
     * Sets elapsed time to the milliseconds passed since the last restart
     */
    public void stop() {
        // Overwrites elapsedMs, so anything added by addElapsed or accumulate is lost. Example:
        // 2,500,000 ns gives 2.5 ms.
        this.elapsedMs = (System.nanoTime() - startNanos) / 1_000_000f;
    }

    /**
     * @return Elapsed time in MS
     */
    public float getElapsed() {
        return elapsedMs;
    }

    /**
     * Stores the elapsed time as the last lap and resets elapsed time to 0
     */
    public void lap() {
        // The start time is left unchanged, so a later stop still measures from the last restart.
        lastLapMs = elapsedMs;
        elapsedMs = 0;
    }

    /**
     * Sets the elapsed time
     *
     * @param ms The elapsed time
     */
    public void setElapsed(float ms) {
        elapsedMs = ms;
    }

    /**
     * Restarts the timer
     */
    public void restart() {
        startNanos = System.nanoTime();
    }

    @Override
    public String toString() {
        // Shows lastLapMs rounded to whole milliseconds, not the current elapsed time.
        return Mathf.floatDecimals(lastLapMs, 0) + " ms";
    }
}
