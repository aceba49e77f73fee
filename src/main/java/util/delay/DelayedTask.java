package util.delay;

import com.valrerix.engine.Engines.Engine.Time;

/**
 * A delayed execution task that is scheduled to run after a given number of frames
 * or a given amount of time.
 */
public class DelayedTask {

    /**
     * Remaining frames before execution.
     */
    public int frames;

    /**
     * Remaining time before execution.
     */
    public float delay;

    /**
     * The callback to be executed.
     */
    public Callback callback;

    /**
     * Gets the remaining number of frames before the task is executed.
     *
     * @return the remaining frames
     */
    public int getFrames() {
        return frames;
    }

    /**
     * Gets the callback assigned to this task.
     *
     * @return the callback
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * Updates the task's internal state.
     * <p>
     * The task will only execute when:
     * <ul>
     *   <li>All frame delays have been consumed</li>
     *   <li>All time delays have been consumed</li>
     * </ul>
     * </p>
     *
     * <p>The execution order is:
     * <ol>
     *   <li>Frame countdown (if any)</li>
     *   <li>Time/delay countdown (if any)</li>
     *   <li>Callback execution</li>
     * </ol>
     * </p>
     *
     * @return {@code true} while still waiting, otherwise the callback's result;
     *         {@code false} when no callback is set.
     */
    public boolean update() {
        if (callback == null) {
            return false;
        }

        // Frames are always spent before any time is. Example: with frames 3, delay 0.5 and a
        // delta of 0.25, calls one to three count down frames, calls four and five reduce delay to
        // 0.25 and then 0, and the callback runs on call six.
        if (frames > 0) {
            frames--;
            return true;
        }

        if (delay > 0) {
            // Time is subtracted only once per update call, so time that passes between calls does
            // not shorten the wait.
            delay -= Time.getUnscaledDeltaTime();
            return true;
        }

        // Nothing here resets the counters or clears the callback, so every later update runs the
        // callback again.
        return callback.run();
    }

    /**
     * Sets the number of frames to wait before the task executes.
     *
     * @param frames the number of frames to wait
     */
    public void setFrames(int frames) {
        this.frames = frames;
    }

    /**
     * Sets the callback to be executed when the delay is finished.
     *
     * @param callback the callback to execute
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Represents the task that will be executed when the delay is consumed.
     */
    public interface Callback {
        /**
         * Runs the callback logic.
         *
         * @return the value returned by {@link DelayedTask#update()}.
         */
        boolean run();
    }

    /**
     * Starts without a callback; update returns false until one is set.
     */
    public DelayedTask() {
    }

    /**
     * Creates a new delayed task with the given callback.
     * The task will execute immediately as soon as {@link #update()} is called
     * (unless frame or delay values are provided).
     *
     * @param callback the task's callback
     */
    public DelayedTask(Callback callback) {
        // A null callback is accepted here, unlike in DelayedAction; update then returns false.
        this.callback = callback;
    }

    /**
     * Creates a new delayed task with a callback and a delay time.
     *
     * @param callback the task's callback
     * @param delay    the delay before execution
     */
    public DelayedTask(Callback callback, float delay) {
        this.callback = callback;
        this.delay = delay;
    }

    /**
     * Creates a new delayed task with a callback and a number of frames to wait.
     *
     * @param callback the task's callback
     * @param frames   the number of frames to wait before execution
     */
    public DelayedTask(Callback callback, int frames) {
        this.callback = callback;
        this.frames = frames;
    }
}
